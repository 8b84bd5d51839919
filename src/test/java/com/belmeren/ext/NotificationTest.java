/*
 * Tests local notifications queued through NotificationUtils and remote notifications from the FCM
 * service. Queued notifications are kept in the notification_preferences shared preferences, keyed
 * by id, with a time offset in milliseconds. On the minute tick while the game is paused,
 * notifications that are due are shown, overdue ones are dropped and future ones stay queued.
 * Nothing is shown while the game is in front. A remote message is not shown while the game is in
 * front, and it is shown as id 0 once the game is paused.
 */
package com.belmeren.ext;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;

import com.belmeren.ext.Notification.FCMMessagingService;
import com.belmeren.ext.Notification.FCMMgr;
import com.belmeren.ext.Notification.NotificationUtils;
import com.belmeren.warcity.MainActivity;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.messaging.RemoteMessage;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNotificationManager;

import devicestub.ShadowServices;
import start.GameStart;

@RunWith(RobolectricTestRunner.class)
public class NotificationTest {
	private final Application app = RuntimeEnvironment.getApplication();
	/**
	 * Robolectric's view of the system notification manager, from which the posted notifications
	 * are read by an empty tag and an id.
	 */
	private final ShadowNotificationManager notifications = shadowOf(
			(NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));

	/** The next minute tick, one minute from now. */
	private void tick() {
		// Advances the main looper's clock by a minute so the 30000 ms notification is due. It
		// then sends the tick broadcast and runs what the broadcast posted.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(1));
		app.sendBroadcast(new Intent(Intent.ACTION_TIME_TICK));
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static String title(Notification n) {
		return n.extras.getCharSequence(Notification.EXTRA_TITLE).toString();
	}

	@Test
	public void queuedNotificationsShowOnTheMinuteTickWhileHidden() {
		ActivityController<MainActivity> game = GameStart.launch();
		SharedPreferences queue = app.getSharedPreferences("notification_preferences", Context.MODE_PRIVATE);
		NotificationUtils.queueNotification("Harvest", "Your farms are full", 7, 30000);
		// An offset of -120000 is two minutes in the past and already overdue at the tick; 600000
		// is ten minutes ahead and must stay queued.
		NotificationUtils.queueNotification("Old", "Too late", 8, -120000);
		NotificationUtils.queueNotification("Later", "Not yet", 9, 600000);

		game.pause();
		tick();
		assertEquals("Harvest", title(notifications.getNotification("", 7)));
		assertEquals("Your farms are full", notifications.getNotification("", 7).extras.getCharSequence(Notification.EXTRA_TEXT).toString());
		assertNull(notifications.getNotification("", 8));
		assertEquals(1, notifications.size());
		assertFalse(queue.contains("8"));
		assertTrue(queue.contains("9"));

		game.resume();
		NotificationUtils.queueNotification("Raid", "Shown in game", 10, 30000);
		tick();
		assertNull(notifications.getNotification("", 10));

		// clearNotification must empty both the queue and the notifications already shown.
		NotificationUtils.clearNotification();
		assertTrue(queue.getAll().isEmpty());
		assertEquals(0, notifications.size());
	}

	@Test
	public void fcmTokenAndMessages() {
		ActivityController<MainActivity> game = GameStart.launch();
		FCMMessagingService fcm = ShadowServices.running(FCMMessagingService.class);
		assertEquals(FirebaseInstanceId.getInstance().getToken(), FCMMgr.getToken());
		assertFalse(FCMMgr.getToken().isEmpty());

		fcm.onMessageReceived(new RemoteMessage("Raid", "shown in game"));
		assertEquals(0, notifications.size());
		game.pause();
		fcm.onMessageReceived(new RemoteMessage("Raid", "Your city is under attack"));
		assertEquals("Raid", title(notifications.getNotification("", 0)));
	}
}
