package android.taobao.util;

/**
 * The SDK's log switch. The SDK logs nothing in this build, so the switch has no effect.
 */
public class TaoLog {

    /**
     * Turns the SDK's logging on or off.
     */
    public static void setLogSwitcher(boolean on) {
    }
}
