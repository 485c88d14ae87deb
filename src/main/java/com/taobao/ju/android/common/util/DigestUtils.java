package com.taobao.ju.android.common.util;

import android.util.Log;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * for build digest util
 * 
 *
 * for example md5ToHex(String)
 */
public class DigestUtils {
	private static final String TAG = "DigestUtils";

	// hex digits
	private final static char[] HEXARRAY = "0123456789abcdef".toCharArray();

	private static final String MD5 = "MD5";

	/**
	 * 将字符串经过md5处理，作为返回将字节取16进制字符串
	 * 
	 * @param data
	 * @return
	 */
	public static String md5ToHex(String data) {
		String result = null;
		try {
			// Encodes as UTF-8 so the same text hashes the same regardless of the platform
			// charset. Null data throws NullPointerException.
			result = digest(data.getBytes("utf-8"), MD5);
		} catch (UnsupportedEncodingException e) {
			Log.e(TAG, "e", e);
			result = null;
		}
		return result;
	}

	/**
	 * 将字节经过指定算法处理，作为返回将字节取16进制字符串
	 * 
	 * @param data
	 * @param algorithm
	 * @return
	 */
	public static String digest(byte[] data, String algorithm) {
		byte[] byteDigest = digestToByte(data, algorithm);
		return bytesToHexString(byteDigest);

	}

	/**
	 * convert the bytes to hex string
	 *
	 * @param src
	 * @return
	 */
	public static String bytesToHexString(byte[] src) {
		// Two hex characters per byte, so a 16-byte MD5 digest gives 32 characters.
		char[] chars = new char[src.length * 2];
		for (int i = 0; i < src.length; i++) {
			// Masking keeps the value in 0..255 so a negative byte cannot index the table. For
			// example, byte -1 becomes 255 and is written "ff".
			int value = src[i] & 0xFF;
			chars[i * 2] = HEXARRAY[value >>> 4];
			chars[i * 2 + 1] = HEXARRAY[value & 0x0F];
		}
		return new String(chars);
	}

	/**
	 * 将字节数据经过指定算法返回返回字节数组
	 * 
	 * @param data
	 * @param algorithm
	 * @return
	 */
	private static byte[] digestToByte(byte[] data, String algorithm) {
		try {
			MessageDigest messageDigest = MessageDigest.getInstance(algorithm);
			return messageDigest.digest(data);
		} catch (NoSuchAlgorithmException e) {
			// Rethrown unchecked so callers of digest need no throws clause.
			throw new RuntimeException("noSuchAlgorithm", e);
		}
	}

}
