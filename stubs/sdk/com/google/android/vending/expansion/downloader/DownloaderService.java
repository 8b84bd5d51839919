/*
 * Replacement for the expansion downloader library's service (see DownloadProgressInfo). Its first
 * step is the Play licence check, whose reply would say where the expansion file lies; the licence
 * server's stand-in refuses, so the service reports STATE_FAILED_UNLICENSED and downloads nothing.
 */
package com.google.android.vending.expansion.downloader;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;

import com.google.android.vending.licensing.LicenseChecker;

public abstract class DownloaderService extends Service {
	private int mState = IDownloaderClient.STATE_IDLE;
	private Messenger mClient = null;

	private final Messenger mMessenger = new Messenger(new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == DownloaderServiceMarshaller.MSG_REQUEST_CLIENT_UPDATE) {
				mClient = msg.replyTo;
				sendState();
			}
		}
	});

	public abstract String getPublicKey();

	public abstract byte[] getSALT();

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		if (!new LicenseChecker(this, getPublicKey(), getSALT()).checkAccess()) {
			mState = IDownloaderClient.STATE_FAILED_UNLICENSED;
			sendState();
		}
		return START_NOT_STICKY;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return mMessenger.getBinder();
	}

	private void sendState() {
		if (mClient != null) {
			try {
				mClient.send(Message.obtain(null, DownloaderClientMarshaller.MSG_ONDOWNLOADSTATE_CHANGED, mState, 0));
			} catch (RemoteException e) {
				mClient = null;
			}
		}
	}
}
