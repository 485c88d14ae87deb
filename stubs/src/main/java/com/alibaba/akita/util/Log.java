// Stand-in for the Akita library's Log: hands on to android.util.Log.
package com.alibaba.akita.util;

public class Log {

    /** When false, the verbose, debug and info lines are dropped. */
    private static volatile boolean showLog = true;

    public static void setShowLog(boolean show) {
        showLog = show;
    }

    public static void v(String tag, String msg) {
        if (showLog) {
            android.util.Log.v(tag, String.valueOf(msg));
        }
    }

    public static void d(String tag, String msg) {
        if (showLog) {
            android.util.Log.d(tag, String.valueOf(msg));
        }
    }

    public static void i(String tag, String msg) {
        if (showLog) {
            android.util.Log.i(tag, String.valueOf(msg));
        }
    }

    public static void w(String tag, String msg) {
        android.util.Log.w(tag, String.valueOf(msg));
    }

    public static void w(String tag, String msg, Throwable tr) {
        android.util.Log.w(tag, String.valueOf(msg), tr);
    }

    public static void e(String tag, String msg) {
        android.util.Log.e(tag, String.valueOf(msg));
    }

    public static void e(String tag, String msg, Throwable tr) {
        android.util.Log.e(tag, String.valueOf(msg), tr);
    }
}
