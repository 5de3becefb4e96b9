package com.tencent.qqpinyin.util;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A cache bounded by the total size of its values (sizeOf, one unit per entry unless overridden),
 * at most an eighth of the heap. When it grows past that, the least recently used entries are
 * dropped; entryRemoved is told of every value that leaves the cache.
 */
public class MemoryCache {

	private final LinkedHashMap<Object, Object> map = new LinkedHashMap<Object, Object>(16, 0.75f, true);
	private final long maxSize;
	private long size;

	public MemoryCache() {
		maxSize = Runtime.getRuntime().maxMemory() / 8;
	}

	public final synchronized Object get(Object key) {
		return map.get(key);
	}

	public final void put(Object key, Object value) {
		Object old;
		synchronized (this) {
			size += sizeOf(value);
			old = map.put(key, value);
			if (old != null) {
				size -= sizeOf(old);
			}
		}
		if (old != null && old != value) {
			entryRemoved(old);
		}
		trimTo(maxSize);
	}

	/** The total size of the values held. */
	public final synchronized int size() {
		return (int) Math.min(size, Integer.MAX_VALUE);
	}

	public final void evictAll() {
		trimTo(-1);
	}

	private void trimTo(long limit) {
		while (true) {
			Object value;
			synchronized (this) {
				if (size <= limit || map.isEmpty()) {
					return;
				}
				Iterator<Map.Entry<Object, Object>> it = map.entrySet().iterator();
				value = it.next().getValue();
				it.remove();
				size -= sizeOf(value);
			}
			entryRemoved(value);
		}
	}

	protected int sizeOf(Object value) {
		return 1;
	}

	protected void entryRemoved(Object value) {
	}
}
