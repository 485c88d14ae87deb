/*
 * Opens SPDY connections ahead of time to a predefined set of hosts, but only when running in the
 * process whose name equals the package name. startPreConnect finds the current process name
 * through getProcessName, then queues a delayed task with DelayTaskMgr. When that task runs, it
 * checks for a proxy, the heartbeat interval and the SPDY switch. It then sends a socket through
 * AEngine for each predefined host that SessionAliveKeeper does not already hold, using a URL from
 * buildURL. MySessionCallback records each connected session in SessionStatistic and the
 * default-port cache, and retries a failed connection once.
 */
package anetwork.channel.session;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.content.Context;
import android.os.Process;
import android.webkit.CookieSyncManager;

import anetwork.channel.anet.AEngine;
import anetwork.channel.anet.ASessionCallbackDispatcher;
import anetwork.channel.entity.RequestConfig;
import anetwork.channel.http.NetworkStatusHelper;
import anetwork.channel.policy.SpdyDefaultPortCache;
import anetwork.channel.statist.SessionStatistic;
import anetwork.channel.task.DelayTaskMgr;
import anetwork.channel.task.Task;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.List;

import mtopsdk.common.util.TBSdkLog;
import mtopsdk.xstate.b;

import org.android.spdy.SpdySession;
import org.android.spdy.SuperviseConnectInfo;

public class SessionPreConnector {

    public static final String TAG = "ANet.SessionPreConnector";


    /**
     * Scans the running app processes for the given pid and returns its name, or the empty string
     * when nothing matches, so the caller's equality check with the package name then fails.
     */
    private static String getProcessName(Context context, int pid) {
        ActivityManager am = (ActivityManager) context
                .getSystemService(Context.ACTIVITY_SERVICE);
        List<RunningAppProcessInfo> runningApps = am.getRunningAppProcesses();
        String processName = "";
        for (RunningAppProcessInfo procInfo : runningApps) {
            try {
                if (procInfo.pid == pid) {
                    processName = procInfo.processName;
                }
            } catch (Exception e) {
            }
        }
        return processName;
    }


    public static void startPreConnect(final Context context) {
        final String packageName = context.getPackageName();
        final String processName = getProcessName(context, Process.myPid());
        if (TBSdkLog.isPrintLog()) TBSdkLog.d(TAG, "package name=" + packageName + " processName=" + processName);
        // Android names an app's default process after its package, so processes such as
        // "pkg:remote" skip pre-connecting.
        if (packageName != null && packageName.equals(processName)) {
            // Proxy state, heartbeat and SPDY switch are read when the delayed task runs, not when
            // startPreConnect is called.
            DelayTaskMgr.sendTask(new Task(new Runnable() {
                @Override
                public void run() {
                    if (TBSdkLog.isPrintLog()) TBSdkLog.d(TAG, "isBackground=" + b.isAppBackground() + " isProxy=" + NetworkStatusHelper.isProxy() + " networkType=" + NetworkStatusHelper.getStatus() + " heartbeat=" + SessionUtil.getHeartbeatInterval());
                    // Skipped behind a proxy, when the heartbeat interval is zero or negative, or
                    // when SPDY is switched off.
                    if (!NetworkStatusHelper.isProxy() && SessionUtil.getHeartbeatInterval() > 0 && SessionUtil.getIsSpdyEnable()) {
                        CookieSyncManager.createInstance(context);
                        CookieSyncManager.createInstance(context);
                        for (String preDefinedHost : SessionUtil.PRE_DEFINED_HOST_SET) {
                            // Hosts that already have a kept-alive session are skipped to avoid a
                            // second connection.
                            if (!SessionAliveKeeper.getCurrHostSet().contains(preDefinedHost)) {
                                try {
                                    if (TBSdkLog.isPrintLog()) TBSdkLog.d(TAG, "try preConnect for host=" + preDefinedHost);
                                    RequestConfig requestConfig = new RequestConfig(null, RequestConfig.PROTOCOL_SPDY_3);
                                    // A trailing "-ssl" marks an HTTPS target, so "h-ssl" yields
                                    // an https URL for host "h", while "h" yields an http URL.
                                    requestConfig.setOrigUrl(buildURL(preDefinedHost, preDefinedHost.endsWith("-ssl")));
                                    AEngine.sendSocket(requestConfig, null, new MySessionCallback(requestConfig));
                                } catch (Exception e) {
                                    if (TBSdkLog.isPrintLog()) TBSdkLog.w(TAG, "pre connect failed.", e);
                                }
                            }
                        }
                    }
                }
            }));
        }
    }

    /**
     * The three-argument URL constructor leaves the port at -1, which means the scheme's default
     * port; replace strips every "-ssl" occurrence, not only the suffix.
     */
    static URL buildURL(String host, boolean bSSL) throws MalformedURLException {
        if (!bSSL) {
            return new URL("http", host, "mtop/net/a.htm");
        } else {
            return new URL("https", host.replace("-ssl", ""), "mtop/net/a.htm");
        }
    }

    /**
     * Bound to one RequestConfig that is reused for the retry, so the retry counter lives in that
     * config.
     */
    static class MySessionCallback extends ASessionCallbackDispatcher {
        private RequestConfig config;

        public MySessionCallback(RequestConfig config) {
            this.config = config;
        }

        @Override
        public void spdySessionConnectCB(SpdySession session, SuperviseConnectInfo connectInfo) {
            //touch default port cache
            String host = config.getHost();
            // For SSL sessions "-ssl" is appended to the statistic host, matching the predefined
            // host naming.
            SessionStatistic.onSessionConnect(session, config.isSsl() ? host + "-ssl" : host, config.getPort());
            // Only plaintext connections store their port in SpdyDefaultPortCache, keyed by the
            // resolved host IP.
            if (!config.isSsl()) {
                SpdyDefaultPortCache.setDefaultPort(config.getHostIp(), config.getIntPort());
            }
        }

        @Override
        public void spdySessionFailedError(SpdySession session, int errorCode, Object arg) {
            // Retries only while the counter is below 1 and increments it before resending, so a
            // config with counter 0 gets exactly one retry and later failures are ignored.
            if (config.getCurrentRetryTimes() < 1) {
                if (TBSdkLog.isPrintLog()) TBSdkLog.d(TAG, "retry preConnect for host=" + config.getHost());
                config.increaseRetryTime();
                // Passing this routes the retry's outcome back to the same callback and config.
                AEngine.sendSocket(config, null, this);
            }
        }
    }
}
