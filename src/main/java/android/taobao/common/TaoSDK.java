package android.taobao.common;

import android.content.Context;

/**
 * Start-up of the SDK. The SDK sends no requests of its own in this build (the app's calls go
 * through mtopsdk), so it keeps nothing.
 */
public class TaoSDK {

    /**
     * Initialises the SDK without its security component.
     *
     * @param context any context of the app
     * @param baseUrl the base URL of the API server
     * @param appKey  the app key to sign with, or null when there is none
     */
    public static void initWithoutSecurity(Context context, String baseUrl, String appKey) {
    }
}
