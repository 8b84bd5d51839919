/*
 * Stand-in for Firebase's instance id, part of the push service that cannot be reached from here.
 * The token is made once for this install (this process) and kept.
 */
package com.google.firebase.iid;

import java.util.UUID;

public class FirebaseInstanceId {
	private static final FirebaseInstanceId sInstance = new FirebaseInstanceId();

	private final String mToken = UUID.randomUUID().toString();

	public static FirebaseInstanceId getInstance() {
		return sInstance;
	}

	public String getToken() {
		return mToken;
	}
}
