/*
 * Writes debug lines under one fixed tag.
 */
package com.taobao.jusdk.usertrack.tracker.util;

import android.util.Log;

import java.util.Arrays;

/**
 * Debug log of the tracker; the first argument is the tag, the rest are joined into the message.
 */
public class LogUtil {
    private static final String TAG = "JUT";

    public static void d(Object... args) {
        if (args.length == 0) {
            return;
        }
        String tag = String.valueOf(args[0]);
        // E.g. d("onItemClick", 3) logs "onItemClick [3]"; a single argument is logged as it is.
        Log.d(TAG, args.length == 1 ? tag : tag + " " + Arrays.toString(Arrays.copyOfRange(args, 1, args.length)));
    }
}
