/*
 * Chooses storage directories under an "Ynybz" folder on external storage when it is mounted, and
 * under AppConfig.rootDir otherwise. The static block runs on the class's first use and creates
 * the logonstream directory with a ".nomedia" file inside it.
 */
package com.dorveno.ynybzbiz;

import android.os.Environment;

import java.io.File;

public class StorageDirs {
    static {
        // 创建文件夹，$StorageDir(s)不存在时一并创建

        // 临时日志文件目录
        String logonStreamDir = getLogonStreamDir();
        try {
            File streamDir = new File(logonStreamDir);
            if (!streamDir.exists()) {
                streamDir.mkdirs();
            }
            // Checks existence again because mkdirs can fail; the .nomedia file tells the Android
            // media scanner to skip this folder.
            if (streamDir.exists()) {
                new File(logonStreamDir, ".nomedia").createNewFile();
            }
        } catch (Exception e) {
            // Errors are only printed, so class loading still completes even when the directory
            // cannot be made.
            e.printStackTrace();
        }
    }

    /**
     * SD 卡是否已挂载
     *
     * @return true: 已挂载
     */
    public static boolean isExternalStorageMounted() {
        return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
    }

    /**
     * 获取临时日志文件根目录
     * @return 临时日志文件根目录地址
     */
    public static String getLogonStreamDir() {
        // Both branches end with a separator. The fallback needs rootDir to end with one too, e.g.
        // "/data/app/" gives "/data/app/logonstream/"; a null rootDir yields "nulllogonstream/".
        return (isExternalStorageMounted()
                ? Environment.getExternalStorageDirectory() + File.separator + "Ynybz" + File.separator + "logonstream" + File.separator
                : AppConfig.rootDir + "logonstream" + File.separator);
    }

    /**
     * 获取缩略图存放根目录
     * @return 缩略图存放根目录
     */
    public static String getThumbIconDir() {
        return (isExternalStorageMounted()
                ? Environment.getExternalStorageDirectory() + File.separator + "Ynybz" + File.separator + "thumbicon" + File.separator
                : AppConfig.rootDir + "thumbicon" + File.separator);
    }

}
