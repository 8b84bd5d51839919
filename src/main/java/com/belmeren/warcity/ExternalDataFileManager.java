/*
 * Decides at startup whether the game's main expansion (OBB) file is needed, then either hands its
 * path to native code at once or starts a download. checkAndLoadOBBDataFile reads manifest
 * meta-data, builds the expected path and stores it in sCurExpansionFile. When a download is
 * required it also creates the client stub, which onResume and onStop connect and disconnect.
 * After the service connects, DownloadClient registers the stub's messenger. On completion it runs
 * the native load and finish calls on the game thread with the stored path.
 */
package com.belmeren.warcity;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.os.Messenger;

import com.belmeren.agf.Engine;
import com.belmeren.ext.APKExpansion.OBBDownloaderService;
import com.google.android.vending.expansion.downloader.DownloadProgressInfo;
import com.google.android.vending.expansion.downloader.DownloaderClientMarshaller;
import com.google.android.vending.expansion.downloader.DownloaderServiceMarshaller;
import com.google.android.vending.expansion.downloader.IDownloaderClient;
import com.google.android.vending.expansion.downloader.IDownloaderService;
import com.google.android.vending.expansion.downloader.IStub;

import java.io.File;

public class ExternalDataFileManager {
	
	/**
	 * Created only when the download service reports that a download is needed; while it is null,
	 * onResume and onStop do nothing.
	 */
	private static IStub sDownloaderClientStub = null;
	
	/**
	 * Proxy to the download service, set when the stub connects.
	 */
	private static IDownloaderService sRemoteService = null;
	
	private static DownloadClient sDownloadClient = new DownloadClient();
	
	/**
	 * Absolute path of the expected OBB file, set before the existence check so that the
	 * completion callback loads the same path.
	 */
	private static String sCurExpansionFile = null;
	
	/**
	 * Native entry points; their library must be loaded before the first call.
	 */
	private static native void loadOBBDataFile(String filename);
	
	private static native void downloadExpansionStart();
	
	private static native void downloadExpansionFinish();
	
	private static class DownloadClient implements IDownloaderClient {


		@Override
		public void onDownloadProgress(DownloadProgressInfo downloadProgess) {
		}

		@Override
		public void onDownloadStateChanged(int state) {

			// Only completion is acted on; every other state falls to the empty default.
			switch (state) {

			case IDownloaderClient.STATE_COMPLETED:
				Engine.log("[OBB] download completed!!!!!!!!!");
				  // The native load and finish calls run on the game thread rather than on this
				  // callback's thread, with the load first so the data is in place before finish
				  // is reported.
				  Engine.CallOnGameThread(new Runnable() {
					 
					  public void run() {
						loadOBBDataFile(sCurExpansionFile);
						downloadExpansionFinish();
					}
				  });
				
			default:
			}
		}

		@Override
		public void onServiceConnected(Messenger m) {
			sRemoteService = DownloaderServiceMarshaller
					.CreateProxy(m);
			// Gives the service the stub's messenger so that later state callbacks reach this
			// client.
			sRemoteService.onClientUpdated(sDownloaderClientStub
					.getMessenger());
		}

	}
	
