/*
 * Two static helpers that return the MD5 digest of a string. One works on the UTF-8 bytes and the
 * other on the GBK bytes, both through DigestUtils.
 */
package com.taobao.jusdk.util;

import com.taobao.ju.android.common.util.DigestUtils;

import java.nio.charset.Charset;

/**
 * MD5 digests in lower-case hex, as the TOP sign and login token take them.
 */
public class DataEncoder {

    /** MD5 hex of the UTF-8 bytes. */
    public static String encode(String data) {
        return DigestUtils.md5ToHex(data);
    }

    /** MD5 hex of the GBK bytes. */
    public static String encodeGBK(String data) {
        // getBytes throws a NullPointerException on null data, and Charset.forName throws if the
        // runtime has no GBK charset.
        return DigestUtils.digest(data.getBytes(Charset.forName("GBK")), "MD5");
    }
}
