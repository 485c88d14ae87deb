package com.taobao.ju.android.api.ui;

import com.taobao.ju.android.api.image.IJuImageLoader;

/**
 * Per the method contracts, a loader set through setOutterImageLoader is returned before any
 * cached or newly created loader. releaseImageLoader drops the reference kept for that component.
 */
public interface IJuFragmentInterface {

    /**
     * find a juimageloader already create and cached, if not found
     * will create a new jujuimageloader,if the userImageLoader set
     * will return the userImageLoader
     *
     * @param component
     * @param forceRefresh
     * @return
     */
    IJuImageLoader getImageLoader(String component, boolean forceRefresh);

    /**
     * find a juimageloader already create and cached, if not found
     * will create a new jujuimageloader,if the userImageLoader set
     * will return the userImageLoader
     *
     * @param forceRefresh
     * @return
     */
    IJuImageLoader getJuImageLoader(boolean forceRefresh);

    /**
     * set the juimageloader to override the default imageloader
     *
     * @param jujuImageLoader
     */
    void setOutterImageLoader(IJuImageLoader jujuImageLoader);

    /**
     * return the juimageloader set by setOutterImageLoader
     *
     * @return
     */
    IJuImageLoader getOutterImageLoader();

    /**
     * release the refrence to the jujuimageloader
     *
     * @param component
     */
    void releaseImageLoader(String component);
}
