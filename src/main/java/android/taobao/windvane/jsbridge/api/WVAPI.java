package android.taobao.windvane.jsbridge.api;

/**
 * Sets up the container's own native APIs.
 */
public class WVAPI {

    /**
     * Pages reach native code only through the plugins each WVWebView holds (addJsObject); the
     * container brings no shared plugin of its own, so there is nothing to register.
     */
    public static void setup() {
    }
}
