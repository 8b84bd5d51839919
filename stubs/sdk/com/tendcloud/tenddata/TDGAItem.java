/*
 * Stand-in for TalkingData's item events (see TalkingDataGA).
 */
package com.tendcloud.tenddata;

import android.util.Log;

public class TDGAItem {
	/**
	 * Logged only; TalkingData sends it upstream.
	 */
	public static void onPurchase(String item, int number, double price) {
		Log.i(TalkingDataGA.TAG, "item onPurchase " + item + " " + number + " " + price);
	}

	public static void onUse(String item, int number) {
		Log.i(TalkingDataGA.TAG, "item onUse " + item + " " + number);
	}
}
