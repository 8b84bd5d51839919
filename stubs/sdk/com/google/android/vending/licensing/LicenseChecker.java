/*
 * Stand-in for the Play licence server's client: no licence server can be reached from here, and
 * this stand-in refuses every check.
 */
package com.google.android.vending.licensing;

import android.content.Context;

public class LicenseChecker {
	public LicenseChecker(Context context, String publicKey, byte[] salt) {
	}

	public boolean checkAccess() {
		return false;
	}
}
