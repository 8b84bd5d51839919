/*
 * Engine stand-in (see EngineRecord): the native callbacks of storeKit.
 */
package enginestub;

import com.belmeren.ext.storeKit.storeKit;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Product and purchase results are only recorded; nothing reaches the game.
 */
@Implements(storeKit.class)
public class ShadowstoreKit {
	@Implementation
	protected static void OnProduct(String str) {
		EngineRecord.record("OnProduct", str);
	}

	@Implementation
	protected static void OnProductListFinished() {
		EngineRecord.record("OnProductListFinished");
	}

	@Implementation
	protected static void OnPurchaseFailed() {
		EngineRecord.record("OnPurchaseFailed");
	}

	@Implementation
	protected static void OnPurchaseSuccess(String str1, String str2) {
		EngineRecord.record("OnPurchaseSuccess", str1, str2);
	}
}
