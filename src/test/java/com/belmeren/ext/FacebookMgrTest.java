/*
 * Tests FacebookMgr's login against the Facebook login screen, which the game activity starts for
 * result; each answer is fed back through that activity. A successful answer with an id and a name
 * must reach the engine once as onLoginFinished on the GL thread and must set the current access
 * token. A cancel clears the token and reports onLoginCancelled. An OK answer without extras
 * counts as a failure with code -1.
 */
package com.belmeren.ext;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.belmeren.agf.Engine;
import com.belmeren.ext.Facebook.FacebookMgr;
import com.facebook.AccessToken;
import com.facebook.FacebookActivity;
import com.facebook.login.LoginManager;

import enginestub.EngineRecord;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.util.Arrays;

import start.GameStart;

@RunWith(RobolectricTestRunner.class)
public class FacebookMgrTest {

	/** Starts a login and answers it as the login screen would, through MainActivity. */
	private static void login(int resultCode, Intent data) {
		FacebookMgr.Login();
		// Idles the main looper so the posted login has started its screen before that screen is
		// read.
		shadowOf(Looper.getMainLooper()).idle();
		ShadowActivity activity = shadowOf(Engine.sActivity);
		ShadowActivity.IntentForResult screen = activity.getNextStartedActivityForResult();
		assertEquals(FacebookActivity.class.getName(), screen.intent.getComponent().getClassName());
		activity.receiveResult(screen.intent, resultCode, data);
		// Settle lets the engine calls caused by the result run before the caller inspects
		// EngineRecord.
		GameStart.settle();
	}

	@Test
	public void loginResultsReachTheEngineOnTheGameThread() {
		GameStart.launch();
		login(Activity.RESULT_OK, new Intent().putExtra(LoginManager.EXTRA_ID, "1001").putExtra(LoginManager.EXTRA_NAME, "Ann"));
		EngineRecord.Call finished = EngineRecord.last("onLoginFinished");
		assertEquals("[1001, Ann]", Arrays.toString(finished.args));
		assertTrue(finished.thread.startsWith("GLThread"));
		assertEquals("1001", AccessToken.getCurrentAccessToken().getUserId());

		login(Activity.RESULT_CANCELED, null);
		assertTrue(EngineRecord.last("onLoginCancelled").thread.startsWith("GLThread"));
		assertEquals(null, AccessToken.getCurrentAccessToken());
		login(Activity.RESULT_OK, new Intent());
		assertEquals("[-1]", Arrays.toString(EngineRecord.last("onLoginFailed").args));
		// Only the first login may count as finished, so the empty OK answer must not produce a
		// second onLoginFinished.
		assertEquals(1, EngineRecord.calls().stream().filter(c -> c.name.equals("onLoginFinished")).count());
	}
}
