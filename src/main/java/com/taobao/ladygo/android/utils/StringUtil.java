/*
 * Adds a negated emptiness check, URL recognition and scheme completion on top of the inherited
 * helpers, which supply isEmpty.
 */
package com.taobao.ladygo.android.utils;

import android.util.Patterns;

/**
 * String helpers: the Ju SDK's (isEmpty among them) and the app's own URL checks.
 */
public class StringUtil extends com.taobao.jusdk.util.StringUtil {

    public static boolean isNotEmpty(String s) {
        return !isEmpty(s);
    }

    /**
     * True for a web address, with or without its scheme ("ju.taobao.com/tg/x.htm" too).
     */
    public static boolean isUrl(String s) {
        // The isEmpty check keeps null away from the matcher. matches() needs the whole string to
        // be an address, so text surrounding a URL fails.
        return !isEmpty(s) && Patterns.WEB_URL.matcher(s).matches();
    }

    /**
     * The address with "http://" in front when it has no scheme of its own.
     */
    public static String formatUrl(String url) {
        if (isEmpty(url) || url.contains("://")) {
            return url;
        }
        return "http://" + url;
    }
}
