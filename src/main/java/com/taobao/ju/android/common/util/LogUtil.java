package com.taobao.ju.android.common.util;

import android.util.Log;

import java.util.Locale;

/**
 * 日志打印类(for common lib)
 */

public class LogUtil {

    private static final boolean ENABLE_STACK_LOG = false;

    private static final boolean ENABLE = true;

    public static final boolean DEBUG = true;

    private static final String DEFAULT_TAG = "common.util.LogUtil";

    /**
     * Info Log
     *
     * @param msg
     */
    public static void i(String msg) {
        // ENABLE is a compile-time constant; every log method is gated on it.
        if (ENABLE) {
            i(DEFAULT_TAG, msg);
        }
    }

    /**
     * @param tag
     * @param msg
     */
    public static void i(String tag, String msg) {
        if (ENABLE) {
            Log.i(tag, buildMessage(msg));
        }
    }

    /**
     * Debug Log
     *
     * @param msg
     */
    public static void d(String msg) {
        if (ENABLE) {
            d(DEFAULT_TAG, msg);
        }
    }

    /**
     * @param tag
     * @param msg
     */
    public static void d(String tag, String msg) {
        if (ENABLE) {
            Log.d(tag, buildMessage(msg));
        }
    }

    /**
     * warning log for common module
     *
     * @param msg log message
     */
    public static void w(String msg) {
        if (ENABLE) {
            w(DEFAULT_TAG, msg);
        }
    }

    /**
     * warning log with tag
     *
     * @param tag sub module
     * @param msg log message
     */
    public static void w(String tag, String msg) {
        if (ENABLE) {
            Log.w(tag, buildMessage(msg));
        }
    }

    /**
     * error log for common module
     *
     * @param msg       log message
     * @param throwable first throwable
     */
    public static void e(String msg, Throwable throwable) {
        if (ENABLE) {
            e(DEFAULT_TAG, msg, throwable);
        }
    }

    /**
     * error log with tag
     *
     * @param tag sub module
     * @param msg log message
     */
    public static void e(String tag, String msg, Throwable throwable) {
        if (ENABLE) {
            Log.e(tag, buildMessage(msg), throwable);
        }
    }

    /**
     * Callers in this class pass only msg, so args is an empty array rather than null, and msg
     * still goes through String.format. A "%" sequence in msg may be altered, for example "%%"
     * becomes "%". If formatting throws, the raw msg is used instead. Locale.US keeps the output
     * independent of the device locale.
     */
    private static String buildMessage(String msg, Object... args) {
        String str;
        if (args == null) {
            str = msg;
        } else {
            try {
                str = String.format(Locale.US, msg, args);
            } catch (Exception e) {
                str = msg;
            }
        }
        return str;
    }

    /**
     * 打印参数调试
     *
     * @param tag
     * @param arg
     */
    public static void i(String tag, Object... arg) {
        // Each argument, null included, is appended followed by "--". For example, (1, null) logs
        // "1--null--".
        StringBuilder sb = new StringBuilder();
        if (arg != null) {
            for (Object obj : arg) {
                sb.append(obj).append("--");
            }
        }
        // sb.toString() is a String, so this resolves to i(String, String) and does not recurse
        // into this varargs overload.
        i(tag, sb.toString());
    }

}
