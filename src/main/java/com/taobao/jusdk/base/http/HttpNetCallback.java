/*
 * Receives finish, progress and response-code callbacks from the anetwork channel. onDataReceived
 * decodes each received byte chunk as text with the platform default charset and logs it. It then
 * parses the same bytes with fastjson as a String. onResponseCode returns false for every status.
 */
package com.taobao.jusdk.base.http;

import anetwork.channel.NetworkCallBack;
import anetwork.channel.NetworkEvent;

import com.alibaba.fastjson.JSON;

import java.util.List;
import java.util.Map;

import mtopsdk.common.util.TBSdkLog;

public class HttpNetCallback<T> implements NetworkCallBack.FinishListener, NetworkCallBack.ResponseCodeListener,
		NetworkCallBack.ProgressListener {

	private static final String TAG = "HttpNetCallback";
	private static String CHARSET = "UTF-8";
	private IHttpNetworkListener listener;

	@Override
	public void onFinished(NetworkEvent.FinishEvent event, Object context) {
		event.getHttpCode();

		if (listener != null) {

		}

	}

	@Override
	public void onDataReceived(NetworkEvent.ProgressEvent event, Object context) {
		byte[] jsondata = event.getBytedata();
		String jsonStr = new String(jsondata);

		TBSdkLog.d(TAG, "response : " + jsonStr);
		Class<String> clazz = String.class;
		JSON.parseObject(jsondata, clazz);
	}

	@Override
	public boolean onResponseCode(int httpcode, Map<String, List<String>> headers, Object context) {
		// Returns false for every status code and ignores the headers.
		return false;
	}

}
