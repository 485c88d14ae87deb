/*
 * File-url loader chosen by LoadDispatcher; it returns null for every url and header map.
 */
package com.taobao.phenix.impl;

import com.taobao.phenix.intf.ILoader;

import java.util.Map;

public class FileLoader implements ILoader {

    @Override
    public ImageResponse loadImage(String url, Map<String, String> header) {
        return null;
    }

}
