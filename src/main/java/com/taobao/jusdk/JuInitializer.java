/*
 * Starts the SDK from an Application. It turns logging on, initializes the platform SDK with the
 * environment base URL and points the cache at the "ju-app" directory. It then sizes the image
 * loader from available memory and finishes cache setup on a background thread, so init returns
 * before that thread is done.
 */
package com.taobao.jusdk;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.taobao.apirequest.ApiRequestMgr;
import android.taobao.common.TaoSDK;
import android.taobao.util.SafeHandler;
import android.taobao.util.TaoLog;

import com.taobao.cache.Cache;
import com.taobao.jusdk.config.AppConfig;
import com.taobao.jusdk.config.EnvConfig;
import com.taobao.jusdk.image.JuImageLoaderFactory;
import com.taobao.tao.imagepool.ImagePool;

public class JuInitializer {
	/**
	 * init jusdk.
	 * 
	 * @param appContext
	 *            Application
	 * @param runnable
	 *            run on a background thread before the cache is initialized
	 */
	public static void init(final Application appContext, final Runnable runnable) {
		initTaoLog();
		TaoSDK.initWithoutSecurity(appContext, EnvConfig.getBaseUrl(), null);
		Cache.setCacheDir("ju-app");
		initImagePoolMem(appContext);
		initAsync(appContext, runnable);
	}

	private static void initTaoLog() {
		// Both run-mode branches are empty, so log output and SafeHandler debug mode are switched
		// on in every run mode.
		if (EnvConfig.runMode == AppConfig.RunMode.PRODUCTION) {
		} else if (EnvConfig.runMode == AppConfig.RunMode.USERTRACK) {
		}
		// 通过设置TaoLogSwitcher来设置打印日志的开关
		TaoLog.setLogSwitcher(true);
		SafeHandler.setDebugMode(true);
		ApiRequestMgr.setSampleFrequency(1); // api请求采样率
	}

	private static final String isTaobaocdnPic = "taobao";
	private static final String USERAGENTSTR = "anclient";

	/*
	 * JUSDK Image usage
	 */
	private static void initImagePool(Application application) {
		ImagePool.instance().Init(application, USERAGENTSTR, isTaobaocdnPic);
		initImageConfig(application);
		initImagePoolMem(application);
	}

	private static void initImageConfig(Application application) {
	}

	private static void initImagePoolMem(Application application) {
		long runtimeMaxMem = Runtime.getRuntime().maxMemory();
		long memoryClassMem = 0l;
		ActivityManager am = ((ActivityManager) application
				.getSystemService(Context.ACTIVITY_SERVICE));
		if (am != null) {
			// Converts the memory class from megabytes to bytes; without an ActivityManager it
			// stays 0, and the smaller value wins below.
			memoryClassMem = am.getMemoryClass() * 1024 * 1024;
		}

		// 针对可用内存作不足判定
		long realAvailableMaxMem = memoryClassMem < runtimeMaxMem ? memoryClassMem
				: runtimeMaxMem;
		// 可用内存不超过32M时占1/16，否则占1/4，限制在2M到8M之间
		int pieceSize = (int) (realAvailableMaxMem / (realAvailableMaxMem <= 32 * 1024 * 1024 ? 16 : 4)),
		MIN_SIZE = 2 * 1024 * 1024,
		MAX_SIZE = 8 * 1024 * 1024;

		// Example: 24 MB available gives 24/16 = 1.5 MB, raised to 2 MB; 64 MB gives 64/4 = 16 MB,
		// cut to 8 MB.
		if (pieceSize < MIN_SIZE) {
			pieceSize = MIN_SIZE;
		} else if (pieceSize > MAX_SIZE) {
			pieceSize = MAX_SIZE;
		}
		/**
		 * 设置Ju图片库大小
		 */
		JuImageLoaderFactory.init(application, pieceSize);
	}
	
	private static void initAsync(final Application application, final Runnable runnable){
		Thread asyncInitThread = new Thread(){
			@Override
			public void run() {
				// The caller's runnable runs before Cache.init on the same new thread, so it
				// finishes before the cache is initialized.
				if(runnable != null){
					runnable.run();
				}
				Cache.init(application);
			}
		};
		asyncInitThread.start();
	}
}
