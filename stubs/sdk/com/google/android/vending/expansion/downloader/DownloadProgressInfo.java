/*
 * Replacement for Google's expansion downloader library, which no registry here serves: this package
 * holds only the members ExternalDataFileManager and OBBDownloaderService use. No download server is
 * reached, so no progress is ever reported and this type carries nothing.
 */
package com.google.android.vending.expansion.downloader;

public class DownloadProgressInfo {
}
