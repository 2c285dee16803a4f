/*
 * Holds three separately paged order lists, chosen by tab index 0, 1 or 2, fetched from
 * CloudManager, and tells listeners which tab changed. reload clears a tab and pulls every page,
 * loadMore appends one page, and findOrder and getOrders read the stored lists. The public
 * instance methods are synchronized on the single instance, so a long reload holds off other calls
 * until it ends.
 */
package com.dorveno.ynybzbiz.cache;

import com.dorveno.ynybzbiz.cloud.CloudManager;
import com.dorveno.ynybzbiz.data.OrderInfo;

import java.util.ArrayList;
import java.util.List;

public class OrderCache {
	private static OrderCache instance = null;
	private List<OrderInfo> tab0Orders = new ArrayList<OrderInfo>();
	private List<OrderInfo> tab1Orders = new ArrayList<OrderInfo>();
	private List<OrderInfo> tab2Orders = new ArrayList<OrderInfo>();
	@SuppressWarnings("unused")
	private boolean loaded = false;
	private List<OrderCacheListener> listeners = new ArrayList<OrderCacheListener>();
	
	private OrderCache() {
		tab0Orders = new ArrayList<OrderInfo>();
		tab1Orders = new ArrayList<OrderInfo>();
		tab2Orders = new ArrayList<OrderInfo>();
	}
	
	public static synchronized OrderCache getInstance() {
		if (instance == null) {
			instance = new OrderCache();
		}
		return instance;
	}
	
	public synchronized void addListener(OrderCacheListener listener) {
		listeners.add(listener);
	}
	
	public synchronized void removeListener(OrderCacheListener listener) {
		listeners.remove(listener);
	}
	
	private void notifyListeners(int tabId, boolean finish) {
		for (OrderCacheListener item : listeners) {
			item.onOrdersChanged(tabId, finish);
		}
	}
	
	/**
	 * Matches order numbers ignoring case and returns the first hit; a tab outside 0 to 2 gives
	 * null.
	 */
	public synchronized OrderInfo findOrder(String orderNo, int tabId) {
		List<OrderInfo> orders = null;
		switch (tabId) {
		case 0:
			orders = tab0Orders;
			break;
		case 1:
			orders = tab1Orders;
			break;
		case 2:
			orders = tab2Orders;
			break;
		default:
			return null;
		}
		
		for (OrderInfo item : orders) {
			if (item.getOrderNo().equalsIgnoreCase(orderNo)) {
				return item;
			}
		}
		
		return null;
	}
	
	/**
	 * Returns the stored list itself, or null for a tab outside 0 to 2.
	 */
	public synchronized List<OrderInfo> getOrders(int tabId) {
		List<OrderInfo> orders = null;
		switch (tabId) {
		case 0:
			orders = tab0Orders;
			break;
		case 1:
			orders = tab1Orders;
			break;
		case 2:
			orders = tab2Orders;
			break;
		}
		
		return orders;
	}
	
	/**
	 * Appends one page of up to 20 after the rows already held, e.g. offset 40 when the tab has 40
	 * orders; listeners get finish true whether or not rows arrived.
	 */
	public synchronized void loadMore(int tabId) {
		int offset = 0;
		int count = 20;
		// For a tab outside 0 to 2 the offset stays 0 and nothing is stored, but the server is
		// still asked and listeners still notified.
		switch (tabId) {
		case 0:
			offset = tab0Orders.size();			
			break;
		case 1:
			offset = tab1Orders.size();
			break;
		case 2:
			offset = tab2Orders.size();
			break;
		}
		
		List<OrderInfo> list = CloudManager.getOrderList(tabId, offset, count);
		
		if (list == null || list.size() == 0) {
			notifyListeners(tabId, true);
		} else {
			switch (tabId) {
			case 0:
				tab0Orders.addAll(list);
				break;
			case 1:
				tab1Orders.addAll(list);
				break;
			case 2:
				tab2Orders.addAll(list);
				break;
			}
			notifyListeners(tabId, true);
		}
	}
	
	public synchronized void reload(int tabId) {
		int offset = 0;
		int count = 20;
		
		switch (tabId) {
		case 0:
			tab0Orders.clear();
			break;
		case 1:
			tab1Orders.clear();
			break;
		case 2:
			tab2Orders.clear();
			break;
		}
		
		// Same paging as InboxCache.reload: offset is the current size, each non-empty page sends
		// finish false, and the first empty or null page stops the loop before the final finish
		// true.
		do {
			switch (tabId) {
			case 0:
				offset = tab0Orders.size();			
				break;
			case 1:
				offset = tab1Orders.size();
				break;
			case 2:
				offset = tab2Orders.size();
				break;
			}
			
			List<OrderInfo> list = CloudManager.getOrderList(tabId, offset, count);
			
			if (list == null || list.size() == 0) {
				break;
			} else {
				switch (tabId) {
				case 0:
					tab0Orders.addAll(list);
					break;
				case 1:
					tab1Orders.addAll(list);
					break;
				case 2:
					tab2Orders.addAll(list);
					break;
				}
				notifyListeners(tabId, false);
			}						
		} while (true);
		
		notifyListeners(tabId, true);
	}
}
