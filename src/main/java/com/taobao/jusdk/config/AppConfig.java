/*
 * Holds process-wide app settings in static fields. The fields start with built-in defaults, and
 * init overwrites them once from the Android context. The run-mode resource sets the environment
 * and log visibility; a channel resource, screen metrics, manifest meta-data and package info fill
 * in the rest. TTID is then rebuilt from the final channel and version. Helper methods return a
 * default life-channel sort list and an image size suffix chosen from density and network type.
 */
package com.taobao.jusdk.config;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.util.DisplayMetrics;

import com.alibaba.akita.util.Log;
import com.taobao.jusdk.R;
import com.taobao.jusdk.model.LifeItemSort;

import java.util.ArrayList;

public class AppConfig {
	
	//Http参数的编码
	public static final String HTTP_PARAMS_ENCODING = "UTF-8";
	//user track on
	public static boolean isUserTrackOn = true;
	
	public static final int APP_TYPE = 2;
	public static boolean isWindVane=true;

	public static final String EXTERN_SCHEMA_NAME = "jhsexsupport";
	public static boolean isDebug;

	public static String runMode;
	// 屏幕dip
	public static Integer DENSITY_DPI;

	// 屏幕像素密度
	public static float DENSITY;

	// 屏幕宽度
	public static int WIDTH;

	// 屏幕高度
	public static int HEIGHT;

	/**
	 * Defaults stay in effect until init runs, or if reading package info fails.
	 */
	public static int APP_VERSION_CODE=200;
	public static String APP_VERSION_NAME="2.0.0";
	public static String APP_PKG_NAME="com.taobao.ju.android";
	// 渠道ID
	public static String CHANNEL_ID="100860";
	public static String TTID=CHANNEL_ID+"@ladygo_android_"+APP_VERSION_NAME;
	public static String MAPPID="mm_YOUR_MAPPID";

	public static String TAOBAO_PID = "";
	
	private static Context appContext;

	public enum RunMode {
		DAILY, // 日常环境 --DEBUG 开启
		PREDEPLOY, // 预发环境 --DEBUG 开启
		PRODUCTION, // 线上环境 --DEBUG 关闭
		USERTRACK;
		
	    /**
	     * Maps 0 to 3 onto DAILY, PREDEPLOY, PRODUCTION and USERTRACK in declaration order;
	     * valueOf(2) gives PRODUCTION, and -1 or 4 throws.
	     */
	    public static RunMode valueOf(int ordinal) {
			if (ordinal < 0 || ordinal >= values().length) {
				throw new IndexOutOfBoundsException("Invalid ordinal");
			}
			return values()[ordinal];
		}
	}
	private static Boolean hasInited = false;
	
	/**
	 * 定制app相关信息的入口API
	 * 
	 * 
	 */
	@SuppressLint("NewApi")
	public static void init(Context context, int channelIdResId) {
		// Later calls return at once, so the first context and channel resource win.
		if (hasInited) {
			return;
		}

		if (context == null) {
			throw new IllegalArgumentException("The context was null");
		}
		Resources resources = context.getResources();
		String channelId = resources.getString(channelIdResId);
		// Runs before any later logging so that Log.setShowLog already reflects the run mode.
		AdaptRunmodeEnv(resources);
		// An empty channel string keeps the default CHANNEL_ID.
		if (channelId!=null && !channelId .isEmpty()) {
			CHANNEL_ID = channelId;
		}

		appContext=context.getApplicationContext();
		
		// 获得屏幕宽高
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		DENSITY_DPI = dm.densityDpi;
		DENSITY = dm.density;
		// Stored portrait-style, with WIDTH as the shorter side: a 1920x1080 landscape report
		// gives WIDTH 1080 and HEIGHT 1920.
		if(dm.widthPixels <= dm.heightPixels) {
			WIDTH = dm.widthPixels;
			HEIGHT = dm.heightPixels;
		} else {
			WIDTH = dm.heightPixels;
			HEIGHT = dm.widthPixels;
		}
		
		// 从AndroidManifest.xml中获取PID,即淘宝联盟推广w id相关配置
		TAOBAO_PID = getTaobaoPid(appContext);
		try {
			PackageManager pManager = context.getPackageManager();
			PackageInfo packageinfo = pManager.getPackageInfo(
					context.getPackageName(), 0);
			APP_VERSION_CODE = packageinfo.versionCode;
			APP_VERSION_NAME = packageinfo.versionName;
			APP_PKG_NAME = packageinfo.packageName;
		} catch (Exception e) {
			 Log.e("SystemConfig-getAppVersion",  "读取版本号异常: " +e.toString());
		}
		// Must follow the channel and version updates above to pick up their final values.
		TTID=CHANNEL_ID+"@ladygo_android_"+APP_VERSION_NAME;
		hasInited = true;
	}
	
