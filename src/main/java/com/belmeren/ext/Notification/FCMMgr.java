/*
 * Caches the Firebase instance ID token in sToken, which stays empty until a non-null token has
 * been fetched, and can start FCMMessagingService.
 */
package com.belmeren.ext.Notification;

import android.content.Context;
import android.content.Intent;

import com.google.firebase.iid.FirebaseInstanceId;

public class FCMMgr {
	
	private static String sToken = "";
	
	public static void init() {
		refreshToken();
	}
	
	public static void refreshToken() {
		String refreshedToken = FirebaseInstanceId.getInstance().getToken();
		// A null result keeps the previously cached token.
		if (refreshedToken != null)
			sToken = refreshedToken;
	}
	
	public static String getToken() {
		return sToken;
	}
	
	public static void startService(Context context) {
		Intent intent = new Intent(context, FCMMessagingService.class);
		context.startService(intent);
	}
}
