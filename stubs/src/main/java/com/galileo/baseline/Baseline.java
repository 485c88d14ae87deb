// Stand-in for the performance baseline SDK: counts the page-load and cache reports and logs them when its log is on; nothing is uploaded.
package com.galileo.baseline;

import android.util.Log;

public class Baseline {

    private static final String TAG = "Baseline";
    private static boolean sLog = true;

    public static void enableLog(boolean enable) {
        sLog = enable;
    }

    private static void log(String msg) {
        if (sLog) {
            Log.d(TAG, msg);
        }
    }

    public static class Network {
        private static int sPageLoads;

        public static synchronized void reportPageLoad() {
            sPageLoads++;
            log("page load report #" + sPageLoads);
        }
    }

    public static class Cache {
        private static int sReports;

        public static synchronized void reportCache() {
            sReports++;
            log("cache report #" + sReports);
        }
    }
}
