/*
 * WebView subclass of WindVane's WVWebView. Its three constructors pass straight to the parent,
 * and JuWebViewFragmentDelegate uses the one-argument form.
 */
package com.taobao.ju.android.web;

import android.content.Context;
import android.taobao.windvane.webview.WVWebView;
import android.util.AttributeSet;

public class JuWebView extends WVWebView {

	public JuWebView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		
	}

	public JuWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public JuWebView(Context context) {
		super(context);
	
	}
	
}
