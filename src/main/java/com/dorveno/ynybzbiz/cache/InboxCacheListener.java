/*
 * Callback for InboxCache: finish is false per loaded page, true when done.
 */
package com.dorveno.ynybzbiz.cache;

public interface InboxCacheListener {
	void onInboxChanged(boolean finish);
}
