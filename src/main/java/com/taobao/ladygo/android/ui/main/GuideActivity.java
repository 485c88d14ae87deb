/*
 * Shows a three-page swipeable intro built from mPicRes, with a row of dots kept in step with the
 * current page through the page-change callbacks. Dots are hidden on the last page and while
 * swiping toward it. Leaving by the back key or by the enter button, which is shown only on the
 * last page, writes SETTING_ISOPENED = true into the private SP_SETTING preferences and closes
 * with a fade.
 */
package com.taobao.ladygo.android.ui.main;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.taobao.ladygo.android.R;

public class GuideActivity extends Activity implements ViewPager.OnPageChangeListener {
    private ViewPager mViewPager;
    private LinearLayout mDotContainer;
    private GuideAdapter mGuideAdapter;

    /**
     * Both the page count (GuideAdapter.getCount) and the dot count come from this array, so they
     * always match; onPageScrolled, however, tests positions 1 and 2 directly rather than the
     * array length.
     */
    private int[] mPicRes = {
            R.drawable.img_index_01,
            R.drawable.img_index_02,
            R.drawable.img_index_03
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.ac_guide);
        mViewPager = (ViewPager) findViewById(R.id.guide_viewpager);
        mDotContainer = (LinearLayout) findViewById(R.id.dot_container);

        mGuideAdapter = new GuideAdapter();
        mViewPager.setAdapter(mGuideAdapter);
        mViewPager.setOnPageChangeListener(this);

        // Runs after the adapter is set; onPageSelected indexes dot children 0..getCount()-1,
        // which exist because both loops use mPicRes.length.
        addDotIndicator();
    }

    @Override
    public void onBackPressed() {
        // The flag is written before finish(), the same step as the enter button's click handler.
        saveSharedPref();

        finish();
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    private boolean saveSharedPref() {
        SharedPreferences sp = getSharedPreferences("SP_SETTING", Context.MODE_PRIVATE);
        // commit() writes synchronously and returns whether the write succeeded; no caller checks
        // the result.
        return sp.edit().putBoolean("SETTING_ISOPENED", true).commit();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // position is the page at the left edge of the swipe. Swiping from page 1 to 2, the dots
        // hide once the offset passes 0.2 and stay hidden on page 2; swiping back, they return
        // when the offset drops to 0.2 or below.
        if ((position == 1 && positionOffset > 0.2) || position == 2) {
            mDotContainer.setVisibility(View.GONE);

        } else {
            mDotContainer.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onPageSelected(int position) {
        // Repeats the last-page rule on selection, so the dots' state is right even without a
        // scroll callback.
        if (position == mGuideAdapter.getCount() - 1) {
            mDotContainer.setVisibility(View.GONE);
        } else {
            mDotContainer.setVisibility(View.VISIBLE);
        }

        for (int i = 0; i < mGuideAdapter.getCount(); i++) {
            // Exactly one dot is selected, which the guide_dot_selector drawable shows as its
            // selected state.
            mDotContainer.getChildAt(i).setSelected(position == i);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    private void addDotIndicator() {
        for (int i = 0; i < mPicRes.length; i++) {
            ImageView dot = new ImageView(getApplicationContext());
            // -2 is WRAP_CONTENT for both width and height.
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(-2, -2);
            lp.leftMargin = getResources().getDimensionPixelOffset(R.dimen.guide_dot_margin_left);

            dot.setImageResource(R.drawable.guide_dot_selector);

            // Marks page 0's dot at start, because onPageSelected is not called for the initial
            // page.
            if (i == 0) {
                dot.setSelected(true);
            }

            mDotContainer.addView(dot, lp);
        }
    }

    private class GuideAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return mPicRes.length;
        }

        @Override
        public boolean isViewFromObject(View view, Object o) {
            // Each page's key object is its inflated view itself, which instantiateItem returns.
            return view == o;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View view = View.inflate(getApplicationContext(), R.layout.iv_picview, null);
            ImageView ivPic = (ImageView) view.findViewById(R.id.enter_pic);
            ivPic.setImageResource(mPicRes[position]);

            // Only the last page turns the enter button visible; other pages keep the visibility
            // given in the layout.
            if (position == getCount() - 1) {
                view.findViewById(R.id.enter_button).setVisibility(View.VISIBLE);
            }

            view.findViewById(R.id.enter_button).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    saveSharedPref();

                    finish();
                    overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                }
            });

            container.addView(view);
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Pages are always Views here, so the removal matches what instantiateItem added.
            if (object instanceof View) {
                container.removeView((View) object);
            }
        }
    }
}
