/*
 * Loads one image URL with given request headers into an ImageResponse.
 */
package com.taobao.phenix.intf;

import com.taobao.phenix.impl.ImageResponse;

import java.util.Map;

public interface ILoader {
    ImageResponse loadImage(String url, Map<String, String> headers);
}
