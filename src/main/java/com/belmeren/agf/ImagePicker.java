/*
 * Lets native code pick an image from the camera or the photo album and get it back as PNG bytes.
 * openCamera and openAlbum first store the native context pointer. They then call
 * checkTempFilePath, which sets the capture file path once and registers one shared result handler
 * for both request codes, and then launch the system activity. The handler decodes the result and
 * hands it to onBitmapDidLoad, which shrinks it, encodes PNG and calls onImagePicked. A cancel or
 * any load failure calls onImagePickCanceled instead. A second open call before a result arrives
 * overwrites the stored pointer, so results report to the latest caller.
 */
package com.belmeren.agf;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.Toast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

public class ImagePicker {

	// picker from camera or album
	public static final int REQ_PIC_FROM_ALBUM = 3001;
	public static final int REQ_PIC_FROM_CAMERA = 3002;
	
	/**
	 * Created and registered for both request codes on the first open call; null means nothing is
	 * registered yet.
	 */
	private static ActivityResultHandler sActivityResultHandler = null;

	// cpp context ptr
	static long sCtxPtr = 0;
	
	// temp file to save captured picture
	static String sTempFilePath = null;

	// when picked picture success
	private static native void onImagePicked(byte[] data, long ctxPtr);
	// when select picture cancled by user
	private static native void onImagePickCanceled(long ctxPtr);
	
	/**
	 * A null bitmap arrives here when decoding fails or the album load threw, and it takes the
	 * failure path: the native cancel callback plus a toast.
	 */
	private static void onBitmapDidLoad(Bitmap bitmap) {

		boolean failed = true;

		if (bitmap != null) {
			
			int w = bitmap.getWidth();
			int h = bitmap.getHeight();
			
			if(w != -1 && h != -1) {
				// convert bitmap to png, then send to cpp
				final int PIC_MAX_WIDTH = 1024;
				final int PIC_MAX_HEIGHT = 1024;
				// Keeps the aspect ratio while fitting the 1024x1024 box, e.g. 2048x1536 becomes
				// 1024x768.
				Bitmap pSendBitmap = limitSrcPicSize(bitmap, PIC_MAX_WIDTH, PIC_MAX_HEIGHT);
				pSendBitmap = pSendBitmap.copy(Bitmap.Config.ARGB_8888, true);
				if (pSendBitmap != null) {							
					final ByteArrayOutputStream os = new ByteArrayOutputStream();
					pSendBitmap.compress(Bitmap.CompressFormat.PNG, 100, os);						
					try {
						os.flush();
						// Cleared only once the PNG bytes are ready, so reaching onImagePicked
						// means the cancel callback below is skipped.
						failed = false;
						onImagePicked(os.toByteArray(), sCtxPtr);
					} catch (IOException e) {
					}
				}
			}
		}

		if(failed) {
			onImagePickCanceled(sCtxPtr);
			Engine.ToastMessage("can not load image!", Toast.LENGTH_SHORT);
		}
	}

	/**
	 * Idempotent, and must run before startActivityForResult so the handler is registered and the
	 * capture path exists when the result comes back.
	 */
	private static void checkTempFilePath() {
		
		if(sTempFilePath == null) {
			final File tempFile = new File(Device.getExternalDocumentRoot(), "__tempCapturePicture.jpg");
			sTempFilePath = tempFile.getAbsolutePath();
		}
		
		if(sActivityResultHandler == null) {
			sActivityResultHandler = new ActivityResultHandler();
			Engine.RegisterActivityResultHandler(REQ_PIC_FROM_CAMERA, sActivityResultHandler);
			Engine.RegisterActivityResultHandler(REQ_PIC_FROM_ALBUM, sActivityResultHandler);
		}
	}
	
