/*
 * A horizontal bar of three buttons built in the constructor. One click listener, the bar itself,
 * tells them apart by identity and drives the given WebView.
 */
package android.taobao.windvane.view;

import android.content.Context;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.LinearLayout;

/**
 * Back, forward and reload buttons for a web view.
 */
public class WebNaviBar extends AbstractNaviBar implements View.OnClickListener {

    private final WebView mWebView;
    private final Button mBack;
    private final Button mForward;
    private final Button mReload;

    public WebNaviBar(Context context, WebView webView) {
        super(context);
        mWebView = webView;
        // The buttons are added in this order, so back is leftmost and reload rightmost.
        mBack = addButton(context, "\u2190");
        mForward = addButton(context, "\u2192");
        mReload = addButton(context, "\u21bb");
    }

    private Button addButton(Context context, String text) {
        Button button = new Button(context);
        button.setText(text);
        button.setOnClickListener(this);
        // Zero width with weight 1 gives each button an equal share of the bar's width.
        addView(button, new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        return button;
    }

    @Override
    public void onClick(View v) {
        // At either end of the history, back and forward clicks fall through and do nothing,
        // rather than calling goBack or goForward.
        if (v == mBack && mWebView.canGoBack()) {
            mWebView.goBack();
        } else if (v == mForward && mWebView.canGoForward()) {
            mWebView.goForward();
        } else if (v == mReload) {
            mWebView.reload();
        }
    }
}
