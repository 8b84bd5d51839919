/*
 * Process-wide static hub: GameActivityDelegate fills in the activity, itself and the message
 * handler, and the rest of the package reaches the platform through these fields. Work crosses
 * threads either as a Runnable wrapped in a custom message for the handler or through the
 * delegate's game-thread queue. Activity results are dispatched to handlers registered per request
 * code.
 */
package com.belmeren.agf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.res.AssetManager;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.widget.Toast;

import java.util.HashMap;

public class Engine {
	public static Activity sActivity = null;
	public static GameActivityDelegate sDelegate = null;
	public static DisplayMetrics sDisplayMetrics = new DisplayMetrics();
	public static Handler sGameMsgHandler = null;

	private static String sLogTag = "AGF_JAVA";
	private static HashMap<Integer, AbstractActivityResultHandler> sActivityResultHandlerMap = null;

	/**
	 * False until an activity is set, so log and logf print nothing before the delegate is
	 * constructed, nor in non-debuggable builds.
	 */
	public static boolean isDebugMode() {
		boolean isDebuggable = false;

		if (sActivity != null) {
			ApplicationInfo appinfo = sActivity.getApplicationInfo();
			if ((0 != (appinfo.flags & ApplicationInfo.FLAG_DEBUGGABLE))) {
				isDebuggable = true;
			}
		}
		return isDebuggable;
	}

	public static void log(String log) {
		if (isDebugMode()) {
			Log.i(sLogTag, String.format("%s", log));
		}
	}

	public static void logf(String format, Object... args) {
		if (isDebugMode()) {
			Log.i(sLogTag, String.format("%s", String.format(format, args)));
		}
	}

	/**
	 * A duration of 1 selects a long toast and any other value a short one; the toast is shown on
	 * the handler's thread.
	 */
	public static void ToastMessage(String toastMsg, int duration) {
		Message msg = new Message();
		msg.what = GameEventHandler.CUSTOM_MSG_MASK;
		msg.getData().putString("msg", toastMsg);
		msg.getData().putInt("duration", duration);
		msg.obj = new GameEventHandler.CustomHandler() {
			public void HandleCustomMessage(Message msg) {

				int duration = msg.getData().getInt("duration");

				if (duration == 1) {
					Toast.makeText(sActivity,
							msg.getData().getString("msg"),
							Toast.LENGTH_LONG).show();
				}
				else {
					Toast.makeText(sActivity,
							msg.getData().getString("msg"),
							Toast.LENGTH_SHORT).show();
				}

			}
		};
		sGameMsgHandler.sendMessage(msg);
	}

	public static Activity GetActivity() {
		return sActivity;
	}

	public static AssetManager GetAssets() {
		return sActivity.getAssets();
	}

	/**
	 * One handler per request code; registering the same code again replaces the earlier handler.
	 * The map is created lazily on first registration.
	 */
	public static void RegisterActivityResultHandler(int requestCode,
			AbstractActivityResultHandler handler) {
		if (sActivityResultHandlerMap == null) {
			sActivityResultHandlerMap = new HashMap<Integer, AbstractActivityResultHandler>(
					32);
		}
		sActivityResultHandlerMap.put(requestCode, handler);
	}

	/**
	 * Returns true only when a handler was registered for the code, so the caller can fall back to
	 * its own handling otherwise.
	 */
	public static boolean NotifyActivityResult(int requestCode, int resultCode,
			Intent data) {
		boolean ret = false;
		if (sActivityResultHandlerMap != null) {
			AbstractActivityResultHandler handler = sActivityResultHandlerMap
					.get(requestCode);
			if (handler != null) {
				handler.HandleActivityResult(requestCode, resultCode, data);
				ret = true;
			}
		}
		return ret;
	}

	/**
	 * Silently drops the runnable if no delegate exists yet.
	 */
	public static void CallOnGameThread(final Runnable r) {
		if (sDelegate != null && r != null) {
			sDelegate.CallOnGameThread(r);
		}
	}

	/**
	 * Runs r on the handler's thread through the custom-message path; it is dropped when the
	 * handler is not yet created.
	 */
	public static void CallOnMainThread(final Runnable r) {
		if (sGameMsgHandler != null && r != null) {
			Message msg = new Message();
			msg.what = GameEventHandler.CUSTOM_MSG_MASK;
			msg.obj = new GameEventHandler.CustomHandler() {
				public void HandleCustomMessage(Message msg) {
					r.run();
				}
			};
			sGameMsgHandler.sendMessage(msg);
		}
	}
}
