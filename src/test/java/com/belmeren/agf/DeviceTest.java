/*
 * Robolectric tests that launch the game through GameStart.launch and then check what Device,
 * FileUtils and Engine report against the emulated device. Calls into the engine are read back
 * through EngineRecord, and files are written into the app's own and external directories before
 * being asserted on.
 */
package com.belmeren.agf;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Environment;
import android.os.Looper;
import android.provider.Settings;
import android.widget.Toast;

import enginestub.EngineRecord;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Locale;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import start.GameStart;

@RunWith(RobolectricTestRunner.class)
public class DeviceTest {

	/**
	 * Creates any missing parent directories, then writes the text as UTF-8, replacing any earlier
	 * content.
	 */
	private static File write(File file, String text) throws IOException {
		file.getParentFile().mkdirs();
		FileOutputStream out = new FileOutputStream(file);
		out.write(text.getBytes("UTF-8"));
		out.close();
		return file;
	}

	/** Descriptors this process holds open on the file. */
	private static int openDescriptors(File file) throws IOException {
		// Links under /proc/self/fd point at resolved paths, so the file is resolved to its real
		// path before comparing.
		java.nio.file.Path real = file.toPath().toRealPath();
		int open = 0;
		for (File fd : new File("/proc/self/fd").listFiles()) {
			try {
				// A descriptor can close between the listing and the read; such an entry is
				// skipped and not counted.
				if (Files.readSymbolicLink(fd.toPath()).equals(real)) open++;
			} catch (IOException closed) {
			}
		}
		return open;
	}

