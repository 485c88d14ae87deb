/*
 * Checked exception with a public numeric code, 0 unless a caller sets it after construction. The
 * no-argument and cause-only constructors can be used only by subclasses and this package.
 */
package com.taobao.jusdk.base.exception;

public class GenericException extends Exception {
    private static final long serialVersionUID = -2431196726844826744L;
    public int code = 0;

    protected GenericException() {
        super();
    }

    protected GenericException(Throwable throwable) {
        super(throwable);
    }

    public GenericException(String s) {
        super(s);
    }

    public GenericException(String s, Throwable th) {
        super(s, th);
    }
}
