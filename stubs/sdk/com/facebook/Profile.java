/*
 * Stand-in for the Facebook SDK's profile of the person signed in (see FacebookSdk).
 */
package com.facebook;

import java.util.ArrayList;
import java.util.List;

public class Profile {
	static final List<ProfileTracker> sTrackers = new ArrayList<ProfileTracker>();
	private static Profile sCurrent = null;

	private final String mId;
	private final String mName;

	public Profile(String id, String name) {
		mId = id;
		mName = name;
	}

	public String getId() {
		return mId;
	}

	public String getName() {
		return mName;
	}

	public static Profile getCurrentProfile() {
		return sCurrent;
	}

	public static void setCurrentProfile(Profile profile) {
		Profile old = sCurrent;
		sCurrent = profile;
		// Trackers run directly here; the Facebook SDK caches the profile and broadcasts.
		if (old != profile) {
			for (ProfileTracker tracker : sTrackers) {
				tracker.onCurrentProfileChanged(old, profile);
			}
		}
	}
}
