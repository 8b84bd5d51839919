package com.belmeren.ext.storeKit.util;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A product as the billing service describes it: its SKU and its price as text for display.
 */
public class SkuDetails {
	private final String mSku;
	private final String mPrice;

	public SkuDetails(String json) throws JSONException {
		JSONObject o = new JSONObject(json);
		mSku = o.getString("productId");
		mPrice = o.optString("price");
	}

	public String getSku() {
		return mSku;
	}

	public String getPrice() {
		return mPrice;
	}
}
