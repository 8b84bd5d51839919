/*
 * Replacement for the expansion downloader library's service interface (see DownloadProgressInfo).
 */
package com.google.android.vending.expansion.downloader;

import android.os.Messenger;

public interface IDownloaderService {
	void onClientUpdated(Messenger clientMessenger);
}
