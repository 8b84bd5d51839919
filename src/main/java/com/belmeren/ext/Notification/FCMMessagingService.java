package com.belmeren.ext.Notification;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

/**
 * Receives FCM pushes: a new token goes to FCMMgr, and a message is shown as a notification.
 */
public class FCMMessagingService extends FirebaseMessagingService {

	@Override
	public void onNewToken(String token) {
		FCMMgr.refreshToken();
	}

	@Override
	public void onMessageReceived(RemoteMessage message) {
		RemoteMessage.Notification notification = message.getNotification();
		if (notification != null) {
			String title = notification.getTitle();
			NotificationUtils.showNotification(this, title == null ? "" : title, notification.getBody(), 0);
		}
	}
}
