/*
 * Holds the singleton filter settings that decide whether a log line at a given level and module
 * is recorded, and keeps them in default SharedPreferences. init saves the Context and reloads the
 * switch, level and module map unless the stored tlog_version differs from the build version; it
 * also clamps the stored end time. isFilter checks the switch, then either the per-module map or
 * the global level. Once mEndTime has passed with auto-close on, isFilter drops the level back to
 * E. The other methods set these fields or wrap the security component for encryption.
 */
package com.taobao.tao.log;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Log;

import com.taobao.wireless.security.sdk.SecurityGuardManager;
import com.taobao.wireless.security.sdk.staticdataencrypt.IStaticDataEncryptComponent;

import java.util.Map;

/**
 * <div>TLog controller is used to save the some important information about recording log from remote.</div>
 * <div>Such as the name of the logger, the {@link LogLevel}, the modules/tags which is decided open to recording logs,
 * the end time of the limid log which will record log continuously,the switch of the TLog .</div>
 * 
 * 
 */
public class TLogController implements ITLogController {
	private Context mContext = null;

	private String mLoggerName = null;

	/**
	 * Keyed by lowercased module prefix, as isFilter looks it up; when non-null it replaces the
	 * global level check.
	 */
	private Map<String, LogLevel> mModulesFilter = null;
	private static final String DEFAULT_KEY = "t_remote_debugger";
	
	private LogLevel mLevel = LogLevel.E;

	/**
	 * Wall-clock millis after which a non-E level is dropped to E if mAutoClose is set; it is -1
	 * until init or setEndTime sets it.
	 */
	private long mEndTime = -1;
	
	private boolean mAutoClose = true;
	private Map<String, String> mParams;
	
	/**
	 * One day in milliseconds: 24 × 60 × 60 × 1000 = 86,400,000. init treats a stored end time
	 * further ahead than this as out of range.
	 */
	private static final long DEFAULT_TIME = 24 * 60 * 60 * 1000;
	
	/**
	 * The switch about open the TLog or not 
	 */
	private boolean isOpenTLog = false;
	
	private static final String TAG = "TLog.TLogControler";
	
	/**
	 * True when no tlog_version is stored or it differs from the build version; then the stored
	 * switch, level and modules are ignored and the defaults stay.
	 */
	private boolean isVersionUpdate = false;
	private static TLogController instance = new TLogController();
	
	private TLogController() {

	}
	
	/**
	 * 
	 * @param context
	 */
	public void init(Context context) {
		if (mContext == null) {
			new RuntimeException("the context can not be null!");
		}
		mContext  = context;
		
		SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
		//检查是否需要更新配置 
		if (sharedPreferences.contains("tlog_version")) {
			String sVer = sharedPreferences.getString("tlog_version", null);
			String apkVersion = TLogUtils.getAppBuildVersion(context);
			if (apkVersion == null || !apkVersion.equals(sVer)) {
				isVersionUpdate = true;
			}else {
				isVersionUpdate = false;
			}
		}else {
			isVersionUpdate = true;
		}
		
		if (sharedPreferences.contains("tlog_switch") && !isVersionUpdate) {
			isOpenTLog = sharedPreferences.getBoolean("tlog_switch", false);
			Log.i(TAG, "TLogControler init --> SharePreference get tlogswitch : " + isOpenTLog);
		}else {
			Log.v(TAG, "TLogControler init --> default params tlogSwitch : isOpenTLog -->" + isOpenTLog);
		}

		if (sharedPreferences.contains("tlog_level") && !isVersionUpdate) {
			String level = sharedPreferences.getString("tlog_level", "ERROR");
			Log.i(TAG, "TLogControler init --> SharePreference get tloglevel : " + level);
			setLogLevel(level);
		}

		// add module filter to reduce the unused log.
		if (sharedPreferences.contains("tlog_module") && !isVersionUpdate) {
			String modules = sharedPreferences.getString("tlog_module", null);
			mModulesFilter = TLogUtils.makeModule(modules);
			Log.i(TAG, "TLogControler init --> SharePreference get tlogModule : " + modules);
		}else {
			Log.i(TAG, "TLogControler init --> tlogModules is default!"); 
		}
		
		// Example with now = N: stored N − 5 keeps that time and resets the level to E; stored N +
		// 3h keeps N + 3h; stored N + 30h is clamped to N, so a raised level lapses on a later
		// passing isFilter call. With no stored time, mEndTime is N.
		if (mAutoClose) {
			if (sharedPreferences.contains("tlog_endtime")) {
				long time = sharedPreferences.getLong("tlog_endtime", -1L);
				Log.i(TAG, "TLogController init --> SharePreference get tlogEndTime : " + time);
				if (time<=System.currentTimeMillis()) {
					mEndTime = time;
					mLevel = LogLevel.E;
				} else if (time<(System.currentTimeMillis()+DEFAULT_TIME)){
				    mEndTime = time;
				}else {
				    mEndTime = System.currentTimeMillis();
				}
			}else {
				Log.i(TAG, "TLogController init  --> mEndTime is System.currentTimeMillis");
				mEndTime = System.currentTimeMillis();
			}
		}else {
			mAutoClose = false;
		}

	}
    
