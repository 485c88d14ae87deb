/*
 * Keeps one persistent SPDY main stream per host:port and rebuilds it after failures. addTask
 * records a RequestConfig and listener under a "host:port" key. createMainStream reads that entry,
 * enforces a retry cap that resets after a day, opens the session through PersistentTask, and
 * stores the session and its PersistentResult in two maps. onRequest forwards traffic events to
 * that result. onFailed clears the session and schedules a retry after a random delay, and the
 * retry calls createMainStream again. Each map is guarded by its own monitor, and createMainStream
 * also locks the per-key config.
 */
package anetwork.channel.persistent;

import android.text.TextUtils;

import anetwork.channel.aidl.ParcelableNetworkListener;
import anetwork.channel.aidl.ParcelablePersistentRetryHandler;
import anetwork.channel.aidl.adapter.ParcelableNetworkListenerWrapper;
import anetwork.channel.entity.RequestConfig;
import anetwork.channel.task.DelayTaskMgr;
import anetwork.channel.task.Task;
import anetwork.channel.util.NetworkSharePerferenceMgr;

import java.net.URL;
import java.util.HashMap;

import mtopsdk.common.util.TBSdkLog;
import mtopsdk.xstate.b;

import org.android.spdy.SpdySession;

public class PersistentEngine {

    private static final String TAG            = "ANet.PersistentEngine";
    /**
     * One day in milliseconds (24 × 60 × 60 × 1000); once this much time has passed since the last
     * creation, the retry counter is reset.
     */
    private static final long   ONE_DAY        = 86400000;
    private static final String LAST_PERSISTENT_DATE = "LAST_PERSISTENT_DATE";

    /**
     * Maps a live session to the PersistentResult that handles its callbacks; onRequest looks
     * sessions up here and onFailed removes them.
     */
    private final static HashMap<SpdySession, PersistentResult> SESSION_CALLBACK_MAP = new HashMap<>();
    /**
     * Keyed by "host:port" from getKey; each wrapper holds the config, the listener and the
     * current session (null while disconnected).
     */
    private final static HashMap<String, PersistentLinkWrapper> IP_PORT_LINK_MAP     = new HashMap<>();


    /**
     * Registers a persistent link. For an existing key, only the request on the stored config is
     * replaced, so its retry count, heartbeat interval and session carry over. For a new key, a
     * wrapper is created whose listener routes to a new MessageDispatcher.
     */
    public static void addTask(RequestConfig config) {
        TBSdkLog.d(TAG, "[addTask]");
        String key = getKey(config.getHost(), config.getPort());
        if (!TextUtils.isEmpty(key)) {
            synchronized (IP_PORT_LINK_MAP) {
              PersistentLinkWrapper wrapper;
                if (IP_PORT_LINK_MAP.get(key) != null) {
                    wrapper = IP_PORT_LINK_MAP.get(key);
                    wrapper.config.setRequest(config.getRequest()); //更新请求信息
                    TBSdkLog.i(TAG, "current heartbeat:" + wrapper.config.getHeartInterval());
                } else {
                    wrapper = new PersistentLinkWrapper();
                    wrapper.setConfig(config);
                    wrapper.setListener(new ParcelableNetworkListenerWrapper(new MessageDispatcher(), null, null));
                }
                IP_PORT_LINK_MAP.put(key, wrapper);
            }
        } else {
            TBSdkLog.i(TAG, "key is empty");
        }
    }

    /**
     * Resolves the URL to a stored host:port through domainToHostPort and returns null when it
     * does not match.
     */
    public static synchronized SpdySession createMainStream(String url) {
        HostPort hostPort = domainToHostPort(url);
        if (hostPort == null) {
            return null;
        } else {
            return createMainStream(hostPort.host, hostPort.prot);
        }

    }

