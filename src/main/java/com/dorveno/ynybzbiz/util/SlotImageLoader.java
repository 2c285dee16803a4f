package com.dorveno.ynybzbiz.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.util.SparseBooleanArray;
import android.widget.ImageView;

import com.dorveno.ynybzbiz.StorageDirs;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * An ImageLoader that loads images asynchronously. It is optimized for loading
 * data for ImageView.
 */
public class SlotImageLoader {

	private static final BlockingQueue<Runnable> workQueue = new LinkedBlockingQueue<Runnable>(10);
	private static final ThreadFactory threadFactory = new SlotImageLoaderThreadFactory();
	/**
	 * 5 core threads and a queue of 10. Threads beyond 5 start only once 10 tasks are queued. With
	 * 128 threads busy and the queue full, execute throws RejectedExecutionException.
	 */
	static final ThreadPoolExecutor executor = new ThreadPoolExecutor(5, 128, 1, TimeUnit.SECONDS, workQueue, threadFactory);

	/**
	 * Shared by all loaders and filled by ImageLoadTask.
	 */
	static final SoftCache<String, Bitmap> bitmapCache = new SoftCache<String, Bitmap>(32);

	/**
	 * Failure counts per path, shared by all loaders. Nothing in this class clears them.
	 */
	private static final HashMap<String, Integer> sFailureCounts = new HashMap<String, Integer>();

	final Handler handler = new SlotImageLoaderHandler(this);

	public boolean paused = false;

	final Context context;
	final SlotProvider provider;
	final BitmapListener listener;

	// We only count jobs for images in [visibleStart, visibleEnd)
	int visibleStart = 0;
	int visibleEnd = Integer.MAX_VALUE;

	/**
	 * Count of running "thumbnail" loading jobs.
	 */
	int runningLoads;

	/**
	 * Count of running "prefetch" thumbnail loading jobs.
	 */
	int runningPrefetches;

	/**
	 * Number of images to be loaded. Set by {@code setCount} method.
	 */
	private int count;

	/**
	 * Indicating the loading count is 0, or there is no adapter yet.
	 */
	boolean empty = true;

	/**
	 * Stores the pending images. All the images in this array won't be
	 * prefetched.
	 */
	List<String> pendingPaths = new ArrayList<String>();

	/**
	 * Stores the positions of the slots skipped by prefetching. Calling
	 * {@code startPrefetch} on a skipped slot starts no task.
	 */
	SparseBooleanArray skipped = new SparseBooleanArray();

	/**
	 * The distance that the prefetch scan has gone. This is reset when
	 * {@code setVisibleRange} is called.
	 */
	private int scanDistance = 1;

	/**
	 * Slots keyed by position. obtainSlot can move a far slot to a new key.
	 */
	private final HashMap<Integer, ImageSlot> slots = new HashMap<Integer, ImageSlot>();

	public SlotImageLoader(Context context, SlotProvider provider) {
		this(context, provider, null);
		File f = new File(StorageDirs.getThumbIconDir());
		if (!f.exists()) {
			f.mkdirs();
		}
	}

	public SlotImageLoader(Context context, SlotProvider provider, BitmapListener listener) {
		this.context = context;
		this.provider = provider;
		this.listener = listener;
		File f = new File(StorageDirs.getThumbIconDir());
		if (!f.exists()) {
			f.mkdirs();
		}
	}

	public void reset() {
		empty = true;
		// Unlike setCount, this recycles with reset true and also drops the pending paths.
		visibleEnd = visibleStart = count = 0;
		recycleAll(true);
		skipped.clear();
		pendingPaths.clear();
		scanDistance = 1;
	}

	public void setCount(int count) {
		// recycleAll runs before count changes.
		recycleAll(false);
		skipped.clear();
		this.count = count;
		visibleStart = visibleEnd = 0;
		// A count of 0 or less stops all loading until the next setCount.
		empty = count <= 0;
		scanDistance = 1;
	}

	public void setVisibleRange(int start, int end) {
		if (empty)
			return;
		// An unchanged range does nothing, so repeated scroll callbacks don't cancel running work.
		if (!(start == visibleStart && end == visibleEnd)) {
			visibleStart = start;
			visibleEnd = end;
			scanDistance = 1;
			refresh();
		}
	}

	/**
	 * Shows slot.bitmap when loadFromCache leaves one set; otherwise shows defaultImageResid.
	 */
	public void display(int slotIndex, ImageView v, int defaultImageResid) {
		ImageSlot slot = getSlot(slotIndex);
		slot.loadFromCache();
		if (slot != null && slot.bitmap != null) {
			v.setImageBitmap(slot.bitmap);
		} else {
			v.setImageResource(defaultImageResid);
		}
	}

	private ImageSlot getSlot(int slotIndex) {
		ImageSlot slot = slots.get(slotIndex);
		if (null == slot) {
			slot = obtainSlot(slotIndex);
			slots.put(slotIndex, slot);
		}
		return slot;
	}

