/*
 * A WebView subclass whose every constructor runs init, which creates its WVUIModel and installs
 * the container's two clients. Pages reach plugins through a named JavaScript interface. Its call
 * forwards to the shared WVJsBridge, which looks plugins up in this view's map on the main thread.
 */
package android.taobao.windvane.webview;

import android.content.Context;
import android.taobao.windvane.jsbridge.WVApiPlugin;
import android.taobao.windvane.jsbridge.WVJsBridge;
import android.util.AttributeSet;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import java.util.HashMap;
import java.util.Map;

/**
 * The web container's WebView. It holds the plugins its pages call through the bridge, gives
 * pages the WindVane object once supportJavascriptInterface(true) is set, and has a WVUIModel
 * for its loading, error and navigation views. It starts with a WVWebViewClient and a
 * WVWebChromeClient.
 */
public class WVWebView extends WebView {

    /** The name pages call the bridge by: WindVane.call(object, method, params). */
    private static final String BRIDGE_NAME = "WindVane";

    /**
     * A plain HashMap: both addJsObject and the bridge's lookup run on the main thread. A second
     * plugin under the same name replaces the first.
     */
    private final Map<String, WVApiPlugin> mJsObjects = new HashMap<String, WVApiPlugin>();
    private WVUIModel mWvUIModel;

    public WVWebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    public WVWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public WVWebView(Context context) {
        super(context);
        init(context);
    }

    /**
     * Runs from each constructor after super, so the model and clients exist before any page
     * loads. If the app calls setWebViewClient later, the loading and error handling goes with the
     * replaced client.
     */
    private void init(Context context) {
        mWvUIModel = new WVUIModel(context, this);
        setWebViewClient(new WVWebViewClient(context));
        setWebChromeClient(new WVWebChromeClient());
    }

    /**
     * Pages reach the plugin as WindVane.call(name, action, params). Call on the main thread.
     */
    public void addJsObject(String name, WVApiPlugin plugin) {
        mJsObjects.put(name, plugin);
    }

    public WVApiPlugin getJsObject(String name) {
        return mJsObjects.get(name);
    }

    /**
     * Puts the WindVane object into the pages' JavaScript, or takes it out.
     */
    public void supportJavascriptInterface(boolean support) {
        if (support) {
            // As with any addJavascriptInterface call, the object reaches pages from the next page
            // load.
            addJavascriptInterface(new BridgeEntry(), BRIDGE_NAME);
        } else {
            removeJavascriptInterface(BRIDGE_NAME);
        }
    }

    public WVUIModel getWvUIModel() {
        return mWvUIModel;
    }

    /**
     * The WindVane object of the pages.
     */
    private class BridgeEntry {

        /**
         * Returns the call's id; the answer comes as the document's "WindVane.result" event.
         */
        @JavascriptInterface
        public int call(String objName, String method, String params) {
            // Runs on a WebView background thread; callMethod only takes an id and posts the work,
            // so the page's script is not blocked.
            return WVJsBridge.getInstance().callMethod(WVWebView.this, objName, method, params);
        }
    }
}
