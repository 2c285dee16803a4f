package com.dorveno.ynybzbiz.util;

import android.graphics.Bitmap;

/**
 * Callback that gets called when a bitmap is set for a position.
 */
public interface BitmapListener {
    /**
     * bitmap may be null, since setBitmap notifies the listener even for a null bitmap.
     */
    void onBitmapLoaded(int position, Bitmap bitmap);
}
