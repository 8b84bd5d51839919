/*
 * Stand-in for Firebase Cloud Messaging's message type: a notification's title and body.
 */
package com.google.firebase.messaging;

public class RemoteMessage {
	private final Notification mNotification;

	public RemoteMessage(String title, String body) {
		mNotification = new Notification(title, body);
	}

	/**
	 * Never null here; Firebase gives null for data-only messages.
	 */
	public Notification getNotification() {
		return mNotification;
	}

	public static class Notification {
		private final String mTitle;
		private final String mBody;

		Notification(String title, String body) {
			mTitle = title;
			mBody = body;
		}

		public String getTitle() {
			return mTitle;
		}

		public String getBody() {
			return mBody;
		}
	}
}
