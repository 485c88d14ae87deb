/*
 * Starts app pages from a Context by turning a URL string, Uri, UrlType or UrlBuilder into an
 * Intent through UrlBuilder. Each overload returns true only once startActivity has been called.
 * The String and Uri overloads first resolve the URL's UrlType and give up on null or NONE. The
 * UrlType and UrlBuilder overloads add optional params before building. checkH5ToNative matches a
 * web URL against the shared static H5ToNativeMap, so it can only match after entries have been
 * put there.
 */
package com.taobao.ladygo.android.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.taobao.jusdk.usertrack.ParamType;
import com.taobao.ladygo.android.global.UrlBuilder;
import com.taobao.ladygo.android.global.UrlType;

import java.util.HashMap;
import java.util.Map;

public class PageUtil {

    /**
     * Keys are matched as substrings of the incoming URL. HashMap iteration order is unspecified,
     * so when several keys match, which page opens is undefined.
     */
    public static Map<String, UrlType> H5ToNativeMap = new HashMap<String, UrlType>();

    public static boolean startByIntent(Context activity, Intent intent) {
        boolean result = false;
        if (activity == null || intent == null) {
            return result;
        }
        activity.startActivity(intent);
        // result is never set, so this returns true once the activity has been started.
        return !result;
    }

    public static boolean startByUri(Context activity, Uri uri) {
        if (uri == null) {
            return false;
        }
        return startByUrl(activity, uri.toString());
    }

    public static boolean startByUrl(Context activity, String url) {
        return startByUrl(activity, url, null);
    }

    public static boolean startByUrl(Context activity, String url, Map<ParamType, Object> params) {
        UrlBuilder urlBuilder = new UrlBuilder(url);
        UrlType type = urlBuilder.getUrlType();
        // A null or NONE type means the URL is not recognised, so nothing is built or started.
        if (type == null || type == UrlType.NONE) {
            return false;
        }
        return startByUrl(activity, urlBuilder, params);
    }

    public static boolean startByUrl(Context activity, UrlType urlType) {
        return startByUrl(activity, urlType, null);
    }

    public static boolean startByUrl(Context activity, UrlType urlType, Map<ParamType, Object> params) {
        boolean result = false;
        if (activity == null || urlType == null) {
            return result;
        }
        Intent intent = new UrlBuilder(urlType).append(params).buildIntent(activity);
        if (intent == null) {
            return result;
        }
        activity.startActivity(intent);
        return !result;
    }

    public static boolean startByUrl(Context activity, UrlBuilder urlBuilder) {
        boolean result = false;
        if (activity == null || urlBuilder == null) {
            return result;
        }
        Intent intent = urlBuilder.buildIntent(activity);
        if (intent == null) {
            return result;
        }
        activity.startActivity(intent);
        return !result;
    }

    public static boolean startByUrl(Context activity, UrlBuilder urlBuilder, Map<ParamType, Object> params) {
        boolean result = false;
        if (activity == null || urlBuilder == null) {
            return result;
        }
        Intent intent = urlBuilder.append(params).buildIntent(activity);
        if (intent == null) {
            return result;
        }
        // Unlike the two-argument UrlBuilder overload, this one also stores the final URL, with
        // the params appended, as an extra under PARAM_URL's name.
        intent.putExtra(ParamType.PARAM_URL.getName(), urlBuilder.build());
        activity.startActivity(intent);
        return !result;
    }
    
    /**
     * H5向native发送消息时，检查消息是否符合规定，并跳转页面
     * @param activity activity
     * @param url h5发给的url信息
     * @return true/false true表示符合跳转的规定，并跳转了页面
     */
    public static boolean checkH5ToNative(Context activity, String url) {
        if (!StringUtil.isEmpty(url)) {
            for (Map.Entry<String, UrlType> entry : H5ToNativeMap.entrySet()) {
                if (url.contains(entry.getKey())) {
                    // The result of startByUrl is ignored, so true means a key matched, even when
                    // no page was started (for example with a null activity).
                    PageUtil.startByUrl(activity, entry.getValue());
                    return true;
                }
            }
        }
        
        return false;
    }
}
