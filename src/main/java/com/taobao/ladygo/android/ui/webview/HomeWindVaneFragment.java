/*
 * Home-page variant of LadygoWindVaneFragment that shows no action bar of its own. Its back key
 * first steps back through the web view's history, then falls back to the parent handling.
 */
package com.taobao.ladygo.android.ui.webview;

import android.os.Bundle;

import com.taobao.ladygo.android.ui.common.LadygoActionBar;

public class HomeWindVaneFragment extends LadygoWindVaneFragment {
    @Override
    protected void onJuActionBarUpdate(LadygoActionBar actionBar) {
        // Do not show my actionBar
    }

    public static HomeWindVaneFragment newInstance(String url) {
        HomeWindVaneFragment fragment = new HomeWindVaneFragment();
        Bundle args = new Bundle();
        args.putString(PARAM_URL, url);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * 首页需要支持webview返回到上一页面，所以重写onBackPressed()
     */
    @Override
    public boolean onBackPressed() {
        // Returns true while history remains, so each back press goes back exactly one page.
        if (webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return super.onBackPressed();
    }
}
