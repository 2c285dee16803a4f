package com.dorveno.ynybzbiz.util;

import android.graphics.Bitmap;
import android.widget.ImageView;

/**
 * Callback that receives a bitmap for an image view.
 */
public interface ImageCallback {
    /**
     * Gets the target view along with its bitmap, so one callback can serve many views.
     */
    void onImageLoaded(ImageView view, Bitmap image);
}
