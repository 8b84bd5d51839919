/*
 * Runs a started service that listens for minute ticks through NotificationBroadcastReceiver and
 * starts FCMMessagingService on each start command. The receiver is built in the constructor,
 * registered in onCreate and unregistered in onDestroy, so it is active exactly while the service
 * exists. Binding returns a binder whose getService gives the running instance.
 */
package com.belmeren.ext.Notification;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Binder;
import android.os.IBinder;
import android.util.Log;

public class NotificationService extends Service {
	
	private NotificationBroadcastReceiver mBroadcastReceiver = null;
	/**
	 * Null until onCreate creates it; onBind returns it so bound clients can reach the service.
	 */
	public NotificationServiceBinder mBinder = null;
	
	public NotificationService() {
		mBroadcastReceiver = new NotificationBroadcastReceiver(this);
	}
	
	@Override
	public IBinder onBind(Intent intent) {
		log("NotificationService Bind!~");
		return mBinder;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		mBinder = new NotificationServiceBinder();
		
		log("NotificationService Created!~");
		registerBroadcastReceiver();
	}
	
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		
		FCMMgr.startService(getApplicationContext());
		log("NotificationService Start!~");
		return super.onStartCommand(intent, flags, startId);
	}

	@Override
	public void onDestroy() {
		log("NotificationService Destroy!~");
		// Pairs with the registration in onCreate; unregistering a receiver that is not registered
		// throws.
		unregisterReceiver(mBroadcastReceiver);
		super.onDestroy();
	}
	
	
	private void registerBroadcastReceiver() {
        IntentFilter filter = new IntentFilter();
        // ACTION_TIME_TICK is only delivered to receivers registered in code, which is why it is
        // registered here.
        filter.addAction(Intent.ACTION_TIME_TICK); // 每分钟变化
        registerReceiver(mBroadcastReceiver, filter);
    }
	 
    public class NotificationServiceBinder extends Binder { 
        public NotificationService getService() {
            return NotificationService.this;
        }
    }
	
	public static void start(Context context) {
		Intent intent = new Intent(context, NotificationService.class);
		context.startService(intent);
	}
	
	public static void log(String msgFormat, Object... args) {
		// msgFormat is itself passed to String.format with args, so a literal percent sign in it
		// must be written as %%.
		Log.d("Notification", String.format("[service] %s", String.format(msgFormat, args)));
	}
}
