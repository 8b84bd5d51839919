/*
 * Engine stand-in (see EngineRecord): the native callbacks of HelpshiftMgr.
 */
package enginestub;

import com.belmeren.ext.helpshift.HelpshiftMgr;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(HelpshiftMgr.class)
public class ShadowHelpshiftMgr {
	@Implementation
	protected static void OnGetNotificationCount(int newMessagesCount) {
		EngineRecord.record("OnGetNotificationCount", newMessagesCount);
	}
}
