/*
 * Runs one HTTP request on a background AsyncTaskExt and reports its stages to an
 * IHttpNetworkListener. build stores the application context in a static field before the
 * constructor creates the HttpNetwork from it. startRequest records the request type and response
 * class, then maps the task's hooks onto doUIBefore, network.syncSend, doFinish, doException and
 * doUITaskEnd. doFinish turns the Response into onSuccess or onError.
 */
package com.taobao.jusdk.base.http;

import android.content.Context;
import android.os.AsyncTask;

import anetwork.channel.Network;
import anetwork.channel.Request;
import anetwork.channel.Response;
import anetwork.channel.entity.RequestImpl;
import anetwork.channel.http.HttpNetwork;

import com.alibaba.akita.util.Log;
import com.alibaba.fastjson.JSON;
import com.taobao.jusdk.base.asyncTask.AsyncTaskExt;
import com.taobao.jusdk.base.exception.GenericException;

import java.net.URI;

public class HttpNetworkExt {

	/**
	 * Set by cancelRequest and reset by every startRequest; only doFinish checks it.
	 */
	private boolean isCanceled = false;

	/**
	 * Counts retries made through retryRequest; reset to 0 once the limit is passed.
	 */
	private int retryTime = 0;

	private final static String TAG = "HttpNetworkExt";

	private AsyncTask task;

	private IHttpNetworkListener listener;

	/**
	 * Static, so all instances share the context from the most recent build call.
	 */
	private static Context context;

	private Request request;
	
	private Network network ;

	private int requestType = 0;

	/**
	 * Passed to syncSend and back to every listener callback; null unless the caller assigns it.
	 */
	public Object requestContext = null;
	
	private Class<?> clazz;

	protected HttpNetworkExt(String url) {
		request = new RequestImpl(URI.create(url));
		// Uses the static context, so build must have set it before this constructor runs.
		network = new HttpNetwork(context); 
	}

	public static interface IMtopResultChecker {
		void checkMTopResult(Response data) throws GenericException;
	}

	public static HttpNetworkExt build(Context context, String url) {
		// The application context is kept rather than the caller's context; a null argument throws
		// NullPointerException here.
		HttpNetworkExt.context = context.getApplicationContext();
		HttpNetworkExt mtopExt = new HttpNetworkExt(url);
		return mtopExt;
	}

	public HttpNetworkExt registeListener(IHttpNetworkListener listener) {
		this.listener = listener;
		return this;
	}

	/**
	 * Without a response class the body is handed over as a String.
	 */
	public void startRequest() {
		// With String.class, doFinish hands the body to onSuccess as decoded text instead of
		// parsing JSON.
		startRequest(0, String.class);
	}

	public void startRequest(Class<?> responseClazz) {
		startRequest(0, responseClazz);
	}

	@SuppressWarnings("unchecked")
	public void startRequest(int requestType, final Class<?> clazz) {

		this.clazz = clazz;
		this.isCanceled = false;
		this.requestType = requestType;
		// Replaces any earlier task, so cancelRequest afterwards affects only the latest one.
		task = new AsyncTaskExt<Response>() {

			@Override
			protected void onUIBefore() throws GenericException {
				doUIBefore();
			}

			@Override
			protected Response onDoAsync() throws GenericException {
				// Runs on the background thread; the response goes to onUIAfter and then doFinish.
				Response networkResponse =  network.syncSend(request, requestContext);
				return networkResponse;
			}

			@Override
			protected void onUIAfter(Response response) throws GenericException {
				doFinish(response);
			}

			@Override
			protected void onHandleGenericException(GenericException mGenericException) {
				doException(mGenericException);
			}

			@Override
			protected void onUITaskEnd() throws GenericException {
				doUITaskEnd();
			}
		}.fireOnParallel(context);
	}

	public boolean isTaskCanceled() {
		return isCanceled;
	}

	public void cancelRequest() {
		Log.d(TAG, "cancelRequest");
		// doUIBefore, doException and doUITaskEnd do not check this flag and may still call the
		// listener; only the success and error callbacks in doFinish are suppressed.
		isCanceled = true;
		if (task != null) {
			task.cancel(true);
		}
	}

	/**
	 * 方便重试的操作
	 * 
	 * @throws GenericException
	 */
	public void retryRequest() throws GenericException {
		Log.d(TAG, "retryRequest:" + retryTime);
		// 重试次数
		if (this.retryTime > 2) {
			this.retryTime = 0;
			doFinish(null);
		} else {
			// 请求操作
			startRequest(requestType, clazz);
			// startRequest only schedules the task, so the counter is updated before the retried
			// request finishes.
			this.retryTime++;
		}
	}

	private void doUIBefore() throws GenericException {
		if (listener != null && listener instanceof IHttpNetworkListener) {
			listener.onUIBefore(requestType, requestContext);
		}
	}

	/**
	 * 异步过程出现异常，本次请求结束，但没有达到可用结果
	 */

	private void doException(GenericException exception) {
		if (listener != null && listener instanceof IHttpNetworkListener) {
			listener.onException(requestType, requestContext, exception);
		}
	}

	private void doFinish(Response response) throws GenericException {
		if (!isCanceled && listener != null && listener instanceof IHttpNetworkListener) {
			// Also reached from retryRequest once retries are exhausted, so onError can receive a
			// null response.
			if (response == null) {
				listener.onError(requestType, response, requestContext);
				Log.d(TAG, "listener onError callback");
			} else {
				int statusCode = response.getStatusCode();
				// Only 200, 201 and 202 count as success; any other status, including 204 or a
				// redirect, goes to onError.
				if (statusCode == 200 || statusCode == 201 || statusCode == 202) {
					byte[] responseData = response.getBytedata();
					
					new String(responseData);
					
					Object result = null;
					
					try {
						// A String response class skips JSON parsing and decodes the bytes with
						// the platform default charset.
						if(clazz.equals(String.class)){
							result = new String(responseData);
						}else{
							// A parse failure is logged and reported as onError, and onSuccess is
							// not called.
							result =  JSON.parseObject(responseData, clazz);
						}
					} catch (Exception e) {
						Log.e(TAG, "invoke JSON.parseObject error", e);
						listener.onError(requestType, response, requestContext);
						return;
					}
					listener.onSuccess(requestType, response, result, requestContext);

				} else {
					// 其他情况 属于请求服务器但未获得结果 此时为异常
					listener.onError(requestType, response, requestContext);
				}
			}
		} else {
			Log.d(TAG, "doFinish no callback");
		}

	}

	private void doUITaskEnd() throws GenericException {
		if (listener != null && listener instanceof IHttpNetworkListener) {
			listener.onUITaskEnd(requestType, requestContext);
		}

	}

	private void resetMtopListener() {
		if (!this.isCanceled) {
			if (listener == null) {
			}
		}
	}

}
