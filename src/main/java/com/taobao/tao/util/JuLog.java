/*
 * Static logging helpers that join any number of message objects into one space-separated string
 * and send it to android.util.Log at the chosen level. Throwables among the arguments are expanded
 * into their stack traces. The log2File methods write one line of text to a file, by default a
 * fixed path on external storage.
 */
package com.taobao.tao.util;

import android.text.TextUtils;
import android.util.Log;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileWriter;
import java.io.IOException;

/**
 * Log封装类，包含Log输出以及常量定义
 */
public class JuLog {

	/**
	 * log输出文件地址
	 */
	private static final String LOG_FILE_PATH = "/sdcard/julog.txt";

	private static boolean SHOW_LOG = false;

	public static void i(String tag, Object... msg) {

		android.util.Log.i(tag, getMsg(msg));
	}

	public static void e(String tag, Object... msg) {

		android.util.Log.e(tag, getMsg(msg));
	}

	public static void d(String tag, Object... msg) {

		android.util.Log.d(tag, getMsg(msg));
	}

	public static void w(String tag, Object... msg) {

		android.util.Log.w(tag, getMsg(msg));
	}

	public static void v(String tag, Object... msg) {

		android.util.Log.v(tag, getMsg(msg));
	}

	public static boolean getShowLog() {
		return SHOW_LOG;
	}

	public static void setShowLog(boolean showLog) {
		SHOW_LOG = showLog;
	}

	/**
	 * Every argument is followed by one space, so a non-empty result always ends in a space. A
	 * null array gives an empty string, and a null element appends "null".
	 */
	private static String getMsg(Object... msg) {

		StringBuffer sb = new StringBuffer();

		if (msg != null) {

			for (Object s : msg) {
				if (s instanceof Throwable) {
					sb.append(android.util.Log.getStackTraceString((Throwable) s)).append(" ");
				} else {
					sb.append(s).append(" ");
				}
			}
		}

		return sb.toString();
	}
	
	/**
	 * 向/sdcard/julog.txt 文件写数据
	 * @param msg 写入的数据
	 * @param isAppend 是否在元有文件基础上添加数据 true为添加 false为清空文件后添加数据
	 */
	public static void log2File(String msg,boolean isAppend){
		// Delegates to the File overload with the fixed default path.
		log2File(msg,new File(LOG_FILE_PATH), isAppend);
	}
	
	/**
	 * 向file 文件写数据
	 * @param msg 写入的数据
	 * @param file 输出文件
	 * @param isAppend 是否在元有文件基础上添加数据 true为添加 false为清空文件后添加数据
	 */
	public static void log2File(String msg,File file,boolean isAppend){
		// A null file or a null or empty message writes nothing at all.
		if(file==null || TextUtils.isEmpty(msg))
			return;

		if(!file.exists()){
			try {
				// A failed create is only printed, and FileWriter below still tries to open the
				// file.
				file.createNewFile();
			} catch (IOException e) {
				
				e.printStackTrace();
			}
		}

		FileWriter fw=null;
		try {
			fw=new FileWriter(file, isAppend);
			fw.write(msg);
			// Each call ends its text with one newline, so repeated appends leave one message per
			// line.
			fw.write('\n');
			
			fw.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally{
			if(fw!=null){
				try {
					fw.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}

	}
}
