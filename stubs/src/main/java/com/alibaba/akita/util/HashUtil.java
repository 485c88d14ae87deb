// Stand-in for the Akita library's HashUtil: MD5 through the tree's DigestUtils.
package com.alibaba.akita.util;

import com.taobao.ju.android.common.util.DigestUtils;

public class HashUtil {

    /**
     * The MD5 of the string's UTF-8 bytes as 32 lower-case hex digits.
     */
    public static String md5(String s) {
        return DigestUtils.md5ToHex(s);
    }
}
