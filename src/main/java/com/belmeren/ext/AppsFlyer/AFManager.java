/*
 * Forwards game analytics events to the AppsFlyer SDK. Init starts tracking and stores the context
 * that every later trackEvent call in this class passes on, so Init must run before any event
 * method. Each event method builds a key/value map and sends it under one event name.
 */
package com.belmeren.ext.AppsFlyer;

import android.app.Application;
import android.content.Context;
import android.util.Log;

import com.appsflyer.AppsFlyerLib;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class AFManager {

	/**
	 * Null until Init runs; every trackEvent call here passes it as the context.
	 */
	static Context sCtx = null;

	public static void Init(Context ctx, Application app, String key) {
		sCtx = ctx;
		AppsFlyerLib.getInstance().startTracking(app, key);
	}

	public static void SetCurrency(String cur) {
		AppsFlyerLib.getInstance().setCurrencyCode(cur);
	}

	public static void OnLevelUp(int lv) {
		Map<String, Object> eventValue = new HashMap<String, Object>();
		eventValue.put("af_level", lv);
		AppsFlyerLib.getInstance().trackEvent(sCtx, "af_level_achieved", eventValue);
	}
	
	/**
	 * One item per call: price fills both af_price and af_revenue, quantity is fixed at 1, and the
	 * currency in the map is always "USD".
	 */
	public static void OnPurchase(String id, float price) {
	    Map<String, Object> map = new HashMap<String, Object>();
		map.put("af_price", price);
		map.put("af_revenue", price);
		map.put("af_content_type", id);
		map.put("af_quantity", 1);
		map.put("af_currency", "USD");
		AppsFlyerLib.getInstance().trackEvent(sCtx, "af_purchase", map);
	}
	
	public static void OnEvent(String id, String value) {
		Map<String, Object> map = new HashMap<String, Object>();
		// value must be a JSON object whose fields become the event values; a null or malformed
		// string still sends the event, but with an empty map.
		json2Map(map, value);
		AppsFlyerLib.getInstance().trackEvent(sCtx, id, map);
	}

	/**
	 * Copies each top-level field into ret with its org.json value, so nested objects stay
	 * JSONObject; on a parse error nothing is added and the error is only logged.
	 */
	private static void json2Map(Map<String, Object> ret, String jsonStr) {
		if (jsonStr != null) {
			try {
				JSONObject obj = new JSONObject(jsonStr);
				Iterator<String> keys = obj.keys();
				while (keys.hasNext()) {
					String key = keys.next();
					ret.put(key, obj.get(key));
				}
			} catch (JSONException e) {
				e.printStackTrace();
				Log.e("AppsFlyer", "TalkingGameManager json2Map json error: " + jsonStr);
			}
		}
	}
}
