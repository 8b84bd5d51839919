package com.belmeren.ext.Notification;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Registered by NotificationService for ACTION_TIME_TICK: each minute it shows the queued local
 * notifications that have fallen due.
 */
public class NotificationBroadcastReceiver extends BroadcastReceiver {

	private NotificationService mService = null;

	public NotificationBroadcastReceiver(NotificationService service) {
		mService = service;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		if (Intent.ACTION_TIME_TICK.equals(intent.getAction())) {
			NotificationUtils.checkLocalNotification(mService);
		}
	}
}
