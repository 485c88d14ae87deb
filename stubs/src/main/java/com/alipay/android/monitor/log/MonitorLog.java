// Stand-in for the Alipay monitor SDK's log: its lines go to the Android log while its switch is on.
package com.alipay.android.monitor.log;

import android.util.Log;

public class MonitorLog {
    private static boolean logSwitcher;

    public static void setLogSwitcher(boolean on) {
        logSwitcher = on;
    }

    public static void d(String tag, String msg) {
        if (logSwitcher) {
            Log.d(tag, msg);
        }
    }
}
