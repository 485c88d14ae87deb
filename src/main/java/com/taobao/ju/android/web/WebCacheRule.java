/*
 * Base cache rule that accepts a URL only when the whole URL matches the regular expression
 * patternStr; the referrer is ignored.
 */
package com.taobao.ju.android.web;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class WebCacheRule {
    public String patternStr;

    public boolean shouldCache(String referUrl, String url) {
        if (url != null) {
            // patternStr must be set before any non-null URL is checked, and it is compiled again
            // on every call.
            Pattern p = Pattern.compile(patternStr);
            Matcher m = p.matcher(url);
            return m.matches();
        } else {
            return false;
        }
    }
}
