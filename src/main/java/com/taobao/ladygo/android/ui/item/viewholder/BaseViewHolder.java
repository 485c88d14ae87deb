/*
 * Base RecyclerView holder that records what was last bound and tracks scroll state, so subclasses
 * can put heavier work in onViewIdel and run it only when scrolling has stopped. The four-argument
 * bind stores the item, position, item info and bundle, clears the recycled flag, and calls the
 * subclass's two-argument bind. If the list is idle at that point it then calls onViewIdel(false).
 * Separately, onScrollStateChanged either calls onViewScroll or schedules a delayed idle message,
 * which calls onViewIdel(true) if the holder is still idle and not recycled. The remaining
 * lifecycle hooks are empty, for subclasses to override.
 */
package com.taobao.ladygo.android.ui.item.viewholder;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.taobao.ladygo.android.ui.item.RecyclerDataMap;

/**
 * @Brief: ViewHolder基类
 */
public abstract class BaseViewHolder<T> extends RecyclerView.ViewHolder {

  protected Context mContext;
  protected T mItem;
  protected RecyclerDataMap.Item mItemInfo;
  protected Bundle mBundle;
  protected int mPosition;
  /**
   * Starts at 0, which equals RecyclerView.SCROLL_STATE_IDLE, so a holder bound before any scroll
   * callback runs its idle work at once.
   */
  public int mScrollState = 0;
  /**
   * Set by onViewRecycled and cleared on every bind, so a delayed idle message does nothing for a
   * holder that has since been recycled.
   */
  private boolean mIsRecycled = false;

  public BaseViewHolder(Context context, View itemView) {
    super(itemView);
    mContext = context;
  }

  public void bind(T anItem, int position, RecyclerDataMap.Item itemInfo, Bundle bundle) {
    this.mItem = anItem;
    this.mItemInfo = itemInfo;
    this.mPosition = position;
    this.mBundle = bundle;
    mIsRecycled = false;
    bind(anItem, position);
    if (mScrollState == RecyclerView.SCROLL_STATE_IDLE) {
      onViewIdel(false);
    }
  }

  public abstract void bind(T anItem, int position);

  public void onViewIdel(boolean fromIdelMessage) {
  }

  public void onViewScroll() {

  }

  public void onViewRecycled() {
    mIsRecycled = true;
  }

  public void onViewAttachedToWindow(View view) {

  }

  public void onViewDetachedFromWindow(View view) {

  }

  public void onResume() {

  }

  public void onStop() {

  }

  public void onDestroy() {

  }

  private static final int MSG_IDEL = 1;
  private Handler mIdelHandler = new Handler() {
    @Override
    public void handleMessage(Message msg) {
      super.handleMessage(msg);
      int what = msg.what;
      switch (what) {
        case MSG_IDEL:
          if (mScrollState == RecyclerView.SCROLL_STATE_IDLE && !mIsRecycled) {
            onViewIdel(true);
          }
          break;
      }
    }
  };

  public void onScrollStateChanged(int newState) {
    // Dropping any pending idle message first means a quick idle, scroll, idle sequence restarts
    // the 600 ms wait instead of firing early.
    mIdelHandler.removeMessages(MSG_IDEL);
    mScrollState = newState;
    if (mScrollState != RecyclerView.SCROLL_STATE_IDLE) {
      onViewScroll();
    } else {
      mIdelHandler.sendEmptyMessageDelayed(MSG_IDEL, 600);
    }
  }

  public boolean isRecycled(){
     return mIsRecycled;
  }
}
