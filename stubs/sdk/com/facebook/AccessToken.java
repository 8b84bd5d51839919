/*
 * Stand-in for the Facebook SDK's access token (see FacebookSdk).
 */
package com.facebook;

import java.util.ArrayList;
import java.util.List;

public class AccessToken {
	/**
	 * Trackers join this list in their constructor and nothing removes them; in the Facebook SDK,
	 * stopTracking ends a tracker's notices.
	 */
	static final List<AccessTokenTracker> sTrackers = new ArrayList<AccessTokenTracker>();
	private static AccessToken sCurrent = null;

	private final String mUserId;

	public AccessToken(String userId) {
		mUserId = userId;
	}

	public String getUserId() {
		return mUserId;
	}

	public static AccessToken getCurrentAccessToken() {
		return sCurrent;
	}

	public static void setCurrentAccessToken(AccessToken token) {
		AccessToken old = sCurrent;
		sCurrent = token;
		// Trackers run directly here; the Facebook SDK tells them by broadcast.
		if (old != token) {
			for (AccessTokenTracker tracker : sTrackers) {
				tracker.onCurrentAccessTokenChanged(old, token);
			}
		}
	}
}
