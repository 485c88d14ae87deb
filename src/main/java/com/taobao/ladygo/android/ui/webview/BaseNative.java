/*
 * JavaScript bridge plugin that handles only the "openWindow" action from web pages. The JSON
 * params are parsed into a map and its "url" entry is read. If EnvConfig treats the URL as an
 * order URL, it opens in AlipayActivity; otherwise it goes through PageUtil. Any other action
 * returns false, marking it as not handled.
 */
package com.taobao.ladygo.android.ui.webview;

import android.app.Activity;
import android.content.Intent;
import android.taobao.windvane.jsbridge.WVApiPlugin;
import android.taobao.windvane.jsbridge.WVCallBackContext;
import android.webkit.WebView;

import com.alibaba.akita.util.Log;
import com.taobao.jusdk.base.uitl.JsonMapper;
import com.taobao.jusdk.config.EnvConfig;
import com.taobao.jusdk.util.StringUtil;
import com.taobao.ladygo.android.utils.PageUtil;

import java.util.Map;

public class BaseNative extends WVApiPlugin {
	Activity mActivity;
	WebView mWebView;

	public BaseNative(Activity activity, WebView webview) {
		mActivity = activity;
		mWebView = webview;
	}

	@Override
	public boolean execute(String action, String params, final WVCallBackContext juCallback) {
		boolean isExecuted = true;
		if ("openWindow".equals(action)) {
			openWindow(params, juCallback);
		} else {
			isExecuted = false;
		}
		return isExecuted;
	}

	private void openWindow(String params, final WVCallBackContext callback) {
		Map<String, Object> map = null;
		try {
			map = (Map<String, Object>) JsonMapper.json2map(params);
		} catch (Exception e) {
			Log.e("BaseNative", "Error openWindow", e);
			// Malformed JSON is logged, and the call ends without opening anything.
			return;
		}
		String url = (String) map.get("url");
		// Nothing is opened when the URL is empty or when the plugin was built without a WebView.
		if (StringUtil.isEmpty(url) || mWebView == null) {
			return;
		}
		handleOrder(mActivity, url);
	}

	private void handleOrder(Activity context, String url){
		if(EnvConfig.isOrderUrl(url)){
			// AlipayActivity reads this same "TRADE_DETAIL_URL" extra key and finishes if it is
			// empty.
			Intent intent = new Intent(context, AlipayActivity.class);
	    	intent.putExtra("TRADE_DETAIL_URL", url);
	    	context.startActivity(intent);
		} else{
			PageUtil.startByUrl(context, url);
		}
	}
	
}
