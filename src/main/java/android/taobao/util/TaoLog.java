package android.taobao.util;

/**
 * The SDK's log switch.
 */
public class TaoLog {

    private static volatile boolean sLogSwitcher = false;

    /**
     * Turns the SDK's logging on or off.
     */
    public static void setLogSwitcher(boolean on) {
        sLogSwitcher = on;
    }
}
