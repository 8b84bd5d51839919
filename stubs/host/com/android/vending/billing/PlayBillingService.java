/*
 * Stand-in for the Play Store's billing service, which is this code's host and cannot be had here.
 * Its catalogue holds the products with the prices that its caller fills in (as a store's console
 * would); it owns what was paid for until consumed. A purchase answers unpaid (the checkout is
 * cancelled) unless a test's own call to setPaying makes it pay; a paid purchase is signed with no
 * key, so its signature is empty.
 */
package com.android.vending.billing;

import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

public class PlayBillingService extends Service {
	static final int RESULT_OK = 0;
	static final int RESULT_USER_CANCELED = 1;
	static final int RESULT_BILLING_UNAVAILABLE = 3;
	static final int RESULT_ERROR = 6;
	static final int RESULT_ITEM_NOT_OWNED = 8;

	private static final Map<String, String> sCatalogue = new LinkedHashMap<String, String>();
	/** Owned purchases by token. */
	private static final Map<String, String> sOwned = new LinkedHashMap<String, String>();
	private static boolean sPaying = false;

	public static synchronized void addProduct(String sku, String price) {
		sCatalogue.put(sku, price);
	}

	public static synchronized void setPaying(boolean paying) {
		sPaying = paying;
	}

	private final IInAppBillingService.Stub mBinder = new IInAppBillingService.Stub() {
		public int isBillingSupported(int apiVersion, String packageName, String type) {
			return apiVersion >= 3 && ("inapp".equals(type) || "subs".equals(type)) ? RESULT_OK
					: RESULT_BILLING_UNAVAILABLE;
		}

		public Bundle getSkuDetails(int apiVersion, String packageName, String type, Bundle skusBundle) {
			ArrayList<String> details = new ArrayList<String>();
			synchronized (PlayBillingService.class) {
				for (String sku : skusBundle.getStringArrayList("ITEM_ID_LIST")) {
					String price = sCatalogue.get(sku);
					if (price != null) {
						// The detail JSON here holds only productId, type and price. Google Play
						// also gives title, description, and price amount and currency fields.
						details.add(json("productId", sku, "type", type, "price", price));
					}
				}
			}
			Bundle answer = response(RESULT_OK);
			answer.putStringArrayList("DETAILS_LIST", details);
			return answer;
		}

		public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String payload) {
			synchronized (PlayBillingService.class) {
				if (!sCatalogue.containsKey(sku)) {
					return response(RESULT_ERROR);
				}
				Intent checkout = new Intent(PlayBillingService.this, CheckoutActivity.class);
				// Unlike Google Play, which records a purchase only after the user pays on the
				// checkout screen, this stub marks the purchase as owned as soon as the buy intent
				// is made.
				if (sPaying) {
					String token = UUID.randomUUID().toString();
					String purchase = json("orderId", "GPA." + token, "packageName", packageName, "productId", sku,
							"purchaseTime", String.valueOf(System.currentTimeMillis()), "developerPayload", payload,
							"purchaseToken", token);
					sOwned.put(token, purchase);
					checkout.putExtra("RESPONSE_CODE", RESULT_OK);
					checkout.putExtra("INAPP_PURCHASE_DATA", purchase);
					checkout.putExtra("INAPP_DATA_SIGNATURE", "");
				} else {
					checkout.putExtra("RESPONSE_CODE", RESULT_USER_CANCELED);
				}
				Bundle answer = response(RESULT_OK);
				answer.putParcelable("BUY_INTENT", PendingIntent.getActivity(PlayBillingService.this, 0, checkout,
						PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
				return answer;
			}
		}

		// This stub ignores type and continuationToken and returns every owned purchase, whereas
		// Google Play lists only the purchases of the requested type.
		public Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) {
			ArrayList<String> skus = new ArrayList<String>();
			ArrayList<String> data = new ArrayList<String>();
			ArrayList<String> signatures = new ArrayList<String>();
			synchronized (PlayBillingService.class) {
				for (String purchase : sOwned.values()) {
					data.add(purchase);
					skus.add(field(purchase, "productId"));
					signatures.add("");
				}
			}
			Bundle answer = response(RESULT_OK);
			answer.putStringArrayList("INAPP_PURCHASE_ITEM_LIST", skus);
			answer.putStringArrayList("INAPP_PURCHASE_DATA_LIST", data);
			answer.putStringArrayList("INAPP_DATA_SIGNATURE_LIST", signatures);
			return answer;
		}

		public int consumePurchase(int apiVersion, String packageName, String purchaseToken) {
			synchronized (PlayBillingService.class) {
				return sOwned.remove(purchaseToken) != null ? RESULT_OK : RESULT_ITEM_NOT_OWNED;
			}
		}
	};

	@Override
	public IBinder onBind(Intent intent) {
		return mBinder;
	}

	private static Bundle response(int code) {
		Bundle b = new Bundle();
		b.putInt("RESPONSE_CODE", code);
		return b;
	}

	private static String json(String... keysAndValues) {
		JSONObject o = new JSONObject();
		try {
			for (int i = 0; i < keysAndValues.length; i += 2) {
				o.put(keysAndValues[i], keysAndValues[i + 1]);
			}
		} catch (JSONException e) {
			throw new IllegalArgumentException(e);
		}
		return o.toString();
	}

	private static String field(String json, String key) {
		try {
			return new JSONObject(json).getString(key);
		} catch (JSONException e) {
			throw new IllegalArgumentException(e);
		}
	}
}
