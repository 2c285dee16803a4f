/*
 * Decodes image files with a sample size chosen from their bounds, so the longest decoded side
 * stays at or near 1024 pixels.
 */
package com.dorveno.ynybzbiz.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

public class BitmapUtils {
	/**
	 * Longest side that decodeFile keeps; bigger pictures are sampled down by powers of two.
	 */
	private static final int MAX_SIDE = 1024;

	public static Bitmap decodeFile(String path) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		int sampleSize = 1;
		// For a 3000x2000 image the loop checks 3000, then 1500, then 750, and stops with
		// sampleSize 4; a 2048-pixel side stops at 2, since 1024 is not above MAX_SIDE.
		while (Math.max(options.outWidth, options.outHeight) / sampleSize > MAX_SIDE) {
			sampleSize *= 2;
		}
		return decodeSampled(path, sampleSize);
	}

	public static Bitmap decodeSampled(String path, int sampleSize) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inSampleSize = sampleSize;
		return BitmapFactory.decodeFile(path, options);
	}
}
