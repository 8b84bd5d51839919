/*
 * Stand-in for the Facebook SDK's token tracker (see FacebookSdk): told of each change of the
 * current token from its creation on.
 */
package com.facebook;

public abstract class AccessTokenTracker {
	public AccessTokenTracker() {
		AccessToken.sTrackers.add(this);
	}

	protected abstract void onCurrentAccessTokenChanged(AccessToken oldToken, AccessToken currentToken);
}
