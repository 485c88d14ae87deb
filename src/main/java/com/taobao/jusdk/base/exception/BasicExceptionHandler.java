/*
 * ExceptionHandler that only logs. A GenericException is logged with its code and cause, and any
 * other exception with its toString.
 */
package com.taobao.jusdk.base.exception;

import android.content.Context;

import com.alibaba.akita.util.Log;

public class BasicExceptionHandler implements ExceptionHandler {
    protected Context mContext = null;
    private static final String TAG = "BasicExceptionHandler";

    public BasicExceptionHandler(Context c) {
        mContext = c;
    }

    @Override
    public void handle(Exception e) {
        if (e instanceof GenericException) {
            GenericException be = (GenericException) e;
            // String.valueOf writes "null" when the exception has no cause.
            Log.e(TAG, be.code + " " + String.valueOf(e.getCause()), e);
        } else {
            Log.e(TAG, e.toString(), e);
        }
    }
}
