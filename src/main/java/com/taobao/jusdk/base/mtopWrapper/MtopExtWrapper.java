/*
 * Wraps one MtopExt request built from a BaseNetRequest and a ttid. Most instance methods pass
 * straight through to that MtopExt; only useWua, cancelRequest and isTaskCanceled check it for
 * null first. Static methods set process-wide state on the Mtop instance (coordinates, session,
 * device id) and install DefaultMtopResultChecker as MtopExt's result checker. Build a wrapper,
 * adjust it with useWua or setExpiredTime, then start it asynchronously through the registered
 * listener or synchronously with startRequestSync.
 */
package com.taobao.jusdk.base.mtopWrapper;

import android.content.Context;

import com.taobao.jusdk.base.model.BaseNetRequest;
import com.taobao.jusdk.base.mtopExt.IAsyncFinishedListener;
import com.taobao.jusdk.base.mtopExt.MtopExt;
import com.taobao.jusdk.util.ExpiredTime;

import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.MtopResponse;
import mtopsdk.mtop.intf.Mtop;
import mtopsdk.mtop.util.MtopConvert;

/**
 * MtopExt的一个wrapper
 */
public class MtopExtWrapper {

	private MtopExt mtopExt;
	private Context mContext;

	/**
	 * Static and shared by every MtopExt, so one call sets the checker for all later requests.
	 */
	public static void initDefaultMtopResultChecker() {
		MtopExt.setMtopResultChecker(new DefaultMtopResultChecker());
	}

	/**
	 * 启用wua
	 */
	public void useWua() {
		if (mtopExt == null) {
			// Fails loudly here, while cancelRequest and isTaskCanceled treat a null mtopExt as a
			// no-op or false.
			throw new NullPointerException("mtopExt is null");
		}
		mtopExt.useWua();
	}

	/**
	 * 不注册回调的构造
	 * 
	 * @param request
	 */
	public MtopExtWrapper(Context context, BaseNetRequest request, String ttid) {
		mContext = context;
		mtopExt = MtopExt.build(context, request, ttid);
	}

	/**
	 * 注册回调和请求上下文的构造
	 * 
	 * @param request
	 * @param listener
	 * @param reqContext
	 */
	public MtopExtWrapper(Context context, BaseNetRequest request, String ttid, INetListener listener, Object reqContext, IAsyncFinishedListener asyncFinishedListener) {
		mContext = context;
		// The listener and request context are attached while building, before any start call; the
		// cast restores the MtopExt type after the chained calls.
		mtopExt = (MtopExt) MtopExt.build(context, request, ttid).registeListener(listener).reqContext(reqContext);

		// The async-finished listener is optional; null simply skips registration.
		if (asyncFinishedListener != null && mtopExt != null) {
			mtopExt.registerAsyncFinishedListener(asyncFinishedListener);
		}
	}

	public void startRequest(int type, Class<?> clazz) {
		mtopExt.startRequest(type, clazz);
	}

	/**
	 * 设置分支更新数据的时间,仅仅在使用缓存的时候使用，刷新服务器端数据的时候使用
	 * 
	 * @param expiredTime
	 */
	public void setExpiredTime(ExpiredTime expiredTime) {
		mtopExt.setExpiredTime(expiredTime);
	}

	/**
	 * 同步的方法获得数据
	 */
	public <T> T startRequestSync(Class<?> clazz) {
		MtopResponse resp = mtopExt.startRequestSync();
		BaseOutDo baseOut = MtopConvert.mtopResponseToOutputDO(resp, clazz);
		if (baseOut != null && baseOut.getData() != null) {
			return (T) baseOut.getData();
		}
		return null;
	}

	public void cancelRequest() {
		if (mtopExt != null) {
			mtopExt.cancelRequest();
		}
	}

	/**
	 * mtopExtRequest是否已经被取消
	 * 
	 * @return boolean
	 */
	public boolean isTaskCanceled() {
		return mtopExt != null ? mtopExt.isTaskCanceled() : false;
	}

	/**
	 * 设置经纬度
	 * 
	 * @param context
	 * @param longitude
	 * @param latitude
	 */
	public static void setCoordinates(Context context, String longitude, String latitude) {
		Mtop.instance(context).setCoordinates(longitude, latitude);
	}

	/**
	 * 更新SessionInfo
	 * 
	 * @param context
	 * @param sid
	 * @param ecode
	 * @param userId
	 */
	public static void registerSessionInfo(Context context, String sid, String ecode, String userId) {
		Mtop.instance(context).registerSessionInfo(sid, ecode, userId);
	}

	// 清除sessioninfo
	public static void unRegisterSessionInfo() {
		// Clears the session by registering null sid, ecode and userId on the shared instance.
		Mtop mtop = Mtop.instance(null);
		mtop.registerSessionInfo(null, null, null);
	}
	
	public static void registerDeviceId(Context context, String deviceId) {
		Mtop.instance(context).registerDeviceId(deviceId);
	}
}
