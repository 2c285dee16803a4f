/*
 * Keeps one process-wide list of inbox messages fetched from CloudManager and tells registered
 * listeners when it changes. reload rebuilds the list page by page, deleteInbox drops one entry
 * after the server accepts the deletion, and getInboxes hands out the live list. The public
 * instance methods are synchronized on the single instance, and listeners are called while that
 * lock is held.
 */
package com.dorveno.ynybzbiz.cache;

import com.dorveno.ynybzbiz.cloud.CloudManager;
import com.dorveno.ynybzbiz.data.CloudResultInfo;
import com.dorveno.ynybzbiz.data.InboxInfo;

import java.util.ArrayList;
import java.util.List;

public class InboxCache {
	private static InboxCache instance = null;
	private List<InboxInfo> inboxes = new ArrayList<InboxInfo>();
	@SuppressWarnings("unused")
	private boolean loaded = false;
	private List<InboxCacheListener> listeners = new ArrayList<InboxCacheListener>();
	
	private InboxCache() {
		inboxes = new ArrayList<InboxInfo>();
	}
	
	public static synchronized InboxCache getInstance() {
		if (instance == null) {
			instance = new InboxCache();
		}
		return instance;
	}
	
	public synchronized void addListener(InboxCacheListener listener) {
		listeners.add(listener);
	}
	
	public synchronized void removeListener(InboxCacheListener listener) {
		listeners.remove(listener);
	}
	
	private void notifyListeners(boolean finish) {
		for (InboxCacheListener item : listeners) {
			item.onInboxChanged(finish);
		}
	}
	
	/**
	 * Only a 200 code from the server changes the list or notifies listeners; any other result is
	 * returned and the entry stays.
	 */
	public synchronized CloudResultInfo deleteInbox(InboxInfo info) {
		CloudResultInfo result = new CloudResultInfo(-1, "");
		
		result = CloudManager.deleteInboxMessage(info.getId());
		if (result.getCode() == 200) {
			if (inboxes.contains(info)) {
				inboxes.remove(info);
			}
			notifyListeners(true);
		}
		
		return result;
	}	
	
	/**
	 * Returns the internal list itself, so callers see later reloads and deletions.
	 */
	public synchronized List<InboxInfo> getInboxes() {
		return inboxes;
	}
	
	public synchronized void reload() {
		int offset = 0;
		int count = 20;
				
		inboxes.clear();
				
		// Fetch page by page until the server returns nothing more
		do {
			// Each page starts at the count already held: with 45 messages, requests go to offsets
			// 0, 20, 40 and then 45, which returns nothing and ends the loop.
			offset = inboxes.size();
			List<InboxInfo> list = CloudManager.getInboxList(offset, count);
			
			if (list == null || list.size() == 0) {
				break;
			} else {
				inboxes.addAll(list);
				notifyListeners(false);
			}						
		} while (true);
		
		notifyListeners(true);
	}
}
