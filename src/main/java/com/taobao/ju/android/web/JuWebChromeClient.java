/*
 * Empty subclass of WindVane's chrome client that keeps all inherited behaviour.
 */
package com.taobao.ju.android.web;

import android.taobao.windvane.webview.WVWebChromeClient;

public class JuWebChromeClient extends WVWebChromeClient {

}
