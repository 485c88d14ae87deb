/*
 * A string test on the end of a URL's path; no parsing is done beyond cutting at the first "?" and
 * then at the first "#".
 */
package android.taobao.windvane.util;

public class WVUrlUtil {

    /**
     * Whether the URL's path, without query and fragment, names an HTML page (.htm or .html).
     */
    public static boolean isHtml(String url) {
        // The URL is cut at "?" before "#". For example, "a/b.HTML?x#y" becomes "a/b.HTML", then
        // "a/b.html", which passes.
        String path = url;
        int end = path.indexOf('?');
        if (end != -1) {
            path = path.substring(0, end);
        }
        end = path.indexOf('#');
        if (end != -1) {
            path = path.substring(0, end);
        }
        path = path.toLowerCase();
        return path.endsWith(".htm") || path.endsWith(".html");
    }
}
