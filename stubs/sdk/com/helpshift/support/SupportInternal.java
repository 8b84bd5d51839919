/*
 * Stand-in for Helpshift's user login (see com.helpshift.Core).
 */
package com.helpshift.support;

import android.util.Log;

import com.helpshift.Core;

public class SupportInternal {
	public static void login(String id, String name, String email) {
		Log.i(Core.TAG, "login " + id + " " + name);
	}
}
