/*
 * Tests the Helpshift, AppsFlyer and TalkingData managers by what they log under each library's
 * tag and by what they send to the engine. The notification count reaches the engine
 * asynchronously, so waitFor blocks until OnGetNotificationCount is recorded. Event values are
 * JSON text: valid JSON becomes a map and invalid text becomes an empty map. TalkingData calls
 * made before Init are expected to leave no log.
 */
package com.belmeren.ext;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.belmeren.ext.AppsFlyer.AFManager;
import com.belmeren.ext.helpshift.HelpshiftMgr;
import com.belmeren.ext.talkingdata.TGMgr;
import com.helpshift.support.Support;

import enginestub.EngineRecord;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

import start.GameStart;

@RunWith(RobolectricTestRunner.class)
public class HelpshiftAndAnalyticsTest {

	/**
	 * Idles the main looper first so that posted calls have logged. It then keeps only the message
	 * text of each entry under the tag, in order.
	 */
	private static List<String> logged(String tag) {
		shadowOf(Looper.getMainLooper()).idle();
		List<String> messages = new ArrayList<String>();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
			messages.add(item.msg);
		}
		return messages;
	}

	@Test
	public void helpshiftCountAndScreens() {
		GameStart.launch();
		// Two queued support replies should give a count of 2, while the query at the end, made
		// after the screens were shown, expects 0.
		Support.addReply("Your gold is back");
		Support.addReply("Anything else?");
		HelpshiftMgr.GetNitificationCount();
		EngineRecord.Call count = GameStart.waitFor("OnGetNotificationCount");
		assertEquals(2, count.args[0]);
		assertTrue(count.thread.startsWith("GLThread"));

		HelpshiftMgr.ShowFAQ(0);
		HelpshiftMgr.ShowFAQ(7);
		HelpshiftMgr.ShowSingleFAQ(12);
		// Both section 0 and the negative FAQ id fall back to the full FAQ list, as the expected
		// log order shows.
		HelpshiftMgr.ShowSingleFAQ(-1);
		HelpshiftMgr.ShowFeedback();
		HelpshiftMgr.login("u1", "Ann");
		assertEquals("[show FAQs, show FAQ section 7, show FAQ 12, show FAQs, show conversation, login u1 Ann]",
				logged("Helpshift").toString());
		EngineRecord.clear();
		HelpshiftMgr.GetNitificationCount();
		assertEquals(0, GameStart.waitFor("OnGetNotificationCount").args[0]);
	}

	@Test
	public void analyticsEventsCarryTheirJsonValues() {
		GameStart.launch();
		AFManager.OnEvent("af_tutorial", "{\"step\":3}");
		// The currency applies only to events logged after it is set, so the first event logs
		// currency=null.
		AFManager.SetCurrency("EUR");
		AFManager.OnEvent("af_broken", "{step:");
		AFManager.OnLevelUp(5);
		List<String> af = logged("AppsFlyer");
		assertTrue(af.contains("trackEvent af_tutorial {step=3} currency=null"));
		assertTrue(af.contains("trackEvent af_broken {} currency=EUR"));
		assertTrue(af.contains("trackEvent af_level_achieved {af_level=5} currency=EUR"));

		TGMgr.OnResume(null);
		TGMgr.SetLevel(3);
		TGMgr.Init("app", "google_play");
		TGMgr.SetAccount("p1");
		TGMgr.SetLevel(3);
		TGMgr.SetGender(1);
		TGMgr.OnEvent("raid", "{\"target\":\"fort\"}");
		TGMgr.OnEvent("raid", "not json");
		TGMgr.OnMissionFailed("m2", "timeout");
		assertEquals("[init app google_play, setAccount p1, account p1 level=3, account p1 gender=MALE,"
				+ " onEvent raid {target=fort}, onEvent raid {}, mission onFailed m2 timeout]", logged("TalkingData").toString());
	}
}
