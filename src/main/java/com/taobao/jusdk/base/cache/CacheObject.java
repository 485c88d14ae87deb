/*
 * Cache entry with a key, a value and its creation time in milliseconds; entries sort oldest first
 * by that time.
 */
package com.taobao.jusdk.base.cache;

public class CacheObject implements Comparable<CacheObject> {
	public String key;
	public String value;
	public long cacheTime;

	protected CacheObject(String k, String v) {
		key = k;
		value = v;
		cacheTime = System.currentTimeMillis();
	}

	@Override
	public int compareTo(CacheObject other) {
		return cacheTime > other.cacheTime ? 1 : (cacheTime < other.cacheTime ? -1 : 0);
	}

}
