/*
 * Static calls the app makes at start-up; only init and openLog change shared state, by storing
 * the application context in GlobalConfig and flipping the container's log switch.
 */
package android.taobao.windvane;

import android.content.Context;
import android.taobao.windvane.config.EnvEnum;
import android.taobao.windvane.config.GlobalConfig;
import android.taobao.windvane.config.WVAppParams;
import android.taobao.windvane.util.TaoLog;

/**
 * Entry point of the web container: the app hands it its context, its parameters and the server
 * environment before any web page opens.
 */
public class WindVaneSDK {

    public static void init(Context context, WVAppParams params) {
        // The application context is kept rather than the one passed in, so this static field does
        // not hold an activity alive.
        GlobalConfig.context = context.getApplicationContext();
    }

    /**
     * Nothing in this build's container depends on the server environment, so the mode has no
     * effect.
     */
    public static void setEnvMode(EnvEnum env) {
    }

    public static void openLog(boolean open) {
        TaoLog.setLogSwitcher(open);
    }
}
