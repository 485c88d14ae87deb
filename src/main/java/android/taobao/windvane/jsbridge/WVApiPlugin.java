package android.taobao.windvane.jsbridge;

/**
 * A native object that pages reach through the bridge: WindVane.call(name, action, params) runs
 * execute on the plugin a WVWebView holds under that name.
 */
public abstract class WVApiPlugin {

    /**
     * Runs the action on the main thread; false when the plugin has no such action. The answer
     * goes back to the page through the callback.
     */
    public abstract boolean execute(String action, String params, WVCallBackContext callback);
}
