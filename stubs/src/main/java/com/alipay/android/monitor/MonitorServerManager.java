// Stand-in for the Alipay monitor SDK's server choice: the host its log uploads go to. Nothing is uploaded in this
// build, so the chosen server is only written to the monitor's log.
package com.alipay.android.monitor;

import com.alipay.android.monitor.log.MonitorLog;

public class MonitorServerManager {
    private static final String TAG = "Monitor";
    private static final String DEBUG_SERVER = "http://mdap.daily.example/loggw/logUpload.do";
    private static final String ONLINE_SERVER = "https://mdap.example/loggw/logUpload.do";

    private static final MonitorServerManager instance = new MonitorServerManager();

    public static MonitorServerManager getInstance() {
        return instance;
    }

    /** The test host for a debug build, else the online one. */
    public String getDefaultServer(boolean debug) {
        return debug ? DEBUG_SERVER : ONLINE_SERVER;
    }

    public void setServer(String server) {
        MonitorLog.d(TAG, "log server " + server);
    }
}