	public static void checkAndLoadOBBDataFile(Context ctx) {
		
		String packageName = ctx.getPackageName();
		
		String channel_name = null;
		
		try {
			ApplicationInfo info = ctx.getPackageManager()
					.getApplicationInfo(packageName,
							PackageManager.GET_META_DATA);

			if (null != info && null != info.metaData) {

				// A missing key leaves channel_name null.
				channel_name = info.metaData.getString("ANANSI_CHANNEL");
			}
		} catch (PackageManager.NameNotFoundException e) {
		}
		
		// OBB work is done only when the manifest channel equals this build's flavor
		// ("google_play"); a missing or different channel returns here.
		if (channel_name == null || !channel_name.equals(BuildConfig.FLAVOR)) {
			
			return;
		}

		boolean obb_require = false;
		try {
			ApplicationInfo info = ctx.getPackageManager()
					.getApplicationInfo(packageName,
							PackageManager.GET_META_DATA);

			if (null != info && null != info.metaData) {

				// getBoolean yields false for a missing key, so a build must declare obb_require
				// to enable any of this.
				obb_require = info.metaData.getBoolean("obb_require");
			}
		} catch (PackageManager.NameNotFoundException e) {
		}

		if (obb_require) {
			// Without mounted external storage the method returns before sCurExpansionFile is set,
			// so nothing is loaded or downloaded.
			if (!Environment.getExternalStorageState().equals(
					Environment.MEDIA_MOUNTED)) {

				return;
			}
			
			int version_code = 0;
			try {
				ApplicationInfo info = ctx.getPackageManager()
						.getApplicationInfo(packageName,
								PackageManager.GET_META_DATA);

				if (null != info && null != info.metaData) {

					version_code = info.metaData.getInt("obb_version");
				}
			} catch (PackageManager.NameNotFoundException e) {
			}
			
			// If the obb_version meta-data is absent or 0, the app's versionCode is used. For
			// example, 10040 gives main.10040.com.belmeren.warcity_gp.obb under <external
			// storage>/Android/obb/com.belmeren.warcity_gp.
			if (version_code == 0) {
				
				try {
					PackageInfo info = ctx.getPackageManager().getPackageInfo(packageName, 0);
					version_code = info.versionCode;
				} catch (PackageManager.NameNotFoundException e) {
					// Without any version number the file name cannot be formed, so nothing is
					// loaded or downloaded.
					return;
				}						
			}
			
			File absExternalStorageDir = Environment.getExternalStorageDirectory();
			String szExternalStorageDir = String.format("%s/Android/obb/%s", absExternalStorageDir.getAbsolutePath(), packageName);	
			String obb_expansionfile_name = String.format("main.%d.%s.obb", version_code, packageName);
		
			File obbFileDir = new File(szExternalStorageDir);
			if (!obbFileDir.exists()) {
				  
				// The directory is created before the file path is used; the result of mkdirs is
				// not checked.
				obbFileDir.mkdirs();
			}
			File extendedFile = new File(szExternalStorageDir,
					obb_expansionfile_name);
			
			sCurExpansionFile = extendedFile.getAbsolutePath();			
			if (!extendedFile.exists()) {
				// begin: download ext file
				downloadExpansionStart();
				
				Intent launchIntent = new Intent(ctx,
						ctx.getClass());
				launchIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
						| Intent.FLAG_ACTIVITY_CLEAR_TOP);
				PendingIntent pendingIntent = PendingIntent.getActivity(
						ctx, 0, launchIntent,
						PendingIntent.FLAG_UPDATE_CURRENT);

				int startResult = 0;
				try {
					startResult = DownloaderClientMarshaller
							.startDownloadServiceIfRequired(ctx, pendingIntent,
									OBBDownloaderService.class);
				} catch (PackageManager.NameNotFoundException e) {
					e.printStackTrace();
				}

				// A stub is created only when the service says a download is needed, and only then
				// do onResume and onStop connect it.
				if (startResult != DownloaderClientMarshaller.NO_DOWNLOAD_REQUIRED) {
					
					sDownloaderClientStub = DownloaderClientMarshaller
							.CreateStub(sDownloadClient,
									OBBDownloaderService.class);
				}
				// end: download ext file
			}
			else {
				
				// begin: load ext file
				loadOBBDataFile(sCurExpansionFile);
				// end: load ext file
			}
		}
	}
	
	protected static void onResume(Context ctx) {
		// The stub reconnects on every resume, because onStop disconnects it each time.
		if (null != sDownloaderClientStub) {
			sDownloaderClientStub.connect(ctx);
		}
	}

	protected static void onStop(Context ctx) {
		if (null != sDownloaderClientStub) {
			sDownloaderClientStub.disconnect(ctx);
		}
	}
	
}
