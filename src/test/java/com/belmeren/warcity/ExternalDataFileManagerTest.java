package com.belmeren.warcity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;

import com.belmeren.ext.APKExpansion.OBBDownloaderService;
import com.google.android.vending.expansion.downloader.IDownloaderClient;

import enginestub.EngineRecord;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;

import start.GameStart;

@RunWith(RobolectricTestRunner.class)
public class ExternalDataFileManagerTest {
	private final Application app = RuntimeEnvironment.getApplication();
	private final File obb = new File(Environment.getExternalStorageDirectory(),
			"Android/obb/com.belmeren.warcity_gp/main.10040.com.belmeren.warcity_gp.obb");

	@After
	public void forgetDownload() {
		ReflectionHelpers.setStaticField(ExternalDataFileManager.class, "sDownloaderClientStub", null);
	}

	private Intent startedDownloader() {
		for (Intent intent : shadowOf(app).getAllStartedServices()) {
			if (new ComponentName(app, OBBDownloaderService.class).equals(intent.getComponent())) return intent;
		}
		return null;
	}

	@Test
	public void presentFileIsLoaded() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		obb.getParentFile().mkdirs();
		obb.createNewFile();
		GameStart.launch();
		assertEquals(obb.getAbsolutePath(), EngineRecord.last("loadOBBDataFile").args[0]);
		assertNull(EngineRecord.last("downloadExpansionStart"));
		assertNull(startedDownloader());
	}

	@Test
	public void missingFileStartsTheDownloaderWhichTheLicenceRefuses() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		obb.delete();
		EngineRecord.clear();
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).create();
		assertTrue(EngineRecord.last("downloadExpansionStart") != null);
		OBBDownloaderService service = Robolectric.buildService(OBBDownloaderService.class, startedDownloader())
				.create().startCommand(0, 1).get();
		shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, OBBDownloaderService.class),
				service.onBind(startedDownloader()));

		controller.start().resume().visible();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("onDownloadStateChanged(" + IDownloaderClient.STATE_FAILED_UNLICENSED + ")",
				ShadowLog.getLogsForTag("Downloader").get(0).msg);
		assertNull(EngineRecord.last("loadOBBDataFile"));
		int unbound = shadowOf(app).getUnboundServiceConnections().size();
		controller.pause().stop();
		assertEquals(unbound + 1, shadowOf(app).getUnboundServiceConnections().size());
	}

	@Test
	public void nothingWithoutStorageOrForAnotherChannel() throws Exception {
		GameStart.launch();
		assertNull(EngineRecord.last("loadOBBDataFile"));
		assertNull(EngineRecord.last("downloadExpansionStart"));

		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		obb.delete();
		ApplicationInfo info = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo;
		info.metaData = new Bundle(info.metaData);
		info.metaData.putString("ANANSI_CHANNEL", "amazon");
		GameStart.launch();
		assertNull(EngineRecord.last("downloadExpansionStart"));
		assertNull(startedDownloader());
	}
}
