/*
 * Engine stand-in (see EngineRecord): the delegate's native lifecycle and back handler.
 */
package enginestub;

import com.belmeren.agf.GameActivityDelegate;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(GameActivityDelegate.class)
public class ShadowGameActivityDelegate {
	@Implementation
	protected void OnNativePause() {
		EngineRecord.record("OnNativePause");
	}

	@Implementation
	protected void OnNativeResume() {
		EngineRecord.record("OnNativeResume");
	}

	@Implementation
	protected void ExtraNativeInit(String name) {
		EngineRecord.record("ExtraNativeInit", name);
	}

	/** As the engine's back handler does, it asks whether to quit. */
	@Implementation
	protected static void nativeHandleBackPressed() {
		EngineRecord.record("nativeHandleBackPressed");
		GameActivityDelegate.showQuitConfirm();
	}
}
