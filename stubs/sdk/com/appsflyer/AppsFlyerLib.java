/*
 * Stand-in for the AppsFlyer SDK, an attribution (ad) service that cannot be reached from here.
 * It records the start, the currency and each event with its values in the log under "AppsFlyer".
 */
package com.appsflyer;

import android.app.Application;
import android.content.Context;
import android.util.Log;

import java.util.Map;

public class AppsFlyerLib {
	private static final String TAG = "AppsFlyer";
	private static final AppsFlyerLib sInstance = new AppsFlyerLib();

	private String mCurrency = null;

	public static AppsFlyerLib getInstance() {
		return sInstance;
	}

	public void startTracking(Application app, String key) {
		Log.i(TAG, "startTracking " + app.getPackageName() + " key=" + key);
	}

	public void setCurrencyCode(String currency) {
		mCurrency = currency;
		Log.i(TAG, "currency " + currency);
	}

	public void trackEvent(Context context, String name, Map<String, Object> values) {
		Log.i(TAG, "trackEvent " + name + " " + values + " currency=" + mCurrency);
	}
}
