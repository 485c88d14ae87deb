/*
 * Static URL checks for web caching: a scheme-and-rule test, a file-extension test and a MIME type
 * lookup.
 */
package com.taobao.ju.android.web;

import android.webkit.MimeTypeMap;

public class UrlMatchHelper {

    private UrlMatchHelper() {
    }

    /**
     * 只接受 http/https 资源，再按缓存规则过滤。
     */
    public static boolean isMatchHost(String refererUrl, String url, WebCacheRule rule) {
        // Only http: and https: URLs pass, and url must not be null. When no rule is given, every
        // such URL matches.
        if (!(url.startsWith("https:") || url.startsWith("http:"))) {
            return false;
        }
        return rule == null ? true : rule.shouldCache(refererUrl, url);
    }

    public static boolean isMathSuffix(String suffixList, String url) {
        String extension = "unknown";
        int index = url.lastIndexOf(".");
        if (index != -1 && index < url.length() - 1) {
            extension = url.substring(index + 1).toLowerCase();
            // 过滤掉?和#之后的内容
            index = extension.indexOf("?");
            if (index != -1) {
                extension = extension.substring(0, index);
            }
            
            index = extension.indexOf("#");
            if (index != -1) {
                extension = extension.substring(0, index);
            }
            
        }
        
        return suffixList != null && suffixList.contains(extension);
    }

    private static void isMatchCombo() {
    }

    /**
     * Returns null when Android's MimeTypeMap has no type for the URL's extension.
     */
    public static String getMimeType(String url) {
        MimeTypeMap singleton = MimeTypeMap.getSingleton();
        String extensionFromUrl = MimeTypeMap.getFileExtensionFromUrl(url);
        String mimeType = singleton.getMimeTypeFromExtension(extensionFromUrl);
        return mimeType;
    }
}
