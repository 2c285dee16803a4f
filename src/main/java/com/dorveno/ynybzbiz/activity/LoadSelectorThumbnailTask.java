/*
 * Loads a chosen image file in the background and places it in one of the two images of an
 * ImageSelectorView, then posts message 100 to start the upload. Index 1 fills the first image and
 * index 2 the second. A missing file or decode error gives a null bitmap that is only logged, so
 * nothing is shown or uploaded.
 */
package com.dorveno.ynybzbiz.activity;

import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Message;

import com.dorveno.ynybzbiz.Logger;
import com.dorveno.ynybzbiz.widget.ImageSelectorView;

import java.io.File;

class LoadSelectorThumbnailTask extends com.dorveno.ynybzbiz.util.BaseAsyncTask<Void, Void, android.graphics.Bitmap> {

	final RegisterActivity activity;
	private final int index;
	private final String path;
	private final ImageSelectorView selectorView;

	LoadSelectorThumbnailTask(RegisterActivity activity, String path,
			ImageSelectorView selectorView, int index) {
		super();
		this.activity = activity;
		this.path = path;
		this.selectorView = selectorView;
		this.index = index;
	}

	@Override
	protected final Bitmap doInBackground(Void... params) {
		Bitmap bitmap = null;
		try {
			File file = new File(path);
			if (file.exists()) {
				Uri uri = Uri.fromFile(file);
				if (uri != null) {
					if (activity.curRequest == 1)
						bitmap = RegisterActivity.accessLoadBitmapFromUri(activity, uri);
					else
						bitmap = activity.decodeBitmap(path);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (bitmap != null) {
				Logger.info("RegisterActivity", "loadThumbnail success");
			} else {
				Logger.error("RegisterActivity", "loadThumbnail failed");
			}
		}
		return bitmap;
	}

	@Override
	protected final void onPostExecute(Bitmap bitmap) {
		// A finishing activity gets no update; the bitmap is recycled to free its memory.
		if (activity.isFinishing()) {
			if (bitmap != null)
				bitmap.recycle();
		} else {
			if (bitmap != null && selectorView != null) {
				// Any other index places no image, yet the upload message is still sent.
				if (1 == index)
					selectorView.setSelectedImage1(bitmap);
				else if (2 == index)
					selectorView.setSelectedImage2(bitmap);
				Message msg1 = new Message();
				msg1.what = 100;
				activity.handler.sendMessage(msg1);
			}
		}
	}
}