	/** The start ships no assets: this adds one, as a package of assets beside the app's. */
	private static void addAsset(String name, String text) throws IOException {
		// Each call rewrites the same zip, so only the last asset added is sure to be present.
		File zip = new File("target/test-assets.zip");
		ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip));
		out.putNextEntry(new ZipEntry("assets/" + name));
		out.write(text.getBytes("UTF-8"));
		out.close();
		// Registers the zip with the activity's AssetManager through its addAssetPath method,
		// called by reflection.
		ReflectionHelpers.callInstanceMethod(Engine.sActivity.getAssets(), "addAssetPath",
				ReflectionHelpers.ClassParameter.from(String.class, zip.getAbsolutePath()));
	}

	@Test
	public void deviceAndPackageFacts() throws Exception {
		// The device ID and the free memory are set before launch, so the assertions below can
		// expect these exact values.
		Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3");
		ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
		memory.availMem = 123456789L;
		shadowOf((ActivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.ACTIVITY_SERVICE))
				.setMemoryInfo(memory);
		// The OBB is created empty before launch; later the test expects the path recorded for
		// loadOBBDataFile to equal Device.getObbFilePath for this name.
		File obb = new File(Environment.getExternalStorageDirectory(),
				"Android/obb/com.belmeren.warcity_gp/main.10040.com.belmeren.warcity_gp.obb");
		obb.getParentFile().mkdirs();
		obb.createNewFile();
		GameStart.launch();

		assertEquals("a1b2c3", Device.getDeviceId());
		assertTrue(Device.getMacAddress() != null);
		assertEquals(Build.MODEL, Device.getModel());
		assertEquals(Build.VERSION.RELEASE, Device.getDeviceVersion());
		// Expects 35, the SDK level this test runs under.
		assertEquals(35, Device.getDeviceSDKVersion());
		assertEquals(Locale.getDefault().getLanguage(), Device.getLocaleLanguage());
		assertEquals(Locale.getDefault().getCountry(), Device.getLocaleCountry());
		assertEquals("War City", Device.getPackageName());
		assertEquals("com.belmeren.warcity_gp", Device.getPackageId());
		assertEquals("1.0.4", Device.getPackageVersion());
		assertEquals("{\"ANANSI_CHANNEL\":\"google_play\"}", Device.getMetadata());
		assertEquals(123456789L, Device.getFreeMemory());

		File documents = new File(Device.getDocumentsPath());
		assertTrue(documents.isDirectory());
		// The documents directory is expected to sit beside the files directory, under the same
		// app data directory.
		assertEquals(Engine.sActivity.getFilesDir().getParentFile(), documents.getParentFile());
		assertEquals(Engine.sActivity.getCacheDir().getAbsolutePath(), Device.getCachePath());
		File externalData = Device.getExternalDocumentRoot();
		assertEquals(new File(Environment.getExternalStorageDirectory(), "data/com.belmeren.warcity_gp"), externalData);
		assertTrue(externalData.isDirectory());
		String loaded = (String) EngineRecord.last("loadOBBDataFile").args[0];
		assertEquals(loaded, Device.getObbFilePath(obb.getName()));
		assertEquals(new File(loaded).getParent(), Device.getObbPath());
		// With external storage removed, both external paths are expected to be null.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
		assertNull(Device.getExternalDocumentRoot());
		assertNull(Device.getObbPath());
	}

	@Test
	public void filesAndAssets() throws Exception {
		GameStart.launch();
		addAsset("levels.txt", "asset level");
		File absolute = write(new File(Engine.sActivity.getCacheDir(), "abs.txt"), "absolute");
		File document = write(new File(Device.getDocumentRoot(), "save.txt"), "document");

		assertTrue(Device.isFileExists(absolute.getAbsolutePath()));
		assertFalse(Device.isFileExists(absolute.getAbsolutePath() + ".missing"));
		// The ":/" prefix addresses an asset, and a missing asset counts as not existing.
		assertTrue(Device.isFileExists(":/levels.txt"));
		assertFalse(Device.isFileExists(":/nothing.txt"));
		assertFalse(Device.isFileExists(""));
		// A bare name counts as not existing for isFileExists, even though openFile finds the same
		// name in the document root just below.
		assertFalse(Device.isFileExists("save.txt"));

		assertArrayEquals("document".getBytes(), FileUtils.openFile("save.txt"));
		assertArrayEquals("absolute".getBytes(), FileUtils.openFile(absolute.getAbsolutePath()));
		// Reading both files must leave no descriptor open on either of them.
		assertEquals(0, openDescriptors(document) + openDescriptors(absolute));
		// A plain name not found in the document root falls back to the assets, and so does the
		// ":/" form.
		assertArrayEquals("asset level".getBytes(), FileUtils.openFile("levels.txt"));
		assertArrayEquals("asset level".getBytes(), FileUtils.openFile(":/levels.txt"));
		assertArrayEquals("asset level".getBytes(), FileUtils.ReadAsset("levels.txt"));
		// A name found nowhere yields null rather than an exception.
		assertNull(FileUtils.openFile("missing.txt"));
		assertNull(FileUtils.openFile(absolute.getAbsolutePath() + ".missing"));
	}

	@Test
	public void launchUrlAndToast() {
		GameStart.launch();
		Device.launchUrl("https://play.google.com/store/apps/details?id=com.belmeren.warcity_gp");
		Intent store = shadowOf(Engine.sActivity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, store.getAction());
		// A Play Store URL is expected to go to the store's own activity, while any other URL gets
		// an intent with no component.
		assertEquals("com.android.vending/.AssetBrowserActivity", store.getComponent().flattenToShortString());
		Device.launchUrl("https://example.org/news");
		Intent page = shadowOf(Engine.sActivity).getNextStartedActivity();
		assertEquals("https://example.org/news", page.getDataString());
		assertNull(page.getComponent());

		Engine.ToastMessage("long one", 1);
		// The toast is shown through the main looper, so it only exists after the looper runs.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("long one", ShadowToast.getTextOfLatestToast());
		// Duration 1 is expected to give a long toast and 2 a short one.
		assertEquals(Toast.LENGTH_LONG, ShadowToast.getLatestToast().getDuration());
		Engine.ToastMessage("short one", 2);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(Toast.LENGTH_SHORT, ShadowToast.getLatestToast().getDuration());
	}
}
