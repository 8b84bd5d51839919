/*
 * Replacement for the expansion downloader library's client callbacks (see DownloadProgressInfo).
 */
package com.google.android.vending.expansion.downloader;

import android.os.Messenger;

public interface IDownloaderClient {
	int STATE_IDLE = 1;
	int STATE_COMPLETED = 2;
	int STATE_FAILED_UNLICENSED = 3;

	void onServiceConnected(Messenger m);

	void onDownloadStateChanged(int newState);

	void onDownloadProgress(DownloadProgressInfo progress);
}
