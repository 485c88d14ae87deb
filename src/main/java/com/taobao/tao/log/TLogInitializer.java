/*
 * Sets up the shared static state that TLog reads: the application Context, the log directory
 * under the app's external files dir, the file-name prefix, the controller, callbacks and identity
 * strings. init does work only when external storage is available, and in that case it also
 * registers a connectivity receiver and reads the debuggable flag. The nested receiver starts
 * uploading the file names saved under tlog_upload_files when WiFi is connected, and it cancels
 * any upload task otherwise.
 */
package com.taobao.tao.log;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Log;

import com.taobao.tao.log.collect.LogFileUploadManager;
import com.taobao.tao.log.file.LogCache;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * <h2>Initialize the environment to support TLog , including the information about the user ,file saving strategy & so on .</h2>
 * @see #init(Context context , String fileDirs, String productName)
 * 
 * 
 */
public class TLogInitializer {
    
    private static final String TAG = "TLog.TLogInitializer";
	private static ITLogController mController;
	private static ITLogStatistics mStatistics;
	private static ITLogResponse mResponse;
	private static Context mContext = null;
	private static String mPath = null;
	private static String mDirs = null;
	private static BroadcastReceiver mConnectReceiver = null;
	private static TLogFileSaveStrategy mStrategy = TLogFileSaveStrategy.ONEFILE;
    
	private static String mAppkey;
	private static String mUTDID;
	private static String mUserNick;
	
	/**
	 * TLog系统的环境初始化接口
	 * 
	 * @param context
	 *            application context
	 * @param fileDirs
	 *            日志的存放路径
	 * @param productName
	 * 			    日志前缀                
	 */
	
	public static void init(Context context, String fileDirs, String productName) {
		
		if (context == null) {
			return;
		}
		
		// The application Context is kept so that the static field does not hold on to the
		// caller's Activity or Service.
		TLogInitializer.mContext = context.getApplicationContext();
		
		// Without external storage mPath stays null, so getPath returns null and delete removes
		// nothing. The receiver is also not registered, and mIsDebug keeps its default of true.
		if (TLogInitializer.mContext.getExternalFilesDir(null) == null) {
			TLogInitializer.mPath = null;
		}else{
			TLogInitializer.mPath = mContext.getExternalFilesDir(null)
					.getAbsolutePath();

			if (TextUtils.isEmpty(fileDirs)) {
				// This is the default subdirectory; for example, a files dir of /x/files gives
				// getPath() = /x/files/logs.
				TLogInitializer.mDirs = "logs";
			} else {
				TLogInitializer.mDirs = fileDirs;
			}
			
			if (!TextUtils.isEmpty(productName)) {
				// Overwrites the shared static TLogConstant.FILE_PREFIX; an empty productName
				// leaves the previous value.
				TLogConstant.FILE_PREFIX = productName;
			}
			
			// 监听网络的变化，发生变化时判断网络是否为WIFI
			mConnectReceiver = new ConnectionChangeReceiver();
			IntentFilter intentFilter = new IntentFilter();
			intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
			// From here on, each connectivity broadcast reaches ConnectionChangeReceiver, which
			// starts or cancels uploads.
			mContext.registerReceiver(mConnectReceiver, intentFilter);
			
			TLogInitializer.mIsDebug = isApkDebugable(mContext);
		}
	}

	/**
	 * Stays true until init reads the real flag; while it is true, TLog's logv to loge methods
	 * also echo to android.util.Log.
	 */
	private static boolean mIsDebug = true; 
	
	private static boolean isApkDebugable(Context context) {
		boolean debugable = false;
	    try{
            ApplicationInfo info = context.getApplicationInfo();
            // Tests the FLAG_DEBUGGABLE bit in the application flags; any exception leaves the
            // result false.
            debugable= (0 != (info.flags & ApplicationInfo.FLAG_DEBUGGABLE));
        } catch(Exception e) {

        }
	    
	    return debugable;
	}
	
  public static boolean isDebugable() {
        return mIsDebug;
    }
	
	/**
	 * 注册ITLogController，为TLog提供日志过滤级别等配置。
	 */
	public static void setTLogController(final ITLogController controller) {
		mController = controller;
	}

	/**
	 * 参见{@link ITLogController}
	 * 
	 * @return
	 */
	public static ITLogController getTLogControler() {
		return mController;
	}

	/**
	 * 
	 * @return the context of caller
	 */
	public static Context getContext() {
		return mContext;
	}

	/**
	 * @return 统计接口 for user 
	 */
	public static ITLogStatistics getTLogStatistics() {
		return mStatistics;
	}

	public static void setTLogStatistics(final ITLogStatistics statisticsCallback) {
		mStatistics = statisticsCallback;
	}

	/**
	 * 
	 * @return the path of the log files 
	 */
	public static String getPath() {
		// Joins the base path and the subdirectory; the result is null when init found no external
		// storage or was never called.
		return mPath == null ? null : mPath + File.separator + mDirs;
	}

