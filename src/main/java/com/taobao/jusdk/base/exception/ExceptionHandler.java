/*
 * Declares a single callback that receives an exception to deal with.
 */
package com.taobao.jusdk.base.exception;

public interface ExceptionHandler {

    void handle(Exception e);
}
