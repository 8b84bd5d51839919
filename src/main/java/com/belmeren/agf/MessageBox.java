/*
 * Shows modal dialogs for native code on the main thread and reports button presses back by tag.
 * The confirm and information dialogs are not cancelable, so a button press is the only way out,
 * and each press calls exactly one native callback with the caller's tag. The waiting dialog is
 * kept in a static field, so ShowWaiting replaces any earlier one and Dismiss closes it. Null
 * strings are shown as empty text.
 */
package com.belmeren.agf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;

public class MessageBox {

	/**
	 * Holds the most recently created alert; each Show call overwrites it.
	 */
	private static AlertDialog sAlertDialog = null;
	private static Dialog sCurProgressDialog = null;

	// when press OK button (message tag)
	private static native void OnMsgOk(int tag);

	// when press Yes button (message tag)
	private static native void OnMsgYes(int tag);

	// when press No button (message tag)
	private static native void OnMsgNo(int tag);

	public static void ShowConfirm(final int tag, String title, String content,
			String yes, String no) {

		// The builder is given empty strings in place of null arguments.
		final String titleText = (title == null) ? "" : title;
		final String contentText = (content == null) ? "" : content;
		final String yesText = (yes == null) ? "" : yes;
		final String noText = (no == null) ? "" : no;

		Engine.CallOnMainThread(new Runnable() {

			public void run() {

				AlertDialog.Builder alertBuilder = new AlertDialog.Builder(
						Engine.sActivity);
				// Because setCancelable(false) is set, the back key cannot close the dialog, so
				// exactly one of OnMsgYes or OnMsgNo fires per dialog.
				sAlertDialog = alertBuilder.setTitle(titleText).setMessage(contentText)
						.setPositiveButton(yesText, new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								OnMsgYes(tag);
							}
						}).setNegativeButton(noText, new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,	int which) {
										OnMsgNo(tag);
									}
								}).setCancelable(false).create();
				sAlertDialog.show();
			}
		});
	}

	public static void ShowInfomation(final int tag, String title,
			String content, String ok) {

		final String titleText = (title == null) ? "" : title;
		final String contentText = (content == null) ? "" : content;
		final String okText = (ok == null) ? "" : ok;

		Engine.CallOnMainThread(new Runnable() {

			public void run() {

				AlertDialog.Builder alertBuilder = new AlertDialog.Builder(
						Engine.sActivity);
				// Only the neutral button exists, so OnMsgOk is the single outcome reported for
				// this tag.
				sAlertDialog = alertBuilder.setTitle(titleText).setMessage(contentText)
						.setNeutralButton(okText, new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										OnMsgOk(tag);
									}
								}).setCancelable(false).create();
				sAlertDialog.show();
			}
		});
	}

	public static void ShowWaiting(String title, String content) {

		Engine.CallOnMainThread(new Runnable() {

			public void run() {

				// Closes any dialog still showing first, so at most one waiting dialog is on
				// screen.
				if (sCurProgressDialog != null) {
					sCurProgressDialog.dismiss();
					sCurProgressDialog = null;
				}
				sCurProgressDialog = new Dialog(Engine.sActivity, R.style.msgbox_progressbar);
				sCurProgressDialog.setCancelable(false);
				sCurProgressDialog.setContentView(R.layout.msgbox_progressbar);
				sCurProgressDialog.show();
			}
		});
	}

	public static void Dismiss() {

		// Passes through the game thread and then the main thread, so sCurProgressDialog is only
		// read and written on the main thread, as in ShowWaiting.
		Engine.CallOnGameThread(new Runnable() {

			public void run() {

				Engine.CallOnMainThread(new Runnable() {

					public void run() {
						if (sCurProgressDialog != null) {
								sCurProgressDialog.dismiss();
								sCurProgressDialog = null;							
						}
					}
				});
			}
		});
	}
}