	/**
	 * {@inheritDoc}
	 */
	@Override
	public boolean isFilter(LogLevel logLevel, String module) {
	    // Stays true unless this call performs the auto-close downgrade, in which case this one
	    // call returns false.
	    boolean flag = true;
	    
		if (!isOpenTLog || logLevel == null || TextUtils.isEmpty(module)) {
			return false;
		}
		if (mModulesFilter != null) {
			
			String realModule;
			// Only the text before the first dot is the module key, so "Login.page" becomes
			// "login"; a tag with no dot, or one starting with a dot, is rejected.
			int location = module.indexOf(".");
			if (location < 0 || location >= module.length()) {
				return false;
			}
			realModule = module.substring(0, location);
			if (TextUtils.isEmpty(realModule)) {
				return false;
			}
			realModule = realModule.toLowerCase();
			LogLevel tmpLevel = mModulesFilter.get(realModule);
			// A lower index means more severe, so a level passes when the module's limit index is
			// at least its own: limit D (4) admits I (3) but not V (5).
			if (tmpLevel != null && tmpLevel.getIndex() >= logLevel.getIndex()) {
				
				// The downgrade is written back as "ERROR" under tlog_level, so a later init with
				// an unchanged version reloads E. In this branch mLevel gates nothing except this
				// expiry test.
				if (mLevel != LogLevel.E && mAutoClose && mEndTime < System.currentTimeMillis()) {
					Log.i(TAG, "由于mAutoClose = true 并且 mEndTime小于当前时间，从而改变日志的级别为ERROR！");
					mLevel = LogLevel.E;
					SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(mContext);
					SharedPreferences.Editor editor = sharedPreferences.edit();
					editor.putString("tlog_level", "ERROR");
					editor.apply();
					flag = false;
				}
				
				return flag;
			} else {
				return false;
			}
		} else if (mModulesFilter == null
				&& mLevel != null
				&& mLevel.getIndex() >= logLevel.getIndex()) {
			
			// This is the same expiry downgrade as in the module branch; with no module map,
			// mLevel is the only level limit, and after the downgrade only E and L pass.
			if (mLevel != LogLevel.E && mAutoClose && mEndTime < System.currentTimeMillis()) {
				mLevel = LogLevel.E;
				SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(mContext);
				SharedPreferences.Editor editor = sharedPreferences.edit();
				editor.putString("tlog_level", "ERROR");
				editor.apply();
				flag = false;
			}
			return flag;
		} else {
			return false;
		}
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void setModuleFilter(Map<String, LogLevel> content) {
		mModulesFilter = content;
	}

	public void setLoggerName(String name) {
		this.mLoggerName = name;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void setLogLevel(String level) {
		mLevel = TLogUtils.convertLogLevel(level);
	}

	public void setDefaultLogLevel(LogLevel level) {
		mLevel = level;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void setEndTime(long endTime) {
		mEndTime = endTime;
	}

	public void openAutoClose(boolean flag) {
		mAutoClose = flag;
	}
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public void openLog(boolean open) {
		isOpenTLog = open;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void destroyLog(boolean destroy) {
		if(destroy){
			// Removes the files under the log directory, then switches recording off.
			TLogInitializer.delete();
			isOpenTLog = false;
		}
	}
	
	public static TLogController getInstance() {
		return instance;
	}
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public byte[] ecrypted(String content) {
		SecurityGuardManager sgm = SecurityGuardManager.getInstance(mContext);
		if (sgm != null) {
			IStaticDataEncryptComponent sdec = sgm.getStaticDataEncryptComp();
			if (sdec != null) {
				if(content != null){
					// Uses the fixed key name DEFAULT_KEY; null is returned when the manager,
					// component, content or result is null.
					byte[] results = sdec.staticBinarySafeEncryptNoB64(3, DEFAULT_KEY, content.getBytes());
					if(results != null){
						return results;
					}
				}
			}
		}
		return null;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public String compress(String content) {
		return content;
	}
	/**
	 * {@inheritDoc}
	 */
	@Override
	public boolean checkLogLength(String tLog) {
	    boolean flag = true;
		// Length is enforced only in debuggable builds, where a log over 1024 bytes in the default
		// charset returns false; in other builds every log returns true.
		if (!TLogUtils.isApkDebugable(mContext)) {
		    Log.i(TAG, "checkLogLength BuildConfig.DEBUG is false");
		} else {
		    if(tLog != null && tLog.getBytes().length > 1024) {
		    	Log.i(TAG, "checkLogLength : " + tLog.getBytes().length);
		        flag = false;
		    } else {
		        Log.i(TAG, "checkLogLength : The length of message is ok!");
		    }
		}
		return flag;
	}
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public LogLevel getLogLevel(String module) {
		LogLevel level;
		if (TextUtils.isEmpty(module)) {
			level = mLevel;
		} else {
			// Looks the module up by the exact string given, with none of isFilter's prefix split
			// or lowercasing, and falls back to mLevel when there is no map or entry.
			level = mModulesFilter == null || mModulesFilter.get(module) == null ? mLevel : mModulesFilter.get(module);
		}
		return level;
	}
	
}
