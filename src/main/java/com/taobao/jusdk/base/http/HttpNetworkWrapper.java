/*
 * Each startRequest builds a fresh HttpNetworkExt for the URL, attaches the listener and starts
 * it. Only the latest instance is kept in httpNetworkExt.
 */
package com.taobao.jusdk.base.http;

import android.content.Context;

public class HttpNetworkWrapper {

	private Context mContext;

	private HttpNetworkExt httpNetworkExt;

	public HttpNetworkWrapper(Context context) {
		this.mContext = context;
	}

	public void startRequest(String url, int requestType, Class<?> responseClazz,
			IHttpNetworkListener listener) {
		 // Overwrites the previous instance without cancelling it, so an earlier request keeps
		 // running and still calls its listener.
		 httpNetworkExt = HttpNetworkExt.build(mContext, url)
				.registeListener(listener);
		 httpNetworkExt.startRequest(requestType, responseClazz);
	}

}
