// Stand-in for the UTDID SDK's StringUtils: the empty test the hot patch request uses.
package com.ta.utdid2.android.utils;

public class StringUtils {

    /** True for null and "". */
    public static boolean isEmpty(String str) {
        return str == null || str.length() == 0;
    }
}
