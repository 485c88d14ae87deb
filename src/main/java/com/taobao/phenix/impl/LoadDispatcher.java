/*
 * Picks a loader by url prefix, compared case-insensitively, and forwards loadImage to it. Each
 * loader is created on first use and then reused. http urls and unrecognized prefixes share one
 * HttpLoader.
 */
package com.taobao.phenix.impl;

import android.content.Context;

import com.taobao.phenix.intf.ILoader;

import java.util.Map;

public class LoadDispatcher{

    Context context;
    HttpLoader httpLoader;
    PackageLoader packageLoader;
    FileLoader fileLoader;

    public LoadDispatcher(Context context) {
        if(context != null) {
            // With a null context the field stays null, and that null is still passed to
            // HttpLoader.
            this.context = context.getApplicationContext();
        }
    }

    private ILoader getLoader(String Url) {
        ILoader loader;
        if (Url.toLowerCase().startsWith("http")) {
            if(httpLoader == null) {
                httpLoader = new HttpLoader(context);
            }
            loader = httpLoader;
        } else if (Url.toLowerCase().startsWith("package")) {
            if (packageLoader == null) {
                packageLoader = new PackageLoader();
            }
            loader = packageLoader;
        } else if (Url.toLowerCase().startsWith("file")) {
            if (fileLoader == null) {
                fileLoader = new FileLoader();
            }
            loader = fileLoader;
        } else {
            if(httpLoader == null) {
                httpLoader = new HttpLoader(context);
            }
            loader = httpLoader;
        }

        return loader;
    }

    public ImageResponse loadImage(String url, Map<String, String> header) {
        ILoader loader = getLoader(url);
        return loader.loadImage(url, header);
    }
}
