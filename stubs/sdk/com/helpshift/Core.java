/*
 * Stand-in for the Helpshift SDK, a support service whose servers cannot be reached from here. This
 * and com.helpshift.support record what each call shows and who logged in, in the log under
 * "Helpshift".
 */
package com.helpshift;

import android.app.Application;
import android.util.Log;

import com.helpshift.support.Support;

import java.util.Map;

public class Core {
	public static final String TAG = "Helpshift";

	public static void init(Support provider) {
		Log.i(TAG, "init");
	}

	public static void install(Application app, String apiKey, String domainName, String appId, Map config) {
		Log.i(TAG, "install " + domainName + " " + appId);
	}
}
