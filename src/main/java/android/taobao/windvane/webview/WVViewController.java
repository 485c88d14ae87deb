/*
 * An abstract LinearLayout that subclasses fill with a WVWebView and its bar. The abstract methods
 * declare what a subclass must provide: loading, access to the web view, its overlay and bar
 * views, and release.
 */
package android.taobao.windvane.webview;

import android.content.Context;
import android.taobao.windvane.view.AbstractNaviBar;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

/**
 * A view that lays out a WVWebView with its navigation bar; subclasses build the layout.
 */
public abstract class WVViewController extends LinearLayout {

    /**
     * The three constructors mirror LinearLayout's, so the view can be built in code or inflated
     * from XML.
     */
    public WVViewController(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public WVViewController(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public WVViewController(Context context) {
        super(context);
    }

    /** Sets the web view up as the params say. */
    protected abstract void initWithParams(ParamsParcelable params);

    public abstract void loadUrl(String url);

    /** Posts postData to url. */
    public abstract void loadUrl(String url, byte[] postData);

    public abstract WVWebView getWebview();

    public abstract void setErrorView(View view);

    public abstract void setLoadingView(View view);

    public abstract void setNaviBar(AbstractNaviBar naviBar);

    /** Releases the web view. */
    public abstract void destroy();
}
