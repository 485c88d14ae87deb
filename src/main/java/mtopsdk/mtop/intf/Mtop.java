/*
 * Process-wide singleton holding the state that every gateway call sends. Callers get it through
 * instance, register the session, device id and coordinates, then turn a request object into a
 * MtopBuilder with build. syncRequest later reads the package-private fields and gatewayUrl
 * directly at send time, so values registered after build but before sending still apply. The
 * environment and the SSL switch decide the URL unless the gateway system property overrides both.
 */
package mtopsdk.mtop.intf;

import android.content.Context;

import mtopsdk.common.util.TBSdkLog;
import mtopsdk.mtop.domain.EnvModeEnum;
import mtopsdk.mtop.domain.IMTOPDataObject;
import mtopsdk.mtop.domain.MtopRequest;
import mtopsdk.mtop.global.SDKUtils;
import mtopsdk.mtop.global.SwitchConfig;
import mtopsdk.mtop.util.ReflectUtil;

/**
 * The gateway client's process-wide state: environment, session, device id and coordinates,
 * which every call made through a MtopBuilder sends along.
 */
public class Mtop {

    /**
     * System property holding the gateway URL (for example http://127.0.0.1:8080/rest/api3.do).
     * When set it is used in every environment; otherwise the environment's host is.
     */
    public static final String GATEWAY_PROPERTY = "mtop.gateway";
    private static final String GATEWAY_PATH = "/rest/api3.do";

    /**
     * Guarded by the class lock in instance(Context), so concurrent first calls still make only
     * one instance.
     */
    private static Mtop sInstance;

    private volatile EnvModeEnum envMode = EnvModeEnum.ONLINE;
    /**
     * Package-private so MtopBuilder reads them without getters, and volatile so registrations
     * made on another thread are seen by later calls. Null values are simply left out of the
     * request.
     */
    volatile String sid;
    volatile String ecode;
    volatile String userId;
    volatile String deviceId;
    volatile String longitude;
    volatile String latitude;

    private Mtop() {
    }

    /**
     * The one instance, made on the first call. The client needs no context, so null is fine:
     * it gives the existing instance.
     */
    public static synchronized Mtop instance(Context context) {
        if (sInstance == null) {
            sInstance = new Mtop();
        }
        return sInstance;
    }

    /**
     * Like instance(Context), and registers ttid as the channel id sent with calls.
     */
    public static Mtop instance(Context context, String ttid) {
        // A null ttid leaves any earlier registration in place.
        if (ttid != null) {
            SDKUtils.registerTtid(ttid);
        }
        return instance(context);
    }

    /**
     * A call for the request object, read as ReflectUtil describes. The method is GET unless the
     * builder is told otherwise.
     */
    public MtopBuilder build(IMTOPDataObject input, String ttid) {
        MtopRequest request = new MtopRequest();
        // parseUrlParams sets the api name, version and flags, and the remaining fields go into
        // data as a JSON object string, "{}" when there are none.
        ReflectUtil.parseUrlParams(request, input);
        request.setData(ReflectUtil.converMapToDataStr(ReflectUtil.parseDataParams(input)));
        // A null ttid here makes syncRequest fall back to SDKUtils at send time.
        return new MtopBuilder(request, ttid);
    }

    /**
     * The session sent with calls that need it. Nulls clear it.
     */
    public void registerSessionInfo(String sid, String ecode, String userId) {
        this.sid = sid;
        this.ecode = ecode;
        this.userId = userId;
    }

    public void registerDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setCoordinates(String longitude, String latitude) {
        this.longitude = longitude;
        this.latitude = latitude;
    }

    public void switchEnvMode(EnvModeEnum envMode) {
        // Null is ignored and keeps the current environment.
        if (envMode != null) {
            this.envMode = envMode;
        }
    }

    public void logSwitch(boolean open) {
        TBSdkLog.setPrintLog(open);
    }

    /**
     * The gateway setting if there is one, else the current environment's gateway, over https
     * while the SSL switch is open.
     */
    String gatewayUrl() {
        String url = System.getProperty(GATEWAY_PROPERTY);
        // An empty property counts as unset.
        if (url != null && url.length() > 0) {
            return url;
        }
        String host;
        switch (envMode) {
            case TEST:
                host = "api.waptest.taobao.com";
                break;
            case PREPARE:
                host = "api.wapa.taobao.com";
                break;
            // ONLINE takes this branch.
            default:
                host = "api.m.taobao.com";
                break;
        }
        String scheme = SwitchConfig.getInstance().isGlobalSpdySslSwitchOpen() ? "https://" : "http://";
        return scheme + host + GATEWAY_PATH;
    }
}
