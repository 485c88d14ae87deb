/*
 * Stores one string in a file named httpdns in the app's cache directory. setContext chooses and
 * creates the file once, write replaces the whole content and records a count and time, and read
 * returns the content with line breaks dropped. read and write need setContext first; before it
 * they return null and false. Both take the same write lock, so they never overlap.
 */
package com.zenrelin.httpdns;

import android.content.Context;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.concurrent.locks.ReentrantReadWriteLock;

public class HttpDnsFileStorage {
	private static String defaultFile = "httpdns";
	private Context appContext = null;
	private File dirFile = null;
	private ReentrantReadWriteLock mLock = new ReentrantReadWriteLock();

	/**
	 * Raised on every write that reaches the file, even if that write then fails.
	 * getWriteFileCount reads it under the lock.
	 */
	private int writeCount = 0;
	/**
	 * Wall-clock milliseconds of the last write attempt. getLastWriteTime reads it without the
	 * lock.
	 */
	private long lastWriteTime = 0;

	public static HttpDnsFileStorage getInstance() {
		return Singleton.instance;
	}

	private static class Singleton {
		static HttpDnsFileStorage instance = new HttpDnsFileStorage();
	}

	private HttpDnsFileStorage() {
	}

	public int getWriteFileCount() {
		int count = 0;
		mLock.readLock().lock();
		count = writeCount;
		mLock.readLock().unlock();
		return count;
	}

	public long getLastWriteTime() {
		return lastWriteTime;
	}

	/**
	 * Only the first non-null context takes effect. The empty file is created because write
	 * returns without writing when the file is absent.
	 */
	public void setContext(Context context) {
		if (appContext != null || context == null) {
			return;
		}
		appContext = context;
		if (appContext != null && appContext.getCacheDir() != null) {
			String appPath = appContext.getCacheDir().getAbsolutePath();
			dirFile = new File(appPath, defaultFile);
			if(HttpDnsArgs.enableDebug()){
			}
		}
		if (dirFile != null && !dirFile.exists()) {
			try {
				dirFile.createNewFile();
			} catch (IOException e) {
				if(HttpDnsArgs.enableDebug() ){
					HttpDnsLog.Loge("httpdns",
						"httpDnsFileStroage create file failed: "
								+ e.getMessage());
				}
			}
		}
	}

	/**
	 * Returns null before setContext or on a read error, and "" when the file is missing. Lines
	 * are appended without separators, so a file holding a, newline, b reads back as "ab".
	 */
	public String read() {
		String s = null;
		StringBuffer strBuff = new StringBuffer();
		FileReader reader = null;
		Boolean flags = false;
		if (dirFile == null) {
			return s;
		}
		try {
			mLock.writeLock().lock();
			if (!dirFile.exists()) {
				return strBuff.toString();
			}
			reader = new FileReader(dirFile);
			BufferedReader bufferReader = new BufferedReader(reader);
			String buf = null;
			while ((buf = bufferReader.readLine()) != null) {
				strBuff.append(buf);
			}
			HttpDnsLog.Logd("httpdns", "read from file: " + strBuff);
		} catch (Exception e) {
			flags = true;
			HttpDnsLog.Loge("httpdns",
				"httpDnsFileStroage open file failed at read: "
						+ e.getMessage());
		} finally {
			mLock.writeLock().unlock();
			if (reader != null) {
				try {
					reader.close();
				} catch (IOException e) {
					HttpDnsLog.Loge("httpdns",
						"httpDnsFileStroage close file failed at read "
								+ e.getMessage());
				}
			}
		}

		if (flags) {
			return s;
		} else {
			return strBuff.toString();
		}
	}

	/**
	 * Returns false before setContext, for a null buffer, or when opening or writing throws.
	 * Returns true without writing if the file has disappeared since setContext.
	 */
	public boolean write(String buffer) {
		if (dirFile == null || buffer == null || buffer.length() < 0) {
			return false;
		}
		FileWriter writer = null;
		BufferedWriter buf = null;
		Boolean flag = false;

		try {
			mLock.writeLock().lock();
			if (!dirFile.exists()) {
				return true;
			}

			// Updated before the file is opened, so a failed attempt still raises the count and
			// the time.
			writeCount++;
			lastWriteTime = System.currentTimeMillis();

			// FileWriter without append truncates the file, so each write replaces the previous
			// content.
			writer = new FileWriter(dirFile);
			buf = new BufferedWriter(writer);
			buf.write(buffer);
		} catch (Exception e) {
			flag = true;
			if(HttpDnsArgs.enableDebug() ){
				HttpDnsLog.Loge("httpdns",
					"httpDnsFileStroage write cache failed: " + e.getMessage());
			}
		} finally {
			mLock.writeLock().unlock();
			if (buf != null) {
				try {
					buf.close();
				} catch (IOException e) {
					HttpDnsLog.Loge("httpdns",
						"httpDnsFileStroage close file failed at read "
								+ e.getMessage());
				}
			}
		}

		if (flag) {
			return false;
		} else {
			return true;
		}
	}
}
