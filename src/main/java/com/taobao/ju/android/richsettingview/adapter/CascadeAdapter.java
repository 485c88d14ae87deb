/*
 * Abstract source of views for a settings panel. A subclass supplies a number of fixed item views
 * and an optional list of strings. getView collects the item views into one array and, when the
 * list is non-empty, adds a RichSelectView built from the strings and the list title as the last
 * element. It also keeps that select view for later lookup. A single observer can be registered to
 * be told when the data changes.
 */
package com.taobao.ju.android.richsettingview.adapter;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import com.taobao.ju.android.richsettingview.RichSelectView;

import java.util.List;

public abstract class CascadeAdapter {
    
    public interface IDataObserver {
        void update();
    }

    private Object mItemData;

    private IDataObserver observer;

    private Context mContext;

    private LinearLayout currentParent;

    private RichSelectView mSelectView;

    public CascadeAdapter(Context mContext) {
        this.mContext = mContext;
    }

    public abstract View getPublicItemView(int itemPosition);

    public abstract int getPublicViewCount();

    public abstract String getListTitle();

    public abstract List<String> getCascadeContentList();
    public abstract View[] getChildViewArray(int position);
    
    /**
     * Example: 2 public views and 3 strings give an array of length 3, with the item views at 0
     * and 1 and the select view at 2. A null or empty list gives length 2 and builds no select
     * view.
     */
    public View[] getView(){
        int count = getPublicViewCount();
        List<String> sellectList = getCascadeContentList();
        View[] childViews = null;
        if(sellectList != null && sellectList.size()>0){
            childViews = new View[count+1];
        }else{
            childViews = new View[count];
        }
        int x = 0;
        for(; x < count; x++ ){
            childViews[x] = getPublicItemView(x);
        }
        
        if(sellectList != null && sellectList.size()>0){
            RichSelectView customSelectView = new RichSelectView(mContext, -1, getListTitle(), -1, sellectList);
            childViews[x] = customSelectView;
            mSelectView = customSelectView;
        }
        return childViews;
    }
    
    /**
     * Returns null until getView has run with a non-empty list.
     */
    public RichSelectView getSellectView(){
        return mSelectView;
    }

    public void setDataObserver(IDataObserver observer) {
        this.observer = observer;
    }

    
    
    /**
     * setDataObserver must be called first, because this calls the stored observer directly
     * without a null check.
     */
    public void notifyDatasetChanged() {
        observer.update();
    }

}
