/*
 * Queries the server for a hot-patch update and reports the first offered entry to a registered
 * QueryResultListener. The process-wide instance builds a GetHotpatchUpdateInfoRequest from the
 * caller's main version, one plugin item and group, plus device data and Wi-Fi state. It sends the
 * request as a GET through syncRequest and handles the reply in the same method. It converts the
 * reply bytes to HotPatchInfoResponse and checks the result step by step. setQueryResult must be
 * called first, or the results are only logged. The mtop listener methods are empty, and none of
 * them is attached to the builder here.
 */
package com.taobao.updatecenter.query;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import mtopsdk.mtop.cache.CacheResponseSplitListener;
import mtopsdk.mtop.cache.SplitedCacheItem;
import mtopsdk.mtop.common.MtopCacheEvent;
import mtopsdk.mtop.common.MtopCallback;
import mtopsdk.mtop.common.MtopFinishEvent;
import mtopsdk.mtop.common.MtopHeaderEvent;
import mtopsdk.mtop.common.MtopProgressEvent;
import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.MethodEnum;
import mtopsdk.mtop.domain.MtopResponse;
import mtopsdk.mtop.intf.Mtop;
import mtopsdk.mtop.intf.MtopBuilder;
import mtopsdk.mtop.util.MtopConvert;

