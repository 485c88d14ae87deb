/*
 * Lenient number parsing that returns a caller-supplied default instead of throwing.
 */
package com.taobao.jusdk.util;

/**
 * 描述：数字转换的工具类
 */
public class NumberUtil {

    public static long parseLong(String source, long defaultVal) {
        long rtn = defaultVal;
        // Null or empty input, as judged by StringUtil.isEmpty, and unparsable text both yield
        // defaultVal.
        if(!StringUtil.isEmpty(source)) {
            try {
                rtn = Long.parseLong(source);
            } catch (NumberFormatException e) {
                rtn = defaultVal;
                e.printStackTrace();
            }
        }
        return rtn;
    }
}
