package com.taobao.tao.imagepool;

import android.app.Application;

/**
 * The process-wide image pool: holds the application, the user agent its downloads send and the
 * mark of the image CDN hosts.
 */
public class ImagePool {

    private static ImagePool sInstance;

    private Application mApplication;
    private String mUserAgent;
    private String mCdnMark;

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
    public synchronized void Init(Application application, String userAgent, String cdnMark) {
        mApplication = application;
        mUserAgent = userAgent;
        mCdnMark = cdnMark;
    }
}
