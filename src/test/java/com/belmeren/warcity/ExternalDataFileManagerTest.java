/*
 * Tests how the game handles its expansion data file at launch. When the main expansion file is
 * present in the obb folder, its path goes to the engine through loadOBBDataFile and no download
 * starts. When the file is absent, the engine gets downloadExpansionStart and OBBDownloaderService
 * runs, and its licence check fails as unlicensed. Nothing is loaded or downloaded when external
 * storage is removed or when the ANANSI_CHANNEL metadata names another channel.
 */
package com.belmeren.warcity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.pm.ApplicationInfo;
import android.os.Bundle;
import android.os.Environment;

import com.belmeren.ext.APKExpansion.OBBDownloaderService;
import com.google.android.vending.expansion.downloader.IDownloaderClient;

import devicestub.ShadowServices;
import enginestub.EngineRecord;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.io.File;

import start.GameStart;

@RunWith(RobolectricTestRunner.class)
public class ExternalDataFileManagerTest {
	private final Application app = RuntimeEnvironment.getApplication();
	/**
	 * The main expansion file under the obb folder of external storage. The file name holds a
	 * version number and the package, and both must match what the game looks for, or the
	 * present-file case starts a download instead.
	 */
	private final File obb = new File(Environment.getExternalStorageDirectory(),
			"Android/obb/com.belmeren.warcity_gp/main.10040.com.belmeren.warcity_gp.obb");

	@Test
	public void presentFileIsLoaded() throws Exception {
		obb.getParentFile().mkdirs();
		obb.createNewFile();
		GameStart.launch();
		assertEquals(obb.getAbsolutePath(), EngineRecord.last("loadOBBDataFile").args[0]);
		assertNull(EngineRecord.last("downloadExpansionStart"));
		assertNull(ShadowServices.running(OBBDownloaderService.class));
	}

	@Test
	public void missingFileStartsTheDownloaderWhichTheLicenceRefuses() {
		ActivityController<MainActivity> controller = GameStart.launch();
		assertTrue(EngineRecord.last("downloadExpansionStart") != null);
		assertNotNull(ShadowServices.running(OBBDownloaderService.class));
		assertEquals("onDownloadStateChanged(" + IDownloaderClient.STATE_FAILED_UNLICENSED + ")",
				ShadowLog.getLogsForTag("Downloader").get(0).msg);
		assertNull(EngineRecord.last("loadOBBDataFile"));
		// The downloader connection must already be unbound when the activity stops, not only when
		// it is destroyed.
		int unbound = shadowOf(app).getUnboundServiceConnections().size();
		controller.pause().stop();
		assertEquals(unbound + 1, shadowOf(app).getUnboundServiceConnections().size());
	}

	@Test
	public void nothingWithoutStorageOrForAnotherChannel() throws Exception {
		// With external storage reported as removed, the game must neither load the file nor start
		// a download.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
		GameStart.open();
		assertNull(EngineRecord.last("loadOBBDataFile"));
		assertNull(EngineRecord.last("downloadExpansionStart"));

		ApplicationInfo info = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo;
		info.metaData = new Bundle(info.metaData);
		info.metaData.putString("ANANSI_CHANNEL", "amazon");
		GameStart.launch();
		assertNull(EngineRecord.last("downloadExpansionStart"));
		assertNull(ShadowServices.running(OBBDownloaderService.class));
	}
}
