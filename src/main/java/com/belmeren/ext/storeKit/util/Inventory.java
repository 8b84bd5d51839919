/*
 * Holds two maps keyed by SKU that IabHelper fills while querying; adding an entry whose SKU is
 * already present replaces it, and the getters return null for unknown SKUs.
 */
package com.belmeren.ext.storeKit.util;

import java.util.HashMap;
import java.util.Map;

/**
 * Products and owned purchases found by IabHelper.queryInventoryAsync, keyed by SKU.
 */
public class Inventory {
	private final Map<String, SkuDetails> mSkuMap = new HashMap<String, SkuDetails>();
	private final Map<String, Purchase> mPurchaseMap = new HashMap<String, Purchase>();

	public SkuDetails getSkuDetails(String sku) {
		return mSkuMap.get(sku);
	}

	public Purchase getPurchase(String sku) {
		return mPurchaseMap.get(sku);
	}

	void addSkuDetails(SkuDetails d) {
		mSkuMap.put(d.getSku(), d);
	}

	void addPurchase(Purchase p) {
		mPurchaseMap.put(p.getSku(), p);
	}
}
