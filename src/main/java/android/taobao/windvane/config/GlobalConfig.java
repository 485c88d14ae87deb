package android.taobao.windvane.config;

import android.content.Context;

/**
 * The web container's settings, set through WindVaneSDK.
 */
public class GlobalConfig {

    /** The application context; null until WindVaneSDK.init has run. */
    public static Context context;
}
