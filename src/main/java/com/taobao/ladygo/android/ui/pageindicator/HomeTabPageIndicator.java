/*
 * Horizontal, scrollable tab strip kept in step with a ViewPager, with a colored underline that
 * slides between tabs as pages are dragged. setViewPager registers the strip as the pager's
 * page-change listener and calls notifyDataSetChanged, which builds one tab per adapter page: an
 * image-only TabJuImageView when the title contains ".jpg" or ".png", otherwise an icon-plus-text
 * TabWithIcon. Tab clicks move the pager; the pager's callbacks store the page and scroll offset
 * that onDraw uses to place the underline, and setCurrentItem bolds the selected tab and posts a
 * scroll that centers it. onMeasure sets mMaxTabWidth before measuring children, and both tab
 * classes read it to cap their own width. setViewPager must be called before setCurrentItem or
 * notifyDataSetChanged, and pager events are passed on to the listener given to
 * setOnPageChangeListener.
 */
package com.taobao.ladygo.android.ui.pageindicator;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.taobao.jusdk.image.JuImageView;
import com.taobao.ladygo.android.R;
import com.taobao.ladygo.android.ui.main.HomeFragment;
import com.taobao.ladygo.android.utils.HardwareUtil;
import com.taobao.ladygo.android.utils.ImageUrlHelper;

public class HomeTabPageIndicator extends HorizontalScrollView implements PageIndicator {
    public static final int CATORY_MARGING = 5;//dp
    /**
     * Pixel total of a 5 dp margin on each side, computed once when the class loads via
     * HardwareUtil.dipToPx.
     */
    public static final int CATORY_MARGING_LEFt_PLUS_RIGHT = HardwareUtil.dipToPx(5.0f) * 2;
    public final static String TAG = HomeTabPageIndicator.class.getName();
    /**
     * Returned by getCurrentTabIndex while no ViewPager is bound.
     */
    public static final int DEFAULT_TAB_INDEX = 0;
    /**
     * 监听scroll位置改变
     */
    private OnScrollChangedListener mOnScrollChangedListener;
    /**
     * 监听tab切换
     */
    private OnCustomTabClickListener mOnCustomTabClickListener;
    /* Interface definitions */

    /**
     * Interface for a callback when the selected tab has been reselected.
     */
    public static interface OnTabReselectedListener {
        /**
         * Callback when the selected tab has been reselected.
         *
         * @param position Position of the current center item.
         */
        void onTabReselected(int position);
    }

    public static interface OnScrollChangedListener {
        void onScrollChanged(HorizontalScrollView view, int x, int y, int w, int z);
    }

    public static interface OnCustomTabClickListener {
        void onClick(View view);
    }

    /**
     * Shared by every tab; the tab's index field says which page to show, and a view of any other
     * type falls back to page 0.
     */
    private final View.OnClickListener mTabClickListener = new View.OnClickListener() {
        public void onClick(View view) {
            int newSelected = 0;
            if (view instanceof  TabWithIcon) {
                newSelected = ((TabWithIcon) view).index;
            } else if (view instanceof  TabJuImageView) {
                newSelected = ((TabJuImageView) view).index;
            }

            // Read before the pager is moved, because afterwards the current item would always
            // equal newSelected and no change could be detected.
            final int oldSelected = mViewPager.getCurrentItem();
            mViewPager.setCurrentItem(newSelected);
            //当被按下的tab不是最新的,认为是切换
            if(oldSelected != newSelected && mOnCustomTabClickListener !=null){
                //notify listener
                mOnCustomTabClickListener.onClick(view);
            }
            // A click on the already-selected tab reaches only the reselect listener, and a click
            // that changes page reaches only the custom click listener.
            if (oldSelected == newSelected && mTabReselectedListener != null) {
                mTabReselectedListener.onTabReselected(newSelected);
            }
        }
    };

    /**
     * Tab that shows only a remote picture; the page title is used as the image URL, laid out as a
     * 10 dp spacer, a 90x30 dp center-cropped image, then a 10 dp spacer.
     */
    public class TabJuImageView extends RelativeLayout {
        public JuImageView mImageView;
        public CharSequence displayName;
        public int index;

