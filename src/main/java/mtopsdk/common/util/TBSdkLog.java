/*
 * Debug logging gated by a process-wide flag: setPrintLog flips it, and d forwards to Android's
 * Log only while it is on.
 */
package mtopsdk.common.util;

import android.util.Log;

/**
 * The network SDK's log. Nothing is printed until printing is switched on.
 */
public class TBSdkLog {

    /**
     * Volatile so a switch made on one thread is seen by loggers on others; it starts off.
     */
    private static volatile boolean sPrintLog = false;

    public static void setPrintLog(boolean printLog) {
        sPrintLog = printLog;
    }

    /**
     * There is no TLog module in this build, so the switch has no effect.
     */
    public static void setTLogEnabled(boolean enabled) {
    }

    public static void d(String tag, String msg) {
        if (sPrintLog) {
            Log.d(tag, msg);
        }
    }
}
