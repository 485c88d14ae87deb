/*
 * Turns any string, such as an image url, into a fixed-length key by delegating to
 * DigestUtils.md5ToHex.
 */
package com.taobao.phenix.impl;

import com.taobao.ju.android.common.util.DigestUtils;

public class StringHelper {

    /**
     * MD5 of the string's UTF-8 bytes as 32 lower-case hex digits, usable in a file name.
     */
    public static String signutf8(String s) {
        return DigestUtils.md5ToHex(s);
    }
}
