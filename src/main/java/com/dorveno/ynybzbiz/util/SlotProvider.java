package com.dorveno.ynybzbiz.util;

/**
 * A adapter for SlotImageLoader, which maps positions to file paths.
 */
public interface SlotProvider {
    /**
     * Returns the path for the item at the given position. The path may be
     * prefixed with "$", like "$/foo/bar".
     */
    String getPath(int position);
    
    /**
     * Called when the bitmap for a visible position has been loaded.
     */
    void onPositionReady(int slot);
}
