/*
 * Base class for business objects that send network requests through MtopExtWrapper. Each async
 * startRequest overload fills in defaults and ends in the seven-argument version, which needs both
 * the passed context and the stored mContext to be non-null. That version adds the wua header when
 * the request asks for it, applies a pending expiry once and starts the call. startRequestSync
 * builds the wrapper the same way but skips the state check and the expiry, and returns the parsed
 * result directly.
 */
package com.taobao.jusdk.base.business;

import android.content.Context;

import com.taobao.jusdk.base.model.BaseNetRequest;
import com.taobao.jusdk.base.mtopExt.IAsyncFinishedListener;
import com.taobao.jusdk.base.mtopWrapper.INetListener;
import com.taobao.jusdk.base.mtopWrapper.MtopExtWrapper;
import com.taobao.jusdk.config.AppConfig;
import com.taobao.jusdk.util.ExpiredTime;

public class BaseBusiness implements IBusiness {

	private static final int MAX_CACHE_SIZE = 20;

	protected Context mContext;

	protected IBusinessListener businessListener;

	/**
	 * Set by setExpiredTime and cleared by the next async startRequest, so it applies to exactly
	 * one request.
	 */
	private ExpiredTime expiredTime;

	protected BaseBusiness(Context context, IBusinessListener businessListener) {
		this.mContext = context;
		if (businessListener != null) {
			this.businessListener = businessListener;
			// Called from inside this constructor, so a subclass's own fields are not yet
			// initialised when the listener first sees the object.
			businessListener.onBusinessCreate(this);
		}
	}

	/**
	 * A null listener is ignored and the previous one kept; unlike the constructor, this does not
	 * call onBusinessCreate.
	 */
	public void registerBusinessLister(IBusinessListener businessListener) {
		if (businessListener != null) {
			this.businessListener = businessListener;
		}
	}

	public void setExpiredTime(ExpiredTime expiredTime) {
		this.expiredTime = expiredTime;
	}

	protected boolean startRequest(Context context, int requestType, BaseNetRequest request, Object requestContext,
			INetListener listener, Class<?> responseClazz,IAsyncFinishedListener asyncFinishedListener) {
		if (context == null) {
			return false;
		}
		// Checks mContext, not the context argument, so a business whose stored context is null
		// throws IllegalStateException even when a valid context is passed in.
		checkState();
		MtopExtWrapper mtopExtWrapper = new MtopExtWrapper(context, request, AppConfig.TTID, listener, requestContext,asyncFinishedListener);
		// 只有需要wua头的请求才调用useWua()
		if (request.useWua()) {
			mtopExtWrapper.useWua();
		}
		if (expiredTime != null) {
			mtopExtWrapper.setExpiredTime(expiredTime);
			// Cleared so that a later request does not reuse this expiry.
			expiredTime = null;
		}

		mtopExtWrapper.startRequest(requestType, responseClazz);
		return true;
	}

	protected boolean startRequest(int requestType, BaseNetRequest request, Object requestContext,
			INetListener listener, Class<?> responseClazz,IAsyncFinishedListener asyncFinishedListener) {
		return startRequest(mContext, requestType, request, requestContext, listener, responseClazz,asyncFinishedListener);
	}

	protected boolean startRequest(int requestType, BaseNetRequest request, Object requestContext,
			INetListener listener, Class<?> responseClazz) {
		return startRequest(mContext, requestType, request, requestContext, listener, responseClazz,null);
	}

	protected boolean startRequest(int requestType, BaseNetRequest request, INetListener listener,
			Class<?> responseClazz) {
		return startRequest(mContext, requestType, request, listener, responseClazz);
	}

	protected boolean startRequest(Context context, int requestType, BaseNetRequest request, INetListener listener,
			Class<?> responseClazz) {
		// The request itself is passed as requestContext, so the listener's callbacks receive the
		// request object back.
		return startRequest(context, requestType, request, request, listener, responseClazz,null);
	}

	
	@SuppressWarnings("unchecked")
	protected <T> T startRequestSync(Context context, BaseNetRequest request, Class<?> responseClazz) {
		// Unlike the async path, there is no checkState call and no expiredTime, so a pending
		// expiry stays for the next async request.
		if (context == null) {
			return null;
		}
		MtopExtWrapper mtopExtWrapper = new MtopExtWrapper(context, request, AppConfig.TTID);
		if (request.useWua()) {
			mtopExtWrapper.useWua();
		}
		// Unchecked cast: if T does not match responseClazz, the ClassCastException surfaces where
		// the caller assigns the result.
		return (T) mtopExtWrapper.startRequestSync(responseClazz);
	}
	
	protected <T> T startRequestSync(BaseNetRequest request, Class<?> responseClazz) {
		return startRequestSync(mContext, request, responseClazz);
	}
	
	@Override
	public boolean destroyAllRequest() {
		// Cancels nothing and always reports success.
		return true;
	}

	/**
	 * 检查业务对象状态，上下文为空时业务对象可能仍在缓存中
	 * 
	 * @throws IllegalStateException
	 *             状态异常
	 */
	void checkState(){
		if (mContext == null) {
			throw new IllegalStateException("context is null, the business could be in cache");
		}
	}
}
