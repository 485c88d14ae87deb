package com.taobao.jusdk.base.cache;

import java.util.ArrayList;

/**
 * 简单缓存接口定义
 * 
 */
public interface SimpleCache {

	public String put(String key, String value);

	public String get(String key);

	public String remove(String key);

	public void removeAll();

	public void close();

	/**
	 * Returns the newest entries, as CacheObject, at most count of them.
	 */
	public ArrayList<CacheObject> getLatestCacheObject(int count);

	/**
	 * Keeps the newest count entries and removes the older ones.
	 */
	public void deleteOldest(int count);
	
	public ArrayList<String> getLatest(int count);
}
