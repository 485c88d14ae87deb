/*
 * Cache rule that accepts a request when its referring page contains a white-list entry and the
 * relevant part of the request URL contains no black-list entry.
 */
package com.taobao.ju.android.web;

public class PrefixWebCacheRule extends WebCacheRule{
    
    public String[] blackList; // 黑名单
    public String[] prefixList; // 白名单
    
    public static PrefixWebCacheRule createPrefixWebCacheRule(String[] blackList, String[] whiteList) {
        PrefixWebCacheRule rule = new PrefixWebCacheRule();
        rule.blackList = blackList;
        rule.prefixList = whiteList;
        return rule;
    }
    
    @Override
    public boolean shouldCache(String referUrl, String url) {
        // Nothing is cached when the URL, the referrer or the white list is missing.
        if (url == null || prefixList == null || referUrl == null) {
            return false;
        }
        // Black-list entries are searched in the URL from the first place the referrer appears, or
        // in the whole URL when the referrer does not appear in it.
        if (blackList != null) {
            int indexOf = url.indexOf(referUrl);
            String filteredUrl = url;
            if (indexOf != -1) {
                filteredUrl = url.substring(indexOf);
            }
            
            for (String black : blackList) {
                if (filteredUrl.contains(black)) {
                    return false;
                }
            }
        }
        
        for (String prefix : prefixList) {
            if (referUrl.contains(prefix)) {
                return true;
            }
        }
        return false;
    }
}
