/*
 * Wraps URLEncoder and URLDecoder with a named charset and swallows exceptions: encod returns the
 * input unchanged on failure, decode returns an empty string.
 */
package com.taobao.tao.util;

import java.net.URLDecoder;
import java.net.URLEncoder;

public class MyUrlEncoder {
	public static String encod(String word, String encode) {
		try {
			return URLEncoder.encode(word, encode);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return word;
	}

	public static String decode(String word, String encode) {
		String result = "";
		try {
			result = URLDecoder.decode(word, encode);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}
}
