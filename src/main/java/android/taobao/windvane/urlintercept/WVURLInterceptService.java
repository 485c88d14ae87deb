package android.taobao.windvane.urlintercept;

/**
 * Holds the URL intercepter the app registers.
 */
public class WVURLInterceptService {

    private static WVURLIntercepterDefault sIntercepter;

    public static void registerWVURLIntercepter(WVURLIntercepterDefault intercepter) {
        sIntercepter = intercepter;
    }
}
