/*
 * Encrypts and decrypts strings with Blowfish, mapping text to UTF-8 bytes and cipher bytes to hex
 * and back. A new Cipher is made on each call, so the methods share no state.
 */
package com.taobao.jusdk.util;

import java.nio.charset.Charset;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Blowfish encryption of short texts (the stored password) under a text key; the cipher text is
 * kept as hex.
 */
public class BlowfishUtils {
    private static final String TRANSFORMATION = "Blowfish/ECB/PKCS5Padding";
    private static final Charset UTF8 = Charset.forName("UTF-8");

    /**
     * Returns null for null text or when encryption fails.
     */
    public static String encryptBlowfish(String text, String key) {
        if (text == null) {
            return null;
        }
        try {
            // Any failure, including a key the provider rejects, is printed and turned into null,
            // so callers must check the result.
            return com.taobao.ju.android.common.util.DigestUtils.bytesToHexString(cipher(Cipher.ENCRYPT_MODE, key).doFinal(text.getBytes(UTF8)));
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Returns null when the hex does not decrypt under key.
     */
    public static String decryptBlowfish(String hex, String key) {
        try {
            // Parses two hex digits per byte; e.g. "0aff" gives the bytes 10 and -1 (255 cast to a
            // byte). A null hex fails like any other input and gives null.
            byte[] bytes = new byte[hex.length() / 2];
            for (int i = 0; i < bytes.length; i++) {
                bytes[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
            }
            return new String(cipher(Cipher.DECRYPT_MODE, key).doFinal(bytes), UTF8);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    private static Cipher cipher(int mode, String key) throws Exception {
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        // The key's UTF-8 bytes are used as the raw key; Blowfish accepts keys of 32 to 448 bits,
        // and a key outside that range fails here.
        cipher.init(mode, new SecretKeySpec(key.getBytes(UTF8), "Blowfish"));
        return cipher;
    }

    public static class DigestUtils {
        /** MD5 hex of the UTF-8 bytes. */
        public static String md5Hex(String data) {
            return com.taobao.ju.android.common.util.DigestUtils.md5ToHex(data);
        }
    }
}
