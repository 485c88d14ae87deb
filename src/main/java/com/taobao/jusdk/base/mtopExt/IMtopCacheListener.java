package com.taobao.jusdk.base.mtopExt;

/**
 * Marks a listener of a request that may be answered from the cache.
 */
public interface IMtopCacheListener extends IMtopExtListener {
}
