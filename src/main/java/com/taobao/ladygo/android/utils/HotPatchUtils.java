/*
 * Starts a background thread that initialises the hot-patch manager with this app's version name,
 * registers a listener that reports each patch outcome to user tracking and logs the time elapsed,
 * and then asks the manager for new patches. Init must come before the listener and the query.
 * Only the source "Lgapp-initHotpatch", matched case-insensitively, also starts patching before
 * the query. getAppVersionName supplies the version string and returns "" when the lookup fails.
 */
package com.taobao.ladygo.android.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.alibaba.akita.util.Log;
import com.taobao.ju.track.param.JExtParamBuilder;
import com.taobao.jusdk.usertrack.JUT;
import com.taobao.jusdk.usertrack.ParamType;
import com.taobao.jusdk.usertrack.enumtype.UTCtrlParam;
import com.taobao.ladygo.android.LadygoApp;
import com.taobao.updatecenter.hotpatch.HotPatchManager;
import com.taobao.updatecenter.hotpatch.PatchStateListener;

public class HotPatchUtils {

	public static final String TAG = "HotPatchUtils";
	
	/**
	 * 查询热补丁更新，并加载补丁，不同时机调用不同接口
	 * @param source	调用该接口的时机
	 */
	public static void queryHotPatch(final String source) {
		// Runs on its own thread so that init and the query stay off the caller's thread; each
		// call starts a new thread and sets the listener again.
		new Thread() {
			public void run() {
				super.run();
				// Taken once per call so that both callbacks report milliseconds since this query
				// began, e.g. 12,000,000 ns elapsed logs "cost:12".
				final long start = System.nanoTime();
				try {
					//初始化热补丁环境
					HotPatchManager.getInstance().appendInit(LadygoApp.getApp(), getAppVersionName(LadygoApp.getApp()), null);
					//设置补丁状态监听，根据补丁的安装状态记录日志
					HotPatchManager.getInstance().setPatchStateListener(new PatchStateListener() {
						@Override
						public void onSuccess() {
							// A tracking failure is caught so the log line after it still runs.
							try {
							    JUT.ext(JExtParamBuilder.make(UTCtrlParam.ANDROID_HOTPATCH_SUCCESS)
							    		.forceAdd(ParamType.PARAM_CODE.getName(), 0));
							} catch (Exception e) {
							    Log.e("hotpatch", e.toString());
							}
							Log.w("hotpatch", "hotpatch success..., cost:" + ((System.nanoTime() - start) / 1000000));
						}
						@Override
						public void onError(int errCode, String msg) {
							try {
							    JUT.ext(JExtParamBuilder.make(UTCtrlParam.ANDROID_HOTPATCH_ERROR)
							    		.forceAdd(ParamType.PARAM_CODE.getName(), errCode)
							    		.add(ParamType.PARAM_MESSAGE.getName(), msg));
							} catch (Exception e) {
							    Log.e("hotpatch", e.toString());
							}
							Log.w("hotpatch", "hotpatch error...reason:" + msg + ", cost:" + ((System.nanoTime() - start) / 1000000));
						}
					});
					// Other sources, such as later triggers, only query for new patches and do not
					// start patching first.
					if ("Lgapp-initHotpatch".equalsIgnoreCase(source)) {
						HotPatchManager.getInstance().startHotPatch();
					}
					
					//查询新补丁
					HotPatchManager.getInstance().queryNewHotPatch("android_ladygo_hotpatch");
					
					Log.w("hotpatch", "queryNewHotPatch in " + source);
				} catch (Exception e) {
					// Any exception from init, listener setup or the query is logged with the
					// source and swallowed, so the thread ends quietly.
					Log.e("hotpatch", "from " + source + ":" + e.toString());
					e.printStackTrace();
				}
			}
		}.start();
	}
	
	/**
	 * 获取应用版本名称
	 */
	public static String getAppVersionName(Context context) {
		// Stays "" if the package lookup throws, so callers get an empty version rather than an
		// exception.
		String versionName = "";
		try {
			// ---get the package info---
			PackageManager pm = context.getPackageManager();
			PackageInfo pi = pm.getPackageInfo(
										                   context.getPackageName(),
										                   0);
			versionName = pi.versionName;
		} catch (Exception e) {
			Log.e(TAG, e.toString());
			e.printStackTrace();
		}
		return versionName;
	}
	
	
}
