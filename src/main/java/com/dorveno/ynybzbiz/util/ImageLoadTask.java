package com.dorveno.ynybzbiz.util;

import android.graphics.Bitmap;

import com.dorveno.ynybzbiz.StorageDirs;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Loads the bitmap of a visible slot on SlotImageLoader's pool, then hands it to the slot on the
 * main thread.
 */
class ImageLoadTask implements Runnable {
	private final ImageSlot slot;

	private final String path;

	private volatile boolean cancelled;

	ImageLoadTask(ImageSlot slot) {
		this.slot = slot;
		path = slot.path;
		// The path counts as pending from construction. Only the main-thread post in run removes
		// it.
		slot.owner.pendingPaths.add(path);
	}

	void cancel() {
		cancelled = true;
	}

	@Override
	public void run() {
		// A task cancelled before it runs skips the fetch but still posts, so runningLoads and
		// pendingPaths are put back.
		final Bitmap bitmap = cancelled ? null : fetch(path);
		slot.owner.handler.post(new Runnable() {
			@Override
			public void run() {
				SlotImageLoader owner = slot.owner;
				// Runs on the loader's handler, so the counters are changed there.
				slot.loadState = ImageSlot.STATE_IDLE;
				owner.runningLoads--;
				owner.pendingPaths.remove(path);
				if (bitmap != null) {
					// A cancelled load's bitmap is still cached, so a later request can use it.
					SlotImageLoader.bitmapCache.put(path, bitmap);
					if (!cancelled && !slot.released) {
						slot.setBitmap(bitmap);
					}
				} else if (!cancelled) {
					// Only uncancelled failures count. isPathBlocked stops a path after 3.
					SlotImageLoader.countFailure(path);
				}
				owner.scheduleLoads();
			}
		});
	}

	/**
	 * Decodes a local path (a leading "$" is dropped); a URL is first downloaded into the thumb
	 * directory under the MD5 of the URL, and later loads reuse that file.
	 */
	static Bitmap fetch(String path) {
		String source = path.startsWith("$") ? path.substring(1) : path;
		File file = new File(source);
		if (!StoragePaths.isStoragePath(source)) {
			file = new File(StorageDirs.getThumbIconDir(), Md5.md5(source));
			if (!file.exists() && !download(source, file)) {
				return null;
			}
		}
		return BitmapUtils.decodeFile(file.getPath());
	}

	private static boolean download(String url, File file) {
		InputStream is = UrlStreams.openStream(url);
		if (is == null) {
			return false;
		}
		// Written under a temporary name, so a broken download never sits in the cache.
		File temp = new File(file.getPath() + "." + Thread.currentThread().getId());
		try {
			// The thread id in the temp name keeps two threads downloading one URL apart.
			OutputStream os = new FileOutputStream(temp);
			try {
				byte[] buffer = new byte[8192];
				int n;
				while ((n = is.read(buffer)) > 0) {
					os.write(buffer, 0, n);
				}
			} finally {
				os.close();
			}
			// Only a complete copy is renamed into the cache name.
			return temp.renameTo(file);
		} catch (IOException e) {
			e.printStackTrace();
			temp.delete();
			return false;
		} finally {
			try {
				is.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
}
