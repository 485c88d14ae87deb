/*
 * Builds tokens and RSA-encrypts strings to lowercase hex. rsaEncrypt parses the key text with
 * getPubKey, encrypts through the "BC" provider, and hex-encodes the ciphertext with
 * bytesToHexString.
 */
package com.taobao.jusdk.util;

import android.text.TextUtils;

import com.taobao.jusdk.config.EnvConfig;

import java.io.BufferedReader;
import java.io.StringReader;
import java.math.BigInteger;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.RSAPublicKeySpec;

import javax.crypto.Cipher;

public class TOPUtils {

    private static final String SIGN_TYPE = "RSA";

    public static String genTopToken(String nick, String t) {
        // The app secret is encoded on its own first, then concatenated after the app key with
        // nick and t, and the whole string is encoded again.
        String token = DataEncoder.encodeGBK(EnvConfig.getAppKey()
                               + DataEncoder.encodeGBK(EnvConfig.getAppSecret()) + nick + t);
        return token;
    }
    
    public static String rsaEncrypt(String str, String pubKey) throws Exception {
        KeyFactory keyFactory = KeyFactory.getInstance("RSA", "BC");
        RSAPublicKeySpec keySpec = getPubKey(pubKey);
        PublicKey publicKey = keyFactory.generatePublic(keySpec);
        Cipher cipher = Cipher.getInstance("RSA", "BC");
        cipher.init(Cipher.ENCRYPT_MODE, publicKey);
        // getBytes() uses the platform default charset, so the ciphertext depends on it.
        byte[] b = cipher.doFinal(str.getBytes());
        return bytesToHexString(b);
    }
    
    private static RSAPublicKeySpec getPubKey(String pubKey) {
        RSAPublicKeySpec RSAParam = null;
        // On empty or malformed key text the method returns null, and rsaEncrypt then hands that
        // null to generatePublic.
        if (pubKey != null && !TextUtils.isEmpty(pubKey)) {
            BufferedReader br = new BufferedReader(new StringReader(pubKey));
            String readStr = "";
            try {
                // 解析公钥：第一行为模数，第二行为指数
                readStr = br.readLine();
                // Both lines are parsed as decimal integers; a missing line gives null, and the
                // BigInteger constructor throws on it, which the catch absorbs.
                BigInteger pubKeyModulus = new BigInteger(readStr);
                readStr = br.readLine();
                BigInteger pubKeyExponent = new BigInteger(readStr);
                RSAParam = new RSAPublicKeySpec(pubKeyModulus,
                        pubKeyExponent);

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return RSAParam;
    }

    public static String bytesToHexString(byte[] src) {

        return bytesToHexString(src, 0, src.length);
    }

    /**
     * Despite its name, offset is the exclusive end index, not a length.
     */
    public static String bytesToHexString(byte[] src, int start, int offset) {
        String result = "";
        for (int i = start; i < offset; i++) {
            // Masking with 0xFF maps negative bytes to 0..255. Single digits are zero-padded, so
            // {0x0A, 0xFF} becomes "0aff".
            String hv = Integer.toHexString(src[i] & 0xFF);
            if (hv.length() == 1) {
                result = result + "0" + hv;
            } else {
                result = result + hv;
            }
        }
        return result;
    }
}
