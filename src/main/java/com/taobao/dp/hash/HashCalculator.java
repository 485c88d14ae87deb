/*
 * Computes a message digest of a string's UTF-8 bytes through a lazily created shared instance.
 * The instance is built on the first getInstance call.
 */
package com.taobao.dp.hash;

import java.security.MessageDigest;

public class HashCalculator {
    private static HashCalculator calculator = null;

    private HashCalculator() {
    }
    
    public static HashCalculator getInstance() {
        if(calculator == null) {
            calculator = new HashCalculator();
        }
        return calculator;
    }

    public byte[] getMessageDigest(String message, String algorithm) {
        byte[] b = null;
        try {
            // The name is accepted only when it is a substring of this list, for example "MD5" or
            // "SHA256". Otherwise b stays null.
            if("MD2、MD5、SHA1、SHA256、SHA384、SHA512".contains(algorithm)) {
                MessageDigest md = MessageDigest.getInstance(algorithm);
                md.reset();
                md.update(message.getBytes("UTF-8"));
                b = md.digest();
            } else {
                System.out.println("not support "+algorithm);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Null is returned when the algorithm was not accepted or any step threw.
        return b;
    }
    
}
