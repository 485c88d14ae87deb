/*
 * Drives a call from page to plugin and back through the JS bridge under Robolectric. The test
 * registers a plugin on a WVWebView, calls the "WindVane" JavaScript interface the way page script
 * would, then reads the last script the view evaluated to check the answer event. call returns the
 * id the bridge gives each call, and assertAnswer runs pending main-looper work before reading,
 * since the answer is expected to be posted there.
 */
package android.taobao.windvane.jsbridge;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.taobao.windvane.webview.WVWebView;

import java.lang.reflect.Method;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class WVJsBridgeTest {

    @Test
    public void pageCallReachesThePluginAndTheAnswerReachesThePage() throws Exception {
        WVWebView webView = new WVWebView(RuntimeEnvironment.getApplication());
        webView.addJsObject("Echo", new WVApiPlugin() {
            @Override
            public boolean execute(String action, String params, WVCallBackContext callback) {
                if (!"echo".equals(action)) {
                    return false;
                }
                WVResult result = new WVResult();
                result.addData("said", params);
                callback.success(result);
                return true;
            }
        });
        webView.supportJavascriptInterface(true);
        WVJsBridge.getInstance().init();

        int id = call(webView, "Echo", "echo", "hi");
        assertAnswer(webView, "{id: " + id + ", success: true, data: {\"said\":\"hi\"}}");
        id = call(webView, "Echo", "sing", "la");
        assertAnswer(webView, "{id: " + id + ", success: false, data: {\"error\":\"no method sing\"}}");

        // With the bridge off, the same call that worked before must fail with "bridge off";
        // WVJsBridge is a shared instance, so init runs again at the end to leave it on for other
        // tests.
        WVJsBridge.getInstance().setEnabled(false);
        id = call(webView, "Echo", "echo", "hi");
        assertAnswer(webView, "{id: " + id + ", success: false, data: {\"error\":\"bridge off\"}}");
        WVJsBridge.getInstance().init();
    }

    /** What the page's WindVane.call(object, method, params) does: the JS engine calls the interface. */
    private static int call(WVWebView webView, String object, String method, String params) throws Exception {
        Object windVane = shadowOf(webView).getJavascriptInterface("WindVane");
        // The interface object's class is only known at run time, so the method is found by
        // reflection; setAccessible lets invoke reach it even when that class is not public.
        Method call = windVane.getClass().getMethod("call", String.class, String.class, String.class);
        call.setAccessible(true);
        return (Integer) call.invoke(windVane, object, method, params);
    }

    private static void assertAnswer(WVWebView webView, String detail) {
        shadowOf(Looper.getMainLooper()).idle();
        String js = shadowOf(webView).getLastEvaluatedJavascript();
        // Only the event name and detail must appear in the script; js is the assert message, so a
        // failure prints the whole evaluated script.
        assertTrue(js, js.contains("'WindVane.result', {detail: " + detail + "}"));
    }
}
