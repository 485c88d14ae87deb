/*
 * A single static switch gates debug output: d writes to the system log only while
 * setLogSwitcher(true) is in effect, and getLogStatus reports the switch.
 */
package android.taobao.windvane.util;

import android.util.Log;

/**
 * The web container's log; it writes to the system log while switched on (WindVaneSDK.openLog).
 */
public class TaoLog {

    private static boolean sLogOn = false;

    public static void setLogSwitcher(boolean on) {
        sLogOn = on;
    }

    public static boolean getLogStatus() {
        return sLogOn;
    }

    public static void d(String tag, String msg) {
        if (sLogOn) {
            Log.d(tag, msg);
        }
    }
}
