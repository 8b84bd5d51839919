/*
 * Checks that the confirm and information dialogs of MessageBox report the pressed button to the
 * engine as OnMsgYes, OnMsgNo or OnMsgOk, carrying the tag they were shown with. It also checks
 * that a waiting dialog closes on Dismiss.
 */
package com.belmeren.agf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Looper;

import enginestub.EngineRecord;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;

import start.GameStart;

@RunWith(RobolectricTestRunner.class)
public class MessageBoxTest {

	/**
	 * Idles the main looper so the latest dialog exists, then clicks the given button. It idles
	 * again so that work posted by the click runs, and then requires the dialog to be closed.
	 */
	private static void press(int button) {
		shadowOf(Looper.getMainLooper()).idle();
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		dialog.getButton(button).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(dialog.isShowing());
	}

	@Test
	public void dialogsAnswerWithTheirTag() {
		GameStart.launch();
		MessageBox.ShowConfirm(4, "Attack", "Attack the fort?", "Yes", "No");
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("Attack the fort?", shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage().toString());
		press(AlertDialog.BUTTON_POSITIVE);
		assertEquals("[4]", Arrays.toString(EngineRecord.last("OnMsgYes").args));
		// A confirm dialog with every text null must still offer a negative button that answers
		// with tag 5.
		MessageBox.ShowConfirm(5, null, null, null, null);
		press(AlertDialog.BUTTON_NEGATIVE);
		assertEquals("[5]", Arrays.toString(EngineRecord.last("OnMsgNo").args));
		MessageBox.ShowInfomation(6, "Info", "Saved", "OK");
		press(AlertDialog.BUTTON_NEUTRAL);
		assertEquals("[6]", Arrays.toString(EngineRecord.last("OnMsgOk").args));

		MessageBox.ShowWaiting("Wait", "Loading");
		shadowOf(Looper.getMainLooper()).idle();
		Dialog waiting = ShadowDialog.getLatestDialog();
		assertTrue(waiting.isShowing());
		MessageBox.Dismiss();
		// The closed check comes only after settle, so Dismiss is allowed to finish its work on
		// another thread.
		GameStart.settle();
		assertFalse(waiting.isShowing());
	}
}