	private static void AdaptRunmodeEnv(Resources resources) {
		RunMode runmode = null;
		runMode = resources.getString(R.string.runmode);
		// TEST selects the production environment but turns debug logging on; any unknown value
		// falls back to production with logging off.
		if(runMode.equals("PRODUCTION")){
			runmode = RunMode.PRODUCTION;
			isDebug=false;
		}else if(runMode.equals("PREDEPLOY")){
			runmode = RunMode.PREDEPLOY;
			isDebug=true;
		}else if(runMode.equals("DAILY")){
			runmode = RunMode.DAILY;
			isDebug=true;
		}else if(runMode.equals("TEST")){
			runmode = RunMode.PRODUCTION;
			isDebug=true;
		}else if(runMode.equals("USERTRACK")){//线上测试的
			runmode = RunMode.USERTRACK;
			isDebug=false;
		}else{
			runmode = RunMode.PRODUCTION;
			isDebug=false;
		}
		EnvConfig.setRunMode(runmode);
		Log.setShowLog(isDebug);
	}
	
	/** -----------------Meta_data信息获取-------------------*/
	public static String getTaobaoPid(Context context) {
		String taobao_pid = "";
		try {
			ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
			// Bundle.getString returns null when the key is missing, so the result is "" without
			// meta-data but may be null with meta-data that lacks the key.
			if (appInfo.metaData != null) {
				taobao_pid = appInfo.metaData.getString("TAOBAO_PID");
			}
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return taobao_pid;
	}
		
	/**
	 * 获取默认的生活频道 排序列表
	 * 
	 * @return
	 */
	public static ArrayList<LifeItemSort.Sort> getDefaulLifeSortList(){
		// Each call builds a new list of four sorts, each with twoway 0 and one order, in the
		// sequence default, distance, discount, sales.
		ArrayList<LifeItemSort.Sort> list = new ArrayList<LifeItemSort.Sort>();
		//Sort列表依次为：默认，最近，折扣，销量
		LifeItemSort.Sort sort0 = new LifeItemSort.Sort();
		sort0.twoway = 0;
		sort0.order = new ArrayList<LifeItemSort.Order>();
		sort0.order.add(new LifeItemSort.Order("默认", "默认", ""));
		list.add(sort0);
		
		LifeItemSort.Sort sort1 = new LifeItemSort.Sort();
		sort1.twoway = 0;
		sort1.order = new ArrayList<LifeItemSort.Order>();
		sort1.order.add(new LifeItemSort.Order("最近", "距离", "2_1;3_2"));
		list.add(sort1);
		
		LifeItemSort.Sort sort2 = new LifeItemSort.Sort();
		sort2.twoway = 0;
		sort2.order = new ArrayList<LifeItemSort.Order>();
		sort2.order.add(new LifeItemSort.Order("最低", "折扣", "4_1;3_2"));
		list.add(sort2);
		
		LifeItemSort.Sort sort3 = new LifeItemSort.Sort();
		sort3.twoway = 0;
		sort3.order = new ArrayList<LifeItemSort.Order>();
		sort3.order.add(new LifeItemSort.Order("最大", "销量", "3_2;4_1"));
		list.add(sort3);
		return list;
	}
	
	/**
	 * 在不同serpedensity中 图片大小的尺寸不一样
	 * @return
	 */
    public static String getDefaultImageSizeAndType(float serpedensityValue, int netWorkType){
    	String sizeAndType = "_160x160Q90.jpg";
    	// 网络类型3时按屏幕密度取大图
    	if(netWorkType == 3){
    		if(1.5 == serpedensityValue){
        		sizeAndType = "_250x250Q90.jpg";
        	}else if(2.0 == serpedensityValue){
        		sizeAndType = "_430x430Q90.jpg";
        	}
    	}
    	return sizeAndType;
    }
}
