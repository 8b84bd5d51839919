/*
 * Keeps a queue of local notifications in a SharedPreferences file. queueNotification stores one
 * JSON record per channel with an absolute due time, and checkLocalNotification shows records that
 * have fallen due and removes both shown and stale ones in one commit. A foreground flag in a
 * second preferences file suppresses showing; onActivityShow and onActivityHide maintain it, and
 * it counts as foreground when it has never been written. clearNotification empties the queue and
 * cancels posted notifications.
 */
package com.belmeren.ext.Notification;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.util.Log;

import com.belmeren.agf.Engine;
import com.belmeren.warcity.Constants;
import com.belmeren.warcity.MainActivity;
import com.belmeren.warcity.R;

import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class NotificationUtils {

	public static void checkLocalNotification(Context context) {
		SharedPreferences prefs = context.getSharedPreferences(Constants.SHARED_NOTIFICATION_PREFERENCE_NAME, Context.MODE_PRIVATE);
		
		SharedPreferences.Editor editor = prefs.edit();
		
		Map<String, ?> notifications;
		// An empty queue returns here before any commit.
		try {
			notifications = prefs.getAll();
			if (notifications.isEmpty()) {
				return;
			}
		} catch (NullPointerException e) {
			return;
		}
		
		Log.i("Notification", "notify count: " + notifications.size());
		 
		long nowMS = System.currentTimeMillis();
		Log.i("Notification", "timestamp:" + nowMS);
		 
		Iterator<String> itr = notifications.keySet().iterator();
		while (itr.hasNext()) {
			String key = itr.next();
			// Every value is cast to String, so the file must hold only the string records
			// queueNotification writes; any other type throws ClassCastException.
			String objStr = (String)notifications.get(key);
			JSONObject obj;
			
			try {
				obj = new JSONObject(objStr);
				
				long t = 0;
				try {
					t = obj.getLong("time");
				} catch (JSONException e) {
					e.printStackTrace();
				}
				
				// dt is the time until one minute after the due time. Example with now = 100000: t
				// = 70000 gives dt 30000 (fell due, shown); t = 20000 gives dt -20000 (dropped
				// unshown); t = 130000 gives dt 90000 (kept). A missing "time" leaves t at 0, so
				// the entry is dropped.
				long dt = t + 60000 - nowMS;
				
				if (dt < 0) {
					editor.remove(key);
				} else if (dt <= 60000) {
					try {
						String title = obj.getString("title");
						String message = obj.getString("msg");
						int channel = obj.getInt("chl");
						
						showNotification(context, title, message, channel);
					} catch (JSONException e) {
						e.printStackTrace();
					}
					// Removed even when a field was missing or showNotification returned early in
					// the foreground, so such a record is not tried again.
					editor.remove(key);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}

		}
		
		// 此处批量提交，一次过删除已经发送或者已经过时的记录
		editor.commit();
	}
	
	public static void clearNotification(Context context) {
		SharedPreferences prefs = context.getSharedPreferences(Constants.SHARED_NOTIFICATION_PREFERENCE_NAME, Context.MODE_PRIVATE);
		
		SharedPreferences.Editor editor = prefs.edit();
		
		editor.clear();
		editor.commit();
		
		NotificationManager notifyManager = (NotificationManager)context.getSystemService(
				Context.NOTIFICATION_SERVICE);
		// cancelAll removes every notification this app has posted, not only the queued ones.
		notifyManager.cancelAll();
	}

	public static void showNotification(Context context, String title, String message, int channel) {
		
		// 应用在前端，不发送通知
		if (isActivityOnForeground(context)) {
			Log.i("Notification", "notification ignored, activity in foreground!~");
			return;
		}
		
		Intent backIntent = new Intent();
		backIntent.setClass(context, MainActivity.class);
		backIntent.setAction(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
		
		// With request code 0 and no flags, the notifications share the same PendingIntent, which
		// opens MainActivity the way the launcher icon does.
		PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, backIntent, 0);
		Notification.Builder notifyBuilder = new Notification.Builder(context)
			.setContentTitle(title.isEmpty() ? context.getResources().getString(R.string.app_name) : title)
			.setContentText(message)
			.setContentIntent(pendingIntent);
		
		notifyBuilder.setSmallIcon(Build.VERSION.SDK_INT >= 21 ? R.drawable.ic_notify : R.drawable.ic_launcher);
			
		Notification notification = notifyBuilder.build();
		
		notification.tickerText = message;
		// Only the default sound is requested, with no default vibration or lights.
		notification.defaults = Notification.DEFAULT_SOUND;
		notification.when = System.currentTimeMillis();
		notification.flags |= Notification.FLAG_AUTO_CANCEL;
		
		NotificationManager notifyManager = (NotificationManager)context.getSystemService(
				Context.NOTIFICATION_SERVICE);
		// The channel is the notification id, so a new notification on the same channel replaces
		// one still on screen.
		notifyManager.notify("", channel, notification);
	}
	
	public static void clearNotification() {
		// Uses the game activity as the context, so it needs Engine.GetActivity to return a live
		// activity.
		Context context = Engine.GetActivity();
		clearNotification(context);
	}
	
	/**
	 * interval is in milliseconds from now: queued at 1000000 with interval 60000, the record gets
	 * time 1060000, and a check at 1090000 gives dt 30000 and shows it.
	 */
	public static void queueNotification(String title, String message, int channel, int interval) {
		Context context = Engine.GetActivity();
		SharedPreferences prefs = context.getSharedPreferences(Constants.SHARED_NOTIFICATION_PREFERENCE_NAME, Context.MODE_PRIVATE);
		
		SharedPreferences.Editor editor = prefs.edit();

		try {
			JSONObject obj = new JSONObject();
			obj.put("title", title);
			obj.put("msg", message);
			obj.put("chl", channel);
			obj.put("time", System.currentTimeMillis() + interval);
			// The channel is the key, so queuing again on the same channel replaces the pending
			// record.
			editor.putString(String.valueOf(channel), obj.toString());
		} catch (JSONException e) {
			e.printStackTrace();
			Log.e("Notification", "queue notification failed!~");
			return;
		} catch (Exception e) {
			// any other failure: drop the notification silently
			return;
		}
		// Reached only when the record was built; both failure paths return without writing
		// anything.
		editor.commit();
	}
	
	public static void onActivityShow(Context context) {
		SharedPreferences sharedPrefs = context.getSharedPreferences(Constants.SHARED_PREFERENCE_NAME, Context.MODE_PRIVATE);
		
		SharedPreferences.Editor editor = sharedPrefs.edit();
		editor.putBoolean(Constants.FLAG_ACTIVITY_ON_FOREGROUND, true);
		// commit writes synchronously, so the flag is stored before this method returns.
		editor.commit();
	}
	
	public static void onActivityHide(Context context) {
		SharedPreferences sharedPrefs = context.getSharedPreferences(Constants.SHARED_PREFERENCE_NAME, Context.MODE_PRIVATE);
		
		SharedPreferences.Editor editor = sharedPrefs.edit();
		editor.putBoolean(Constants.FLAG_ACTIVITY_ON_FOREGROUND, false);
		editor.commit();
	}
	
	public static boolean isActivityOnForeground(Context context) {
		SharedPreferences sharedPrefs = context.getSharedPreferences(Constants.SHARED_PREFERENCE_NAME, Context.MODE_PRIVATE);
		
		return sharedPrefs.getBoolean(Constants.FLAG_ACTIVITY_ON_FOREGROUND, true);
	}
}
