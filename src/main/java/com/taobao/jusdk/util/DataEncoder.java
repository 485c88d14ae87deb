package com.taobao.jusdk.util;

import com.taobao.ju.android.common.util.DigestUtils;

import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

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
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            return DigestUtils.bytesToHexString(md.digest(data.getBytes(Charset.forName("GBK"))));
        } catch (NoSuchAlgorithmException e) {
            throw new RuntimeException(e);
        }
    }
}
