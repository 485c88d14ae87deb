/*
 * A static front for CacheDispatch in which every method takes the class lock and forwards with
 * null as the first argument. The expected order is to set the folder first and then call init.
 * init hands over the context and then opens the files through a null-key read.
 */
package com.taobao.cache;

import android.content.Context;

/**
 * The app's disk cache: CacheDispatch's default cache, kept under the folder set by setCacheDir
 * (the package name if none), on the sd card or else in the app cache directory.
 */
public class Cache {

    /**
     * Takes effect for caches not opened yet, so call it before init.
     */
    public static synchronized void setCacheDir(String dirName) {
        CacheDispatch.setCacheDir(dirName);
    }

    /**
     * Takes the context and opens the cache files; it touches the disk, so run it off the main
     * thread.
     */
    public static synchronized void init(Context context) {
        supportMultiProcess(context);
        // read(null) reaches the null-key branch of read(key, category) with category 0.
        read(null);
    }

    /**
     * Hands over the context, whose cache directory serves when no sd card is mounted.
     */
    public static synchronized void supportMultiProcess(Context context) {
        CacheDispatch.setContext(context);
    }

    /**
     * Forwards to CacheDispatch.clear with a null first argument and returns its result unchanged.
     */
    public static synchronized boolean clear() {
        return CacheDispatch.clear(null);
    }

    /**
     * A null key reads nothing; the call only opens the cache files.
     */
    public static synchronized ChocolateCache.CacheObject read(String key) {
        return read(key, 0);
    }

    public static synchronized ChocolateCache.CacheObject read(String key, int category) {
        // A null key fetches getCacheImp(null) directly and reads from it with a null key; a
        // non-null key goes through CacheDispatch.read instead.
        if (key == null) {
            return CacheDispatch.getCacheImp(null).read(null, category);
        }
        return CacheDispatch.read(null, key, category);
    }

    /**
     * cacheType is CacheDispatch.TRAVELERS_CACHE or INHABITANTS_CACHE.
     */
    public static synchronized boolean write(String key, byte[] data, int cacheType) {
        return CacheDispatch.write(null, key, data, cacheType);
    }

    /**
     * Passes the category and the sign along with the data; the shorter write passes neither.
     */
    public static synchronized boolean write(String key, int category, byte[] data, byte[] sign, int cacheType) {
        return CacheDispatch.write(null, key, category, data, sign, cacheType);
    }

    /**
     * The categories cached for key, or null when there are none.
     */
    public static synchronized int[] hasCategorys(String key) {
        return CacheDispatch.hasCategorys(null, key);
    }
}
