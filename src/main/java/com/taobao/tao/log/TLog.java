package com.taobao.tao.log;

import android.util.Log;

import com.taobao.tao.log.file.LogCache;

/**
 * 
 * <h2>TLog are used to provide the log record operation for Android Developer.</h2>
 * <div>1. use {@link #log(LogLevel, String, String)} or {@link #log(LogLevel, String, String, String)} to record a log.</div>
 * <div>2. if any exception happens in running, use {@link #loge(String, String, Throwable)} or {@link #logw(String, String, Throwable)}.</div>
 * <div>3. the methods logv, logd, logi, logw and loge can be used as alternative.</div>
 */
public class TLog {

	private static final String TAG = "TLog.TLog";

	/**
	 * The start character of one log 
	 */
	private static char DELIMITER = '\u0001';

	/**
	 * The end character of one log
	 */
	private static char SEPARATOR = '\n';

	/**
	 * TLog log record method
	 * 
	 * @param logLevel  set level of the log
	 * @param moduleName  confirm the identity of the module
	 * @param msg the content of the log to be recorded
	 */
	public static void log(LogLevel logLevel, String moduleName, String msg) {
		log(logLevel, moduleName, msg, null);
	}

	/**
	 * 
	 * @param logLevel
	 * @param moduleName
	 * @param msg
	 * @param productId  the prefix of the log file name, let the system create the log file under the path 
	 * 
	 *            with it
	 */
	public static void log(LogLevel logLevel, String moduleName, String msg, String productId) {

		// 内存受限时只保留W级别及以上的日志
		if (TLogInitializer.getTLogControler() != null 
				&& TLogInitializer.getTLogControler().isFilter(logLevel, moduleName)) {
			if (LogCache.getInstance().isMemoryLimit() && logLevel.getIndex() > LogLevel.W.getIndex()) {
				Log.v(TAG, "delete the log because the memory is limited!");
			} else {
				StringBuilder header = createLogHeader(logLevel, moduleName);
				header.append(DELIMITER);
				header.append(msg);
				header.append(SEPARATOR);
				LogCache.getInstance().put(productId, header.toString());
			}
		}
	}

	public static void logv(String tag, String msg) {
		if (tag == null || msg == null) {
			return;
		}

		if (TLogInitializer.isDebugable()) {
			Log.v(tag, msg);
		}
		
		log(LogLevel.V, tag, msg);
	}

	public static void logd(String tag, String msg) {
		if (tag == null || msg == null) {
			return;
		}

		if (TLogInitializer.isDebugable()) {
			Log.d(tag, msg);
		}
		
		log(LogLevel.D, tag, msg);
	}

	public static void logi(String tag, String msg) {
		if (tag == null || msg == null) {
			return;
		}

		if (TLogInitializer.isDebugable()) {
			Log.i(tag, msg);
		}
		
		log(LogLevel.I, tag, msg);
	}

	public static void logw(String tag, String msg) {
		if (tag == null || msg == null) {
			return;
		}

		if (TLogInitializer.isDebugable()) {
			Log.w(tag, msg);
		}
		log(LogLevel.W, tag, msg);
	}

	public static void loge(String tag, String msg) {
		if (tag == null || msg == null) {
			return;
		}

		if (TLogInitializer.isDebugable()) {
			Log.e(tag, msg);
		}
		log(LogLevel.E, tag, msg);
	}
	
	private static String getExceptionMsg(String tag, String msg, Throwable tr) {
		if (tr == null) {
			return null;
		}

		StringBuilder result = new StringBuilder();
		String exceptionMsg = tr.getMessage();
		String exceptionName = tr.getClass().getName();

		StringBuilder header = createLogHeader(LogLevel.E, tag);
		result.append(header);
		result.append(DELIMITER);
		result.append("\t");
		result.append(msg + "\t");
		result.append(exceptionName);
		result.append("  ");
		result.append(exceptionMsg);
		result.append("\r\n");

		StackTraceElement[] elements = tr.getStackTrace();
		for (int i = 0; i < elements.length; i++) {
			result.append("\tat  ");
			result.append(elements[i]);
			result.append("\r\n");
		}
		result.append(SEPARATOR);
		return result.toString();
	}

	public static void logw(String tag, String msg, Throwable tr) {
		if (tr == null
				|| TLogInitializer.getTLogControler() == null
				|| !TLogInitializer.getTLogControler().isFilter(LogLevel.W, tag)) {
			return;
		}
		String result = getExceptionMsg(tag, msg, tr);
		
		LogCache.getInstance().put(null, result);
	}

	public static void loge(String tag, String msg, Throwable tr) {
		if (tr == null
				|| TLogInitializer.getTLogControler() == null
				|| !TLogInitializer.getTLogControler().isFilter(LogLevel.E, tag)) {
			return;
		}
		String result = getExceptionMsg(tag, msg, tr);
		
		LogCache.getInstance().put(null, result);
	}

	// LogLevel|time|exceptionType|exceptionMsg|PageName|tag
	private static StringBuilder createLogHeader(LogLevel level, String model) {
		StringBuilder logHeader = new StringBuilder();
		// the level of the log
		if (level != null) {
			logHeader.append(level.getName());
		}
		logHeader.append(DELIMITER);

		long time = System.currentTimeMillis();
		logHeader.append(time);
		logHeader.append(DELIMITER);

		String exceptionType = "";
		logHeader.append(exceptionType);
		logHeader.append(DELIMITER);

		String exceptionMsg = "";
		logHeader.append(exceptionMsg);
		logHeader.append(DELIMITER);

		String pageName = "";
		logHeader.append(pageName);
		logHeader.append(DELIMITER);

		logHeader.append(model);

		return logHeader;
	}
	
	private static boolean checkLogLength(String tlog){
		return TLogInitializer.getTLogControler() == null? true : TLogInitializer.getTLogControler().checkLogLength(tlog);
	}
	
	public static String getMemoryLog(){
		return LogCache.getInstance().getMemoryLog();
	}
}
