/*
 * Holds process-wide static settings that the rest of the SDK reads directly: release or debug
 * mode, camera orientation, zoom and preview-dump switches, tracking and crash-catching flags,
 * client identification strings and the host address. Most values are plain public statics or
 * simple getter/setter pairs, so a change is seen by the next read. sdkGlobalInit ties the log
 * switch to release mode, then fetches the white-listed hosts on a background thread and stores
 * them through KaKaLibUtils.
 */
package com.cyrarex.kakalib.util;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;

import com.cyrarex.kakalib.api.KaKaLibApiProcesser;

import java.util.ArrayList;

public class KaKaLibConfig {

	protected static final String TAG = "KaKaLibConfig";
	/**
	 * USE_CO_API为true时表示走公有云接口,
	 * 为false时表示走专有接口
	 */
	public static boolean USE_CO_API= false;

	// 是否是jar包
	public static final boolean isJar = true;

	public static final String HUOYAN_SDK_VERSION = "huoyanSDK2.6.0.19-SNAPSHOT";

	public static int getCameraDisplayOrientation() {
		return cameraDisplayOrientation;
	}

	/**
	 * The static block below runs after this initializer, so the value read at runtime is always
	 * the one set through setCameraDisplayOrientation(90), including the device adjustment.
	 */
	private static int cameraDisplayOrientation = 90;
	static {
		setCameraDisplayOrientation(90);
	}

	/**
	 * On a device whose model contains "M9" and brand contains "Meizu", 90 is added to the passed
	 * value: 90 becomes 180, and 270 becomes 360 with no wrap to 0. Other devices store the value
	 * unchanged.
	 */
	public static void setCameraDisplayOrientation(int cameraDisplayOrientation) {
		// M9, Meizu
		if (Build.MODEL.contains("M9") && Build.BRAND.contains("Meizu")) {
			cameraDisplayOrientation = cameraDisplayOrientation + 90;
		}
		KaKaLibConfig.cameraDisplayOrientation = cameraDisplayOrientation;
	}
	/**
	 * 是否是release模式,默认值是false
	 * true为release模式, false为debug模式
	 */
	public static boolean isReleaseMode = false;

	public static void sdkGlobalInit(final Context context) {
		// Logging is on in debug mode and off in release mode, so isReleaseMode must be set before
		// this call to take effect.
		KakaLibLog.setLogSwitcher(!isReleaseMode);
		// The host list is read off the calling thread, so this method returns at once and the
		// stored list is only updated later.
		new Thread(new Runnable() {

			@Override
			public void run() {
				try {
					String whiteListMsg =  KaKaLibApiProcesser.readWhiteHosts();
					// A null or empty response leaves whatever was stored before untouched.
					if(!TextUtils.isEmpty(whiteListMsg)){
						KaKaLibUtils.writeWhiteHosts(context, whiteListMsg);
					}
				} catch (Exception e) {
					KakaLibLog.Loge(TAG, "writeWhiteHosts e"+e.getLocalizedMessage());
				}
			}
		}).start();
	}


	/**
	 * authkey和apikey
	 * 认证
	 */
	public static String clientIdentification = "";
	public static String clientAppkey = "";



	/**
	 * 是否使用系统默认的进度显示，false自己实现界面，
	 * true使用系统默认的
	 */
	public static boolean useSystemProgressDialog = false;


	/**
	 * 是否默认使用前置摄像头
	 * false：使用后置摄像头，true：使用前置摄像头
	 */
	public static boolean useFrontCameraDefault = false;

	private static String MTOP_HOST="http://api.m.taobao.com";

	private static boolean needZoom = true;

	private static boolean needDumpPreviewImage = false;

	public static boolean isNeedZoom() {
		return needZoom;
	}

	public static void setNeedZoom(boolean needZoom) {
		KaKaLibConfig.needZoom = needZoom;
	}
	/**
	 *设置mtop地址 默认的是http://api.m.taobao.com
	 */
	public static void setMTOP_HOST(String mTOP_HOST) {
		MTOP_HOST = mTOP_HOST;
	}

	public static String getMTOP_HOST() {
		return MTOP_HOST;
	}

	private static String logoSearchBusinessType;

	public static String getLogoSearchBusinessType() {
		return logoSearchBusinessType;
	}

	public static void setLogoSearchBusinessType(String logoSearchBusinessType) {
		KaKaLibConfig.logoSearchBusinessType = logoSearchBusinessType;
	}

	// 是否初始化相机对焦动画等操作的开关
	public static boolean needInitAnim = true;

	public static boolean isNeedDumpPreviewImage() {
		// Release mode overrides the setter, so preview dumping can only be on in debug mode.
		if (isReleaseMode) {
			return false;
		}
		return needDumpPreviewImage;
	}

	public static void setNeedDumpPreviewImage(boolean needDumpPreviewImage) {
		KaKaLibConfig.needDumpPreviewImage = needDumpPreviewImage;
	}

	public static int initLayoutId = 0;

	public static boolean needInitTaosdk = true;


	/**
	 * Every tracking method in both tracker classes reads this flag on each call, so turning it
	 * off stops events at once.
	 */
	public static boolean needUserTrack = true;


	/**
	 * Read only when a TBSAE tracker is initialised, so changing it later has no effect on an
	 * existing instance.
	 */
	public static boolean needCatchCrash = false;

	/**
	 * 自定义打开浏览器的intents
	 */
	public static  ArrayList<Intent> customOpenBrowserIntents;
}
