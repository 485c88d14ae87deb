/*
 * Declares a key-based cache of byte entries: init prepares it, then contain, get, put, delete and
 * clear work on entries carrying data bytes, response headers and an ETag.
 */
package com.taobao.ju.android.common.cache;

import java.util.Map;

public interface ICache {

    public interface IEntry {

        /**
         * 返回缓存的字节数据
         *
         * @return bytes
         */
        byte[] getData();

        Map<String, String> getResponseHeaders();

        String getEtag();

    }

    public abstract void init();

    public abstract boolean contain(String key);

    public abstract IEntry get(String key);

    public abstract void put(String key, IEntry entry);

    public abstract void delete(String key);

    public abstract void clear();


}
