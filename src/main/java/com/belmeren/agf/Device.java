/*
 * Static helpers that report device, locale, package and storage details and perform a few
 * platform actions. They all read the activity held in Engine.sActivity, so none of them work
 * before GameActivityDelegate sets it. InitDeviceId runs from that constructor and caches the ids
 * that the getters later return. A ':' prefix marks a bundled asset and a leading '/' an absolute
 * file. Documents live in a folder beside the private files directory, and external paths are
 * built only while storage is mounted.
 */
package com.belmeren.agf;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.provider.Settings;

import java.io.File;
import java.io.IOException;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class Device {
	public static final String assetsRoot = ":";
	public static final String documentRoot = "Documents";
	private static final int BUFFER_SIZE = 1024;

	/**
	 * Placeholder values returned if the getters run before InitDeviceId.
	 */
	private static String sDeviceId  = "00112234455667";
	private static String sMacAddr = "6c:40:08:8c:e9:f6";

	public static void InitDeviceId() {
		sDeviceId = Settings.Secure.getString(Engine.sActivity.getContentResolver(),
				Settings.Secure.ANDROID_ID);
		WifiManager wm = (WifiManager) Engine.sActivity
				.getSystemService(Context.WIFI_SERVICE);
		WifiInfo winfo = wm.getConnectionInfo();
		// The connection info can report no address, so the Android id is used instead and callers
		// still get an identifier.
		sMacAddr = winfo.getMacAddress();
		if (sMacAddr == null)
			sMacAddr = getDeviceId();

		Engine.logf("device id: %s, mac address: %s", sDeviceId, sMacAddr);
	}

	public static String getDeviceId() {
		return sDeviceId;
	}

	public static String getMacAddress() {
		return sMacAddr;
	}

	public static String getModel() {
		return android.os.Build.MODEL;
	}

	public static String getDeviceVersion() {
		return android.os.Build.VERSION.RELEASE;
	}

	public static int getDeviceSDKVersion() {
		return android.os.Build.VERSION.SDK_INT;
	}

	public static String getAppPath() {
		return assetsRoot;
	}

	public static String getDocumentsPath() {
		return getDocumentRoot().getAbsolutePath();
	}

	public static String getCachePath() {
		return Engine.sActivity.getCacheDir().getAbsolutePath();
	}

	/**
	 * Empty names, and names matching neither the absolute nor the asset form, give false. For
	 * assets, the marker and one more character are stripped, so ':/logo.png' is looked up as
	 * 'logo.png'. Only the top level of the asset tree is listed, so names with subfolders do not
	 * match. A listing failure also gives false.
	 */
	public static boolean isFileExists(String filename) {
		if (filename.isEmpty()) {
			return false;
		}
		if (filename.startsWith("/")) {
			File fp = new File(filename);
			return fp.exists();
		}
		else if (filename.startsWith(assetsRoot)) {
			boolean isExist = false;
			String af = filename.substring(assetsRoot.length() + 1);
			try {
				String[] flist = Engine.sActivity.getResources().getAssets()
						.list("");
				for (int i = 0; i < flist.length; i++) {
					if (flist[i].equals(af)) {
						isExist = true;
						break;
					}
				}
			} catch (IOException e) {
			}
			return isExist;
		} else {
			Engine.logf("unsupported file name: %s", filename);
			return false;
		}
	}

	/**
	 * Sibling of the private files directory, so the folder is <app data>/Documents; mkdir creates
	 * only this last level.
	 */
	public static File getDocumentRoot() {
		File pkgRoot = Engine.sActivity.getFilesDir().getParentFile();
		File docRoot = new File(pkgRoot, documentRoot);
		if (!docRoot.exists()) {
			docRoot.mkdir();
		}
		return docRoot;
	}

	/**
	 * Builds <external storage>/data/<package name>, creating any missing levels, and returns null
	 * when storage is not mounted.
	 */
	public static File getExternalDocumentRoot() {
		File dataRoot = null;
		String state = android.os.Environment.getExternalStorageState();
		if (state.equals(android.os.Environment.MEDIA_MOUNTED)) {
			File rootDir = android.os.Environment.getExternalStorageDirectory();
			dataRoot = new File(
					rootDir,
					String.format("%s%s%s", "data", File.separator,
							Engine.sActivity.getPackageName()));
			if (!dataRoot.exists()) {
				dataRoot.mkdirs();
			}
		}
		return dataRoot;
	}

	public static String getLocaleLanguage() {
		return Locale.getDefault().getLanguage();
	}

	public static String getLocaleCountry() {
		return Locale.getDefault().getCountry();
	}

	/**
	 * Despite the name, returns the user-visible application label, falling back to a fixed
	 * default when the package cannot be resolved.
	 */
	public static String getPackageName() {
		String pkgName = Engine.sActivity.getPackageName();
		String appName = "Sample Game";
		try {
			ApplicationInfo appInfo = Engine.sActivity.getPackageManager()
					.getApplicationInfo(pkgName, 0);
			appName = (String) Engine.sActivity.getPackageManager()
					.getApplicationLabel(appInfo);
		} catch (final PackageManager.NameNotFoundException e) {
		}

		return appName;
	}

	public static String getAPKPath() {
		return Engine.sActivity.getPackageResourcePath();
	}

	/**
	 * Reports the manifest version name, or a fixed default if the package lookup fails.
	 */
	public static String getPackageVersion() {
		String pkgName = Engine.sActivity.getPackageName();
		String version = "0.0.1";
		try {
			PackageInfo info = Engine.sActivity.getPackageManager()
					.getPackageInfo(pkgName, 0);
			version = info.versionName;
		} catch (final PackageManager.NameNotFoundException e) {
		}

		return version;
	}

	public static String getPackageId() {
		return Engine.sActivity.getPackageName();
	}

	/**
	 * Writes each manifest meta-data entry into a JSON object under its own key, read with
	 * getString. Returns '{}' when there is no meta-data and an empty string if the package lookup
	 * fails.
	 */
	public static String getMetadata() {
		String pkgName = Engine.sActivity.getPackageName();
		String meta = new String();
		try {

			JSONObject json = new JSONObject();

			ApplicationInfo ai = Engine.sActivity.getPackageManager()
					.getApplicationInfo(pkgName,
							PackageManager.GET_META_DATA);
			if (null != ai && ai.metaData != null) {
				for (String key : ai.metaData.keySet()) {
					try {
						json.put(key, ai.metaData.getString(key));
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
			Engine.logf("meta: %s", json.toString());
			meta = json.toString();
		} catch (final PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

		return meta;
	}

	/**
	 * The app's expansion folder, named after its package id: <external>/Android/obb/<package id>,
	 * created if missing. Null when storage is not mounted.
	 */
	public static String getObbPath() {
		String path = null;
		String state = android.os.Environment.getExternalStorageState();
		if (state.equals(android.os.Environment.MEDIA_MOUNTED)) {
			File rootDir = android.os.Environment.getExternalStorageDirectory();
			String fmt = "%s/Android/obb/%s";
			path = String.format(fmt, rootDir.getAbsolutePath(),
					getPackageId());
			File obbPath = new File(path);
			if (!obbPath.exists()) {
				obbPath.mkdirs();
			}
		}
		return path;
	}

	/**
	 * Same folder as getObbPath with the file name appended, but the folder is not created here.
	 */
	public static String getObbFilePath(String obbfile) {
		String path = null;
		String state = android.os.Environment.getExternalStorageState();
		if (state.equals(android.os.Environment.MEDIA_MOUNTED)) {
			File rootDir = android.os.Environment.getExternalStorageDirectory();
			String fmt = "%s/Android/obb/%s/%s";
			path = String.format(fmt, rootDir.getAbsolutePath(),
					getPackageId(), obbfile);
		}
		return path;
	}

	/**
	 * Opens the URL with a VIEW intent; URLs on the store's web host are pinned to a specific
	 * activity inside the store app.
	 */
	public static void launchUrl(String url) {
		Intent intent = new Intent("android.intent.action.VIEW");
		intent.setData(Uri.parse(url));
		if (url.contains("play.google.com")) {
			intent.setClassName("com.android.vending",
					"com.android.vending.AssetBrowserActivity");
		}
		Engine.sActivity.startActivity(intent);
	}

	/**
	 * Available system memory in bytes as reported by ActivityManager, not this process's heap.
	 */
	public static long getFreeMemory() {
		ActivityManager actManager = (ActivityManager) Engine.sActivity
				.getSystemService(Context.ACTIVITY_SERVICE);
		ActivityManager.MemoryInfo memInfo = new ActivityManager.MemoryInfo();
		actManager.getMemoryInfo(memInfo);
		return memInfo.availMem;
	}

	/**
	 * Forwards to the delegate, which applies the texts on the message handler's thread.
	 */
	public static void setQuitMessage(final String msgText, final String yesText, final String noText)
	{
		Engine.sDelegate.setQuitMessage(msgText, yesText, noText);
	}
}
