/*
 * Setup point for image loading. init installs a Phenix memory cache, sized by imagePoolLimit, on
 * the global Phenix builder. createDefaultImageLoader returns the single shared PhenixImageLoader;
 * its animId, name and app arguments are not used by that loader.
 */
package com.taobao.jusdk.image;

import android.app.Application;

import com.taobao.ju.android.api.image.IJuImageLoader;
import com.taobao.phenix.intf.Phenix;
import com.taobao.phenix.memcache.PhenixMemCache;

public class JuImageLoaderFactory {
    static final private String isTaobaocdnPic = "taobao";

    private static final String USERAGENTSTR = "anclient";


    private final static boolean sUsePhenix = true;
    
    public static IJuImageLoader createDefaultImageLoader(int animId, String name, Application app) {
        return PhenixImageLoader.createImageLoader(animId, name, app);
    }
    
    public static void init(Application app, int imagePoolLimit){
        PhenixMemCache imageCache =  new PhenixMemCache(app, imagePoolLimit);
        Phenix.Builder.instance().memoryCache(imageCache);
    }
}
