package com.dorveno.ynybzbiz.util;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;

/**
 * Starts the album (result 1002) and the system cropper (result 1003).
 */
public class ImagePicker {
	public static void pickFromAlbum(Activity activity) {
		Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		intent.setType("image/*");
		// 1002 identifies the album result in onActivityResult.
		activity.startActivityForResult(intent, 1002);
	}

	/**
	 * Crops srcPath to a square written to destPath; the cropper returns no data, so the caller
	 * reads destPath.
	 */
	public static void cropImage(Activity activity, String srcPath, String destPath) {
		File dest = new File(destPath);
		// The cropper writes destPath itself, so its folder is created first.
		dest.getParentFile().mkdirs();
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(Uri.fromFile(new File(srcPath)), "image/*");
		intent.putExtra("crop", "true");
		// A 1:1 crop, scaled to 300 x 300 pixels.
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", 300);
		intent.putExtra("outputY", 300);
		intent.putExtra("scale", true);
		// No bitmap comes back in the result; the image goes to EXTRA_OUTPUT.
		intent.putExtra("return-data", false);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(dest));
		intent.putExtra("outputFormat", Bitmap.CompressFormat.PNG.toString());
		activity.startActivityForResult(intent, 1003);
	}
}
