/*
 * Declares what a sender reads from a request object: a boolean flag, its parameters as a
 * replaceable string map, and a method type string.
 */
package com.taobao.jusdk.base.mtopWrapper;

import java.util.Map;

/**
 * A request's data object as MtopExt sends it.
 */
public interface INetDataObject {

    boolean useWua();

    Map<String, String> getInnerMap();

    void setInnerMap(Map<String, String> inner);

    String methodType();
}
