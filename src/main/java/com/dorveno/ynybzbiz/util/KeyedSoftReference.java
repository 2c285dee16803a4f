/*
 * Soft reference that carries its key, so a queue poller can remove the matching entry.
 */
package com.dorveno.ynybzbiz.util;

import java.lang.ref.ReferenceQueue;
import java.lang.ref.SoftReference;

/**
 *可以通过key去间接引用,非强引用
 */
class KeyedSoftReference<K, V> extends SoftReference<V> 
{
	K key;
	public KeyedSoftReference(K key, V v, ReferenceQueue<V> q) 
	{
		super(v, q);
		this.key = key;
	}
}
