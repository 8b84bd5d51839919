/*
 * Hosts the game inside an activity: the constructor wires the Engine statics, loads the native
 * library and builds the view hierarchy. It also lets the activity opt into extra hooks found by
 * reflection (getMainLibName, getLaunchView, onGameExit). Lifecycle and back-key events reach
 * native code on the game thread through the surface view's event queue. Dialogs and view changes
 * run on the message handler's thread.
 */
package com.belmeren.agf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Message;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import java.lang.reflect.Method;

public class GameActivityDelegate {

	// native methods

	private native void OnNativePause();

	private native void OnNativeResume();

	private native void ExtraNativeInit(String name);

	private static native void nativeHandleBackPressed();

	public GameSurfaceView mView = null;
	public GameLayout mLayout = null;

	private View mLaunchView = null;

	static {
		System.loadLibrary("engine");
	}

	/**
	 * Engine fields are set first because Device.InitDeviceId and the other helpers read
	 * Engine.sActivity. The handler binds to the constructing thread's looper, which becomes the
	 * thread that CallOnMainThread targets.
	 */
	public GameActivityDelegate(Activity activity) {
		Engine.sActivity = activity;
		Engine.sDelegate = this;
		Engine.sGameMsgHandler = new GameEventHandler();

		activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		activity.getWindowManager().getDefaultDisplay().getMetrics(Engine.sDisplayMetrics);

		Device.InitDeviceId();

		Class<? extends Activity> cls = Engine.sActivity.getClass();
		try {
			Method theMethod = cls.getMethod("getMainLibName");
			String libName = (String) theMethod.invoke(Engine.sActivity);
			// A returned name like 'game' becomes 'libgame.so'; the hook is optional, and any
			// failure only logs a hint.
			String realLibName = "lib" + libName + ".so";
			ExtraNativeInit(realLibName);
		} 
		catch (Exception e1) {
			Engine.log("if you want to set a native entry, you can set an interface \"String getMainLibName()\" (return lib name without \"lib\" prefix and \".so\" ext) to your main activity (while hold the GameActivityDelegate instance). So engine will call asNativeMain() in specified lib.");
		}

		mLayout = new GameLayout(activity.getApplicationContext());
		activity.setContentView(mLayout);


		// create launch view first, so it should be placed at last.
		try {
			Method theMethod = cls.getMethod("getLaunchView");
			mLaunchView = (View) theMethod.invoke(Engine.sActivity);
			if (mLaunchView != null) {
				mLayout.addView(mLaunchView, 0);
			}
		} catch (Exception e) {
		}


		// Inserted at index 0 after the launch view, so it sits beneath it in drawing order and
		// the launch view covers the game until DismissLaunchView removes it.
		mLayout.addView(CreateGameSufaceView(), 0);
	}

	public static class GameLayout extends RelativeLayout {

		public GameLayout(Context context) {
			super(context);
		}

	}

	public boolean checkActivityResult(int requestCode, int resultCode,
			Intent data) {
		return Engine.NotifyActivityResult(requestCode, resultCode, data);
	}

	public GameSurfaceView CreateGameSufaceView() {
		mView = new GameSurfaceView(Engine.sActivity.getApplicationContext());
		return mView;
	}

	/**
	 * Queued rather than called directly, so the native pause runs on the game thread after events
	 * already queued.
	 */
	public void onPause() {
		mView.queueEvent(new Runnable() {
			@Override
			public void run() {
				OnNativePause();
			}
		});
	}

	public void onResume() {
		mView.queueEvent(new Runnable() {
			@Override
			public void run() {
				OnNativeResume();
			}
		});
	}

	private static String quitMsgText = "Quit Game?";
	private static String quitMsgYesText = "Yes";
	private static String quitMsgNoText = "No";

	/**
	 * The texts are swapped on the handler's thread, the same thread that builds the quit dialog,
	 * so updates and dialog construction do not interleave.
	 */
	public void setQuitMessage(final String msgText, final String yesText, final String noText) {
		Message msg = new Message();
		msg.what = GameEventHandler.CUSTOM_MSG_MASK;
		msg.obj = new GameEventHandler.CustomHandler() {
			public void HandleCustomMessage(Message msg) {
				quitMsgText = msgText;
				quitMsgYesText = yesText;
				quitMsgNoText = noText;
				Engine.logf("quit message: [%s], [%s], [%s]", quitMsgText, quitMsgYesText, quitMsgNoText);
			}
		};
		Engine.sGameMsgHandler.sendMessage(msg);
	}

	/**
	 * An open web view consumes the key first; otherwise native code decides, and the quit dialog
	 * is shown directly only when no surface view exists.
	 */
	public void onBackPressed() {
		boolean b = WebViewProvider.handleBackPressed();
		if (!b) {
			if (mView == null) {
				showQuitConfirm();
			} else {
				Engine.CallOnGameThread(new Runnable() {
					@Override
					public void run() {
						nativeHandleBackPressed();
					}
				});
			}
		}
	}

	/**
	 * Yes calls the activity's optional onGameExit method and then ends the process; No just
	 * closes the dialog.
	 */
	public static void showQuitConfirm() {
		Engine.CallOnMainThread(new Runnable() {
			@Override
			public void run() {

				AlertDialog.Builder alertBuilder = new AlertDialog.Builder(Engine.sActivity);
				AlertDialog dlg = alertBuilder.setMessage(quitMsgText)
						.setPositiveButton(quitMsgYesText,new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,int which) {
								Class<? extends Activity> cls = Engine.GetActivity().getClass();
								try {
									Method theMethod = cls.getMethod("onGameExit");
									theMethod.invoke(Engine.GetActivity());
								} 
								catch (Exception e) {
								}
								System.exit(0);
							}
						}).setNegativeButton(quitMsgNoText,new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,int which) {
							}
						}).create();
				dlg.show();
			}
		});
	}

	public void CallOnGameThread(final Runnable r) {
		if (mView != null && r != null) {
			mView.queueEvent(r);
		}
	}

	/**
	 * Posted to the handler so the view is removed on the handler's thread, whichever thread calls
	 * this.
	 */
	public void DismissLaunchView() {
		Engine.sGameMsgHandler.post(new Runnable() {

			@Override
			public void run() {
				if (mLayout != null && mLaunchView != null) {
					mLayout.removeView(mLaunchView);
				}
			}
		});
	}
}