	/**
	 * <h2>delete local logs</h2>
	 */
	public static void delete() {
		// Recording is stopped before the files are removed. Only entries directly inside the
		// directory are deleted, and a null listing skips the loop.
		LogCache.getInstance().stopLogRecording();
		if (!(mPath == null)) {
			File dir = new File(mPath + File.separator + mDirs);
			if (dir.exists() && dir.isDirectory()) {
				File[] tmp = dir.listFiles();
				for (int i = 0; (tmp != null) && i < tmp.length; i++) {
					tmp[i].delete();
				}
			}
		}
	}

	/**
	 * <h2>set the max memory threshold</h2>
	 * @param maxMemLimit the threshold .
	 */
	public static void setMaxMemoryLimit(long maxMemLimit) {
		LogCache.getInstance().setMemoryLimit(maxMemLimit);
	}

	/**
	 * <h2>control the style to save files</h2>
	 * @param logFileStragety one {@link TLogFileSaveStrategy}
	 */
	public static void setLogFileStrategy(
			final TLogFileSaveStrategy logFileStragety) {
		mStrategy = logFileStragety;
	}
	
	public static TLogFileSaveStrategy getStrategy(){
		return mStrategy;
	}
	
	/**
	 * <h2>set the app key</h2>
	 * @param appkey the key 
	 */
	public static void setAppKey(String appkey){
		mAppkey = appkey;
	}
	
	public static String getAppkey(){
		return mAppkey;
	}
	
	public static void setUtdid(String utdid){
		mUTDID = utdid;
	}
	
	public static String getUTDID(){
		return mUTDID;
	}
	
	public static void setUserNick(String userNick){
		mUserNick = userNick;
	}
	
	public static String getUserNick() {
		return mUserNick;
	}
	/**
	 * <h2>set the response callback</h2>
	 * @param response callback interface  
	 */
	public static void setTLogResponse(ITLogResponse response) {
		mResponse = response;
	}
	
	public static ITLogResponse getTLogResponse() {
		return mResponse;
	}
	
	public static boolean getDebugable(){
		return mIsDebug;
	}
	/**
	 * the receiver for listening the connection's changing
	 * 
	 * 
	 */
	static class ConnectionChangeReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			ConnectivityManager cm = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			// Checks the WiFi network itself rather than the broadcast, so any event while WiFi is
			// connected can lead to an upload and any other event cancels.
			NetworkInfo networkInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
			if(networkInfo != null && networkInfo.getState() == NetworkInfo.State.CONNECTED){
				
				Bundle extras = intent.getExtras();
				NetworkInfo netInfo = (NetworkInfo) extras.get(ConnectivityManager.EXTRA_NETWORK_INFO);
				NetworkInfo activeNetInfo = cm.getActiveNetworkInfo();
				
				// Proceeds only when the network named in the broadcast differs in type from the
				// active one, for example a mobile-network event while WiFi is the active
				// connection.
				if (activeNetInfo != null && netInfo != null && activeNetInfo.getType() != netInfo.getType()) {
					
					SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
					if (sharedPreferences.contains("tlog_upload_files")) {
						
						// Pending file names are persisted as a string set; a missing or empty set
						// ends handling.
						Set<String> tasks = sharedPreferences.getStringSet("tlog_upload_files", null);
						if (tasks == null || tasks.size() == 0) {
							return;
						}
						LogFileUploadManager manager = LogFileUploadManager.getInstances(context);
						// A running upload is left alone rather than given a second batch.
						if(manager.isUploading()) {
							Log.i(TAG, "There is upload task doing now !");
						} else {
							Iterator<String> iterator = tasks.iterator();
							// Copies the set into a list for addFiles.
							List<String> tasksList = new ArrayList<String>();
							while (iterator.hasNext()) {
								tasksList.add(iterator.next());
							}
							manager.addFiles(tasksList);
							HashMap<String, String> map = new HashMap<String, String>();
							
							// Report fields are read from the same preferences; any missing key
							// goes into the map as null.
							String user = sharedPreferences.getString("userId", null);
							String service = sharedPreferences.getString("serviceId", null);
							String serial = sharedPreferences.getString("serialNumber", null);
							String task = sharedPreferences.getString("taskId", null);
							
							map.put("userId", user);
							map.put("serviceId", service);
							map.put("serialNumber", serial);
							map.put("taskId", task);
							
							manager.setReportParams(map);
							
							manager.startUpload();
							Log.i(TAG, "upload the log files!");
						}
					}
				}

			} else {
			    // Reached when WiFi is absent or not connected; any upload in progress is
			    // cancelled through the manager from getInstances.
			    Log.i(TAG, "The network is not WiFi and cancel the upload Task!");
			    LogFileUploadManager manager = LogFileUploadManager.getInstances(context);
				manager.cancelUploadTask();
			}
		}
	}
}