    /**
     * When b.isAppBackground() is true, no session is created and null is returned. Otherwise the
     * method returns the existing session for the key if there is one, and it also returns null
     * when there is no config, the retry cap is reached, the retry URL is blank or invalid, or
     * there is no listener.
     */
    private static synchronized SpdySession createMainStream(String host, String port) {
        SpdySession spdySession = null;
        if (b.isAppBackground()) { //app为background ,不建立链接
            TBSdkLog.d(TAG, "app is background ,not need create MainStream");
        } else {
            TBSdkLog.d(TAG,"app is foreground,create MainStream");
            String key = getKey(host, port);
            if (TextUtils.isEmpty(key)) {
                return spdySession;
            }
            RequestConfig config = getMainSessionConfig(key);
            if (config == null) {
                TBSdkLog.d(TAG, ("Not found persistent request ip:prot=" + key));
                return spdySession;
            } else {
                // Locking the per-key config lets only one caller build a session at a time; a
                // second caller waiting here then finds the stored session and returns it.
                synchronized (config) {
                    spdySession = getMainStreamSession(host, port);
                    if (spdySession != null) {
                        TBSdkLog.d(TAG, ("Persistent Link has Created, Return"));
                        return spdySession;
                    }

                    // After the retry cap is reached, another attempt is allowed only when more
                    // than ONE_DAY has passed since the last creation. For example, if the last
                    // creation was 25 hours ago, the count is reset and the attempt goes ahead; if
                    // it was 3 hours ago, null is returned.
                    if (!config.isAllowRetry()) {
                        long lastDate = NetworkSharePerferenceMgr.get(LAST_PERSISTENT_DATE);
                        long currentTimeMillis = System.currentTimeMillis();
                        long interval = currentTimeMillis - lastDate;
                        // Math.abs makes a clock that moved backward by more than a day also count
                        // as expired.
                        if (Math.abs(interval) > ONE_DAY) {
                            config.resetRetryTime();
                        } else {
                            TBSdkLog.i(TAG, "main stream has created more than max times");
                            return spdySession;
                        }
                    }
                    // When a retry handler is set, its URL replaces the config's original URL
                    // before each attempt; a blank URL, a malformed URL or a remote exception
                    // stops the attempt.
                    ParcelablePersistentRetryHandler retryCallback = config.getRetryCallBack();
                    if (retryCallback != null) {
                        try {
                            String retryCallback1 = retryCallback.getRetryUrl();
                            if (TextUtils.isEmpty(retryCallback1)) {
                                TBSdkLog.i(TAG, "retry url is null or blank");
                                return spdySession;
                            }
                            config.setOrigUrl(new URL(retryCallback1));
                        } catch (Exception e) {
                            TBSdkLog.e(TAG, "getRetry error", e);
                            return spdySession;
                        }

                    }
                    ParcelableNetworkListener listener = getMainStreamListener(key);
                    if (listener == null) {
                        TBSdkLog.i(TAG, "main stream's listener is null,return");
                        return spdySession;
                    }
                    long start = System.currentTimeMillis();
                    PersistentTask task = new PersistentTask(config, null, null, listener);
                    PersistentResult persistentResult = null;

                    persistentResult = task.createMainSession();

                    spdySession = persistentResult.getSession();
                    // Publishes the new session to both maps, unless the result has already
                    // finished or been cancelled.
                    updateMapCache(host, port, spdySession, persistentResult);
                    // Storing the time and increasing the count after each attempt, whether or not
                    // a session was obtained, is what drives the cap check above on later calls.
                    NetworkSharePerferenceMgr.put(LAST_PERSISTENT_DATE, System.currentTimeMillis());
                    config.increaseRetryTime();
                    TBSdkLog.i(TAG, "retry time:" + config.getCurrentRetryTimes() + " consume:" + (System.currentTimeMillis() - start));
                }
            }
        }

        return spdySession;
    }

    /**
     * The map lookup runs under the map lock, but persistentResult.onRequest() is called after the
     * lock is released, so the heartbeat restart runs without holding SESSION_CALLBACK_MAP.
     */
    public static void onRequest(SpdySession session) {
        PersistentResult persistentResult;
        synchronized (SESSION_CALLBACK_MAP) {
            persistentResult = SESSION_CALLBACK_MAP.get(session);
        }
        if (persistentResult != null) {
            persistentResult.onRequest();
        } else {
            TBSdkLog.i(TAG, "cannot found main stream callback");
        }
    }

    /**
     * Returns null unless the domain matches the one fixed host that domainToHostPort accepts.
     */
    public static SpdySession getMainStreamSession(final String domain) {
        HostPort hostPort = domainToHostPort(domain);
        if (hostPort == null) {
            return null;
        }
        return getMainStreamSession(hostPort.host, hostPort.prot);
    }

    private static SpdySession getMainStreamSession(String host, String prot) {
        SpdySession tmpSession = null;
        synchronized (IP_PORT_LINK_MAP) {
            PersistentLinkWrapper persistentLinkWrapper = IP_PORT_LINK_MAP.get(getKey(host, prot));
            if (persistentLinkWrapper != null) {
                tmpSession = persistentLinkWrapper.session;
            }
            TBSdkLog.i(TAG, "[getMainStreamSession] session:" + tmpSession);
            return tmpSession;
        }
    }

