package com.belmeren.ext.APKExpansion;

import com.google.android.vending.expansion.downloader.DownloaderService;

/**
 * Downloads the main expansion (OBB) file once the Play licence check says where it lies.
 * ExternalDataFileManager starts it when the file is missing.
 */
public class OBBDownloaderService extends DownloaderService {

	// The app's Play licence key, the same key storeKit checks purchases with.
	private static final String BASE64_PUBLIC_KEY = "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEAusiVr4psidOzykJaK0e7esFwgJSKjaj3kWDt/rijMksDrLMp4CQPcpfcz+SATrTXNZTgTYNKYAtPCEhgTrWL7qNe3wKlFGbwpWw+gT7ZGoJVpPr/RAxyCB7xD0NVQQDrAAYpOZNIh9KjbJVLL7WP3jtnklUH82J8SACLkLTocXIoY+RpMUGDFnlgDRhjh8VXBF1rP3Qgh5QF92SCZhrf4AOvuesZjuFuNPtdMB2lGvKRDNbPjAOZ84weHbxzcxJcvrrWK2AXIzUzhHj02MureofjI9gMP9PwnWpu2I9vvOj1bjHeWrakEReYK7m4sxCRs4mt5nEAUWmHO2A60Th2JwIDAQAB";

	// Salt for the licence response cached on the device.
	private static final byte[] SALT = new byte[] { 7, 42, -12, -1, 54, 98, -100, -12, 43, 2, -8, -4, 9, 5,
			-106, -107, -33, 45, -1, 84 };

	@Override
	public String getPublicKey() {
		return BASE64_PUBLIC_KEY;
	}

	@Override
	public byte[] getSALT() {
		return SALT;
	}
}
