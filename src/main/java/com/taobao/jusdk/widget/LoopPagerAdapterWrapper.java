/*
 * Presents a real PagerAdapter with one extra page before the first item and one after the last
 * whenever there are two or more items. This lets a pager swipe past either end onto a copy of the
 * opposite item. Inner pager positions are turned into real ones by toRealPosition before pages
 * are created or destroyed. With zero or one item nothing is added and positions pass straight
 * through.
 */
package com.taobao.jusdk.widget;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

/**
 * Wraps a PagerAdapter and adds one extra page at each end so the pager can loop.
 */
public class LoopPagerAdapterWrapper extends PagerAdapter {

    private PagerAdapter mAdapter;

    public LoopPagerAdapterWrapper(PagerAdapter adapter){
        this.mAdapter = adapter;
    }

    public PagerAdapter getRealAdapter(){
        return mAdapter;
    }

    /**
     * With 3 real items, inner positions 0..4 map to 2,0,1,2,0, because (0-1)%3 is -1 in Java and
     * is lifted to 2. With no items it returns 0.
     */
    int toRealPosition(int position){
        if(getRealCount() <= 0){
            return 0;
        }else if(getRealCount() <= 1){
            return position;
        }else{
            int realPositon =  (position - 1) % getRealCount();
            if(realPositon < 0){
                realPositon += getRealCount();
            }
            return realPositon;
        }
    }

    /**
     * Inverse mapping for real items: with 3 items, real 0..2 become inner 1..3.
     */
    int toInnerPosition(int realPosition){
        if(getRealCount() <= 1){
            return realPosition;
        }else{
            return realPosition + 1;
        }
    }

    private int getRealFirstPosition(){
        return getRealCount() <= 1 ? 0 : 1;
    }

    /**
     * With 3 items the real pages occupy inner 1..3; with one item, inner 0..0.
     */
    private int getRealLastPosition(){
        return getRealFirstPosition() + getRealCount() - 1;
    }

    int getRealCount(){
        return mAdapter == null ? 0 : mAdapter.getCount();
    }

    @Override
    public int getCount() {
        int realCount = getRealCount();
        if(realCount > 1){
            // Inner 0 mirrors the last real item and inner count-1 mirrors the first.
            return realCount + 2;
        }else{
            return realCount;
        }
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        int realPosition = toRealPosition(position);
        return mAdapter.instantiateItem(container, realPosition);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        int realPosition = toRealPosition(position);
        mAdapter.destroyItem(container, realPosition, object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Matches only when the wrapped adapter's instantiateItem returned the page view itself as
        // its key object.
        return view == object;
    }
}