	static class ActivityResultHandler implements AbstractActivityResultHandler {
	    public void HandleActivityResult(int reqCode, int result, Intent data) {
	    	// A cancel from either source reports to native code immediately, without decoding
	    	// anything.
	    	if(result == Activity.RESULT_CANCELED) {
	    		onImagePickCanceled(sCtxPtr);
	    		return;
	    	}
	    	Bitmap bitmap = null;
	    	switch(reqCode) {
	    	case REQ_PIC_FROM_CAMERA:
	    		Engine.logf("from camera, result: %d", result);
	            // The camera app writes the picture to the path that openCamera passed as
	            // EXTRA_OUTPUT, so the returned Intent is not read here.
	            bitmap = BitmapFactory.decodeFile(sTempFilePath);
	    		break;
	    	case REQ_PIC_FROM_ALBUM:
	    		Engine.logf("from album, result: %d", result);
	            try {
					// If this throws, bitmap stays null, so onBitmapDidLoad also reports a cancel
					// and shows a second toast.
					bitmap = MediaStore.Images.Media.getBitmap(Engine.GetActivity().getContentResolver(), data.getData());
				} catch (FileNotFoundException e) {
					Engine.ToastMessage("load image failed! " + e.getMessage(), Toast.LENGTH_SHORT);
				} catch (IOException e) {
					Engine.ToastMessage("load image failed! " + e.getMessage(), Toast.LENGTH_SHORT);
				}
	    		break;
	    	}
            onBitmapDidLoad(bitmap);            
	    }
	}
	

	/**
	 * If launching fails, only a toast is shown and no native callback fires for this request.
	 */
	static void openCamera(long ctxPtr) {
		
		sCtxPtr = ctxPtr;
		
		checkTempFilePath();
		
        Intent intent = new Intent( MediaStore.ACTION_IMAGE_CAPTURE);
        File tempFile = new File(sTempFilePath);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(tempFile));
        
        try {
            Engine.GetActivity().startActivityForResult(intent, REQ_PIC_FROM_CAMERA);
        } catch(ActivityNotFoundException anfe) {
        	Engine.ToastMessage("can not open camera!", Toast.LENGTH_SHORT);
        } catch(SecurityException se) {
        	Engine.ToastMessage("no permission to open camera!", Toast.LENGTH_SHORT);
        }
	}
	
	static void openAlbum(long ctxPtr) {
		
		sCtxPtr = ctxPtr;
		
		// Needed here too, because it registers the result handler for the album request code.
		checkTempFilePath();
		
        Intent intent = new Intent();  
        intent.setType("image/*");  
        intent.setAction(Intent.ACTION_GET_CONTENT);  
        
        try {        
           Engine.GetActivity().startActivityForResult(intent, REQ_PIC_FROM_ALBUM);
        } catch(ActivityNotFoundException anfe) {
        	Engine.ToastMessage("can not open album!", Toast.LENGTH_SHORT);
        }
	}
	
	/** 
     * limit the size of source picture 
     */ 
    private static Bitmap limitSrcPicSize(Bitmap srcBitmap, int limitWidth, int limitHeight) {  
  
        int srcWidth = srcBitmap.getWidth();  
        int srcHeight = srcBitmap.getHeight();  
  
        Bitmap scaleBitmap = srcBitmap;  
  
        // Images already within both limits are returned as the same object, unscaled.
        if (srcWidth > limitWidth || srcHeight > limitHeight) {  
  
            Matrix matrix = new Matrix(); 
            
            float widthScale = (float) limitWidth / srcWidth;        
            float heightScale = (float) limitHeight / srcHeight;   
            // The smaller factor wins so that both sides fit; for 2048x1536 that is min(0.5,
            // 0.667) = 0.5.
            float scale = widthScale > heightScale ? heightScale : widthScale;
            matrix.postScale(scale, scale);  
  
            scaleBitmap = Bitmap.createBitmap(srcBitmap, 0, 0, srcWidth, srcHeight, matrix, true);  
        }  
  
        return scaleBitmap;  
    }  
}
