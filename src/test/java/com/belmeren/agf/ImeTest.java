/*
 * Checks the IME popup from start to finish. The context 77, the text, the hint, secret mode and
 * keyboard type 1 are set before showIME and must appear on the popup's EditText. Each edit must
 * reach the engine as onTextChanged with the context, and confirm must report the text and close
 * the popup. After a second showIME, the field looked up first must still report each edit exactly
 * once.
 */
package com.belmeren.agf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.text.InputType;
import android.widget.EditText;
import android.widget.PopupWindow;

import enginestub.EngineRecord;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;

import start.GameStart;

@RunWith(RobolectricTestRunner.class)
public class ImeTest {

	@Test
	public void typeAndConfirm() {
		GameStart.launch();
		IME.initialize(77L);
		IME.setText("Ann");
		IME.setPlaceHolder("Your name");
		IME.setSecretMode(true);
		IME.setKeyboardType(1);
		IME.showIME();
		// Idles the main looper so that anything showIME posted has run before the popup is read.
		shadowOf(Looper.getMainLooper()).idle();

		// The popup is read from IME's private static field by reflection, so renaming that field
		// breaks this test.
		PopupWindow popup = ReflectionHelpers.getStaticField(IME.class, "sInternalDialog");
		assertTrue(popup.isShowing());
		EditText field = popup.getContentView().findViewById(R.id.ime_et);
		assertEquals("Ann", field.getText().toString());
		assertEquals("Your name", field.getHint().toString());
		// Keyboard type 1 combined with secret mode is expected to give a number field with the
		// password variation.
		assertEquals(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_TEXT_VARIATION_PASSWORD, field.getInputType());

		field.setText("Ann Lee");
		assertEquals("[Ann Lee, 77]", Arrays.toString(EngineRecord.last("onTextChanged").args));
		popup.getContentView().findViewById(R.id.ime_confirm).performClick();
		assertEquals("[Ann Lee, 77]", Arrays.toString(EngineRecord.last("onHideKeyboard").args));
		// After settle, onKeybardShow must have reported height 0 for context 77 from a thread
		// whose name starts with GLThread, not from the main thread.
		GameStart.settle();
		assertFalse(popup.isShowing());
		EngineRecord.Call height = EngineRecord.last("onKeybardShow");
		assertEquals("[0, 77]", Arrays.toString(height.args));
		assertTrue(height.thread.startsWith("GLThread"));

		IME.showIME();
		shadowOf(Looper.getMainLooper()).idle();
		// The count is taken before typing, so the check below proves that one edit gives one
		// callback, not one per showIME.
		long typed = EngineRecord.calls().stream().filter(c -> c.name.equals("onTextChanged")).count();
		field.setText("Bo");
		assertEquals(typed + 1, EngineRecord.calls().stream().filter(c -> c.name.equals("onTextChanged")).count());
	}
}
