/*
 * Lazily creates one shared instance. instance() synchronizes on the class, so concurrent first
 * calls still get the same object.
 */
package com.taobao.tao.imagepool;

import android.app.Application;

/**
 * The process-wide image pool. Pictures load through JuImageLoaderFactory in this build, so the
 * pool keeps nothing.
 */
public class ImagePool {

    /**
     * Created on the first instance() call and never released.
     */
    private static ImagePool sInstance;

    public static synchronized ImagePool instance() {
        if (sInstance == null) {
            sInstance = new ImagePool();
        }
        return sInstance;
    }

    /**
     * @param userAgent user agent of the image downloads
     * @param cdnMark   a host containing it is one of the image CDN hosts
     */
    public void Init(Application application, String userAgent, String cdnMark) {
    }
}
