/*
 * Engine stand-in (see EngineRecord): the native callbacks of ImagePicker.
 */
package enginestub;

import com.belmeren.agf.ImagePicker;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * The log shows picked data only as its byte length.
 */
@Implements(ImagePicker.class)
public class ShadowImagePicker {
	@Implementation
	protected static void onImagePicked(byte[] data, long ctxPtr) {
		EngineRecord.record("onImagePicked", data, ctxPtr);
	}

	@Implementation
	protected static void onImagePickCanceled(long ctxPtr) {
		EngineRecord.record("onImagePickCanceled", ctxPtr);
	}
}
