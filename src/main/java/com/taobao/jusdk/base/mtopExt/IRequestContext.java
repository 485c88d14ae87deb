/*
 * Holds one unnamed value through the plain put and get, and named values through the keyed pair.
 */
package com.taobao.jusdk.base.mtopExt;

/**
 * Values a caller keeps with a request and gets back in the callbacks.
 */
public interface IRequestContext {

    void put(Object ele);

    Object get();

    void put(String key, Object ele);

    Object get(String key);
}
