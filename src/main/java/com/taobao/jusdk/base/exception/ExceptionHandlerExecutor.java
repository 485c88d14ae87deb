/*
 * Hands the exception to the given handler; a null handler throws NullPointerException.
 */
package com.taobao.jusdk.base.exception;

public class ExceptionHandlerExecutor {
    public static void execute(ExceptionHandler eh, Exception e) {
        eh.handle(e);
    }
}
