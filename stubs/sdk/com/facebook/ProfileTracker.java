/*
 * Stand-in for the Facebook SDK's profile tracker (see FacebookSdk): told of each change of the
 * current profile from its creation on.
 */
package com.facebook;

public abstract class ProfileTracker {
	public ProfileTracker() {
		Profile.sTrackers.add(this);
	}

	protected abstract void onCurrentProfileChanged(Profile oldProfile, Profile currentProfile);
}