        public TabJuImageView(Context context, CharSequence displayName) {
            super(context, null, R.attr.vpiTabPageIndicatorStyle);
            this.displayName = displayName;
            mImageView = new JuImageView(context);
            mImageView.setId(R.id.home_tab_item_image_id);
            mImageView.setDefaultImageId(R.drawable.pic_brand_default);
            mImageView.setErrorImageId(R.drawable.pic_brand_default);
            // displayName must be non-null here; notifyDataSetChanged swaps null titles for
            // EMPTY_TITLE before tabs are built.
            mImageView.setImageUrl(ImageUrlHelper.processUrl(displayName.toString(), ImageUrlHelper.Type.LIST_ITEM_BIG));
            mImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);

            //添加外框不可见边线
            LayoutParams marginLeftViewLP = new LayoutParams(HardwareUtil.dipToPx(10), HardwareUtil.dipToPx(10));
            View marginLeftView = new View(context);
            marginLeftView.setId(R.id.home_tab_item_left_id);

            //添加图标
            LayoutParams layoutParamsForImage =
                    new LayoutParams(HardwareUtil.dipToPx(90), HardwareUtil.dipToPx(30));
            // RIGHT_OF refers to the id set on the left spacer above, so that id must be assigned
            // before this rule is added.
            layoutParamsForImage.addRule(RelativeLayout.RIGHT_OF, marginLeftView.getId());
            layoutParamsForImage.addRule(RelativeLayout.CENTER_VERTICAL);

            LayoutParams marginRightViewLP = new LayoutParams(HardwareUtil.dipToPx(10), HardwareUtil.dipToPx(10));
            View marginRightView = new View(context);
            //添加外框不可见边线
            marginRightViewLP.addRule(RelativeLayout.RIGHT_OF, mImageView.getId());

            addView(marginLeftView, marginLeftViewLP);
            addView(mImageView, layoutParamsForImage);
            addView(marginRightView, marginRightViewLP);
        }

