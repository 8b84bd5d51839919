/*
 * Engine stand-in (see EngineRecord): the native callbacks of MessageBox.
 */
package enginestub;

import com.belmeren.agf.MessageBox;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Each answer is only recorded with its tag.
 */
@Implements(MessageBox.class)
public class ShadowMessageBox {
	@Implementation
	protected static void OnMsgOk(int tag) {
		EngineRecord.record("OnMsgOk", tag);
	}

	@Implementation
	protected static void OnMsgYes(int tag) {
		EngineRecord.record("OnMsgYes", tag);
	}

	@Implementation
	protected static void OnMsgNo(int tag) {
		EngineRecord.record("OnMsgNo", tag);
	}
}
