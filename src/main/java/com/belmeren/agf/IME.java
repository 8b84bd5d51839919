/*
 * Drives a full-screen popup with a text field that collects text for native code, linked to it by
 * the reference passed to initialize. The game sets text, placeholder, secret mode and keyboard
 * type through the setters, then calls showIME. Edits, the final text and keyboard height changes
 * flow back through the native callbacks. initialize must run first, since showIME and hideIME use
 * the popup and field it creates.
 */
package com.belmeren.agf;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.PopupWindow;

public class IME {

	private static boolean sSecret = false;
	private static String sText = null;
	private static String sPlaceholder = null;
	private static int sKeyboard = 0;
	private static String sMask = null;
	private static long sObjRef = 0;
	private static PopupWindow sInternalDialog = null;
	private static EditText textField = null;
	private static Button btnDone = null;
	private static TextWatcher sTextWatcher = null;

	private static boolean sIsShowing = false;

	/**
	 * Stores the native reference and builds the popup once on the handler's thread; later calls
	 * only replace the reference.
	 */
	public static void initialize(long obj) {
		sObjRef = obj;
		Engine.CallOnMainThread(new Runnable() {
			@Override
			public void run() {
				if (sInternalDialog == null) {
					LayoutInflater li = Engine.sActivity.getLayoutInflater();
					View v = li.inflate(R.layout.ime_dlg, null);
					sInternalDialog = new PopupWindow(v,
							ViewGroup.LayoutParams.MATCH_PARENT,
							ViewGroup.LayoutParams.MATCH_PARENT);
	
	
					sInternalDialog.setFocusable(true);
					sInternalDialog.setBackgroundDrawable(new ColorDrawable(0));
	
					// Touches on the popup backdrop go to the game surface, so the game stays
					// interactive while the popup is up.
					v.setOnTouchListener(new View.OnTouchListener() {
						@Override
						public boolean onTouch(View v, MotionEvent event) {
							Engine.sDelegate.mView.onTouchEvent(event);
							return true;
						}
					});
	
					sInternalDialog.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
					sInternalDialog.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
					textField = (EditText) sInternalDialog.getContentView().findViewById(R.id.ime_et);
					textField.setFocusable(true);
					textField.setFocusableInTouchMode(true);
	
					btnDone = (Button) sInternalDialog.getContentView().findViewById(
							R.id.ime_confirm);
					btnDone.setOnClickListener(new Button.OnClickListener() {
						@Override
						public void onClick(View v) {
							// The final text reaches native code before the popup is hidden.
							onHideKeyboard(textField.getText().toString(), sObjRef);
							hideIME();
						}
					});
	
					v.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
						public static final int TMP_HEIGHT_DIFF = 50;
	
						@Override
						public void onLayoutChange(View v, int left, int top, int right,
								int bottom, int oldLeft, int oldTop, int oldRight,
								int oldBottom) {
							// The popup resizes with the soft input, so a shrinking bottom edge
							// gives the keyboard height. While no keyboard is active, a shrink is
							// reported padded by 50 dp: 600 px at density 2 reports 700. Growth
							// reports 0 only while sIsShowing is false; the first shrink after
							// showIME clears that flag.
							int keyboardHeight = oldBottom - bottom;
							if (keyboardHeight > 0 && !sIsKeyboardActive) {
								keyboardHeight += (int)(TMP_HEIGHT_DIFF * Engine.sDisplayMetrics.density);
								Engine.logf("[IME] Keyboard Height: %d", keyboardHeight);
								onKeyboardShow(keyboardHeight);
								if(sIsShowing) {
									sIsShowing = false;
								}
								sIsKeyboardActive = true;
							} else if (keyboardHeight < 0) {
								if(!sIsShowing) {
									onKeyboardShow(0);
									sIsKeyboardActive = false;
								}
							} else {
								if(!sIsShowing) {
									
								}
							}
						}
					});
				}
			}// end [run]
		});
	}

	public static void onKeyboardShow(final int keyboardHeight) {
		Engine.CallOnGameThread(new Runnable() {
			@Override
			public void run() {
				onKeybardShow(keyboardHeight, sObjRef);
			}
		});
	}

	/**
	 * Set once a height is reported, blocking repeated reports while the keyboard stays up.
	 */
	private static boolean sIsKeyboardActive = false;

	public static void showIME() {

		// Settings are copied now, so setter calls made before the popup shows do not affect this
		// show.
		final boolean secret = sSecret;
		final int keyboard = sKeyboard;
		final String text = sText;
		final String placeholder = sPlaceholder;

		Engine.CallOnMainThread(new Runnable() {
			@Override
			public void run() {
				
				sIsShowing = true;

				// Type 1 selects the numeric keyboard and any other value plain text; secret mode
				// adds the password variation.
				switch (keyboard) {
				case 1: {
					if (secret) {
						textField
								.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_TEXT_VARIATION_PASSWORD);
					} else {
						textField.setInputType(InputType.TYPE_CLASS_NUMBER);
					}
					break;
				}
				default: {
					if (secret) {
						textField
								.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
					} else {
						textField.setInputType(InputType.TYPE_CLASS_TEXT);
					}
					break;
				}
				}

				// The old watcher is detached before the preset text is written, so setText does
				// not echo back to native code as an edit.
				textField.removeTextChangedListener(sTextWatcher);
				textField.setText(text);
				textField.setHint(placeholder);
				textField.setSelection(text.length());
				textField.addTextChangedListener(sTextWatcher = new TextWatcher() {
					@Override
					public void beforeTextChanged(CharSequence s, int start,
							int count, int after) {
					}

					@Override
					public void onTextChanged(CharSequence s, int start,
							int before, int count) {
					}

					@Override
					public void afterTextChanged(Editable s) {
						IME.onTextChanged(s.toString(), sObjRef);
					}
				});

				sInternalDialog.showAtLocation(Engine.sDelegate.mLayout,
						Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);

				// Requested in a later handler pass, after the popup show has been processed, so
				// the field can take the soft input.
				Engine.sGameMsgHandler.postDelayed(new Runnable() {
					@Override
					public void run() {
						InputMethodManager imm = (InputMethodManager) Engine.sActivity
								.getApplicationContext().getSystemService(
										Context.INPUT_METHOD_SERVICE);
						imm.showSoftInput(textField, 0);
					}
				}, 0);

			}
		});
	}

	/**
	 * Goes through the game thread before the main thread, so the hide is ordered after
	 * game-thread work already queued.
	 */
	public static void hideIME() {
		Engine.CallOnGameThread(new Runnable() {
			@Override
			public void run() {
				Engine.CallOnMainThread(new Runnable() {
					@Override
					public void run() {
						if (sInternalDialog != null) {
							sIsKeyboardActive = false;//to ensure when keyborad hide, onKeyboard(0) will be called.
							sInternalDialog.dismiss();
							onKeyboardShow(0);
						}
					}
				});
			}
		});
	}

	public static void setText(final String text) {
		sText = text;
	}

	public static void setPlaceHolder(final String text) {
		sPlaceholder = text;
	}

	public static void setSecretMode(final boolean secret) {
		sSecret = secret;
	}

	public static void setKeyboardType(final int type) {
		sKeyboard = type;
	}

	public static void setMask(final String mask) {
		sMask = mask;
	}

	private static native void onTextChanged(String s, long ref);

	private static native void onHideKeyboard(String s, long ref);

	private static native void onKeybardShow(int keyboardHeight, long ref);
}
