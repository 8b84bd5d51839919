/*
 * Stand-in for the Facebook SDK, a sign-in service that cannot be reached from here. The classes of
 * com.facebook and com.facebook.login keep the current token and profile of the person signed in,
 * tell the trackers of each change, and run the login through FacebookActivity, a plain stand-in
 * login screen that signs nobody in by itself: its result, given as LoginManager.EXTRA_ID and
 * EXTRA_NAME, comes back through the activity's onActivityResult and CallbackManager.
 */
package com.facebook;

import android.content.Context;
import android.util.Log;

public class FacebookSdk {
	public static void sdkInitialize(Context context) {
		Log.i("Facebook", "sdkInitialize " + context.getPackageName());
	}
}
