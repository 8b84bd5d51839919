/*
 * Hosts the game. It loads the native libraries, then onCreate sets up the help, OBB, delegate,
 * store, social, attribution, push and notification helpers in a fixed order. Each lifecycle
 * callback forwards to the helpers that need it. NotificationUtils is told the activity is shown
 * on create and resume, and hidden on pause, stop, destroy and game exit.
 */
package com.belmeren.warcity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.belmeren.agf.GameActivityDelegate;
import com.belmeren.ext.AppsFlyer.AFManager;
import com.belmeren.ext.Facebook.FacebookMgr;
import com.belmeren.ext.Notification.FCMMgr;
import com.belmeren.ext.Notification.NotificationService;
import com.belmeren.ext.Notification.NotificationUtils;
import com.belmeren.ext.helpshift.HelpshiftMgr;
import com.belmeren.ext.storeKit.storeKit;
import com.belmeren.ext.talkingdata.TGMgr;

public class MainActivity extends Activity {

    static {
        // Both libraries load once per process, in this order, at class initialization, before
        // onCreate and any native call such as those in ExternalDataFileManager.
        System.loadLibrary("engine");
        System.loadLibrary("warcity");
    }

    // Variables
    GameActivityDelegate mDelegate = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The OBB check runs before the first onResume, so a download stub it creates is connected
        // by that first ExternalDataFileManager.onResume call.
        super.onCreate(savedInstanceState);
        
        // 此行代码必须在第一分完成sdk初始化
        HelpshiftMgr.Init();

        // Check Obb data
        ExternalDataFileManager.checkAndLoadOBBDataFile(this);

        // Init delegate
        mDelegate = new GameActivityDelegate(this);
        // mDelegate is created just above; onPause, onResume, onActivityResult and onBackPressed
        // use it without a null check.
        storeKit.Init();
        
        //Facebook Mgr init
        FacebookMgr.init(this);
        

        AFManager.Init(this, getApplication(), "YOUR_APPSFLYER_DEV_KEY");
        // fcm
        FCMMgr.init();

        // start push notification service
        NotificationService.start(getApplicationContext());

        NotificationUtils.onActivityShow(this);
    }

    @Override
    protected void onPause() {
        super.onPause();

        // Delegate onPause
        mDelegate.onPause();

        TGMgr.OnPause(this);
        // Hide is reported from onPause, onStop and onDestroy, so one trip to the background can
        // produce several hides in a row.
        NotificationUtils.onActivityHide(this);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Delegate on resume
        mDelegate.onResume();

        TGMgr.OnResume(this);
        // Reconnects the OBB download stub, if one exists, on every return to the foreground.
        ExternalDataFileManager.onResume(this);
        NotificationUtils.onActivityShow(this);
    }

    public void onDestroy() {
        super.onDestroy();
        storeKit.onDestroy();
        NotificationUtils.onActivityHide(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        ExternalDataFileManager.onStop(this);
        NotificationUtils.onActivityHide(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Delegate activity result
        mDelegate.checkActivityResult(requestCode, resultCode, data);

        storeKit.HandleActivityResult(requestCode, resultCode, data);
        
        FacebookMgr.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed is not called, so the delegate alone decides what Back does.
        mDelegate.onBackPressed();
    }

    // Functions
    public String getMainLibName() {
        // Matches the second library name loaded in the static block.
        return "warcity";
    }

    public View getLaunchView() {
        // Inflated without a parent, so the root's layout parameters are not resolved here.
        return this.getLayoutInflater().inflate(R.layout.launch_view, null);
    }
    
    public void onGameExit() {
        NotificationUtils.onActivityHide(this);
    }
}
