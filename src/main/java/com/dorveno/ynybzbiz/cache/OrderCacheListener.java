/*
 * Callback for OrderCache, naming the tab that changed; finish marks a completed load.
 */
package com.dorveno.ynybzbiz.cache;

public interface OrderCacheListener {
	void onOrdersChanged(int tabId, boolean finish);
}
