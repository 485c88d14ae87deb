/*
 * Default image-load callback: success does nothing, failure lets a JuImageView handle it through
 * onLoadFail. Both methods return false.
 */
package com.taobao.jusdk.image;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import com.taobao.ju.android.api.image.IJuImageLoader;

public class DefaultImageListener implements IJuImageLoader.ImageListener {

    @Override
    public boolean onImageLoadSuccess(String url, Drawable drawable, View view, boolean isBackgroundDrawable) {
        return false;
    }

    @Override
    public boolean onImageLoadFail(String url, View view, boolean isBackgroundDrawable) {
        if (view instanceof JuImageView) {
            ((JuImageView) view).onLoadFail(isBackgroundDrawable);
        } else if (view instanceof ImageView) {
            if (isBackgroundDrawable) {
            }
        }

        return false;
    }


    /**
     * Holder for one shared listener, created the first time the holder class is used.
     */
    public static class InstanceHolder {
        public static IJuImageLoader.ImageListener sImageListener = new DefaultImageListener();
    }

}
