/*
 * Tells whether a path lies under the external storage root, which is read once at class load, or
 * under /data/data/.
 */
package com.dorveno.ynybzbiz.util;

import android.os.Environment;

public class StoragePaths {
    private final static String storageRoot = Environment.getExternalStorageDirectory().getPath();

    public static boolean isStoragePath(String path) {
        return path.startsWith(storageRoot) || path.startsWith("/data/data/");
    }
}
