package com.dorveno.ynybzbiz.util;

import java.lang.ref.ReferenceQueue;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 软引用缓存，一个可以包含热引用和软引用的缓存，为满足动态的应用的内存需求，当内存不足时软引用可以被回收。
 */
public class SoftCache<K, V> 
{
	/**
	 * Every value also sits here as a soft reference, so after eviction from lruCache it can
	 * survive until memory runs low.
	 */
	private final HashMap<K, KeyedSoftReference<K, V>> entries;
	
	private final HashMap<K, V> lruCache; 

	private ReferenceQueue<V> refQueue = new ReferenceQueue<V>();

	public SoftCache(final int maxEntries) 
	{
		entries = new HashMap<K, KeyedSoftReference<K, V>>();
		// Access order plus removeEldestEntry keeps at most maxEntries strongly held values and
		// drops the least recently used one first.
		lruCache = new LinkedHashMap<K, V>(16, 0.75F, true) 
		{
			protected boolean removeEldestEntry(Map.Entry eldest) 
			{
				return size() > maxEntries; 
			}
		};
	}

	/**
	 * Removes the map entries whose values the collector has cleared, so entries does not keep
	 * stale keys.
	 */
	private synchronized void purgeStale() 
	{
		KeyedSoftReference<K, V> ref = (KeyedSoftReference<K, V>) refQueue.poll();
		while (ref != null) 
		{
			entries.remove(ref.key);
			ref = (KeyedSoftReference<K, V>) refQueue.poll();
		}
	}
	//检索
	public synchronized V get(K key) 
	{
		// purge entries whose values have been garbage-collected
		purgeStale();
		// look for our entry in the cache
		V v = lruCache.get(key);
		if (v == null) 
		{
			// check for a soft reference to our key
			final KeyedSoftReference<K, V> ref = entries.get(key);
			if (ref != null) 
			{
				v = ref.get();
			}
		}
		return v;
	}
	//插入
	public synchronized V put(K key, V value) 
	{
		// purge entries whose values have been garbage-collected
		purgeStale();
		lruCache.put(key, value);
		KeyedSoftReference<K, V> ref = new KeyedSoftReference<K, V>(
				key, value, refQueue);
		ref = entries.put(key, ref);
		// Returns the previous value for the key, or null when there was none or it has already
		// been collected.
		return ((ref == null) ? null : ref.get());
	}
}
