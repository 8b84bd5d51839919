/*
 * Stand-in for Helpshift's support screens (see com.helpshift.Core).
 */
package com.helpshift.support;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.helpshift.Core;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class Support {
	private static final Support sInstance = new Support();
	private static Delegate sDelegate = null;
	/**
	 * Support replies waiting for the player, unread until the conversation is shown.
	 */
	private static final List<String> sUnreadReplies = new ArrayList<String>();

	public interface Delegate {
		void sessionBegan();
		void sessionEnded();
		void newConversationStarted(String newConversationMessage);
		void userRepliedToConversation(String newMessage);
		void userCompletedCustomerSatisfactionSurvey(int rating, String feedback);
		void displayAttachmentFile(File imageFile);
		void didReceiveNotification(int newMessagesCount);
	}

	public static Support getInstance() {
		return sInstance;
	}

	/**
	 * Kept but never called in this stub; Helpshift calls the delegate on session and conversation
	 * events.
	 */
	public static void setDelegate(Delegate delegate) {
		sDelegate = delegate;
	}

	/**
	 * Only logs, for this and the other show methods; Helpshift opens its support screens.
	 */
	public static void showFAQs(Activity activity) {
		Log.i(Core.TAG, "show FAQs");
	}

	public static void showFAQSection(Activity activity, String sectionId) {
		Log.i(Core.TAG, "show FAQ section " + sectionId);
	}

	public static void showSingleFAQ(Activity activity, String faqId) {
		Log.i(Core.TAG, "show FAQ " + faqId);
	}

	/**
	 * A support agent's reply arrives for the player; its caller plays the agent.
	 */
	public static synchronized void addReply(String reply) {
		sUnreadReplies.add(reply);
	}

	public static synchronized void showConversation(Activity activity) {
		Log.i(Core.TAG, "show conversation");
		sUnreadReplies.clear();
	}

	public static synchronized void getNotificationCount(Handler success, Handler failure) {
		Bundle count = new Bundle();
		count.putInt("value", sUnreadReplies.size());
		success.sendMessage(Message.obtain(success, 0, count));
	}
}
