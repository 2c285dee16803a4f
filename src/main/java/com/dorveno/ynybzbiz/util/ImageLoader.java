package com.dorveno.ynybzbiz.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Loads images by URL. A cached bitmap is returned at once; otherwise null is returned and the
 * callback gets the bitmap on the main thread once it is downloaded.
 */
public class ImageLoader {
	private static final SoftCache<String, Bitmap> imageCache = new SoftCache<String, Bitmap>(32);

	private static final ExecutorService executor = Executors.newCachedThreadPool();

	private final Handler handler = new Handler(Looper.getMainLooper());

	public Bitmap loadBitmap(final ImageView imageView, final String imageUrl, final ImageCallback callback) {
		// A miss starts a new download even when one for this URL is already running.
		Bitmap cached = imageCache.get(imageUrl);
		if (cached != null) {
			return cached;
		}
		executor.execute(new Runnable() {
			@Override
			public void run() {
				InputStream is = UrlStreams.openStream(imageUrl);
				// On an open or decode failure, the callback is never called.
				if (is == null) {
					return;
				}
				final Bitmap bitmap = BitmapFactory.decodeStream(is);
				try {
					is.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
				if (bitmap == null) {
					return;
				}
				// Cached before posting, so a later loadBitmap can return it before the callback
				// runs.
				imageCache.put(imageUrl, bitmap);
				handler.post(new Runnable() {
					@Override
					public void run() {
						// imageView is only handed back; this class does not touch it.
						callback.onImageLoaded(imageView, bitmap);
					}
				});
			}
		});
		return null;
	}
}
