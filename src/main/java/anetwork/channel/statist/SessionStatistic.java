/*
 * Gathers traffic statistics for each SPDY session in a static map keyed by session, and reports
 * them when the session closes. onSessionConnect creates the entry, and the first call for a
 * session wins. onSpdyPingReceived and onStreamClosed add to its counters. onSessionClosed copies
 * the keep-alive period and reuse count, commits the record through a_2 and removes the entry.
 * Every map access here holds the lock on the class, and events for sessions that were never
 * registered are ignored.
 */
package anetwork.channel.statist;

import java.util.HashMap;
import java.util.Map;

import mtopsdk.common.ut.a.a_2;
import mtopsdk.common.util.TBSdkLog;

import org.android.spdy.SpdySession;
import org.android.spdy.SuperviseConnectInfo;
import org.android.spdy.SuperviseData;

/**
 * 统计SPDY Session的请求情况
 */
public class SessionStatistic {

    private static final String TAG = "ANet.SessionStatistic";
    private static final String PAGE_NAME = "Session.Statistic";
    private static final int EVENT_ID = 65116;
    /**
     * Public and mutable; the methods here lock SessionStatistic.class, so other code touching the
     * map needs the same lock to stay consistent with them.
     */
    public static Map<SpdySession, SessionStatisticInfo> sessionInfoMap = new HashMap<SpdySession, SessionStatisticInfo>();

    public static void onSessionConnect(SpdySession spdySession, String host, String port) {
        if (spdySession != null) {
            if (TBSdkLog.isPrintLog())
                TBSdkLog.d(TAG, "spdy session connect. host=" + host + " port=" + port);
            synchronized (SessionStatistic.class) {
                // A repeated connect for the same session keeps the host and port from the first
                // one.
                if (!sessionInfoMap.containsKey(spdySession)) {
                    SessionStatisticInfo sessionInfo = new SessionStatisticInfo(host, port);
                    sessionInfoMap.put(spdySession, sessionInfo);
                }
            }
        }
    }

    /**
     * 统计心跳包数量
     * @param spdySession
     */
    public static void onSpdyPingReceived(SpdySession spdySession) {
        if (spdySession != null) {
            synchronized (SessionStatistic.class) {
                if (sessionInfoMap.containsKey(spdySession)) {
                    SessionStatisticInfo stats = sessionInfoMap.get(spdySession);
                    stats.ppkgCount += 1;
                }
            }
        }
    }

    public static void onStreamClosed(SpdySession spdySession, SuperviseData superviseData) {
        if (spdySession != null && superviseData != null) {
            synchronized (SessionStatistic.class) {
                if (sessionInfoMap.containsKey(spdySession)) {
                    SessionStatisticInfo stats = sessionInfoMap.get(spdySession);
                    // Per-stream bytes are body size plus compressed size; for example, body 200
                    // and compress 50 add 250 to sendSizeCount.
                    long sendSize = superviseData.bodySize + superviseData.compressSize;
                    long recvSize = superviseData.recvBodySize + superviseData.recvCompressSize;
                    stats.sendSizeCount += sendSize;
                    stats.recvSizeCount += recvSize;
                    if (TBSdkLog.isPrintLog()) {
                        StringBuilder sb = new StringBuilder(128);
                        sb.append("current spdy request. ").append("sendSize=").append(sendSize).append(" recSize=").append(recvSize).append(" totalSendSize=")
                                .append(stats.sendSizeCount).append(" totalRecSize=").append(stats.recvSizeCount);
                        TBSdkLog.d(TAG, sb.toString());
                    }
                }
            }
        }
    }

    public static void onSessionClosed(SpdySession spdySession, SuperviseConnectInfo superviseConnectInfo) {
        if (spdySession != null) {
            synchronized (SessionStatistic.class) {
                if (sessionInfoMap.containsKey(spdySession)) {
                    SessionStatisticInfo sessionLog = sessionInfoMap.get(spdySession);
                    // These connect-info values overwrite the fields rather than accumulate, since
                    // they are read once at close.
                    sessionLog.keepAliveTime = superviseConnectInfo.keepalive_period_second;
                    sessionLog.requestCount = superviseConnectInfo.reused_counter;
                    TBSdkLog.d(TAG, "spdy session closed. host=" + sessionLog.host);
                    // The commit happens before removal and while the lock is held, so other
                    // statistic calls wait until it returns.
                    commitSessionStatData(sessionLog);
                    sessionInfoMap.remove(spdySession);
                }
            }
        }
    }

    private static void commitSessionStatData(SessionStatisticInfo sessionLog) {
        Map<String, String> map = new HashMap<String, String>();
        // Initialized to null so the catch block can log whatever was filled in before the
        // failure.
        String arg3 = null, arg1 = null, arg2 = null;
        try {
            arg1 = sessionLog.host;
            arg2 = String.valueOf(sessionLog.keepAliveTime);
            arg3 = sessionLog.port;
            map.put("requestCount", String.valueOf(sessionLog.requestCount));
            map.put("sendSizeCount", String.valueOf(sessionLog.sendSizeCount));
            map.put("recvSizeCount", String.valueOf(sessionLog.recvSizeCount));
            map.put("ppkgCount", String.valueOf(sessionLog.ppkgCount));
            // inceptCount and ackTime are sent as empty strings, and nothing in this class assigns
            // the matching fields.
            map.put("inceptCount", "");
            map.put("ackTime", "");
            TBSdkLog.d(TAG, a_2.getCommitInfo(EVENT_ID, arg1, arg2, arg3, map));
            a_2.commit(PAGE_NAME, EVENT_ID, arg1, arg2, arg3, map);
        } catch (Throwable t) {
            TBSdkLog.w(TAG, a_2.getCommitInfo(EVENT_ID, arg1, arg2, arg3, map), t);
        }

    }

    /**
     * Host and port are set at connect, keepAliveTime and requestCount at close, and the size and
     * ping counters grow in between.
     */
    private static class SessionStatisticInfo {
        //born
        public String host;
        public String port;

        //death
        public long keepAliveTime;

        public long requestCount;

        public long sendSizeCount;
        public long recvSizeCount;
        public long ppkgCount;
        public long inceptCount;
        public long ackTime;


        public SessionStatisticInfo(String host, String port) {
            this.host = host;
            this.port = port;
        }
    }
}
