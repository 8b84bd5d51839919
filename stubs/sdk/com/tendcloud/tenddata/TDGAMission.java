/*
 * Stand-in for TalkingData's mission events (see TalkingDataGA).
 */
package com.tendcloud.tenddata;

import android.util.Log;

public class TDGAMission {
	/**
	 * Only logged; TalkingData records missions on its servers.
	 */
	public static void onBegin(String missionId) {
		Log.i(TalkingDataGA.TAG, "mission onBegin " + missionId);
	}

	public static void onCompleted(String missionId) {
		Log.i(TalkingDataGA.TAG, "mission onCompleted " + missionId);
	}

	public static void onFailed(String missionId, String cause) {
		Log.i(TalkingDataGA.TAG, "mission onFailed " + missionId + " " + cause);
	}
}