public class HotPatchBusiness implements MtopCallback.MtopHeaderListener,
		MtopCallback.MtopFinishListener, MtopCallback.MtopProgressListener, MtopCallback.MtopCacheListener,
		CacheResponseSplitListener {

	private static final String CONN_TYPE_WIFI = "wifi";

	/**
	 * 无网络
	 */
	private static final String CONN_TYPE_NONE = "none";

	private Application mContext;

	public static final int REQ_TYPE_QUERY_HOTPATCH_UPDATE_LIST = 1;

	private static HotPatchBusiness instance = null;

	private QueryResultListener queryResultListener;

	private HotPatchBusiness(Application application) {
		mContext = application;
	}

	/**
	 * Synchronized so that concurrent first calls create only one instance. Later calls ignore
	 * their application argument and return the instance built with the first one.
	 */
	public synchronized static HotPatchBusiness getInstance(Application application) {
		if (instance == null) {
			instance = new HotPatchBusiness(application);
		}
		return instance;
	}

	/**
	 * Wraps the single item in a list so that setPluginList can format it. If that item lacks a
	 * name or locVersion, the request is sent without a plugin list.
	 */
	public void queryHotPatchUpdateInfo(String mainVersion,
			HotPatchListItem localPluginInfoList, String group) {
		GetHotpatchUpdateInfoRequest request = new GetHotpatchUpdateInfoRequest();
		request.setMainVersion(mainVersion);
		//系统版本
		int sysVersion = Build.VERSION.SDK_INT;
		request.setApiLevel(String.valueOf(sysVersion));
		List<HotPatchListItem> pluginList  = new ArrayList<HotPatchListItem>();
		pluginList.add(localPluginInfoList);
		request.setPluginList(pluginList);

		request.setGroup(group);
		//获取品牌信息
		String brand=Build.MANUFACTURER;
		request.setBrand(brand);
		
		String model=Build.MODEL;
		request.setModel(model);
		
		// A connected Wi-Fi network sends "10". Anything else sends "1", including a missing
		// ConnectivityManager and mobile data.
		String netType = getNetConnType(mContext);
		if (CONN_TYPE_WIFI.equals(netType)) {
			request.setNetStatus("10");
		} else {
			request.setNetStatus("1");
		}
		
		MtopBuilder reqInstance = Mtop.instance(mContext)
				.build(request, "600000");
		reqInstance.reqMethod(MethodEnum.GET);
		MtopResponse response = reqInstance.syncRequest();
		// On API success the listener hears back only in two cases: (false, null) when support is
		// off, or (true, first item) when that item passes the checks below. Every other early
		// return only logs.
		if (response.isApiSuccess()) {
			Log.d("hotPatch","response result = "+response.isApiSuccess());
			BaseOutDo outputDo = MtopConvert.jsonToOutputDO(
					response.getBytedata(), HotPatchInfoResponse.class);

			if(outputDo == null){
				Log.d("hotPatch","outputDo == null");
				return;
			}
			
			HotPatchInfoResponse hotPatchInfoResponse = (HotPatchInfoResponse) outputDo;
			HotPatchResultData result = hotPatchInfoResponse.getData();
			if(result == null ){
				Log.d("hotPatch","result == null");
				return;
			}
			
			// Only the exact lowercase string "true" enables support. A null, "TRUE" or any other
			// value counts as unsupported.
			boolean useSupport = "true".equals(result.getUseSupport()) ? true : false;
			if(!useSupport){
				if (queryResultListener != null) {
					Log.d("hotPatch","notifyToDownload support");
					queryResultListener.notifyToDownload(false, null);
				}
				return;
			}
			
			List<HotPatchListItem> updateList = result.getUpdateList();
			// Only the first list entry is examined. Later entries are ignored even if the first
			// one fails validation.
			if(updateList == null || updateList.isEmpty() || updateList.get(0) == null){
				Log.d("hotPatch","updateList == null");
				return;
			}
			
			HotPatchListItem pluginInfo = updateList.get(0);
			String url = pluginInfo.getPackageUrl();
			int size = 0;
			// An empty size keeps 0, which fails the size > 0 check below. Non-numeric text makes
			// Integer.parseInt throw NumberFormatException out of this method.
			if(!TextUtils.isEmpty(pluginInfo.getSize())){
				size = Integer.parseInt(pluginInfo.getSize());
			}

			if (TextUtils.isEmpty(url) || size <= 0
					|| TextUtils.isEmpty(pluginInfo.getName())
					|| TextUtils.isEmpty(pluginInfo.getPackageName())) {
				Log.d("hotPatch","empty url");
				return;
			}
			
			if (queryResultListener != null) {
				Log.d("hotPatch","queryResultListener = "+ queryResultListener.getClass()
						);
				Log.d("hotPatch","notifyToDownload good");
				queryResultListener.notifyToDownload(true, pluginInfo);
			}
		} else if (response.isSessionInvalid()) {
			Log.d("hotPatch","isSessionInvalid");
		} else if (response.isSystemError() || response.isNetworkError()
				|| response.isExpiredRequest()||response.is41XResult()||response.isApiLockedResult()||response.isMtopSdkError()) {
			Log.d("hotPatch","response result =  wrong known");
		} else {
			Log.d("hotPatch","response result =  wrong");
		}
	}

	/**
	 * Replaces any earlier listener. Passing null silences notifications, because each notify call
	 * checks for null first.
	 */
	public void setQueryResult(QueryResultListener resultList){
		this.queryResultListener =resultList;
	}
	
	@Override
	public List<SplitedCacheItem> onSplit(MtopResponse arg0) {
		return null;
	}

	@Override
	public void onCached(MtopCacheEvent arg0, Object arg1) {

	}

	@Override
	public void onDataReceived(MtopProgressEvent arg0, Object arg1) {

	}

	@Override
	public void onHeader(MtopHeaderEvent arg0, Object arg1) {

	}

	@Override
	public void onFinished(MtopFinishEvent arg0, Object arg1) {

	}

	/**
	 * 获取当前网络状况信息,分wifi和其他
	 * 
	 * @param ctx
	 * @return wifi已连接时返回"wifi"，否则返回"none"
	 */
	private String getNetConnType(Context ctx) {
		String connType = CONN_TYPE_NONE;

		ConnectivityManager connMgr = (ConnectivityManager) ctx
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (connMgr == null) {
			return connType;
		}
		NetworkInfo networkInfo = connMgr
				.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		if (networkInfo != null) {
			NetworkInfo.State wifiConnType = networkInfo.getState();
			if (wifiConnType == NetworkInfo.State.CONNECTED) {
				connType = CONN_TYPE_WIFI;
				return connType;
			}
		}

		return connType;
	}

}