        @Override
        public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            // Measures normally first, then measures again with an exact width only if the result
            // is wider than the cap. For example, with mMaxTabWidth 486 a tab that wants 600 px is
            // forced to 486; a cap of -1 skips the second pass.
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            if (mMaxTabWidth > 0 && getMeasuredWidth() > mMaxTabWidth) {
                super.onMeasure(MeasureSpec.makeMeasureSpec(mMaxTabWidth, MeasureSpec.EXACTLY), heightMeasureSpec);
            }
        }
    }

    /**
     * Tab with an optional 17 dp icon followed by single-line, centered white text, framed by 10
     * dp spacers on both sides.
     */
    public class TabWithIcon extends RelativeLayout {

        public JuImageView mImageView;
        public TextView mTextView;
        public CharSequence iconUrl = "";
        public CharSequence displayName = "";
        public int index;

        public TabWithIcon(Context context, CharSequence iconUrl, CharSequence title) {
            super(context, null, R.attr.vpiTabPageIndicatorStyle);
            // A null URL becomes "" so the toString call below cannot fail; the icon is hidden
            // when the URL is null or empty.
            this.iconUrl = iconUrl==null?"":iconUrl;
            this.displayName = title;

            mImageView = new JuImageView(context);
            mImageView.setId(R.id.home_tab_item_image_id);
            if (TextUtils.isEmpty(iconUrl)) {
                mImageView.setVisibility(View.GONE);
            }
            mImageView.setImageUrl(ImageUrlHelper.processUrl(this.iconUrl.toString(), ImageUrlHelper.Type.LIST_ITEM_BIG));
            mImageView.setDefaultImageId(R.drawable.pic_brand_default);
            mImageView.setErrorImageId(R.drawable.pic_brand_default);
            mImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);

            mTextView = new TextView(context);
            mTextView.setText(title);
            mTextView.setLines(1);
            mTextView.setTextColor(Color.parseColor("#FFFFFF"));
            mTextView.setGravity(Gravity.CENTER);
            mTextView.setId(R.id.home_tab_item_text_id);

            //添加外框不可见边线
            LayoutParams marginLeftViewLP = new LayoutParams(HardwareUtil.dipToPx(10), HardwareUtil.dipToPx(10));
            View marginLeftView = new View(context);
            marginLeftView.setId(R.id.home_tab_item_left_id);
            //添加图标
            LayoutParams layoutParamsForImage = new LayoutParams(HardwareUtil.dipToPx(17), HardwareUtil.dipToPx(17));
            layoutParamsForImage.addRule(RelativeLayout.CENTER_VERTICAL);
            layoutParamsForImage.addRule(RelativeLayout.RIGHT_OF, marginLeftView.getId());
            layoutParamsForImage.setMargins(0, 0, HardwareUtil.dipToPx(2), 0);
            //添加文字
            LayoutParams layoutParamsForText = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
            layoutParamsForText.addRule(RelativeLayout.CENTER_VERTICAL);
            layoutParamsForText.addRule(RelativeLayout.RIGHT_OF, mImageView.getId());
            //添加外框不可见边线
            LayoutParams marginRightViewLP = new LayoutParams(HardwareUtil.dipToPx(10), HardwareUtil.dipToPx(10));
            View marginRightView = new View(context);
            marginRightViewLP.addRule(RelativeLayout.RIGHT_OF, mTextView.getId());

            addView(marginLeftView, marginLeftViewLP);
            addView(mImageView, layoutParamsForImage);
            addView(mTextView, layoutParamsForText);
            addView(marginRightView, marginRightViewLP);

        }

        @Override
        public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            // Same width cap as in TabJuImageView, using the value the indicator's onMeasure has
            // just computed for this pass.
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            if (mMaxTabWidth > 0 && getMeasuredWidth() > mMaxTabWidth) {
                super.onMeasure(MeasureSpec.makeMeasureSpec(mMaxTabWidth, MeasureSpec.EXACTLY), heightMeasureSpec);
            }
        }
    }

    /**
     * Used in place of null page titles, so addTab can always call toString on the title.
     */
    private static final CharSequence EMPTY_TITLE = "";
    private ViewPager mViewPager;
    private ViewPager.OnPageChangeListener mListener;
    /**
     * Pending centering scroll; only one is kept, it clears itself after running, it is re-posted
     * on attach and removed on detach.
     */
    private Runnable mTabSelector;
    private final IcsLinearLayout mTabLayout;
    /**
     * Set in onMeasure before the children are measured so the tabs see it in the same pass; -1
     * means no cap.
     */
    private int mMaxTabWidth;//每个tab最大的宽度
    /**
     * Last index given to setCurrentItem; clamped when the adapter shrinks and reused to recenter
     * after a width change.
     */
    private int mSelectedTabIndex;
    /**
     * Last scroll state reported by the pager; onPageSelected snaps the underline only when this
     * is SCROLL_STATE_IDLE.
     */
    private int mScrollState;
    private OnTabReselectedListener mTabReselectedListener;
    /**
     * Paints the underline; its color comes from the lineColor attribute, with a pink default.
     */
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);//tab下面的indicate
    private int mLineHeight = 0;
    /**
     * Theme resource wrapped around each tab's Context in addTab; 0 when the attribute is absent.
     */
    private int mTabStyle = 0;
    /**
     * Page and fraction toward the next page from the latest onPageScrolled, or reset to a whole
     * page by onPageSelected when idle.
     */
    private int mCurrentPage;
    private float mPositionOffset;

    /***
     * 设置滚动的监听函数
     * @param onScrollChangedListener
     */
    public void setOnScrollChangedListener(OnScrollChangedListener onScrollChangedListener){
        mOnScrollChangedListener =  onScrollChangedListener;
    }

    /***
     * 设置tab切换的监听函数
     * @param onCustomTabClickListener
     */
    public void setOnCustomTabClickListener(OnCustomTabClickListener onCustomTabClickListener){
        mOnCustomTabClickListener =  onCustomTabClickListener;
    }


    @Override
    protected void onScrollChanged(int newX, int newY, int oldX, int oldY){
        super.onScrollChanged(newX, newY, oldX, oldY);
        if (mOnScrollChangedListener != null){
            mOnScrollChangedListener.onScrollChanged(this, newX, newY, oldX, oldY);
        }
    }

    public HomeTabPageIndicator(Context context) {
        this(context, null);
    }

    /**
     * The strip holds a single IcsLinearLayout with wrap-content width, so the tabs may be wider
     * than the view and scroll. The attribute array is recycled once the line color, height and
     * tab style have been read.
     */
    public HomeTabPageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        mTabLayout = new IcsLinearLayout(context, R.attr.vpiTabPageIndicatorStyle);
        addView(mTabLayout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ExtendedTabIndicator, 0, 0);
        mPaint.setColor(a.getColor(R.styleable.ExtendedTabIndicator_lineColor, Color.parseColor("#d73478")));
        mLineHeight = a.getDimensionPixelSize(R.styleable.ExtendedTabIndicator_lineHeight, HardwareUtil.dipToPx(2f));
        mTabStyle = a.getResourceId(R.styleable.ExtendedTabIndicator_tab_style, 0);
        a.recycle();
    }

    /**
     * Setters only store values; the change shows at the next redraw.
     */
    public void setLineColor(int color) {
        mPaint.setColor(color);
    }

    public void setLineHeight(int height) {
        this.mLineHeight = height;
    }

    public void setOnTabReselectedListener(OnTabReselectedListener listener) {
        mTabReselectedListener = listener;
    }


    @Override
    protected void onDraw(Canvas canvas) {
        // Draws nothing until a pager is bound, tabs exist and the adapter has pages.
        super.onDraw(canvas);
        if(mViewPager == null) return;
        if(mTabLayout == null || mTabLayout.getChildCount() <= 0)
            return;

        int count = mViewPager.getAdapter().getCount();
        if (count == 0) {
            return;
        }

        // The adapter shrank below the stored page: reselect the last page and skip this frame,
        // since the tab lookups below would go out of range.
        if (mCurrentPage >= count) {
            setCurrentItem(count - 1);
            return;
        }

        int paddingLeft = getPaddingLeft();
        float pageWidth;
        // On the last page there is no next tab to blend toward, so the underline spans the
        // current tab's width minus its padding.
        if (mCurrentPage == count - 1) {
            View currentTab = mTabLayout.getChildAt(mCurrentPage);
            pageWidth = currentTab.getWidth() - currentTab.getPaddingLeft() - currentTab.getPaddingRight();
        } else {
            View currentTab = mTabLayout.getChildAt(mCurrentPage);
            View nextTab = mTabLayout.getChildAt(mCurrentPage + 1);
            float l = currentTab.getWidth() - currentTab.getPaddingLeft() - currentTab.getPaddingRight();
            float r = nextTab.getWidth() - nextTab.getPaddingLeft() - nextTab.getPaddingRight();
            // Blends the two tabs' content widths by the offset and adds the padding gap between
            // them, weighted by a factor that is 0 at offsets 0 and 1 and peaks at 1 at offset
            // 0.5. Example: widths 100 and 200, paddings 10 and 10, offset 0.5 gives 150 + 20 =
            // 170 px.
            pageWidth = (l * (1.0f - mPositionOffset) + r * mPositionOffset) + (currentTab.getPaddingRight() + nextTab.getPaddingLeft()) * (0.5f - Math.abs(mPositionOffset - 0.5f)) * 2;
        }

        float leftMargin = paddingLeft;
        // The underline's left edge starts after the full widths of all tabs before the current
        // one.
        for (int i = 0; i <= mCurrentPage - 1; i++) {
            leftMargin += mTabLayout.getChildAt(i).getWidth();
        }
        View currentTab = mTabLayout.getChildAt(mCurrentPage);
        // Then it moves across the current tab in proportion to the offset and skips its left
        // padding. For example, a 200 px tab at offset 0.25 adds 50 px plus the padding.
        leftMargin += currentTab.getWidth() * mPositionOffset + currentTab.getPaddingLeft();

        float rightMargin = leftMargin + pageWidth;

        float bottom = getHeight() - getPaddingBottom();
        // The bar is mLineHeight pixels tall and sits on top of the bottom padding.
        float top = bottom - mLineHeight;
        canvas.drawRect(leftMargin, top, rightMargin, bottom, mPaint);

    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        final int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        // An exact width makes the content fill the viewport, so weighted tabs can spread across
        // the whole strip.
        final boolean lockedExpanded = widthMode == MeasureSpec.EXACTLY;
        setFillViewport(lockedExpanded);

        final int childCount = mTabLayout.getChildCount();
        // Caps each tab only when there are at least two tabs and a width bound. For example, a
        // 1080 px width gives 486 px per tab with five tabs and 540 px with two.
        if (childCount > 1 && (widthMode == MeasureSpec.EXACTLY || widthMode == MeasureSpec.AT_MOST)) {
            if (childCount > 2) {
                //屏幕宽，tab多，每个就比将近最小
                mMaxTabWidth = (int) (MeasureSpec.getSize(widthMeasureSpec) * 0.45f);
            } else {
                //如果只有两个tab
                mMaxTabWidth = MeasureSpec.getSize(widthMeasureSpec) / 2;
            }
        } else {
            mMaxTabWidth = -1;
        }

        // The width from the previous pass is kept so a size change can be detected after
        // measuring.
        final int oldWidth = getMeasuredWidth();
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        final int newWidth = getMeasuredWidth();

        // When an exact width changes, the selected tab is centered again for the new size.
        if (lockedExpanded && oldWidth != newWidth) {
            // Recenter the tab display if we're at a new (scrollable) size.
            setCurrentItem(mSelectedTabIndex);
        }
    }

    public void animateToTab(final int position) {
        animateToTab(position, false);
    }
    /**
     * Posting defers the work until after layout, so the tab's left edge and width are known;
     * cancelling the earlier runnable first means only the latest request scrolls.
     */
    public void animateToTab(final int position, final boolean immediately) {
        final View tabView = mTabLayout.getChildAt(position);
        if (mTabSelector != null) {
            removeCallbacks(mTabSelector);
        }
        mTabSelector = new Runnable() {
            public void run() {
                // Centers the tab. Example: a tab with left 600 and width 200 in a 1080 px view
                // gives 600 - (1080 - 200) / 2 = 160.
                final int scrollPos = tabView.getLeft() - (getWidth() - tabView.getWidth()) / 2;
                if (immediately) {
                    scrollTo(scrollPos, 0);
                } else {
                    smoothScrollTo(scrollPos, 0);
                }
                mTabSelector = null;
            }
        };
        post(mTabSelector);
    }

    public void animateToStart() {
        smoothScrollTo(0, 0);
    }

    public int getScrollState() {
        return mScrollState;
    }

    /**
     * True while the last tab's right edge lies past the visible right edge (scrollX + width),
     * meaning more tabs are off-screen to the right; false without tabs.
     */
    public boolean canScrollLeft() {
        return !(this.mTabLayout == null || this.mTabLayout.getChildAt(mTabLayout.getChildCount() - 1) == null || getScrollX() + getWidth() >= mTabLayout.getChildAt(mTabLayout.getChildCount() - 1).getRight());
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // A scroll requested while detached is posted again once the view is attached.
        if (mTabSelector != null) {
            post(mTabSelector);
        }
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // A pending scroll is dropped on detach so it does not run for a view that is off-screen.
        if (mTabSelector != null) {
            removeCallbacks(mTabSelector);
        }
    }

    /**
     * 在初始化数据的时候使用
     * @param index tab的顺序
     * @param iconUrl icon的url，string，如果是远程图片的url需一些异常情况
     * @param title title，包含.jpg或.png时作为图片tab
     * @param iconResId 这个参数不用考虑了
     */
    private void addTab(int index, final CharSequence iconUrl, final CharSequence title, final int iconResId) {
        // The tab style is applied through a wrapped Context. Every tab gets width 0 and weight 1,
        // so the tabs share the layout's width equally.
        final Context context = new ContextThemeWrapper(getContext(), mTabStyle);
        // The title alone picks the tab type: any title containing ".jpg" or ".png" becomes an
        // image tab that loads that title as a URL.
        if (!title.toString().contains(".jpg") && !title.toString().contains(".png")) {
            TabWithIcon tabWithIcon = new TabWithIcon(context, iconUrl, title);
            tabWithIcon.index = index;
            tabWithIcon.setFocusable(true);
            tabWithIcon.setOnClickListener(mTabClickListener);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1);
            mTabLayout.addView(tabWithIcon, layoutParams);
        } else {
            TabJuImageView tabJuImageView = new TabJuImageView(context, title);
            tabJuImageView.index = index;
            tabJuImageView.setFocusable(true);
            tabJuImageView.setOnClickListener(mTabClickListener);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1);
            mTabLayout.addView(tabJuImageView, layoutParams);
        }
    }

    /***
     * 滚动状态改变
     * 滚动状态有三种：
     *  1.ViewPager.SCROLL_STATE_IDLE  空闲状态
     *  2.ViewPager.SCROLL_STATE_DRAGGING  开始滚动了
     *  3.ViewPager.SCROLL_STATE_SETTLING 设置状态...
     * 回调注册此监听器的listener onPageScrollStateChanged函数
     * @param state -- The new scroll state.
     */
    public void onPageScrollStateChanged(int state) {
        // The state is stored before it is passed on, so onPageSelected can read it.
        this.mScrollState = state;
        if (mListener != null) {
            mListener.onPageScrollStateChanged(state);
        }
    }

    /***
     * 滚动过程中
     * 回调注册此监听器的listener onPageScrolled函数
     * @param position Position index of the first page currently being displayed. Page position+1 will be visible if positionOffset is nonzero.
     * @param positionOffset  Value from [0, 1) indicating the offset from the page at position.
     * @param positionOffsetPixels Value in pixels indicating the offset from position.
     */
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // Storing position and offset and invalidating makes onDraw move the underline with each
        // step of a drag or settle.
        mCurrentPage = position;
        mPositionOffset = positionOffset;
        invalidate();

        if(mListener != null){
            mListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }
    }

    @Override
    public void onPageSelected(int position) {
        // 当前是松手状态的时候
        if (mScrollState == ViewPager.SCROLL_STATE_IDLE) {
            mCurrentPage = position;
            mPositionOffset = 0f;

            invalidate();
        }

        // Restyles and centers the tabs for the new page in every state, then passes the event on.
        setCurrentItem(position);
        if (mListener != null) {
            mListener.onPageSelected(position);
        }
    }

    public void setViewPager(ViewPager view) {
        // Binding the same pager again does nothing; otherwise the old pager is first cleared of
        // this listener.
        if (mViewPager != view) {
            if (mViewPager != null) {
                mViewPager.setOnPageChangeListener(null);//先置空
            }

            final PagerAdapter adapter = view.getAdapter();
            // The check comes before the field is replaced, so on failure mViewPager still points
            // to the old pager.
            if (adapter == null) {
                throw new IllegalStateException("ViewPager does not have adapter instance.");
            }

            mViewPager = view;
            // This indicator now holds the pager's listener slot, which is why outside listeners
            // must go through setOnPageChangeListener.
            view.setOnPageChangeListener(this);//绑定监听
            notifyDataSetChanged();
        }
    }

    @Override
    public void notifyDataSetChanged() {
        // Rebuilds every tab from the adapter; icon URLs are read only when the adapter is a
        // HomeFragment.TabAdapter and are empty otherwise.
        mTabLayout.removeAllViews();
        PagerAdapter adapter = mViewPager.getAdapter();
        int count = adapter.getCount();
        for (int i = 0; i < count; i++) {
            CharSequence title = adapter.getPageTitle(i);
            CharSequence iconUrl = "";
            if (adapter instanceof HomeFragment.TabAdapter) {
                iconUrl = ((HomeFragment.TabAdapter) adapter).getIconUrl(i);
            }
            if (title == null) {
                title = EMPTY_TITLE;
            }
            addTab(i, iconUrl, title, 0);
        }
        // Keeps the selection inside the new page range. For example, an index of 4 with 3 pages
        // becomes 2.
        if (mSelectedTabIndex >= count) {
            mSelectedTabIndex = count - 1;
        }
        setCurrentItem(mSelectedTabIndex);
        requestLayout();
    }

    @Override
    public void setViewPager(ViewPager view, int initialPosition) {
        // Binding must come first, because setCurrentItem throws while no pager is bound.
        setViewPager(view);
        setCurrentItem(initialPosition);
    }

    @Override
    public void setCurrentItem(int item) {
        setCurrentItem(item, false);
    }

    /**
     * 提供页面Adapter数据星星Tab的状态，外部可以使用这个方法获取当前tab的状态
     */
    public  IcsLinearLayout getTabLayout(){
        return mTabLayout;
    }

    public void setCurrentItem(int item, boolean immediately) {
        // Requires a bound pager. Updates the stored index and the pager, restyles every tab, and
        // centers the selected one; an index with no matching tab scrolls nothing.
        if (mViewPager == null) {
            throw new IllegalStateException("ViewPager has not been bound.");
        }
        mSelectedTabIndex = item;
        mViewPager.setCurrentItem(item);
        final int tabCount = mTabLayout.getChildCount();
        for (int i = 0; i < tabCount; i++) {
            changeChildViewStyle(item, i);
            if (i == item) {
                animateToTab(item, immediately);//根据当前tab调整滚动条
            }
        }
    }

    private void changeChildViewStyle(int item, int i) {
        // The selected tab gets the selected state and bold text. A TabJuImageView has no text, so
        // only its selected state changes.
        View child = mTabLayout.getChildAt(i);
        boolean isSelected = (i == item);
        child.setSelected(isSelected);
        //最关键的对字体的样式
        //1. 对文字tab的处理
         if (child instanceof TextView) {
             TextPaint tp = ((TextView) child).getPaint();
             tp.setFakeBoldText(isSelected);
         }
        //2. 对catogory 图文tab处理
        else if (child instanceof TabWithIcon) {
            TextPaint tp = ((TabWithIcon) child).mTextView.getPaint();
            tp.setFakeBoldText(isSelected);
        }
    }

    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        // Receives every pager event after this indicator has handled it.
        mListener = listener;
    }


    public int getCurrentTabIndex() {
        // Reads the pager's current item rather than mSelectedTabIndex, so it reflects changes
        // made directly on the pager.
        return mViewPager != null ? mViewPager.getCurrentItem() : DEFAULT_TAB_INDEX;
    }
}
