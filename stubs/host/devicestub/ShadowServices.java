/*
 * Stand-in for the device's part in running this app's services (Android's activity manager), which
 * Robolectric leaves out: a service that the app starts and its manifest declares is created and
 * started with the intent it was given, on the main thread and after what the caller is doing, as
 * Android does; a bind to it is answered, in the same order, with that running service's binder.
 */
package devicestub;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowContextImpl;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

@Implements(className = "android.app.ContextImpl")
public class ShadowServices extends ShadowContextImpl {
	private static Application sApp = null;
	private static final Map<ComponentName, Service> sRunning = new LinkedHashMap<ComponentName, Service>();
	private static final Map<ComponentName, IBinder> sBinders = new LinkedHashMap<ComponentName, IBinder>();
	private static int sLastStartId = 0;

	/** The services running now, in the order they were created. */
	public static List<Service> running() {
		return new ArrayList<Service>(app().values());
	}

	/** The running service of that class, or null. */
	public static <T extends Service> T running(Class<T> service) {
		return service.cast(app().get(new ComponentName(sApp, service)));
	}

	@Implementation
	protected ComponentName startService(final Intent intent) {
		ComponentName name = super.startService(intent);
		if (declared(intent)) {
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				public void run() {
					Service service = app().get(intent.getComponent());
					if (service == null) {
						service = Robolectric.buildService(serviceClass(intent), intent).get();
						sRunning.put(intent.getComponent(), service);
						service.onCreate();
					}
					service.onStartCommand(intent, 0, ++sLastStartId);
				}
			});
		}
		return name;
	}

	@Implementation
	protected boolean bindService(final Intent intent, final ServiceConnection conn, final int flags) {
		if (!declared(intent)) {
			return super.bindService(intent, conn, flags);
		}
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				ComponentName name = intent.getComponent();
				Service service = app().get(name);
				if (service != null && !sBinders.containsKey(name)) {
					sBinders.put(name, service.onBind(intent));
				}
				shadowOf(sApp).setComponentNameAndServiceForBindServiceForIntent(intent, name, sBinders.get(name));
				ShadowServices.super.bindService(intent, conn, flags);
			}
		});
		return true;
	}

	/** The running services of this test's application; those of an earlier one are gone. */
	private static Map<ComponentName, Service> app() {
		if (sApp != RuntimeEnvironment.getApplication()) {
			sApp = RuntimeEnvironment.getApplication();
			sRunning.clear();
			sBinders.clear();
		}
		return sRunning;
	}

	private static boolean declared(Intent intent) {
		Application app = RuntimeEnvironment.getApplication();
		if (intent.getComponent() == null || !intent.getComponent().getPackageName().equals(app.getPackageName())) {
			return false;
		}
		try {
			app.getPackageManager().getServiceInfo(intent.getComponent(), 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	@SuppressWarnings("unchecked")
	private static Class<Service> serviceClass(Intent intent) {
		try {
			return (Class<Service>) sApp.getClassLoader().loadClass(intent.getComponent().getClassName());
		} catch (ClassNotFoundException e) {
			throw new RuntimeException(e);
		}
	}
}
