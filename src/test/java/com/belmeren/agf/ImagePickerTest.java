/*
 * Drives ImagePicker through a launched game under Robolectric. Each picker activity that
 * ImagePicker starts is answered by hand, and what reached the engine is read from EngineRecord.
 * The album path and the camera path each run with a result that carries a picture and with one
 * that does not. The long context given to each open call must come back as the last argument of
 * onImagePicked or as the only argument of onImagePickCanceled.
 */
package com.belmeren.agf;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;

import enginestub.EngineRecord;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;

import start.GameStart;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ImagePickerTest {

	/**
	 * Writes a blank ARGB_8888 image of the given size as a PNG file, as a camera would leave its
	 * picture in the output file.
	 */
	private static void writePng(File file, int width, int height) throws Exception {
		FileOutputStream out = new FileOutputStream(file);
		Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
	}

	private static Bitmap decode(EngineRecord.Call picked) {
		// The first argument of onImagePicked is expected to be the encoded image bytes; any other
		// type fails this cast.
		byte[] png = (byte[]) picked.args[0];
		return BitmapFactory.decodeByteArray(png, 0, png.length);
	}

	@Test
	public void albumAndCameraPicks() throws Exception {
		GameStart.launch();
		ShadowActivity activity = shadowOf(Engine.sActivity);

		ImagePicker.openAlbum(5L);
		ShadowActivity.IntentForResult album = activity.getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_GET_CONTENT, album.intent.getAction());
		assertEquals("image/*", album.intent.getType());
		assertEquals(ImagePicker.REQ_PIC_FROM_ALBUM, album.requestCode);
		// Robolectric's MediaStore answers any image Uri with a 100x100 picture.
		activity.receiveResult(album.intent, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/1")));
		EngineRecord.Call picked = EngineRecord.last("onImagePicked");
		assertEquals(5L, picked.args[1]);
		assertEquals(100, decode(picked).getWidth());
		ImagePicker.openAlbum(6L);
		album = activity.getNextStartedActivityForResult();
		activity.receiveResult(album.intent, Activity.RESULT_CANCELED, null);
		assertEquals("[6]", Arrays.toString(EngineRecord.last("onImagePickCanceled").args));

		// After the record is cleared, the cancel found below for context 7 can only come from the
		// camera path.
		EngineRecord.clear();
		ImagePicker.openCamera(7L);
		ShadowActivity.IntentForResult camera = activity.getNextStartedActivityForResult();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
		assertEquals(ImagePicker.REQ_PIC_FROM_CAMERA, camera.requestCode);
		// sTempFilePath is where the camera result is read from. Deleting that file first makes
		// the OK result arrive with no picture, and that must be reported as a cancel with context
		// 7.
		File output = new File(ImagePicker.sTempFilePath);
		output.delete();
		activity.receiveResult(camera.intent, Activity.RESULT_OK, null);
		assertEquals("[7]", Arrays.toString(EngineRecord.last("onImagePickCanceled").args));
		// The 4096x2048 picture must reach the engine as 1024x512, a quarter of each side with the
		// 2:1 ratio kept.
		writePng(output, 4096, 2048);
		ImagePicker.openCamera(8L);
		camera = activity.getNextStartedActivityForResult();
		activity.receiveResult(camera.intent, Activity.RESULT_OK, null);
		picked = EngineRecord.last("onImagePicked");
		assertEquals(8L, picked.args[1]);
		assertEquals(1024, decode(picked).getWidth());
		assertEquals(512, decode(picked).getHeight());
	}
}
