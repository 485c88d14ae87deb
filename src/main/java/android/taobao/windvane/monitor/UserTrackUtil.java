/*
 * A thin static pass-through: every argument goes unchanged to the statistics library's
 * commitEvent.
 */
package android.taobao.windvane.monitor;

import com.taobao.statistic.TBS;

/**
 * Sends the monitor's events to user tracking.
 */
public class UserTrackUtil {

    public static void commitEvent(int eventId, String arg1, String arg2, String arg3, String[] args) {
        TBS.Ext.commitEvent(eventId, arg1, arg2, arg3, args);
    }
}
