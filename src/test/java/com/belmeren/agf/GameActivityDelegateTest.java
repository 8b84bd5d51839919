/*
 * Robolectric tests of how the game activity behaves through its life cycle, touch input and the
 * back key, launched through GameStart.launch. Engine calls are recorded by EngineRecord together
 * with the thread they ran on, and GameStart.settle lets queued work run before the assertions.
 * The shared preference read by foreground tells whether the activity last marked itself as being
 * in front.
 */
package com.belmeren.agf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Looper;
import android.view.MotionEvent;
import android.widget.TextView;

import com.belmeren.warcity.Constants;
import com.belmeren.warcity.MainActivity;

import enginestub.EngineRecord;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import start.ExitGuard;
import start.GameStart;

@RunWith(RobolectricTestRunner.class)
public class GameActivityDelegateTest {

	private static boolean foreground(MainActivity activity) {
		return activity.getSharedPreferences(Constants.SHARED_PREFERENCE_NAME, Context.MODE_PRIVATE)
				.getBoolean(Constants.FLAG_ACTIVITY_ON_FOREGROUND, false);
	}

	@Test
	public void startPauseResumeAndDismissLaunchView() {
		ActivityController<MainActivity> controller = GameStart.launch();
		MainActivity activity = controller.get();
		// Launch is expected to hand the native library's name to ExtraNativeInit.
		assertEquals("[libwarcity.so]", java.util.Arrays.toString(EngineRecord.last("ExtraNativeInit").args));
		assertTrue(EngineRecord.last("OnNativeResume").thread.startsWith("GLThread"));
		assertTrue(foreground(activity));

		GameActivityDelegate.GameLayout layout = Engine.sDelegate.mLayout;
		// Right after launch the layout holds the GL surface and, on top of it, a text launch
		// view.
		assertEquals(2, layout.getChildCount());
		assertTrue(layout.getChildAt(0) instanceof GameSurfaceView);
		assertTrue(layout.getChildAt(1) instanceof TextView);

		controller.pause();
		GameStart.settle();
		assertTrue(EngineRecord.last("OnNativePause").thread.startsWith("GLThread"));
		assertFalse(foreground(activity));
		// Cleared so that the OnNativeResume checked next can only come from this resume and not
		// from the launch.
		EngineRecord.clear();
		controller.resume();
		GameStart.settle();
		assertTrue(EngineRecord.last("OnNativeResume").thread.startsWith("GLThread"));
		assertTrue(foreground(activity));

		Engine.sDelegate.DismissLaunchView();
		GameStart.settle();
		// Dismissing the launch view is expected to leave only the surface.
		assertEquals(1, layout.getChildCount());
		assertTrue(layout.getChildAt(0) instanceof GameSurfaceView);
	}

	@Test
	public void touchReachesEngineOnGameThread() {
		GameStart.launch();
		Engine.sDelegate.mView.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 12f, 34f, 0));
		EngineRecord.Call touch = GameStart.waitFor("nativeOnTouch");
		// Action 0 is ACTION_DOWN, with pointer index 0 and id 0 at (12, 34); the replacement cuts
		// the thread suffix off the recorded call.
		assertEquals("nativeOnTouch(0, 0, [0], [12.0], [34.0])", touch.toString().replaceAll(" on .*", ""));
		assertTrue(touch.thread.startsWith("GLThread"));
	}

	@Test
	public void backShowsQuitDialogWithGivenTexts() {
		MainActivity activity = GameStart.launch().get();
		Device.setQuitMessage("Leave the city?", "Leave", "Stay");
		activity.onBackPressed();
		GameStart.settle();
		// The back key goes to native code on the GL thread before the dialog is shown.
		assertTrue(EngineRecord.last("nativeHandleBackPressed").thread.startsWith("GLThread"));
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals("Leave the city?", shadowOf(dialog).getMessage().toString());
		assertEquals("Stay", dialog.getButton(AlertDialog.BUTTON_NEGATIVE).getText().toString());
		// The negative button only closes the dialog, so the activity keeps running and stays
		// marked as in front.
		dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(dialog.isShowing());
		assertFalse(activity.isFinishing());
		assertTrue(foreground(activity));

		activity.onBackPressed();
		GameStart.settle();
		dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals("Leave", dialog.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
		final AlertDialog quit = dialog;
		// Pressing the positive button is expected to end the process with status 0, which
		// ExitGuard reports, and to clear the foreground mark.
		assertEquals(Integer.valueOf(0), ExitGuard.exitStatus(new Runnable() {
			public void run() {
				quit.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
				shadowOf(Looper.getMainLooper()).idle();
			}
		}));
		assertFalse(foreground(activity));
	}
}
