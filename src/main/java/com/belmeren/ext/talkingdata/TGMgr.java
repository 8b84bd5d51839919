/*
 * Wraps the TalkingDataGA analytics classes behind static methods. Init starts the SDK and sets
 * sAvailable, which gates only the OnResume and OnPause session calls. SetAccount creates the
 * account object kept in sCurAccount, and the Set* profile methods do nothing until it has run.
 * Payment, item and mission calls pass straight through to the SDK, and OnEvent turns a JSON
 * object string into a key/value map before sending the event.
 */
package com.belmeren.ext.talkingdata;

import android.app.Activity;
import android.util.Log;

import com.belmeren.agf.Engine;
import com.tendcloud.tenddata.TDGAAccount;
import com.tendcloud.tenddata.TDGAItem;
import com.tendcloud.tenddata.TDGAMission;
import com.tendcloud.tenddata.TDGAVirtualCurrency;
import com.tendcloud.tenddata.TalkingDataGA;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class TGMgr {
	
	/**
	 * Account returned by the most recent SetAccount call; it stays null until then, so each Set*
	 * profile method below silently skips.
	 */
	static TDGAAccount sCurAccount = null;
	/**
	 * Becomes true once Init has run and is never reset; only OnResume and OnPause read it.
	 */
	static boolean sAvailable = false;
	
	public static void Init(String appID, String channelID) {
		TalkingDataGA.init(Engine.GetActivity().getApplicationContext(), appID, channelID);
		sAvailable = true;
	}
	
	public static void OnResume(Activity ctx) {
		if (sAvailable) {
			TalkingDataGA.onResume(ctx);
		}
	}
	
	public static void OnPause(Activity ctx) {
		if (sAvailable) {
			TalkingDataGA.onPause(ctx);
		}
	}
	
	// begin: common
	public static void SetAccount(String accountId) {
		sCurAccount = TDGAAccount.setAccount(accountId);
	}
	
	public static void SetAccountType(int accountType) {
		if (sCurAccount != null) {
			// The int is an ordinal into AccountType.values(), so its meaning follows the enum's
			// declaration order; a negative or too-large value throws
			// ArrayIndexOutOfBoundsException.
			sCurAccount.setAccountType(TDGAAccount.AccountType.values()[accountType]);
		}
	}
	
	public static void SetAccountName(String accountName) {
		if (sCurAccount != null) {
			sCurAccount.setAccountName(accountName);
		}
	}
	
	public static void SetLevel(int level) {
		if (sCurAccount != null) {
			sCurAccount.setLevel(level);
		}
	}
	
	public static void SetGender(int gender) {
		if (sCurAccount != null) {
			// Same ordinal mapping as SetAccountType, here over Gender.values().
			sCurAccount.setGender(TDGAAccount.Gender.values()[gender]);
		}
	}
	
	public static void SetAge(int age) {
		if (sCurAccount != null) {
			sCurAccount.setAge(age);
		}
	}
	
	public static void SetGameServer(String gameServer) {
		if (sCurAccount != null) {
			sCurAccount.setGameServer(gameServer);
		}
	}
	// end: common
	
	// begin: Payment Module
	public static void OnChargeRequest(String orderId, String iapId, double currencyAmount, String currencyType, double virtualCurrencyAmmount, String paymentType) {
		TDGAVirtualCurrency.onChargeRequest(orderId, iapId, currencyAmount, currencyType, virtualCurrencyAmmount, paymentType);
	}
	
	public static void OnChargeSuccess(String orderId) {
		TDGAVirtualCurrency.onChargeSuccess(orderId);
	}
	
	public static void OnPurchase(String item, int number, double price) {
		TDGAItem.onPurchase(item, number, price);
	}
	
	public static void OnUse(String item, int number) {
		TDGAItem.onUse(item, number);
	}
	// end: Payment Module
	
	// begin: mission module
	public static void OnMissionBegin(String missionId){
		TDGAMission.onBegin(missionId);
	}
	
	public static void OnMissionCompleted(String missionId){
		TDGAMission.onCompleted(missionId);
	}
	
	public static void OnMissionFailed(String missionId, String cause){
		TDGAMission.onFailed(missionId, cause);
	}
	// end: mission module;
	
	// begin: generic event module
	public static void OnEvent(String eventId, String jsonEventData) {
		// A new map for each call, so data from one event never carries into the next.
		Map<String, Object> map = new HashMap<String, Object>();
		json2Map(map, jsonEventData);
		TalkingDataGA.onEvent(eventId, map);		
	}
	// end: generic event module
	
	private static void json2Map(Map<String, Object> map, String jsonStr) {
		// A null string leaves the map empty, and the event is still sent without parameters.
		if(jsonStr == null)
			return;
		try {
			JSONObject jsonObj = new JSONObject(jsonStr);
			Iterator<String> keys = jsonObj.keys();
		    // Each top-level key is copied with the value JSONObject holds for it, so nested
		    // objects and arrays are not flattened. For example {"lv":3,"hero":"a"} gives lv=3 and
		    // hero="a".
		    while (keys.hasNext()) {
		        String key = keys.next();
		        map.put(key, jsonObj.get(key));
		    }
		} catch (JSONException e) {
			// A malformed string is logged and swallowed; parsing fails before any put, so OnEvent
			// still sends the event with an empty map.
			e.printStackTrace();
			Log.e("ext", "TalkingGameManager json2Map json error. " + jsonStr);
		}
	}
}
