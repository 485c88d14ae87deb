/*
 * Cart variant of LadygoWindVaneFragment that postpones loading. At creation it only configures
 * the web view; the page is loaded when menuOpenedCallBack is called. It skips the action bar
 * update and reloads the web view when a login-success broadcast arrives.
 */
package com.taobao.ladygo.android.ui.webview;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.taobao.ladygo.android.ui.common.LadygoActionBar;
import com.taobao.login4android.broadcast.LoginAction;

public class CartWindVaneFragment extends LadygoWindVaneFragment{
    @Override
    protected void onJuActionBarUpdate(LadygoActionBar actionBar) {
        // Do nothing
    }

    @Override
    protected void initLoadUrl() {
        // Only the web view setup runs here and no URL is loaded, so the page stays blank until
        // menuOpenedCallBack is called.
        configWebView();
    }

    public void menuOpenedCallBack() {
        // 打开时，强制加载登录页面。
        isCartFragment = true;
        // handledLogin is reset before handleLogin runs, on every call; when handleLogin returns
        // false, the cart URL is loaded directly instead.
        handledLogin = false;

        if (!handleLogin(url)) {
            loadUrl(url);
        }
    }

    public static CartWindVaneFragment newInstance(String url) {
        CartWindVaneFragment fragment = new CartWindVaneFragment();

        // The arguments carry the URL plus two flags, additional_view and param_is_cart, both set
        // to true for this fragment.
        Bundle b = new Bundle();
        b.putString("url", url);
        b.putBoolean("additional_view", true);
        b.putBoolean("param_is_cart", true);// true 购物车特殊处理，false保持原逻辑不变

        fragment.setArguments(b);
        return fragment;
    }

    @Override
    protected BroadcastReceiver initLoginReceiver() {
        return new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (intent != null) {
                    String action = intent.getAction();
                    // LoginAction.valueOf resolves the action string by constant name and throws
                    // IllegalArgumentException when it matches no constant.
                    LoginAction a = LoginAction.valueOf(action);
                    if(a != null){
	                    switch (a) {
	                        case NOTIFY_LOGIN_SUCCESS:
	                            // 登录成功后刷新页面
	                            if (webView != null){
	                                webView.reload();
	                            }
	                            break;
	
	                        // Login cancel and every other login action are ignored.
	                        case NOTIFY_LOGIN_CANCEL:
	                            break;
	
	                        default:
	                            break;
	                    }
                    }
                }
            }
        };
    }
}
