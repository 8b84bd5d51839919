/*
 * Engine stand-in (see EngineRecord): the native callbacks of FacebookMgr.
 */
package enginestub;

import com.belmeren.ext.Facebook.FacebookMgr;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Login outcomes are only recorded and go no further.
 */
@Implements(FacebookMgr.class)
public class ShadowFacebookMgr {
	@Implementation
	protected static void onLoginFinished(String id, String name) {
		EngineRecord.record("onLoginFinished", id, name);
	}

	@Implementation
	protected static void onLoginCancelled() {
		EngineRecord.record("onLoginCancelled");
	}

	@Implementation
	protected static void onLoginFailed(int code) {
		EngineRecord.record("onLoginFailed", code);
	}
}
