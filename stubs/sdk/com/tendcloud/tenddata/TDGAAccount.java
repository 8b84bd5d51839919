/*
 * Stand-in for TalkingData's player account (see TalkingDataGA).
 */
package com.tendcloud.tenddata;

import android.util.Log;

public class TDGAAccount {
	public enum AccountType { ANONYMOUS, REGISTERED }

	public enum Gender { UNKNOWN, MALE, FEMALE }

	private final String mId;

	private TDGAAccount(String id) {
		mId = id;
	}

	public static TDGAAccount setAccount(String accountId) {
		Log.i(TalkingDataGA.TAG, "setAccount " + accountId);
		return new TDGAAccount(accountId);
	}

	/**
	 * Only logs the field; TalkingData would send it with the account to its servers.
	 */
	private void set(String field, Object value) {
		Log.i(TalkingDataGA.TAG, "account " + mId + " " + field + "=" + value);
	}

	public void setAccountType(AccountType type) {
		set("accountType", type);
	}

	public void setAccountName(String name) {
		set("accountName", name);
	}

	public void setLevel(int level) {
		set("level", level);
	}

	public void setGender(Gender gender) {
		set("gender", gender);
	}

	public void setAge(int age) {
		set("age", age);
	}

	public void setGameServer(String server) {
		set("gameServer", server);
	}
}