	/**
	 * return a possibly recycle slot for position
	 */
	private ImageSlot obtainSlot(int position) {
		ImageSlot slot;

		// Reuse is tried only once the map holds 30 more slots than are visible. For example, with
		// 10 visible, reuse starts at 40 slots.
		int requiredCount = visibleEnd - visibleStart;
		if (slots.size() >= requiredCount + 30) {
			// Find a recycled slot with less priority.
			int furthestPosition = -1;
			int furthestDistance = -1;

			for (Integer key : slots.keySet()) {
				if (!slots.get(key).isBusy()) {
					int distance;
					if (key >= visibleEnd) {
						// Distance is counted from the nearer visible edge. With visibleEnd 20,
						// key 20 is 1 away; with visibleStart 10, key 9 is 1 away.
						distance = key - visibleEnd + 1;
					} else if (key < visibleStart) {
						distance = visibleStart - key;
					} else {
						continue;
					}
					// Slots within 15 of the range are kept; this matches the 15-step window of
					// startLoads.
					if (distance <= 15)
						continue;
					if (distance > furthestDistance) {
						furthestDistance = distance;
						furthestPosition = key;
					}
				}
			}

			// When every candidate is busy, visible or near, a new slot is made, so the map can
			// grow past the limit.
			if (furthestPosition != -1) {
				// The slot leaves its old key here, and the caller stores it under the new one.
				slot = slots.remove(furthestPosition);
				slot.bindPosition(position);
				return slot;
			}
		}

		return new ImageSlot(this, position);
	}

	/**
	 * reset is passed on to each slot, and the map is emptied either way.
	 */
	private void recycleAll(boolean reset) {
		for (Map.Entry<Integer, ImageSlot> entry : slots.entrySet()) {
			entry.getValue().recycle(reset);
		}
		slots.clear();
	}

	private void refresh() {
		cancelPending();
		scheduleAll();
	}

	final void startLoads() {
		// At most 2 loads run at once. Visible slots go first, then up to 15 positions on each
		// side, forward before backward.
		if ((empty) || (runningLoads >= 2))
			return;
		for (int i = visibleStart; i < visibleEnd; ++i) {
			if (tryLoad(i))
				return;
		}
		for (int i = 1; i <= 15; ++i) {
			int forward = (visibleEnd - 1) + i;
			int backward = visibleStart - i;
			// && binds tighter than ||. The scan stops when both directions are outside [0, count)
			// or when a load fills the limit.
			if (forward >= count && backward < 0
					|| forward < count && tryLoad(forward)
					|| backward >= 0 && tryLoad(backward))
				return;
		}
	}

	final void startPrefetches() {
		// Only one prefetch runs at a time.
		if ((empty) || (runningPrefetches >= 1))
			return;
		for (int i = visibleStart; i < visibleEnd; ++i) {
			if (tryPrefetch(i))
				return;
		}

		// We keep scanning a farther distance until we found an item, otherwise
		// scanning will be very slow when there are many pending items.
		int initialDist = scanDistance;
		for (int i = initialDist; ; ++i) {
			int forward = (visibleEnd - 1) + i;
			int backward = visibleStart - i;
			if (forward >= count && backward < 0)
				break;

			// We only go a limited distance per pass.
			if (Math.abs(i - initialDist) > 15) {
				// Each pass covers 16 distances, then reposts itself, so one message never scans a
				// long list. scanDistance lets the next pass resume.
				schedulePrefetches();
				return;
			}

			// Skipped positions are not tried again until setCount or reset clears the set.
			if ((forward < count) && (!skipped.get(forward)) && tryPrefetch(forward))
				break;
			if ((backward >= 0) && (!skipped.get(backward)) && tryPrefetch(backward))
				break;
			// Record the distance, so it doesn't need to be recomputed the
			// next time.
			scanDistance = i + 1;
		}
	}

	private boolean tryLoad(int slotIndex) {
		runningLoads += startLoadAt(slotIndex);
		// startLoad returns how many loads it started. Reaching 2 ends the caller's scan.
		return runningLoads >= 2;
	}

	private int startLoadAt(int slotIndex) {
		ImageSlot slot = slots.get(slotIndex);
		if (slot == null) {
			slot = obtainSlot(slotIndex);
			slots.put(slotIndex, slot);
		}
		return slot.startLoad();
	}

	private boolean tryPrefetch(int slotIndex) {
		runningPrefetches += startPrefetchAt(slotIndex);
		return runningPrefetches >= 1;
	}

	private int startPrefetchAt(int slotIndex) {
		ImageSlot slot = slots.get(slotIndex);
		if (slot == null) {
			slot = obtainSlot(slotIndex);
			slots.put(slotIndex, slot);
		}
		return slot.startPrefetch();
	}

	static boolean isPathBlocked(String path) {
		Integer failures = sFailureCounts.get(path);
		// A path is blocked after 3 failures.
		return failures == null ? false : failures >= 3;
	}

	static int countFailure(String path) {
		Integer failures = sFailureCounts.get(path);
		if (failures == null) {
			sFailureCounts.put(path, 1);
			return 1;
		} else {
			sFailureCounts.put(path, failures + 1);
			return failures + 1;
		}
	}

	private void cancelPending() {
		for (Map.Entry<Integer, ImageSlot> entry : slots.entrySet()) {
			entry.getValue().cancel(false);
		}
	}

	final void scheduleAll() {
		scheduleLoads();
		schedulePrefetches();
	}

	final void scheduleLoads() {
		if (empty || runningLoads >= 2)
			return;
		// Only one start message is queued at a time, so many finishing tasks cause a single scan.
		if (!handler.hasMessages(SlotImageLoaderHandler.MSG_LOAD_START))
			handler.sendEmptyMessage(SlotImageLoaderHandler.MSG_LOAD_START);
	}

	private void schedulePrefetches() {
		if (empty || runningPrefetches >= 1)
			return;
		if (!handler.hasMessages(SlotImageLoaderHandler.MSG_PREFETCH_START))
			handler.sendEmptyMessage(SlotImageLoaderHandler.MSG_PREFETCH_START);
	}

}
