/*
 * The start. Android is this code's host, and Robolectric stands for it here: this does the device's
 * part (external storage mounted, the media provider and the Play Store's billing service registered;
 * devicestub.ShadowServices runs the app's services), launches MainActivity (created, started,
 * resumed, visible), then prints the views on screen, the services running, what the engine stand-in
 * received, what the expansion downloader told its client and the foreground flag.
 * Run it with: mvn -q test -Dtest=GameStart
 */
package start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.vending.billing.PlayBillingService;
import com.belmeren.agf.Engine;
import com.belmeren.warcity.Constants;
import com.belmeren.warcity.ExternalDataFileManager;
import com.belmeren.warcity.MainActivity;
import com.google.android.vending.expansion.downloader.IDownloaderClient;

import devicestub.MediaProvider;
import devicestub.ShadowServices;
import enginestub.EngineRecord;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class GameStart {

	@Test
	public void start() {
		MainActivity game = launch().get();
		System.out.println("== views on screen");
		printViews(game.getWindow().getDecorView(), "");
		System.out.println("== services running");
		for (Service service : ShadowServices.running()) {
			System.out.println(service.getClass().getName());
		}
		System.out.println("== engine stand-in received");
		for (EngineRecord.Call call : EngineRecord.calls()) {
			System.out.println(call);
		}
		System.out.println("== expansion downloader told its client (" + IDownloaderClient.STATE_FAILED_UNLICENSED
				+ " is STATE_FAILED_UNLICENSED: the licence was refused)");
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Downloader")) {
			System.out.println(item.msg);
		}
		System.out.println("== client_preferences: " + Constants.FLAG_ACTIVITY_ON_FOREGROUND + " = "
				+ game.getSharedPreferences(Constants.SHARED_PREFERENCE_NAME, Context.MODE_PRIVATE)
						.getBoolean(Constants.FLAG_ACTIVITY_ON_FOREGROUND, false));
	}

	/** Does the device's part, then launches MainActivity. */
	public static ActivityController<MainActivity> launch() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		Robolectric.setupContentProvider(MediaProvider.class, MediaStore.AUTHORITY);
		registerPlayStoreBilling();
		return open();
	}

	/**
	 * Launches MainActivity in a new process (a fresh engine record, no download stub left from an
	 * earlier launch), without registering anything.
	 */
	public static ActivityController<MainActivity> open() {
		EngineRecord.clear();
		ReflectionHelpers.setStaticField(ExternalDataFileManager.class, "sDownloaderClientStub", null);
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		settle();
		return controller;
	}

	/**
	 * As on a device, the Play Store's package offers the billing service to an implicit bind.
	 */
	public static void registerPlayStoreBilling() {
		Application app = RuntimeEnvironment.getApplication();
		Intent bind = new Intent("com.android.vending.billing.InAppBillingService.BIND").setPackage("com.android.vending");
		ComponentName name = new ComponentName("com.android.vending", PlayBillingService.class.getName());
		shadowOf(app.getPackageManager()).addServiceIfNotPresent(name);
		shadowOf(app.getPackageManager()).addIntentFilterForService(name, new IntentFilter(bind.getAction()));
		shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bind, name,
				Robolectric.buildService(PlayBillingService.class).create().get().onBind(bind));
	}

	/**
	 * Lets the game thread and the main thread run what they have queued for each other.
	 */
	public static void settle() {
		for (int i = 0; i < 3; i++) {
			final CountDownLatch done = new CountDownLatch(1);
			Engine.CallOnGameThread(new Runnable() {
				public void run() {
					done.countDown();
				}
			});
			try {
				done.await(5, TimeUnit.SECONDS);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	/**
	 * Settles until the engine stand-in has received the named call, for work done on other threads.
	 */
	public static EngineRecord.Call waitFor(String name) {
		for (int i = 0; i < 100 && EngineRecord.last(name) == null; i++) {
			settle();
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
		settle();
		return EngineRecord.last(name);
	}

	private static void printViews(View view, String indent) {
		String id = view.getId() == View.NO_ID ? "" : " #" + view.getResources().getResourceEntryName(view.getId());
		String text = view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : "";
		System.out.println(indent + view.getClass().getName() + id + text + (view.isShown() ? "" : " (hidden)"));
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				printViews(group.getChildAt(i), indent + "  ");
			}
		}
	}
}
