package com.taobao.ju.android.api.ui;

import com.taobao.ju.android.api.image.IJuImageLoader;

/**
 * Implemented by an activity or fragment so that views can get an image loader, either per
 * component name or a default one.
 */
public interface IJuActivityInterface {

    /**
     * juimageloaderin activity interface should implement by activity or fragment
     * @param component
     * @return
     */
    IJuImageLoader getImageLoader(String component, boolean forceRefresh);

    /**
     * juimageloaderin activity interface should implement by activity or fragment
     * @param forceRefresh
     * @return
     */
    IJuImageLoader getImageLoader(boolean forceRefresh);

}
