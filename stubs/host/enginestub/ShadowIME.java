/*
 * Engine stand-in (see EngineRecord): the native callbacks of IME.
 */
package enginestub;

import com.belmeren.agf.IME;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Keyboard events are only recorded, ref included; nothing goes further.
 */
@Implements(IME.class)
public class ShadowIME {
	@Implementation
	protected static void onTextChanged(String s, long ref) {
		EngineRecord.record("onTextChanged", s, ref);
	}

	@Implementation
	protected static void onHideKeyboard(String s, long ref) {
		EngineRecord.record("onHideKeyboard", s, ref);
	}

	@Implementation
	protected static void onKeybardShow(int keyboardHeight, long ref) {
		EngineRecord.record("onKeybardShow", keyboardHeight, ref);
	}
}
