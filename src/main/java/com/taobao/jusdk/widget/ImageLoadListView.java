/*
 * Pauses the attached image loader whenever the list starts moving and resumes it once scrolling
 * stops, so images are only fetched while the list is at rest. Every constructor registers the
 * view as its own scroll listener. The loader is supplied later through setImageLoader, and until
 * then scroll changes are ignored.
 */
package com.taobao.jusdk.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AbsListView;
import android.widget.ListView;

import com.taobao.ju.android.api.image.IJuImageLoader;

/**
 * ListView that pauses image loading while scrolling and resumes it when idle.
 */
public class ImageLoadListView  extends ListView implements AbsListView.OnScrollListener {
    /**
     * Stays null until setImageLoader is called; while null, scroll-state changes have no effect.
     */
    private IJuImageLoader mImageLoader;

    public void setImageLoader(IJuImageLoader imageLoader)
    {
        this.mImageLoader = imageLoader;
    }

    public ImageLoadListView(Context context) {
        super(context);
        init();
    }

    public ImageLoadListView(Context context, AttributeSet attrs){
        super(context,attrs);
        init();
    }

    public ImageLoadListView(Context context, AttributeSet attrs, int defStyle){
        super(context,attrs,defStyle);
        init();
    }

    private void init() {
        // ListView keeps a single scroll listener, so an outside setOnScrollListener call would
        // replace this one and end the pause/resume behaviour.
        setOnScrollListener(this);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if(mImageLoader != null) {
            // Both finger scrolling and fling count as not idle, so loading stays paused until the
            // list fully settles.
            if (scrollState==SCROLL_STATE_IDLE) {
                mImageLoader.resumeLoad();
            }
            else {
                mImageLoader.pauseLoad();
            }
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }
}
