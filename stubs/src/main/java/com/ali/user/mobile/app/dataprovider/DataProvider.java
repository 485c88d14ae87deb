// Stand-in for the account SDK's data provider: what the sign-in pieces know of the app and the device.
package com.ali.user.mobile.app.dataprovider;

import android.content.Context;

import com.taobao.jusdk.config.EnvConfig;
import com.ut.device.UTDevice;
import com.ut.mini.utils.UTMCPhoneInfoUtils;

/**
 * Login.init fills in the context, ttid and env type. The app key is the one of the app's current
 * run mode; the device id and the terminal id are both the device's utdid.
 */
public class DataProvider {
    private Context context;
    private String ttid;
    private int envType;
    private boolean appDebug;

    public Context getContext() {
        return context;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public String getTTID() {
        return ttid;
    }

    public void setTTID(String ttid) {
        this.ttid = ttid;
    }

    /** 1 daily, 2 pre-release, 3 online. */
    public int getEnvType() {
        return envType;
    }

    public void setEnvType(int envType) {
        this.envType = envType;
    }

    /** Whether the app is a debug build (the monitor's log switch and server follow it). */
    public boolean isAppDebug() {
        return appDebug;
    }

    public void setAppDebug(boolean appDebug) {
        this.appDebug = appDebug;
    }

    public String getAppkey() {
        return EnvConfig.getAppKey();
    }

    public String getImei() {
        return UTMCPhoneInfoUtils.getImei(context);
    }

    public String getImsi() {
        return UTMCPhoneInfoUtils.getImsi(context);
    }

    public String getDeviceId() {
        return UTDevice.getUtdid(context);
    }

    public String getTID() {
        return getDeviceId();
    }
}