    /**
     * Locking persistentResult keeps isCancelled/isDone from changing between the check and the
     * map updates. The link map lock and the callback map lock are taken one after the other,
     * never nested.
     */
    private static void updateMapCache(String host, String prot, SpdySession session, PersistentResult persistentResult) {
        if (persistentResult != null) {
            synchronized (persistentResult) {
                if (persistentResult.isCancelled() || persistentResult.isDone()) {
                    TBSdkLog.i(TAG, "persistener request has finished or be canceled");
                } else {
                    synchronized (IP_PORT_LINK_MAP) {
                        PersistentLinkWrapper persistentLinkWrapper = IP_PORT_LINK_MAP.get(getKey(host, prot));
                        if (persistentLinkWrapper != null) {
                            persistentLinkWrapper.session = session;
                        }
                    }
                    synchronized (SESSION_CALLBACK_MAP) {
                        if (session != null) {
                            SESSION_CALLBACK_MAP.put(session, persistentResult);
                        }
                    }
                }
            }
        }

    }

    private static ParcelableNetworkListener getMainStreamListener(String key) {
        synchronized (IP_PORT_LINK_MAP) {
            if (!TextUtils.isEmpty(key) && IP_PORT_LINK_MAP.containsKey(key)) {
                PersistentLinkWrapper persistentLinkWrapper = IP_PORT_LINK_MAP.get(key);
                if (persistentLinkWrapper != null) {
                    return persistentLinkWrapper.getListener();
                }
                return null;
            } else {
                return null;
            }
        }
    }

    /**
     * Returns the config object that is actually stored in the map, so createMainStream's
     * synchronized(config) locks the same instance for every caller with that key.
     */
    private static RequestConfig getMainSessionConfig(String key) {
        synchronized (IP_PORT_LINK_MAP) {
            if (!TextUtils.isEmpty(key) && IP_PORT_LINK_MAP.containsKey(key)) {
                PersistentLinkWrapper persistentLinkWrapper = IP_PORT_LINK_MAP.get(key);
                return persistentLinkWrapper.getConfig();
            } else {
                return null;
            }
        }
    }

    /**
     * The old session is dropped from both maps first, so onRequest no longer reaches the dead
     * result and getMainStreamSession reports no link until the retry succeeds.
     */
    public static void onFailed(final String host, final String prot) {
        if (!TextUtils.isEmpty(getKey(host, prot))) {
            SpdySession mainStreamSession = getMainStreamSession(host, prot);
            if (mainStreamSession != null) {
                synchronized (SESSION_CALLBACK_MAP) {
                    SESSION_CALLBACK_MAP.remove(mainStreamSession);
                }
            }
            synchronized (IP_PORT_LINK_MAP) {
                PersistentLinkWrapper persistentLinkWrapper = IP_PORT_LINK_MAP.get(getKey(host, prot));
                if (persistentLinkWrapper != null) {
                    persistentLinkWrapper.session = null;
                }
            }
            Task task = new Task(new Runnable() {
                @Override
                public void run() {
                    PersistentEngine.retry(host, prot);
                }
            });
            // Math.random() * 30 lies in [0, 30); the int cast truncates it to a whole second from
            // 0 to 29, then ×1000 gives milliseconds. For example, 0.4567 × 30 = 13.7, which
            // becomes 13 and then 13000 ms. The delay spreads out reconnects.
            long delay = (int) (Math.random() * 30) * 1000;
            DelayTaskMgr.sendTaskDelayed(task, delay);
            TBSdkLog.i(TAG, "延时多少毫秒:" + delay);
        }
    }

    /**
     * Runs on DelayTaskMgr after the delay and goes through the same background, cap and
     * duplicate-session checks as any other creation.
     */
    static void retry(String host, String prot) {
        TBSdkLog.i(TAG, "try to retry()");
        createMainStream(host, prot);
    }

    private static String getKey(String host, String port) {
        if (TextUtils.isEmpty(host) || TextUtils.isEmpty("" + port)) {
            return null;
        }
        return host + ":" + port;
    }

    /**
     * Accepts only one fixed domain, compared without regard to case. It then returns the host and
     * port of the first map key that splits on ':' into exactly two parts, in HashMap iteration
     * order. With no such key, the returned HostPort has null fields, getKey then returns null,
     * and callers return null.
     */
    private static HostPort domainToHostPort(String domain) {
        if (TextUtils.isEmpty(domain) || !"api.m.shop.example".equalsIgnoreCase(domain)) {
            return null;
        }
        HostPort kv = new HostPort();
        synchronized (IP_PORT_LINK_MAP) {
        if (IP_PORT_LINK_MAP.size()>0){
            for (String key : IP_PORT_LINK_MAP.keySet()){
                if (TextUtils.isEmpty(key)){
                    TBSdkLog.i(key, "persister config key is empty");
                    continue;
                }
                String[] sp = key.split(":");
                if (sp == null || sp.length != 2) {
                    TBSdkLog.i(TAG, "kv == null or lenght !=2");
                    continue;
                }
                kv.host = sp[0];
                kv.prot = sp[1];
                break;
            }
        }
        }
        return kv;
    }


    static class HostPort {
        public String host;
        public String prot;
    }

}
