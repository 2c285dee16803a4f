package com.dorveno.ynybzbiz.util;

import android.graphics.Bitmap;

/**
 * A hanlder for loading one image.
 */
class ImageSlot {
	final SlotImageLoader owner;

	/**
	 * Stays STATE_IDLE until startLoad or startPrefetch starts a task; any other value makes
	 * isBusy true and blocks new starts.
	 */
	int loadState;

	static final int STATE_IDLE = 0;
	static final int STATE_RUNNING_UNCANCELABLE = 1;
	static final int STATE_RUNNING_CANCELABLE = 2;

	/**
	 * 指定skip的标识
	 */
	int skipFlag;

	/**
	 * 指定skip的标识
	 */
	static final int SKIP_MARK = 1;

	/**
	 * 当前路径
	 */
	String path;

	/**
	 * 当前索引
	 */
	private int position;

	/**
	 * 图片内容
	 */
	Bitmap bitmap;

	/**
	 * 图片加载的后台任务句柄
	 */
	private ImageLoadTask loadTask;

	/**
	 * 生成图片缩略图的锁定后台任务句柄
	 */
	private ThumbnailTask prefetchTask;

	/**
	 * 释放标识
	 */
	boolean released;

	public ImageSlot(SlotImageLoader owner, int position) {
		this.owner = owner;
		loadState = STATE_IDLE;
		skipFlag = 0;
		this.position = -1;
		bindPosition(position);
	}

	/**
	 * Puts any held bitmap back into the shared cache under the old path, so it can be reused
	 * after rebinding or recycling.
	 */
	private void reset() {
		released = false;
		if (bitmap != null) {
			SlotImageLoader.bitmapCache.put(path, bitmap);
			bitmap = null;
		}
		skipFlag = 0;
	}

	public void bindPosition(int position) {
		reset();
		this.position = position;
		path = owner.provider.getPath(position);
	}

	// 是否有路径
	private boolean hasPath() {
		// Placeholder names, with or without the "$" prefix, count as having no path.
		return path != null && !path.equals("file") && !path.equals("folder")
				&& !path.equals("$file") && !path.equals("$folder")
				&& path.length() != 0 && path != "";
	}

	// 设置图片并通知监听
	public void setBitmap(Bitmap bmp) {
		bitmap = bmp;
		if (owner.listener != null) {
			owner.listener.onBitmapLoaded(position, bmp);
		}
		if (bmp != null && isVisible()) {
			owner.provider.onPositionReady(position);
		}
	}

	public void recycle(boolean cancelTask) {
		cancel(cancelTask);
		reset();
		released = true;
	}

	// Return true if this slot is inside the visible range.
	public boolean isVisible() {
		// visibleEnd is exclusive: with visibleStart 10 and visibleEnd 20, positions 10 to 19 are
		// visible.
		return !released && (position >= owner.visibleStart)
				&& (position < owner.visibleEnd);
	}

	public void loadFromCache() {
		// Load the result from thumb cache only, if there is any.
		if ((bitmap == null) && hasPath()) {
			Bitmap b = SlotImageLoader.bitmapCache.get(path);
			if (b != null) {
				setBitmap(b);
			}
		}
	}

	public boolean isBusy() {
		return loadState != STATE_IDLE;
	}

	/**
	 * A running load task is always cancelled; a prefetch task is cancelled only when
	 * cancelPrefetch is true.
	 */
	public void cancel(boolean cancelPrefetch) {
		if (loadState == STATE_RUNNING_UNCANCELABLE && loadTask != null) {
			loadTask.cancel();
			loadTask = null;
		} else if (cancelPrefetch && loadState == STATE_RUNNING_CANCELABLE
				&& prefetchTask != null) {
			prefetchTask.cancel();
			prefetchTask = null;
		}
	}

	public int startLoad() {
		// Return 0 if no new task is started, otherwise 1.
		if (loadState != STATE_IDLE || bitmap != null) {
			return 0;
		}

		// If it is marked as skip, don't start the task immediately.
		if (skipFlag == SKIP_MARK) {
			return 0;
		}

		// Cannot create a load task if no path is given.
		if (!hasPath()) {
			return 0;
		}

		// A cache hit is delivered right away and counts as no new task.
		Bitmap b = SlotImageLoader.bitmapCache.get(path);
		if (b != null) {
			setBitmap(b);
			return 0;
		}

		if (SlotImageLoader.isPathBlocked(path)) {
			return 0;
		}

		loadState = STATE_RUNNING_UNCANCELABLE;
		loadTask = new ImageLoadTask(this);
		SlotImageLoader.executor.execute(loadTask);
		return 1;
	}

	public int startPrefetch() {
		if ((loadState != STATE_IDLE) || (bitmap != null)) {
			return 0;
		}

		if (!hasPath()) {
			return 0;
		}

		if (StoragePaths.isStoragePath(path)) {
			// Storage paths are not prefetched.
			return 0;
		}

		// Only two kinds of path go on to prefetch: non-"$" paths outside storage, and "$" paths
		// whose remainder is a storage path.
		if (path.startsWith("$")
				&& !StoragePaths.isStoragePath(path.substring(1))) {
			return 0;
		}

		if (owner.skipped.get(position)) {
			// This item is marked to be skipped.
			return 0;
		}

		if (owner.pendingPaths.contains(path)) {
			// If the path is already appeared in the pending load jobs,
			// skip this item to prevent prefetching it more than once.
			owner.skipped.put(position, true);
			skipFlag = 0;
			owner.scheduleLoads();
			return 0;
		}

		Bitmap b = SlotImageLoader.bitmapCache.get(path);
		if (b != null)
			return 0;
		if (SlotImageLoader.isPathBlocked(path)) {
			return 0;
		}
		loadState = STATE_RUNNING_CANCELABLE;
		// 生成图片缩略图的锁定后台任务句柄
		prefetchTask = new ThumbnailTask(this);
		SlotImageLoader.executor.execute(prefetchTask);
		return 1;
	}

}
