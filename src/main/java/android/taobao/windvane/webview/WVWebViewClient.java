/*
 * Ties the page lifecycle to the UI model and the monitor. A start clears the failure flag, hides
 * the error view and shows loading. An error sets the flag and shows the error view, and a finish
 * reports success as the flag's inverse and hides loading.
 */
package android.taobao.windvane.webview;

import android.content.Context;
import android.graphics.Bitmap;
import android.taobao.windvane.monitor.WVMonitor;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * The container's page client: it loads the links it is given itself, shows the UI model's
 * loading view while a page loads and its error view when the page fails, and reports each page
 * to WVMonitor.
 */
public class WVWebViewClient extends WebViewClient {

    /**
     * Kept per client; an error between start and finish makes that page report as not finished
     * well.
     */
    private boolean mFailed;

    public WVWebViewClient(Context context) {
    }

    /**
     * Loads url, which may differ from the link the page followed (subclasses pass a decorated
     * one).
     */
    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // Returning true after loading the URL here stops the WebView from also loading the
        // original link.
        view.loadUrl(url);
        return true;
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        mFailed = false;
        WVMonitor.reportPageStart(url);
        // The type checks cover a client set on a plain WebView, which has no UI model; the
        // monitor is told either way.
        if (view instanceof WVWebView) {
            WVUIModel model = ((WVWebView) view).getWvUIModel();
            model.hideErrorView();
            model.showLoadingView();
        }
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        WVMonitor.reportPageFinish(url, !mFailed);
        if (view instanceof WVWebView) {
            ((WVWebView) view).getWvUIModel().hideLoadingView();
        }
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        super.onReceivedError(view, errorCode, description, failingUrl);
        mFailed = true;
        WVMonitor.reportNativeError(failingUrl, failingUrl, errorCode);
        if (view instanceof WVWebView) {
            ((WVWebView) view).getWvUIModel().showErrorView();
        }
    }
}
