/*
 * Bridges Facebook login to native game code. init must run before anything else: it sets up the
 * SDK, token and profile trackers, and a login callback, and each of these posts its work to the
 * game thread. Login runs on the main thread, and the activity result must be passed to
 * onActivityResult so the callback fires. doLogin reports a login only when a profile and a token
 * both exist and a successful login has set sShouldNotifyLogin; the trackers finish that report if
 * the profile arrives after the success callback.
 */
package com.belmeren.ext.Facebook;

import android.content.Context;
import android.content.Intent;

import com.belmeren.agf.Engine;
import com.facebook.AccessToken;
import com.facebook.AccessTokenTracker;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.Profile;
import com.facebook.ProfileTracker;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;

import java.util.Collection;
import java.util.LinkedList;

public class FacebookMgr {

	private static AccessTokenTracker sAccessTokenTracker = null;
	private static ProfileTracker sProfileTracker = null;
	/**
	 * Set by onSuccess and cleared right after onLoginFinished, so each successful login is
	 * reported to native code at most once.
	 */
	private static boolean sShouldNotifyLogin = false;
	/**
	 * Created in init; onActivityResult dereferences it, so calling that before init throws.
	 */
	private static CallbackManager callbackManager = null;
	
	public static void init(final Context context) {
		FacebookSdk.sdkInitialize(context.getApplicationContext());
		
		sAccessTokenTracker = new AccessTokenTracker() {
			@Override
			protected void onCurrentAccessTokenChanged(AccessToken old_accessToken, AccessToken cur_accessToken) {
				// Every token change, including the one caused by logOut in Login, runs doLogin,
				// which reports nothing unless a success is pending.
				Engine.CallOnGameThread(new Runnable() {
					@Override
					public void run() {
						doLogin();
					}
				});
			}
		};
		
		sProfileTracker = new ProfileTracker() {
			@Override
			protected void onCurrentProfileChanged(Profile old_profile, Profile cur_profile) {
				Engine.CallOnGameThread(new Runnable() {
					@Override
					public void run() {
						doLogin();
					}
				});
			}
		};
		
		callbackManager = CallbackManager.Factory.create();
		
		LoginManager.getInstance().registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
			@Override
			public void onSuccess(LoginResult loginResult) {
				Engine.CallOnGameThread(new Runnable() {
					@Override
					public void run() {
						// If the profile is not loaded yet, the flag stays set and a later profile
						// change completes the report through doLogin.
						sShouldNotifyLogin = true;
						doLogin();
					}
				});
			}

			@Override
			public void onCancel() {
				Engine.CallOnGameThread(new Runnable() {
					@Override
					public void run() {
						onLoginCancelled();
					}
				});
			}

			@Override
			public void onError(FacebookException exception) {
				Engine.CallOnGameThread(new Runnable() {
					@Override
					public void run() {
						// Native code only receives code -1; the exception itself is not passed
						// on.
						onLoginFailed(-1);
					}
				});
			}
		});
	}

	public static void onActivityResult(int requestCode, int resultCode, Intent data) {
		callbackManager.onActivityResult(requestCode, resultCode, data);
	}
	
	public static void Login() {
		Engine.CallOnMainThread(new Runnable() {
			@Override
			public void run() {
				// Logging out first clears any current token, so the request below always goes
				// through a new login.
				LoginManager.getInstance().logOut();

				Collection<String> permissions = new LinkedList<String>();
				permissions.add("public_profile");
		
				// 调用登录方法
				LoginManager.getInstance().logInWithReadPermissions(Engine.GetActivity(), permissions);
			}
		});
	}

	private static void doLogin() {
		Profile profile = Profile.getCurrentProfile();
		AccessToken accessToken = AccessToken.getCurrentAccessToken();

		if (profile != null && accessToken != null && sShouldNotifyLogin) {
			Engine.log("[facebook] login success me info is : id=" + profile.getId()
					+ " , name=" + profile.getName());

			sShouldNotifyLogin = false;
			onLoginFinished(profile.getId(), profile.getName());
		}
	}

	/**
	 * All three native methods are only called from work posted with Engine.CallOnGameThread.
	 */
	private native static void onLoginFinished(String id, String name);

	private native static void onLoginCancelled();

	private native static void onLoginFailed(int code);
}
