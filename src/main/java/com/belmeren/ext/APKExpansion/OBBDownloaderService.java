package com.belmeren.ext.APKExpansion;

import com.belmeren.ext.storeKit.storeKit;
import com.google.android.vending.expansion.downloader.DownloaderService;

/**
 * Downloads the main expansion (OBB) file once the Play licence check says where it lies.
 * ExternalDataFileManager starts it when the file is missing.
 */
public class OBBDownloaderService extends DownloaderService {

	// Salt for the licence response cached on the device.
	private static final byte[] SALT = new byte[] { 7, 42, -12, -1, 54, 98, -100, -12, 43, 2, -8, -4, 9, 5,
			-106, -107, -33, 45, -1, 84 };

	@Override
	public String getPublicKey() {
		return storeKit.base64EncodedPublicKey;
	}

	@Override
	public byte[] getSALT() {
		return SALT;
	}
}
