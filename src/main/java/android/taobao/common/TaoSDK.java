package android.taobao.common;

import android.content.Context;

/**
 * Start-up of the SDK: holds the application context and the base URL of the API server.
 */
public class TaoSDK {

    private static Context sContext;
    private static String sBaseUrl;
    private static String sAppKey;

    /**
     * Initialises the SDK without its security component.
     *
     * @param context any context of the app; its application context is kept
     * @param baseUrl the base URL of the API server
     * @param appKey  the app key to sign with, or null when there is none
     */
    public static synchronized void initWithoutSecurity(Context context, String baseUrl, String appKey) {
        sContext = context.getApplicationContext();
        sBaseUrl = baseUrl;
        sAppKey = appKey;
    }
}
