/*
 * Builds a canonical text from the inputs and hashes it together with a key. getSign sorts a
 * HashMap by key, getTopSign uses the TreeMap's own order and upper-cases the result, and
 * getLoginTopToken just joins user name and time. All three end in sign, whose key is the
 * DataContext's extData bytes.
 */
package com.taobao.securityjni;

import android.content.ContextWrapper;

import com.taobao.ju.android.common.util.DigestUtils;
import com.taobao.securityjni.tools.DataContext;

import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

/**
 * Signs request parameters with the app key the data context carries. Every signature is the MD5
 * (hex) of key + text + key, so it is the same for the same input and key and changes with either.
 */
public class SecretUtil {

    private static final Charset UTF8 = Charset.forName("UTF-8");

    public SecretUtil(ContextWrapper context) {
    }

    /**
     * The mtop sign over all parameters, taken in key order as "key=value&..."; a null value
     * counts as "".
     */
    public String getSign(HashMap<String, String> params, DataContext dataContext) {
        StringBuilder text = new StringBuilder();
        // The map is copied into a TreeMap so the order does not depend on HashMap iteration; for
        // example, {b=2, a=1} gives "a=1&b=2". A null key makes this copy throw.
        for (Map.Entry<String, String> entry : new TreeMap<String, String>(params).entrySet()) {
            // The separator goes before every pair except the first, so no trailing & appears.
            if (text.length() > 0) {
                text.append('&');
            }
            text.append(entry.getKey()).append('=');
            if (entry.getValue() != null) {
                text.append(entry.getValue());
            }
        }
        return sign(text.toString(), dataContext);
    }

    /**
     * The TOP sign: every key followed by its value, in the map's order, in upper case.
     */
    public String getTopSign(TreeMap<String, String> params, DataContext dataContext) {
        StringBuilder text = new StringBuilder();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            // Pairs are joined with no separators, and a null value is appended as "null"; for
            // example, {a=1, b=x} gives "a1bx".
            text.append(entry.getKey()).append(entry.getValue());
        }
        // Only this digest is upper-cased; the other two signatures stay lower-case hex.
        return sign(text.toString(), dataContext).toUpperCase();
    }

    /**
     * The token a TOP login sends with the user name (data) and the time in seconds.
     */
    public String getLoginTopToken(String data, String time, DataContext dataContext) {
        // The two parts are joined as plain text, so "user" and "123" hash the text "user123".
        return sign(data + time, dataContext);
    }

    private static String sign(String text, DataContext dataContext) {
        // A null extData is treated as a zero-length key instead of causing a failure.
        byte[] key = dataContext.extData != null ? dataContext.extData : new byte[0];
        try {
            // Each call gets a new MessageDigest, so concurrent signing shares no state.
            MessageDigest md = MessageDigest.getInstance("MD5");
            md.update(key);
            md.update(text.getBytes(UTF8));
            md.update(key);
            // The text is encoded as UTF-8 before hashing, so non-ASCII values hash the same on
            // every device.
            return DigestUtils.bytesToHexString(md.digest());
        } catch (NoSuchAlgorithmException e) {
            // Every Java platform must provide MD5, so this branch is not expected to run.
            throw new IllegalStateException(e);
        }
    }
}
