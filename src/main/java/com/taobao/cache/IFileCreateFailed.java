/*
 * Callback that ChocolateCache.write runs when writing an entry's temporary file throws.
 */
package com.taobao.cache;

/**
 * Told when a cache cannot create its file, as when its folder was deleted under it.
 */
public interface IFileCreateFailed {
    void onDeal();
}
