package com.dorveno.ynybzbiz.util;

import android.graphics.Bitmap;

/**
 * Prefetches the bitmap of a slot near the visible range into SlotImageLoader's cache (and, for a
 * URL, the thumb directory), so it shows at once when it scrolls into view.
 */
class ThumbnailTask implements Runnable {
	private final ImageSlot slot;

	private final String path;

	private volatile boolean cancelled;

	ThumbnailTask(ImageSlot slot) {
		this.slot = slot;
		path = slot.path;
	}

	void cancel() {
		cancelled = true;
	}

	@Override
	public void run() {
		// A task cancelled before it runs skips the fetch but still posts back, so the prefetch
		// count is released.
		final Bitmap bitmap = cancelled ? null : ImageLoadTask.fetch(path);
		if (bitmap != null) {
			SlotImageLoader.bitmapCache.put(path, bitmap);
		}
		slot.owner.handler.post(new Runnable() {
			@Override
			public void run() {
				slot.loadState = ImageSlot.STATE_IDLE;
				slot.owner.runningPrefetches--;
				// A cancelled task is not counted as a failure.
				if (bitmap == null && !cancelled) {
					SlotImageLoader.countFailure(path);
				}
				slot.owner.scheduleAll();
			}
		});
	}
}
