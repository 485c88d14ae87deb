/*
 * A process-wide singleton that turns a page call into a plugin run. callMethod hands out an id at
 * once, then on the main thread looks up the plugin on the calling view and runs it. It answers
 * with an error when the bridge is off, the name is unknown or execute returns false.
 */
package android.taobao.windvane.jsbridge;

import android.os.Handler;
import android.os.Looper;
import android.taobao.windvane.webview.WVWebView;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * Hands a page's WindVane.call(object, method, params) to the plugin its WVWebView holds under
 * that object name. Calls are answered with an error while the bridge is off: before init, or
 * after setEnabled(false).
 */
public class WVJsBridge {

    private static final WVJsBridge sInstance = new WVJsBridge();

    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    /**
     * Ids start at 1 and are shared across all web views, so a page can match each answer to its
     * call.
     */
    private final AtomicInteger mLastId = new AtomicInteger();
    /**
     * Volatile because page calls arrive on a WebView background thread. It is read inside the
     * posted task, so a switch made after a call is queued still applies to that call.
     */
    private volatile boolean mEnabled = false;

    public static WVJsBridge getInstance() {
        return sInstance;
    }

    public void init() {
        mEnabled = true;
    }

    public void setEnabled(boolean enabled) {
        mEnabled = enabled;
    }

    /**
     * Runs the call on the main thread and returns its id, which the answer carries. An unknown
     * object, an action the plugin refuses or a bridge that is off answers with an error.
     */
    public int callMethod(final WVWebView webView, final String objName, final String method, final String params) {
        int id = mLastId.incrementAndGet();
        final WVCallBackContext callback = new WVCallBackContext(webView, id);
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                WVApiPlugin plugin = webView.getJsObject(objName);
                if (!mEnabled || plugin == null || !plugin.execute(method, params, callback)) {
                    WVResult result = new WVResult();
                    // The first failing test names the error. For example, with the bridge on and
                    // no object "x", the answer's data is {"error":"no object x"}.
                    result.addData("error", !mEnabled ? "bridge off" : plugin == null
                            ? "no object " + objName : "no method " + method);
                    callback.error(result);
                }
            }
        });
        return id;
    }
}
