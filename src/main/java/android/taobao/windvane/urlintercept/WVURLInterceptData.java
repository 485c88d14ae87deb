/*
 * Only a namespace for URLInfo, a plain pair of code and URL filled in by
 * WVURLIntercepterDefault.parse.
 */
package android.taobao.windvane.urlintercept;

public class WVURLInterceptData {

    /**
     * What a URL stands for: its code (see WVURLIntercepterDefault) and the URL to open for it.
     */
    public static class URLInfo {
        public int code;
        public String url;
    }
}
