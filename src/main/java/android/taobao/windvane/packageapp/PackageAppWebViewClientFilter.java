/*
 * Lets the web view load pages and resources from locally stored package apps, and falls back to
 * the parent filter when no local resource matches. It also shows or hides the loading view
 * depending on the package manifest, and tells WVMonitor when a page comes from a local package.
 */
package android.taobao.windvane.packageapp;

import android.taobao.windvane.monitor.WVMonitor;
import android.taobao.windvane.packageapp.zipapp.data.ManifestInfo;
import android.taobao.windvane.webview.HybridWebView;
import android.taobao.windvane.webview.WVUIModel;
import android.taobao.windvane.webview.filter.HybridWebViewClientFilter;
import android.webkit.WebResourceResponse;

/**
 * 拦截WebViewClient的请求,如果判断是离线包请求,从离线包本地获取
 */
public class PackageAppWebViewClientFilter extends HybridWebViewClientFilter {

	@Override
	public int getPriority() {
		return 1;
	}

	@Override
	public boolean shouldOverrideUrlLoading(HybridWebView webView, String url) {
		ManifestInfo manifestInfo = PackageAppRuntime.getManifestInfoByUrl(url);
		WVUIModel uiModel = webView.getWvUIModel();
		if (null != manifestInfo && manifestInfo.usl != 1) {// 如果离线资源显示白屏,那么不要显示Loading
			uiModel.hideLoadingView();
		} else {
			uiModel.showLoadingView();
		}

		return super.shouldOverrideUrlLoading(webView, url);
	}

	@Override
	public WebResourceResponse shouldInterceptRequest(HybridWebView webView, String url) {
		WebResourceResponse webRes = PackageAppRuntime.getResourceResponse(url);

		if (null != webRes) {
			// 3: 页面来自本地离线包
			WVMonitor.reportPageFromType(url, 3);
		} else {
			// Only requests with no package resource reach the parent filter.
			webRes = super.shouldInterceptRequest(webView, url);
		}

		return webRes;
	}

}
