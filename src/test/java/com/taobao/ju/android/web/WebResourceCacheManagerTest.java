/*
 * Checks that JuWebViewClient intercepts js and css requests for a whitelisted page. On a first
 * request it downloads them from StubServer, and after the server has stopped it serves them from
 * its disk cache. onPageStarted sets the page, and shouldInterceptRequest is judged against that
 * page. A URL first requested after the server stopped yields an empty body. After moving to a
 * page off the whitelist, interception returns null.
 */
package com.taobao.ju.android.web;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;
import android.taobao.windvane.webview.WVWebView;
import android.webkit.WebResourceResponse;

import com.taobao.ju.android.common.Globals;
import com.taobao.ju.android.common.util.StreamUtil;

import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class WebResourceCacheManagerTest {

    @Test(timeout = 20000)
    public void whitelistedPageGetsItsJsAndCssDownloadedOnAMissThenFromTheDiskCache() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Globals.init(app);
        JuWebViewClient client = new JuWebViewClient(app);
        WVWebView view = new WVWebView(app);
        client.onPageStarted(view, "http://ladygo.m.tmall.com/m/cart.htm", null);
        String[] files = {"web/app.js", "web/app.css"};
        String[] urls = new String[files.length];
        String unreachable;

        StubServer server = new StubServer();
        // Port 0 lets the server pick a free port, so fileUrl must be read only after start.
        server.start(0);
        try {
            for (int i = 0; i < files.length; i++) {
                urls[i] = server.fileUrl(files[i]);
                assertArrayEquals(served(files[i]), read(client.shouldInterceptRequest(view, urls[i])));
            }
            // This URL is built while the server runs but requested only after it stops, so its
            // download must fail.
            unreachable = server.fileUrl("web/later.js");
        } finally {
            server.stop();
        }
        // The server is down here, so matching bytes can only come from what the first loop
        // cached.
        for (int i = 0; i < files.length; i++) {
            assertArrayEquals(served(files[i]), read(client.shouldInterceptRequest(view, urls[i])));
        }
        // a failed download still ends the page's wait, with an empty body
        assertEquals(0, read(client.shouldInterceptRequest(view, unreachable)).length);

        // The page changes to one off the whitelist, so the same cached URL is no longer
        // intercepted.
        client.onPageStarted(view, "http://example.com/index.html", null);
        assertNull(client.shouldInterceptRequest(view, urls[0]));
    }

    private static byte[] served(String file) throws Exception {
        // The path is relative to the working directory, so the test expects to run from the
        // project root where stubs/data/files holds the served files.
        return Files.readAllBytes(Paths.get("stubs/data/files", file));
    }

    private static byte[] read(WebResourceResponse response) throws Exception {
        return StreamUtil.streamToByteArray(response.getData());
    }
}
