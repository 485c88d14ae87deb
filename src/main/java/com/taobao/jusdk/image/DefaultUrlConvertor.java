/*
 * URL converter that returns its input unchanged. One shared instance is kept in InstanceHolder.
 */
package com.taobao.jusdk.image;

import com.taobao.ju.android.api.image.IJuImageLoader;

public class DefaultUrlConvertor implements IJuImageLoader.UrlConvertor {

    @Override
    public String convert(String url) {
        return url;
    }

    public static class InstanceHolder {
        public static IJuImageLoader.UrlConvertor sUrlConvertor = new DefaultUrlConvertor();
    }
}
