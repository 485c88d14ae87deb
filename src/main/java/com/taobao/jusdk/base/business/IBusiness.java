/*
 * Declares a single call, destroyAllRequest, that returns a boolean.
 */
package com.taobao.jusdk.base.business;

/**
 * A business object that sends requests for a screen.
 */
public interface IBusiness {

    boolean destroyAllRequest();
}
