package com.taobao.ju.android.api.image;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

/**
 * a juimageloader interface. app can get the juimageloader for control loading status
 */
public interface IJuImageLoader {

    /**
     * Both callbacks return whether the default lazyload listener should still be called
     * afterwards. isTransient is handed through unchanged.
     */
    public interface ImageListener {

        /**
         * @return true call the default lazyload listener
         */
        boolean onImageLoadSuccess(String url, Drawable drawable, View view, boolean isTransient);

        /**
         * @return true call the default lazyload listener
         */
        boolean onImageLoadFail(String url, View view, boolean isTransient);
    }

    /**
     * Maps a source url to the url actually used for loading.
     */
    public interface UrlConvertor {
        /**
         * convert the url to another one
         *
         * @param url
         * @return
         */
        String convert(String url);
    }

    /**
     * init the juImageloader
     */
    void init();
    /**
     * set the image listener
     *
     * @param listener
     */
    void setImageListener(ImageListener listener);

    /**
     * set the urlconvertor to convert the source url to the user identification url
     *
     * @param urlConvertor
     */
    void setUrlConvertor(UrlConvertor urlConvertor);


    /**
     * set the drawable to the image view
     *
     * @param url
     */
    boolean setImageDrawable(final String url, final ImageView img);

    /**
     * set the drawable to the background of view
     *
     * @param url
     * @param v
     * @return
     */
    boolean setBackgroundDrawable(String url, View v);

    /**
     * Lifecycle controls for the loader. The interface fixes no required order between start,
     * stop, pause, resume and destroy.
     */
    void start();

    void stop();

    void pause();

    void resume();

    void pauseLoad();

    void resumeLoad();

    void destroy();
}
