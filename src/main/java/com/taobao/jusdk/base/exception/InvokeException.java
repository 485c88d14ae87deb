/*
 * Carries a numeric code along with the message and optional cause of a failed call.
 */
package com.taobao.jusdk.base.exception;

/**
 * A failed remote call; code holds the HTTP status or an own error code.
 */
public class InvokeException extends GenericException {
    private static final long serialVersionUID = 1L;

    public InvokeException(int code, String s) {
        super(s);
        // code is a field inherited from GenericException and is set after the super call.
        this.code = code;
    }

    public InvokeException(int code, String s, Throwable th) {
        super(s, th);
        this.code = code;
    }
}
