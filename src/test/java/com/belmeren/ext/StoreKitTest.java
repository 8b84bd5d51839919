/*
 * Tests storeKit's in-app purchases against PlayBillingService. The @Before method fills that
 * service's catalogue, and its paying switch decides how the checkout answers. Product prices must
 * reach the engine in the order the ids were added, with an empty price for an unknown id,
 * followed by OnProductListFinished. Each purchase goes through the checkout screen of the buy
 * intent and back to the game activity's onActivityResult. Destroying the game must unbind the
 * billing connection, and without Play Store billing a purchase fails at once with a toast.
 */
package com.belmeren.ext;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.android.vending.billing.CheckoutActivity;
import com.android.vending.billing.PlayBillingService;
import com.belmeren.agf.Engine;
import com.belmeren.ext.storeKit.storeKit;
import com.belmeren.warcity.MainActivity;

import enginestub.EngineRecord;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import start.GameStart;

@RunWith(RobolectricTestRunner.class)
public class StoreKitTest {
	private final Application app = RuntimeEnvironment.getApplication();

	@Before
	public void catalogue() {
		// These flags and the catalogue are static and shared between tests, so they are set
		// before each test. Adding the same skus again only overwrites their prices.
		storeKit.is_IAB_start = true;
		PlayBillingService.setPaying(false);
		PlayBillingService.addProduct("gold_100", "$0.99");
		PlayBillingService.addProduct("gold_500", "$4.99");
	}

	/** The checkout screen the buy intent opens answers, and its answer goes back to MainActivity. */
	private void checkout() {
		ShadowActivity game = shadowOf(Engine.sActivity);
		// The game is expected to have launched the PendingIntent of the buy intent for result.
		// Sending it starts CheckoutActivity, which is built here so that its onCreate sets the
		// result. That result is then passed back to the game under the original request code.
		ShadowActivity.IntentSenderRequest request = game.getLastIntentSenderRequest();
		request.send();
		Intent screen = shadowOf(app).getNextStartedActivity();
		assertEquals(CheckoutActivity.class.getName(), screen.getComponent().getClassName());
		CheckoutActivity checkout = Robolectric.buildActivity(CheckoutActivity.class, screen).create().get();
		game.callOnActivityResult(request.requestCode, shadowOf(checkout).getResultCode(), shadowOf(checkout).getResultIntent());
	}

	@Test
	public void productsAndPurchases() {
		ActivityController<MainActivity> controller = GameStart.launch();
		GameStart.settle();
		storeKit.addProductId("gold_100");
		storeKit.addProductId("gems_x");
		storeKit.addProductId("gold_500");
		storeKit.queryProducts();
		GameStart.waitFor("OnProductListFinished");
		List<String> prices = new ArrayList<String>();
		for (EngineRecord.Call call : EngineRecord.calls()) {
			// Keeps the name of each call starting with OnProduct and its first argument. The list
			// then shows the order and the empty price of gems_x, which is not in the catalogue.
			if (call.name.startsWith("OnProduct")) prices.add(call.name + (call.args.length > 0 ? " " + call.args[0] : ""));
		}
		assertEquals("[OnProduct $0.99, OnProduct , OnProduct $4.99, OnProductListFinished]", prices.toString());

		storeKit.purchaseProduct("gold_100", "payload-1");
		GameStart.settle();
		checkout();
		GameStart.settle();
		// The unpaid checkout answers cancelled, and that must count as exactly one failure.
		assertEquals(1, EngineRecord.calls().stream().filter(c -> c.name.equals("OnPurchaseFailed")).count());

		PlayBillingService.setPaying(true);
		storeKit.purchaseProduct("gold_500", "payload-2");
		GameStart.settle();
		checkout();
		GameStart.settle();
		// A paid checkout is also expected to end in OnPurchaseFailed here, with no success
		// reported.
		assertEquals(2, EngineRecord.calls().stream().filter(c -> c.name.equals("OnPurchaseFailed")).count());
		assertNull(EngineRecord.last("OnPurchaseSuccess"));

		controller.pause().stop();
		// Unbound connections are counted after stop, so only the unbind done by destroy is
		// measured.
		int unbound = shadowOf(app).getUnboundServiceConnections().size();
		controller.destroy();
		assertEquals(unbound + 1, shadowOf(app).getUnboundServiceConnections().size());
	}

	@Test
	public void withoutPlayStoreBillingPurchasesFail() {
		GameStart.open();
		storeKit.purchaseProduct("gold_100", "payload-1");
		GameStart.settle();
		// The failure carries no arguments, a toast explains it, and no billing connection is ever
		// bound.
		assertEquals(0, EngineRecord.last("OnPurchaseFailed").args.length);
		assertEquals("google play service not installed", ShadowToast.getTextOfLatestToast());
		assertEquals(0, shadowOf(app).getBoundServiceConnections().size());
	}
}
