/*
 * Decodes a portrait image file off the main thread. Once back on the main thread, it puts the
 * bitmap into the given ImageView and posts message 100 so the activity begins uploading. The
 * decode route depends on the activity's curRequest. A missing file or any exception ends as a
 * null bitmap, which is logged and leads to no display and no upload.
 */
package com.dorveno.ynybzbiz.activity;

import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Message;
import android.widget.ImageView;

import com.dorveno.ynybzbiz.Logger;
import com.dorveno.ynybzbiz.util.BaseAsyncTask;

import java.io.File;

class LoadPortraitTask extends BaseAsyncTask<Void, Void, Bitmap> {
    final RegisterActivity activity;
    private final ImageView imageView;
    private final String path;

    LoadPortraitTask(RegisterActivity activity, String path, ImageView imageView) {
        super();
        this.activity = activity;
        this.path = path;
        this.imageView = imageView;
    }

    @Override
    protected Bitmap doInBackground(Void... params) {
        Bitmap bitmap = null;
        try {
            File file = new File(path);
            if (file.exists()) {
                Uri uri = Uri.fromFile(file);
                if (uri != null) {
                    // curRequest 1 decodes the full image through the content resolver; other
                    // slots go through decodeBitmap.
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
    protected void onPostExecute(Bitmap bitmap) {
        // When the activity is finishing, the bitmap is recycled at once to free its pixel memory
        // instead of being shown.
        if (activity.isFinishing()) {
            if (bitmap != null)
                bitmap.recycle();
        } else {
            if (bitmap != null && imageView != null) {
                imageView.setImageBitmap(bitmap);
                Message msg = new Message();
                msg.what = 100;
                activity.handler.sendMessage(msg);
            }
        }
    }
}
