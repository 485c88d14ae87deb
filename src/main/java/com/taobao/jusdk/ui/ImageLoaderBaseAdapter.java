/*
 * Adapter base that keeps the image loader handed to its constructor so subclasses building rows
 * can load pictures through getImageLoader or mJuImageLoader; it also stores the context in the
 * inherited mContext.
 */
package com.taobao.jusdk.ui;

import android.content.Context;

import com.alibaba.akita.ui.adapter.AkBaseAdapter;
import com.taobao.ju.android.api.image.IJuImageLoader;

/**
 *
 * 支持图片懒加载的BaseAdapter扩展类
 */
public abstract class ImageLoaderBaseAdapter<T> extends AkBaseAdapter<T> {
    /**
     * 图片加载
     */
    protected IJuImageLoader mJuImageLoader;
    
    public IJuImageLoader getImageLoader() {
        return mJuImageLoader;
    }
    
    public ImageLoaderBaseAdapter(Context ctx, IJuImageLoader imageLoader){
        super(ctx);
        mContext = ctx;
        mJuImageLoader = imageLoader;
    }
    
}
