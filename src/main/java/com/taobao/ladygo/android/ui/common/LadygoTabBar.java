/*
 * Drives the tab bar of a LadygoActivity. Each direct child of the bar gets a touch listener that
 * feeds its events into one shared gesture detector. The detector records the touched child on the
 * listener before processing each event, so a single tap is passed to the registered
 * OnItemClickListener together with the tab that was touched. Taps are throttled using
 * mLastClickTime and mClickInterval. The class also shows, hides and reports the bar's visibility
 * and draws the cart-count badge.
 */
package com.taobao.ladygo.android.ui.common;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.taobao.ladygo.android.R;

import java.util.concurrent.atomic.AtomicBoolean;

public class LadygoTabBar {


    public interface OnItemClickListener{
        public void onClick(View view);
    }

    private OnItemClickListener onItemClickListener;
    private LinearLayout mTabBarView;
    private Context mContext;
    private TabGestureDetector mGestureDetector;
    private TextView mCartNum;

    /**
     * Both views are looked up in the activity's current layout, so the activity must already have
     * set its content view. Only children present at this point get bound; tabs added later get no
     * listener.
     */
    public LadygoTabBar(LadygoActivity context) {
        mContext = context;
        mTabBarView = (LinearLayout) context
                .findViewById(R.id.ll_tab_bar);
        mCartNum = (TextView) context.findViewById(R.id.tab_cart_num);
        mGestureDetector = new TabGestureDetector(context,
                new TabGestureListener());
        initTabBar();
    }

    private void initTabBar() {
        int size = mTabBarView.getChildCount();
        for (int i = 0; i< size; i ++) {
                    bindActionForTab(mTabBarView.getChildAt(i));
        }
    }

    public void hide() {
        if(mTabBarView != null) {
            mTabBarView.setVisibility(View.GONE);
        }
    }

    public void show() {
        if(mTabBarView != null) {
            mTabBarView.setVisibility(View.VISIBLE);
        }
    }

    public boolean isVisible() {
        if(mTabBarView != null && mTabBarView.getVisibility() == View.VISIBLE) {
            return true;
        }
        return false;
    }
    public void setCartNum(long val) {
        // Counts from 1 to 9 use the single-width background, 10 to 99 the double-width one, and
        // 100 or more show "N" on the single background. Zero or negative counts hide the badge;
        // for example, 42 shows "42" on the double-width background.
        if (val > 0 && val < 10) {
            mCartNum.setVisibility(View.VISIBLE);
            mCartNum.setText(String.valueOf(val));
            mCartNum.setBackgroundResource(R.drawable.bg_minisite_number);
        } else if (val >= 10l &&  val < 100l){
            mCartNum.setVisibility(View.VISIBLE);
            mCartNum.setText(String.valueOf(val));
            mCartNum.setBackgroundResource(R.drawable.bg_minisite_number_double);
        } else if (val >= 100l){
            mCartNum.setVisibility(View.VISIBLE);
            mCartNum.setText("N");
            mCartNum.setBackgroundResource(R.drawable.bg_minisite_number);
        } else {
            mCartNum.setVisibility(View.GONE);
        }

    }


    class TabGestureDetector extends GestureDetector {
        private TabGestureListener tabGestureListener;

        public TabGestureDetector(Context context, TabGestureListener listener) {
            super(context, listener);
            tabGestureListener = listener;
        }

        /**
         * Stores the touched view before delegating, because GestureDetector callbacks receive
         * only the MotionEvent.
         */
        public boolean onTouchEvent(View view, MotionEvent ev) {
            if (tabGestureListener != null) {
                tabGestureListener.setView(view);
            }
            return super.onTouchEvent(ev);
        }
    }
    /**
     * Minimum gap in milliseconds between two dispatched taps, measured from when the previous
     * click handler returned.
     */
    private long mClickInterval = 300;
    private AtomicBoolean isClicking = new AtomicBoolean(false);
    /**
     * Starting at -1 means the first tap always passes the interval check.
     */
    private long mLastClickTime = -1l;
    class TabGestureListener extends GestureDetector.SimpleOnGestureListener {
        private View view;
        private boolean isClicked;
        @Override
        public boolean onDown(MotionEvent ev) {
            // Returning true for the down event lets GestureDetector go on and report the tap.
            return true;
        }

        @Override
        public boolean onDoubleTap(MotionEvent ev) {
            return super.onDoubleTap(ev);
        }


        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            // A tap within 300 ms of the last handled one is dropped. For example, if the last
            // click was stamped at 1000 ms, a tap at 1250 is ignored and one at 1301 is
            // dispatched. isClicking stops a nested tap while the listener is running, and the
            // timestamp is taken only after the listener returns.
            if ((System.currentTimeMillis() - mLastClickTime) > mClickInterval) {
                if (!isClicking.get()) {
                    isClicked = true;
                    isClicking.set(true);
                    if (null != onItemClickListener){
                        onItemClickListener.onClick(view);
                    }
                    mLastClickTime = System.currentTimeMillis();
                    isClicking.set(false);
                } else {
                    isClicked =false;
                }
            }
            return super.onSingleTapUp(e);
        }

        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            if (isClicked) {
            }
            return super.onSingleTapConfirmed(e);
        }

        public void setView(View view) {
            this.view = view;
        }
    }

    private void bindActionForTab(final View view) {
        if (null != view) {
            view.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent event) {
                    // Passing on the detector's result, which is true for the down event, keeps
                    // this tab receiving the rest of the gesture.
                    return mGestureDetector.onTouchEvent(view, event);
                }
            });
        }
    }


    public void setOnItemClickListener(OnItemClickListener listener) {
        this.onItemClickListener = listener;
    }
}
