/*
 * Stateless: parse matches a URL against one login pattern and, on a match, returns a new URLInfo
 * holding the login code and the URL unchanged.
 */
package android.taobao.windvane.urlintercept;

import java.util.regex.Pattern;

/**
 * Recognises the URLs that the app handles natively instead of loading them: a login page (on a
 * "login." host, path login.htm) has the code 1000.
 */
public class WVURLIntercepterDefault {

    private static final int CODE_LOGIN = 1000;
    private static final Pattern LOGIN_URL = Pattern.compile("^https?://login\\.[^/]+/login\\.htm.*");

    /**
     * Null for a URL that is none of them.
     */
    public static WVURLInterceptData.URLInfo parse(String url) {
        if (url == null || !LOGIN_URL.matcher(url).matches()) {
            return null;
        }
        WVURLInterceptData.URLInfo info = new WVURLInterceptData.URLInfo();
        info.code = CODE_LOGIN;
        info.url = url;
        return info;
    }
}
