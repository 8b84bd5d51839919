/*
 * Loads whole files into byte arrays from either bundled assets or the file system, logging
 * failures and returning null for them.
 */
package com.belmeren.agf;

import android.content.res.AssetManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

public class FileUtils {
	private static final int BUFFER_SIZE = 4096;

	/**
	 * Names with the ':' prefix read an asset after the marker and one separator are stripped.
	 * Relative names are looked up under the documents folder and, if absent there, read from
	 * assets under the same name. Absolute paths are read directly in one read sized by
	 * available().
	 */
	public static byte[] openFile(String filename) {
		byte[] data = null;
		if (filename.startsWith(Device.assetsRoot)) {
			// asset file
			data = ReadAsset(filename.substring(Device.assetsRoot.length() + 1));
		} else {
			File fp = new File(filename);
			if (!fp.isAbsolute()) {
				File docRoot = Device.getDocumentRoot();
				fp = new File(docRoot, filename);
				if(!fp.exists()) {
					return ReadAsset(filename);
				}
			}

			FileInputStream fs = null;
			try {
				fs = new FileInputStream(fp);
				int fsSize = fs.available();
				data = new byte[fsSize];
				fs.read(data, 0, fsSize);
			} catch (FileNotFoundException e) {
				Engine.logf("open file: %s failed, msg: %s!~", filename,
						e.getMessage());
			} catch (IOException e) {

				Engine.logf("open file: %s failed, msg: %s!~", filename,
						e.getMessage());
			} finally {
				if (fs != null) {
					try {
						fs.close();
					} catch (IOException e) {
					}
				}
			}
		}
		return data;
	}

	/**
	 * Reads chunks of at most BUFFER_SIZE until the size reported by available() is filled; a
	 * 10000-byte asset reads as 4096, 4096 and 1808. An empty asset yields null.
	 */
	public static byte[] ReadAsset(String filename) {
		byte[] data = null;
		InputStream is = null;
		try {
			AssetManager am = Engine.sActivity.getResources().getAssets();
			is = am.open(filename, AssetManager.ACCESS_STREAMING);
			int dataSize = is.available();
			if (dataSize > 0) {
				data = new byte[dataSize];
				int offset = 0;
				while (dataSize - offset > 0) {
					int readLen = is.read(data, offset, dataSize - offset > BUFFER_SIZE ? BUFFER_SIZE
							: dataSize - offset);
					if (-1 == readLen)
						break;
					offset += readLen;
				}
			}
		} catch (IOException e) {
			Engine.log("read asset failed!");
			data = null;
		} finally {
			if (is != null) {
				try {
					is.close();
				} catch (IOException e) {
				}
			}
		}
		return data;
	}
}
