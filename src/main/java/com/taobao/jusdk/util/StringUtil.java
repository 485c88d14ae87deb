/*
 * Static string helpers: an empty check, lenient parsing to long, and date formatting with a
 * pattern.
 */
package com.taobao.jusdk.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * String helpers.
 */
public class StringUtil {

    public static boolean isEmpty(String s) {
        return s == null || s.length() == 0;
    }

    /** Parses a decimal number, 0 when the text is no number. */
    public static long convertToLong(String s) {
        try {
            // trim lets " 42 " parse as 42. Null input, text that is not a number and values
            // outside the long range all end in the catch and give 0.
            return Long.parseLong(s.trim());
        } catch (Exception e) {
            return 0;
        }
    }

    public static String formatTime(String pattern, Date date) {
        // Each call makes its own formatter, so calls on different threads never share a
        // SimpleDateFormat.
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(date);
    }
}
