/*
 * Routes network requests either to an HTTP delegate or to a SPDY-capable ANetwork delegate and
 * falls back to HTTP when SPDY reports a degrade. asyncSend attaches a DNS snapshot to the request
 * and then chooses the path. SPDY sends go through a DegradableListener whose onDegrade calls
 * degrade, which records the error, resends over HTTP and swaps the returned FutureResult onto the
 * new HTTP future. syncSend is asyncSend with no listener followed by a bounded wait.
 */
package anetwork.channel.degrade;

import android.content.Context;
import android.os.RemoteException;
import android.webkit.URLUtil;

import anetwork.channel.aidl.NetworkResponse;
import anetwork.channel.aidl.ParcelableFuture;
import anetwork.channel.aidl.ParcelableHeader;
import anetwork.channel.aidl.ParcelableMsgListener;
import anetwork.channel.aidl.ParcelableNetworkListener;
import anetwork.channel.aidl.ParcelableObject;
import anetwork.channel.aidl.ParcelableRequest;
import anetwork.channel.aidl.RemoteNetwork;
import anetwork.channel.anet.ANetworkDelegate;
import anetwork.channel.degrade.util.DegradeHelper;
import anetwork.channel.dns.DnsMgr;
import anetwork.channel.http.HttpNetworkDelegate;
import anetwork.channel.http.NetworkStatusHelper;
import anetwork.channel.policy.SpdyErrorCache;
import anetwork.channel.session.SessionUtil;
import anetwork.channel.ssl.constant.SslMode;

import java.net.URL;

import mtopsdk.common.util.TBSdkLog;

public class DegradableNetworkDegate extends RemoteNetwork.Stub {

	protected static final String TAG = "ANet.DegradableNetworkDegate";

	/**
	 * Index 0 holds the HTTP delegate and index 1 the ANetwork delegate; getHttpNetwork and
	 * getANetwork depend on this order.
	 */
	RemoteNetwork.Stub[]          networks;
	int                           networkIndex = 0;

	public DegradableNetworkDegate(Context context) {
		networks = new RemoteNetwork.Stub[2];
		networks[0] = new HttpNetworkDelegate(context);
		networks[1] = new ANetworkDelegate(context);
	}

