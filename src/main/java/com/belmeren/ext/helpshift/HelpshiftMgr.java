/*
 * Bridges native game code to the Helpshift support SDK, running every SDK call on the main thread
 * through Engine.CallOnMainThread. The credentialed Init installs the SDK, and the FAQ,
 * conversation and login methods then open SDK screens against the engine's activity. The
 * notification count is the only value that comes back. The no-argument Init creates the handlers
 * that GetNitificationCount hands to the SDK, so it has to run first. The SDK posts the count to
 * sHandler, which forwards it to the game thread and into the native OnGetNotificationCount.
 */
package com.belmeren.ext.helpshift;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.belmeren.agf.Engine;
import com.helpshift.Core;
import com.helpshift.support.Support;
import com.helpshift.support.SupportInternal;

import java.io.File;
import java.util.HashMap;

public class HelpshiftMgr {
    /**
     * Receives the SDK's notification-count message; null until the no-argument Init runs.
     */
    static private Handler sHandler = null;
    /**
     * Passed as the second handler to getNotificationCount; it does not override handleMessage, so
     * any message it gets is ignored.
     */
    static private Handler sEmptyHandler = null;
    static public void Init()
    {
        // A Handler built with no Looper binds to the calling thread's Looper, so Init must be
        // called from a thread that has one, and messages are handled there.
        sHandler = new Handler()
        {
            public void handleMessage(Message msg)
            {
                Bundle bundle = (Bundle) msg.obj;
                // Bundle.getInt returns 0 when the "value" key is absent, so a message without it
                // reports zero new messages.
                final int count = bundle.getInt("value");

                // The count is copied into a final local before the hop so the native callback
                // runs on the game thread with a stable value.
                Engine.CallOnGameThread(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        OnGetNotificationCount(count);
                    }
                });
            }
        };

        sEmptyHandler = new Handler();
    }

    static public void Init(final String api_key, final String domain_name, final String appId) {
        Engine.CallOnMainThread(new Runnable()
        {
            @Override
            public void run()
            {
                // An empty map makes Core.install use its default settings.
                HashMap config = new HashMap();

                // Core.init registers Support as the provider and has to come before Core.install.
                Core.init(Support.getInstance());
                Core.install(Engine.GetActivity().getApplication(), api_key, domain_name, appId, config);

                // Each delegate method is empty, so SDK events, including didReceiveNotification,
                // are dropped and counts reach the game only through GetNitificationCount.
                Support.setDelegate(new Support.Delegate() {
                    public void sessionBegan() { }
                    public void sessionEnded() { }
                    public void newConversationStarted(String newConversationMessage) { }
                    public void userRepliedToConversation(String newMessage) { }
                    public void userCompletedCustomerSatisfactionSurvey(int rating, String feedback) { }
                    public void displayAttachmentFile(File imageFile) { }
                    public void didReceiveNotification(int newMessagesCount) { }
                });

            }
        });
    }

    static public void ShowFAQ(final int section)
    {
        Engine.CallOnMainThread(new Runnable()
        {
            @Override
            public void run()
            {
                // Zero or negative means no section; for example 0 opens the full FAQ list, while
                // 12 opens section "12".
                if(section <= 0)
                    Support.showFAQs(Engine.GetActivity());
                else
                    Support.showFAQSection(Engine.GetActivity(), String.valueOf(section));
            }
        });
    }

    static public void ShowSingleFAQ(final int faqID)
    {
        Engine.CallOnMainThread(new Runnable()
        {
            @Override
            public void run()
            {
                // Same rule as ShowFAQ: for example -1 shows all FAQs, while 305 opens FAQ "305".
                if(faqID <= 0)
                    Support.showFAQs(Engine.GetActivity());
                else
                    Support.showSingleFAQ(Engine.GetActivity(), String.valueOf(faqID));
            }
        });
    }

    static public void ShowFeedback()
    {
        Engine.CallOnMainThread(new Runnable()
        {
            @Override
            public void run()
            {
                Support.showConversation(Engine.GetActivity());
            }
        });
    }

    static public void login(final String id, final String name)
    {
        Engine.CallOnMainThread(new Runnable()
        {
            @Override
            public void run()
            {
                SupportInternal.login(id, name, null);
            }
        });
    }


    static public void GetNitificationCount()
    {
        Engine.CallOnMainThread(new Runnable()
        {
            @Override
            public void run()
            {
                // The count arrives asynchronously on sHandler; this call returns nothing itself.
                Support.getNotificationCount(sHandler, sEmptyHandler);   // allows to use dedicated Handlers
            }
        });
    }


    /**
     * Implemented in native code and only invoked from the game-thread runnable in sHandler.
     */
    static private native void OnGetNotificationCount(int newMessagesCount);
}
