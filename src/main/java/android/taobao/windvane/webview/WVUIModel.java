/*
 * Keeps the optional overlay views of one WVWebView and shows or hides them on request. A view is
 * added to the web view the first time it is shown, with absolute layout params that fill it from
 * its top-left corner. Hiding only sets GONE, so views stay attached and are reused.
 */
package android.taobao.windvane.webview;

import android.content.Context;
import android.taobao.windvane.view.AbstractNaviBar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsoluteLayout;
import android.widget.ProgressBar;

/**
 * The views of a WVWebView besides its page: a loading view laid over the page while it loads
 * (once enableShowLoading is called; a spinner unless another is set), an error view laid over
 * it when it fails (only when one is set), and the navigation bar.
 */
@SuppressWarnings("deprecation")
public class WVUIModel {

    private final Context mContext;
    private final WVWebView mWebView;
    private AbstractNaviBar mNaviBar;
    private View mLoadingView;
    private View mErrorView;
    private boolean mShowLoading = false;

    public WVUIModel(Context context, WVWebView webView) {
        mContext = context;
        mWebView = webView;
    }

    /**
     * Until this is called, showLoadingView does nothing.
     */
    public void enableShowLoading() {
        mShowLoading = true;
    }

    /**
     * The old view is hidden but stays a child of the web view; the new one is added on its first
     * show.
     */
    public void setLoadingView(View view) {
        hide(mLoadingView);
        mLoadingView = view;
    }

    public void setErrorView(View view) {
        hide(mErrorView);
        mErrorView = view;
    }

    public void setNaviBar(AbstractNaviBar naviBar) {
        mNaviBar = naviBar;
    }

    /**
     * Only a bar that has been set is hidden; hide skips a null one.
     */
    public void hideNaviBar() {
        hide(mNaviBar);
    }

    public void showLoadingView() {
        if (mShowLoading) {
            // The default spinner is created on the first show and kept, so later loads reuse it.
            if (mLoadingView == null) {
                mLoadingView = new ProgressBar(mContext);
            }
            show(mLoadingView);
        }
    }

    public void hideLoadingView() {
        hide(mLoadingView);
    }

    public void showErrorView() {
        if (mErrorView != null) {
            show(mErrorView);
        }
    }

    public void hideErrorView() {
        hide(mErrorView);
    }

    private void show(View view) {
        // A view that already has a parent, here or elsewhere, is not added again; it is only made
        // visible.
        if (view.getParent() == null) {
            mWebView.addView(view, new AbsoluteLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT, 0, 0));
        }
        view.setVisibility(View.VISIBLE);
    }

    private void hide(View view) {
        if (view != null) {
            view.setVisibility(View.GONE);
        }
    }
}
