package com.dorveno.ynybzbiz.util;

import android.os.Environment;

import com.dorveno.ynybzbiz.StorageDirs;

import java.io.File;

public class StorageUtils {
	/**
	 * Checks the SD card when it is mounted, the internal data partition otherwise.
	 */
	public static boolean hasFreeSpace(long bytes) {
		File dir = StorageDirs.isExternalStorageMounted() ? Environment.getExternalStorageDirectory()
				: Environment.getDataDirectory();
		// A request of zero or fewer bytes always passes, and the result is a snapshot, not a
		// reservation.
		return dir.getUsableSpace() >= bytes;
	}
}