	@Override
	public NetworkResponse syncSend(ParcelableRequest request) {

		NetworkResponse ret = null;
		// If asyncSend returns null or the wait fails or times out, the exception is printed and
		// null is returned.
		ParcelableFuture pfuture = asyncSend(request, null);
		try {
			ret = pfuture.get(20000);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return ret;
	}

	@Override
	public ParcelableFuture asyncSend(ParcelableRequest request,
			final ParcelableNetworkListener listener) {
		TBSdkLog.i(TAG, "[asyncSend]");

		// Stays false when the request has no SSL callback or when reading its mode throws.
		boolean isSsl_0RTT = false;
		if (request.getParcelableSslCallback() != null) {
			try {
				if (SslMode.SSL_0_RTT.intValue() == request.getParcelableSslCallback()
						.getSslMode()) {
					isSsl_0RTT = true;
				}
			} catch (Throwable tr) {
				TBSdkLog.w(TAG, "[asyncSend]getParcelableSslCallback failed:", tr);
			}
		}
		/*
		 * 
		 * snapshot for dnsInfo whole session
		 */
		final DnsMgr.DnsInfo dnsinfo = DnsMgr.getDnsInfo(request.getURL().getHost());
		// Stored on the request so the same DNS result is used for the SPDY attempt and any HTTP
		// fallback.
		request.setDnsInfo(dnsinfo);
		ParcelableFuture result;
		// Checks run in this order: the degrade helper first, then a proxy or the SPDY switch
		// being off, and only otherwise SPDY.
		if (DegradeHelper.isSpdyNeedDegrade(request.getURL(),isSsl_0RTT,dnsinfo)) { // 过滤出SPDY需要降级的请求
			TBSdkLog.i(TAG, "[asyncSend]SPDY to HTTP");
			result = sendByHttp(request, listener);
		} else {// 走正常流程
			if (NetworkStatusHelper.isProxy() || !SessionUtil.getIsSpdyEnable()) {
				TBSdkLog.i(TAG, "[asyncSend]当前网络存在Proxy或spdy开关被关闭, 直接走HTTP");
				result = sendByHttp(request, listener);
			} else {
				result = sendBySpdy(request, listener, isSsl_0RTT);
			}
		}
		return result;
	}

	// ===================================NetworkType=HTTP=========================================//
	private ParcelableFuture sendByHttp(ParcelableRequest request,
			ParcelableNetworkListener listener) {
		TBSdkLog.i(TAG, "NetworkType=HTTP");
		ParcelableFuture delegate = null;
		try {
			// Failures are logged and null is returned, so callers can receive a null future.
			delegate = getHttpNetwork().asyncSend(request, listener);
		} catch (Throwable tr) {
			TBSdkLog.w(TAG, "http asyncSend failed:", tr);
		}
		return delegate;

	}

	// ===================================NetworkType=SPDY=========================================//

	private FutureResult sendBySpdy(final ParcelableRequest request,
			final ParcelableNetworkListener listener, boolean isSsl) {
		if (TBSdkLog.isPrintLog()) {
			TBSdkLog.i(TAG, "[sendBySpdy]NetworkType=SPDY; isSsl=" + isSsl);
		}
		// Created before sending so the onDegrade closure below can later point it at the HTTP
		// future.
		final FutureResult result = new FutureResult(null);
		DegradableListener proxyListener;
		proxyListener = new DegradableListener(listener) {
			@Override
			public boolean onDegrade(int errorCode, String host, String ip, int port) {
				TBSdkLog.i(TAG, "[sendBySpdy]onDegrade errorCode=" + errorCode);
				// Passes the caller's original listener, not the proxy, so the HTTP retry reports
				// straight to the caller.
				return degrade(errorCode, host, ip, port, request, listener, result);
			}
		};

		ParcelableFuture delegate = null;
		try {
			delegate = getANetwork().asyncSend(request, proxyListener);

		} catch (Throwable tr) {
			TBSdkLog.w(TAG, "[sendBySpdy]spdy asyncSend failed:", tr);
		}
		// Set even when the SPDY send failed and delegate is null.
		result.setDelegate(delegate);
		return result;

	}

	/**
	 * 降级处理
	 */
	final boolean degrade(int errorCode, final String host, String ip, int port,
			ParcelableRequest request, final ParcelableNetworkListener listener,
			FutureResult result) {

		new TBSdkLog(TAG).append("执行降级逻辑，errorCode=").append(errorCode)
				.append(", ip=").append(ip).append(", port=").append(port).append(", url=")
				.append(request.getURL()).i();

		// Records the host error, resends over HTTP, and only then checks whether this URL has
		// degraded too often; returns true in every case.
		final URL rawUrl = request.getURL();
		final boolean isRequestHttps = URLUtil.isHttpsUrl(rawUrl.toString());

		SpdyErrorCache.setError(host, errorCode);
		degradeSpdyToHttp(request, listener, result, host, ip, port, isRequestHttps, errorCode);
		// too many degrades for this url: mark the host's ip as failing
		if (DegradeHelper.isDegradeCountExceed(rawUrl)) {
			DnsMgr.setErrorHostIp(host, ip);
		}
		return true;
	}

	/**
	 * SPDY降级到HTTP
	 */
	private void degradeSpdyToHttp(final ParcelableRequest request,
			final ParcelableNetworkListener listener, final FutureResult result,
			final String host, String ip, int port, boolean isRequestHttps, final int errorCode) {
		TBSdkLog.i(TAG, "SPDY降级到HTTP请求");
		ParcelableFuture future;
		// these error codes degrade permanently without an HTTP retry check
		final boolean directDegrade = (errorCode == -2030 || errorCode == -2031);

		// In the direct case the host is cached as degraded and the global SPDY degrade switch is
		// set before any HTTP result is known.
		if (directDegrade) {
			TBSdkLog.i(TAG, "SPDY直接降级，不允许恢复");
			DegradeHelper.saveSpdyDegradeCache(host);
			DegradeHelper.setSpdyDegradeSwitch(true);
		}
		// Marked before the HTTP send so the request carries its degraded status on the new path.
		request.setIsRequestDegrade(true);

		// Otherwise a RetryOnceListener wraps the caller's listener, and a non-negative HTTP
		// status code confirms the fallback worked and caches the host as degraded.
		future = sendByHttp(request, directDegrade ? listener : new RetryOnceListener(listener) {

			@Override
			public boolean onResponseCode(int statuscode, ParcelableHeader headers,
					ParcelableObject response) throws RemoteException {
				if (statuscode >= 0) {
					TBSdkLog.i(DegradableNetworkDegate.TAG, "HTTP重试成功，降级");
					DegradeHelper.saveSpdyDegradeCache(host);
				}
				return super.onResponseCode(statuscode, headers, response);
			}

		});

		// Replaces the delegate inside the FutureResult the caller already holds, so its get now
		// waits on the HTTP request.
		result.refreshDelegate(future);
	}

	// =================================================================================//
	private RemoteNetwork.Stub getHttpNetwork() {
		return networks[0];
	}

	private RemoteNetwork.Stub getANetwork() {
		return networks[1];
	}

	/**
	 * Persistent-link calls always go to the ANetwork delegate and never fall back to HTTP.
	 */
	@Override
	public void initPersistentRequest(ParcelableRequest header) throws RemoteException {
		getANetwork().initPersistentRequest(header);
	}

	@Override
	public void registerPersistentLinkListener(ParcelableMsgListener listener, String biztype)
			throws RemoteException {
		getANetwork().registerPersistentLinkListener(listener, biztype);
	}

	@Override
	public void unRegisterPersistentLinkListener(ParcelableMsgListener listener) throws RemoteException {
		getANetwork().unRegisterPersistentLinkListener(listener);
	}
}
