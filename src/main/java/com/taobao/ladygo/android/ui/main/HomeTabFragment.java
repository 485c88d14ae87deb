/*
 * A fragment shows one home tab as a pull-to-refresh item list and reads its tab index and display
 * name from the arguments bundle. Pull-to-refresh, retry and scrolling all feed into the inherited
 * loadData, which refreshes the list or fetches more pages. On tab 0 it also adds a list header: a
 * marketing request fills a banner carousel, a guess-price section and a session section. The
 * carousel advances through a Handler that reposts itself every INTERVAL ms until the field is
 * nulled. The scroll listener slides newly revealed rows up and prefetches the next page near the
 * end of the list.
 */
package com.taobao.ladygo.android.ui.main;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;

import com.alibaba.akita.util.AndroidUtil;
import com.taobao.ju.android.pulltorefresh.PullToRefreshBase;
import com.taobao.ju.android.pulltorefresh.PullToRefreshBase.OnRefreshListener;
import com.taobao.ju.android.pulltorefresh.PullToRefreshListView;
import com.taobao.ju.track.param.JParamBuilder;
import com.taobao.jusdk.base.exception.GenericException;
import com.taobao.jusdk.base.mtopWrapper.INetListener;
import com.taobao.jusdk.usertrack.JUT;
import com.taobao.jusdk.usertrack.ParamType;
import com.taobao.jusdk.usertrack.enumtype.UTCtrlParam;
import com.taobao.ladygo.android.LadygoApp;
import com.taobao.ladygo.android.R;
import com.taobao.ladygo.android.business.OptionItemBusiness;
import com.taobao.ladygo.android.model.index.optionMarketing.get.OptionMo;
import com.taobao.ladygo.android.model.index.optionminisite.get.IndexItem;
import com.taobao.ladygo.android.nineoldandroids.view.ViewHelper;
import com.taobao.ladygo.android.nineoldandroids.view.ViewPropertyAnimator;
import com.taobao.ladygo.android.ui.item.ItemListFragment;
import com.taobao.ladygo.android.ui.item.banner.BannerViewPager;
import com.taobao.ladygo.android.ui.item.viewholder.HomeItemBannerVH;
import com.taobao.ladygo.android.ui.item.viewholder.HomeItemGuessPriceVH;
import com.taobao.ladygo.android.ui.item.viewholder.HomeItemSessionVH;
import com.taobao.ladygo.android.ui.minisite.MinisiteActivity;
import com.taobao.ladygo.android.ui.webview.LadygoWindVaneActivity;
import com.taobao.ladygo.android.ui.widget.QuickReturnHelperView;
import com.taobao.ladygo.android.utils.PageUtil;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.MtopResponse;

/**
 * @brief 首页lazy load tabpage 首页item的主页面
 */
public class HomeTabFragment extends ItemListFragment {

    /**
     * Assigned from outside through setQucikReturnView and may stay null; the scroll listener
     * enables sliding only while a touch scroll is in progress.
     */
    private QuickReturnHelperView mQucikReturnView;

    /**
     * onCreate reads "home_tab_index" and "home_tab_displayname" from this bundle and dereferences
     * it, so pass a non-null bundle carrying both keys.
     */
    public static HomeTabFragment createNewInstance(Bundle b) {
        HomeTabFragment fragment = new HomeTabFragment();
        fragment.setArguments(b);
        return fragment;
    }

    /**
     * Set true on touch scroll and false on idle; a fling hits the default branch, so a fling
     * after a drag keeps the flag true and rows keep animating.
     */
    private boolean mIsScrolling = false;
    /**
     * Both stay -1 until the first onScroll, so that first callback only records the window and
     * animates nothing.
     */
    private int mFirstVisibleItem = -1;
    private int mLastVisibleItem = -1;
    /**
     * These speed-tracking fields change only when mMaxVelocity is above zero.
     */
    private int mPreviousFirstVisibleItem = 0;
    private long mPreviousEventTime = 0;
    private double mSpeed = 0;
    private Animation mAnimation;
    /**
     * Id of the child view that slides in within each row; rows without this child are skipped.
     */
    private int mResId;

    /**
     * MAX_VELOCITY_OFF (0) turns off speed gating, so every newly revealed row animates however
     * fast the list moves.
     */
    private int mMaxVelocity = MAX_VELOCITY_OFF;
    public static final int MAX_VELOCITY_OFF = 0;
    public static final int ANIMATION_DURATION = 800;

    /**
     * Stays -1 until onCreate; index 0 marks the first tab, the only one that owns the marketing
     * header.
     */
    protected int homeTabIndex = -1;
    protected String homeTabDisplayname = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle b = getArguments();
        // Bundle.getInt returns 0 for a missing key, so arguments without an index are treated as
        // the first tab.
        this.homeTabIndex = b.getInt("home_tab_index");
        this.homeTabDisplayname = b.getString("home_tab_displayname");

        mAnimation = new TranslateAnimation(0.0f, 0.0f, 200.0f, 0.0f);
        mAnimation.setDuration(ANIMATION_DURATION);

        mResId = R.id.lg_home_item_rl_introduce_view;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.item_list_fragment, container, false);
        mListView = (PullToRefreshListView) view.findViewById(R.id.listview);
        addLoadMoreFooter();

        // Installs the scroll listener overridden below, which drives row animation, back-to-top
        // and paging.
        bindListViewActions();
        mListView.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(PullToRefreshBase refreshView) {
                // Passing true reloads the list from the start; on tab 0 the header is fetched
                // again as well, so banners and sessions refresh with the list.
                loadData(true);
                // 刷新首个tab时也刷新头部数据
                if (HomeTabFragment.this.homeTabIndex == 0) {
                    loadHeaderData(true);
                }
            }
        });
        mListView.setOnItemClickListener(mOnItemClickListener);

        return view;
    }

    @Override
    public void onRetry() {
        // On the first tab, reload the header together with the list when the user retries.
        if (this.homeTabIndex == 0) {
            // The header request is issued before the inherited retry so the first tab recovers
            // both parts together.
            loadHeaderData(true);
        }
        super.onRetry();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs after onCreateView, so mListView exists when the header is attached and before any
        // header data arrives.
        if (this.homeTabIndex == 0) {
            addHeaderView();
            loadHeaderData(true);
        }
    }

    @Override
    public void onDestroy() {
        // Removing pending what=0 messages and nulling the field both stop the carousel, because
        // each tick reposts only while the field is non-null.
        if (autoNextHandler != null) {
            autoNextHandler.removeMessages(0);
        }
        autoNextHandler = null;
        super.onDestroy();
    }

    @Override
    protected void bindListViewActions() {
        mListView.setOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                switch (scrollState) {
                    case OnScrollListener.SCROLL_STATE_IDLE:
                        mIsScrolling = false;
                        break;
                    case OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
                        mIsScrolling = true;
                        break;
                    default:
                        break;
                }

                if (mListView != null) {
                    if (mAdapter != null) {
                        // The adapter gets every scroll state change along with the inner
                        // ListView, not the pull-to-refresh wrapper.
                        mAdapter.onScrollStateChanged((ListView) mListView.getRefreshableView(), scrollState);
                    }

                    if (mQucikReturnView != null) {
                        mQucikReturnView.setSlideEnable(OnScrollListener.SCROLL_STATE_TOUCH_SCROLL == scrollState);
                    }

                    // mListScrollPosition is the first visible position recorded by
                    // scrollLoadMore; stopping at position 5 shows back-to-top, and any state at 3
                    // or less hides it.
                    if (mListScrollPosition > 3 && scrollState == OnScrollListener.SCROLL_STATE_IDLE) {
                        showBackToTop();
                    }

                    if (mListScrollPosition <= 3) {
                        hideBackToTop();
                    }
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Order per callback: back-to-top setup, row animation, then the position update
                // and load-more check.
                initBackTop(firstVisibleItem);
                scrollItemAnimation(view, firstVisibleItem, visibleItemCount, totalItemCount);
                scrollLoadMore(firstVisibleItem, visibleItemCount, totalItemCount);
            }
        });
    }

    private void scrollLoadMore(int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        mListScrollPosition = firstVisibleItem;

        // 已无更多数据且滑到底部时，只移除一次加载更多footer
        if (mIsLastItem
                && !mNoMoreDataTipShowed
                && (firstVisibleItem + visibleItemCount >= totalItemCount)) {
            removeLoadMoreFooter();
            mNoMoreDataTipShowed = true;
        }

        // Prefetches before the true end: first 20, visible 6, 1 header, plus 5 gives 32 ≥ 30
        // total, so the footer is added and the next page requested. Requires no request in
        // flight, a non-empty list, more pages and a working network.
        if (!mIsLoading
                && totalItemCount != 0
                && !mIsLastItem
                && mListView != null
                && (firstVisibleItem
                        + visibleItemCount
                        + mListView.getRefreshableView().getHeaderViewsCount() + 5) >= totalItemCount
                && AndroidUtil.networkStatusOK(LadygoApp.getApp().getApplicationContext())) {
            addLoadMoreFooter();
            loadData(false);
        }
    }

    private void scrollItemAnimation(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Animation needs a previous window to compare with, so the first onScroll only stores
        // one.
        boolean shouldAnimateItems = (mFirstVisibleItem != -1 && mLastVisibleItem != -1);

        int lastVisibleItem = firstVisibleItem + visibleItemCount - 1;

        if (mIsScrolling && shouldAnimateItems) {
            setVelocity(firstVisibleItem);
            // Walks back from the new last visible position down to just above the previous one,
            // so only rows revealed at the bottom animate. If the last position goes from 10 to
            // 12, positions 12 and 11 animate; when scrolling up the loop does not run.
            for (int i = 0; lastVisibleItem - i > mLastVisibleItem; i++) {
                // A position minus firstVisibleItem gives the child index among the views on
                // screen.
                View item = view.getChildAt(lastVisibleItem - firstVisibleItem - i);
                initItemAnimation(item, lastVisibleItem - i, 1);
            }
        }

        // Stored on every callback, scrolling or not, so the next comparison starts from the
        // current window.
        mFirstVisibleItem = firstVisibleItem;
        mLastVisibleItem = lastVisibleItem;
    }

    private void initItemAnimation(View item, int position, int scrollDirection) {
        if (mIsScrolling) {
            // Animates when gating is off (max ≤ 0) or when the measured speed does not exceed the
            // maximum.
            if (mMaxVelocity <= 0 || !(mMaxVelocity < mSpeed)) {
                doItemAnimation(item);
            }
        }
    }

    private void doItemAnimation(View item) {
        if (item != null) {
            // The row may have no view with mResId, and null rows are ignored.
            View view = (View) item.findViewById(mResId);
            if (view != null) {
                ViewPropertyAnimator animator =
                        ViewPropertyAnimator.animate(view).setDuration(ANIMATION_DURATION)
                                .setInterpolator(new AccelerateDecelerateInterpolator());
                // The view is placed 200 px down before the animator starts, so it visibly slides
                // back to 0 over 800 ms with acceleration and deceleration.
                ViewHelper.setTranslationY(view, 200);
                animator.translationY(0);
                animator.start();
            }
        }
    }

    private void setVelocity(int firstVisibleItem) {
        // With the default max of 0 this never runs, and mSpeed stays 0.
        if (mMaxVelocity > 0) {
            if (mPreviousFirstVisibleItem != firstVisibleItem) {
                long currTime = System.currentTimeMillis();
                // Time since the first visible position last changed, meaning the time to pass one
                // row.
                long timeToScrollOneItem = currTime - mPreviousEventTime;
                // A gap under 1 ms cannot give a reliable rate, so speed changes by at most ±10%
                // per step instead of jumping; at 0 ms the division gives positive infinity, which
                // takes the 10% growth branch.
                if (timeToScrollOneItem < 1) {
                    double newSpeed = ((1.0 / timeToScrollOneItem) * 1000);
                    if (newSpeed < mSpeed * .9f) {
                        mSpeed *= .9f;
                    } else if (newSpeed > mSpeed * 1.1f) {
                        mSpeed *= 1.1f;
                    } else {
                        mSpeed = newSpeed;
                    }
                } else {
                    // Rows per second: a 50 ms gap gives 1/50 × 1000 = 20.
                    mSpeed = (1 / (double) timeToScrollOneItem) * 1000;
                }

                // Time and position advance only when the first visible row changes, so repeated
                // callbacks on the same row do not reset the timer.
                mPreviousFirstVisibleItem = firstVisibleItem;
                mPreviousEventTime = currTime;
            }
        }
    }

    @Override
    protected void initOnItemClickListener() {
        mOnItemClickListener = new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // The adapter stores the item model under this tag; rows without it, such as
                // header or footer views, are ignored on click.
                IndexItem indexItem = (IndexItem) view.getTag(R.id.adapter_item_id);
                if (indexItem != null) {
                    // A non-banner item needs a minisite id to open MinisiteActivity; a banner
                    // needs a link URL. Items meeting neither condition do nothing.
                    if (!indexItem.isBanner && !TextUtils.isEmpty(indexItem.minisiteId)) {
                        // 长列表点击
                        Intent intent = new Intent(getActivity(), MinisiteActivity.class);
                        intent.putExtra("minisiteId", indexItem.minisiteId);
                        startActivity(intent);
                        // 长列表点击商品埋点
                        JParamBuilder param = JParamBuilder.make(UTCtrlParam.SYP_LIST)
                                .add(ParamType.PARAM_MINISITE_ID.getName(), indexItem.minisiteId)
                                .add(ParamType.PARAM_ACTION.getName(), "click")
                                .add(ParamType.PARAM_PAGER_POS.getName(), homeTabIndex)
                                .add(ParamType.PARAM_TITLE.getName(), homeTabDisplayname)
                                .add(ParamType.PARAM_POS.getName(), i);
                        JUT.click(view, param);

                        // The click's spm value is passed to the next page's tracking so that page
                        // records its source.
                        Map<String, String> map = new HashMap<String, String>();
                        map.put(ParamType.PARAM_SPM_URL.getName(), param.getSpm());
                        JUT.updateNextPage(map);

                    } else if (indexItem.isBanner && !TextUtils.isEmpty(indexItem.bannerLinkUrl)) {
                        // When PageUtil cannot route the URL natively, it opens in the in-app web
                        // view under "entry_url".
                        if (!PageUtil.startByUrl(getActivity(), indexItem.bannerLinkUrl)) {
                            Intent intent = new Intent(getActivity(), LadygoWindVaneActivity.class);
                            intent.putExtra("entry_url", indexItem.bannerLinkUrl);
                            getActivity().startActivity(intent);
                        }

                        // 长列表活动点击埋点
                        JParamBuilder param = JParamBuilder.make(UTCtrlParam.SYP_LIST_BANNER)
                                .add(ParamType.PARAM_URL.getName(), indexItem.bannerLinkUrl)
                                .add(ParamType.PARAM_ACTION.getName(), "click")
                                .add(ParamType.PARAM_PAGER_POS.getName(), homeTabIndex)
                                .add(ParamType.PARAM_TITLE.getName(), homeTabDisplayname)
                                .add(ParamType.PARAM_POS.getName(), i);
                        JUT.click(view, param);

                        Map<String, String> map = new HashMap<String, String>();
                        map.put(ParamType.PARAM_SPM_URL.getName(), param.getSpm());
                        JUT.updateNextPage(map);

                    }

                }
            }
        };
    }

    public void setQucikReturnView(QuickReturnHelperView quickReturnView) {
        this.mQucikReturnView = quickReturnView;
    }

    // -----------------------------------添加头View广告/专题-----------------------------------

    public static final int INTERVAL = 4000; // 轮播间隔时间

    private View mHeaderView;
    private boolean mHeadViewAdded = false;

    /**
     * The view is inflated once and attached at most once; the flag keeps repeated calls from
     * adding duplicate headers.
     */
    private void addHeaderView() {
        if (mHeaderView == null) {
            mHeaderView = View.inflate(getActivity(), R.layout.lg_home_item_header, null);
        }
        if (!mHeadViewAdded) {
            mListView.getRefreshableView().addHeaderView(mHeaderView);
            mHeadViewAdded = true;
        }
    }

    /**
     * All callbacks come back through the listener. Exception, error and empty data each stop the
     * carousel or hide and detach the header; success with data reattaches the header and fills
     * it.
     */
    private void loadHeaderData(boolean clearData) {
        INetListener headerListener = new INetListener() {
            @Override
            public void onUIBefore(int apiType, Object reqContext) throws GenericException {

            }

            @Override
            public void onException(int apiType, Object reqContext, GenericException e) {
                // Stopping the carousel here keeps the handler from paging a header that is about
                // to be removed.
                if (autoNextHandler != null) {
                    autoNextHandler.removeMessages(0);
                }
                autoNextHandler = null;

                if (mHeaderView != null) {
                    mHeaderView.setVisibility(View.GONE);
                    if (mHeadViewAdded) {
                        ((ListView) mListView.getRefreshableView()).removeHeaderView(mHeaderView);
                        mHeadViewAdded = false;
                    }
                }
            }

            @Override
            public void onError(int apiType, MtopResponse response, Object reqContext) throws GenericException {
                if (autoNextHandler != null) {
                    autoNextHandler.removeMessages(0);
                }
                autoNextHandler = null;

                if (mHeaderView != null) {
                    mHeaderView.setVisibility(View.GONE);
                    if (mHeadViewAdded) {
                        ((ListView) mListView.getRefreshableView()).removeHeaderView(mHeaderView);
                        mHeadViewAdded = false;
                    }
                }
            }

            @Override
            public void onSuccess(int apiType, MtopResponse response, BaseOutDo baseOutDo, Object reqContext)
                    throws GenericException {
                OptionMo newOpt = null;
                if (baseOutDo != null) {
                    // The response payload is cast straight to OptionMo; a null response object or
                    // null data counts as "no header".
                    newOpt = (OptionMo) baseOutDo.getData();
                }
                if (newOpt != null) {
                    // 添加头
                    if (mHeaderView == null) {
                        mHeaderView = View.inflate(getActivity(), R.layout.lg_home_item_header, null);
                    }
                    mHeaderView.setVisibility(View.VISIBLE);
                    if (!mHeadViewAdded) {
                        ((ListView) mListView.getRefreshableView()).addHeaderView(mHeaderView);
                        mHeadViewAdded = true;
                    }
                    setHeaderView(newOpt);
                } else {
                    if (mHeaderView != null) {
                        mHeaderView.setVisibility(View.GONE);
                        if (mHeadViewAdded) {
                            ((ListView) mListView.getRefreshableView()).removeHeaderView(mHeaderView);
                            mHeadViewAdded = false;
                        }
                    }
                }
            }

            @Override
            public void onUITaskEnd(int apiType, Object reqContext) throws GenericException {

            }
        };

        // The request is issued with the fragment and activity; results arrive asynchronously
        // through the listener callbacks.
        OptionItemBusiness business = new OptionItemBusiness(getActivity(), this);
        business.getOptionMarketing(headerListener);

    }

    /**
     * Each call creates fresh holders that bind banners, the guess-price data and the seckill
     * session into the same header view.
     */
    private void setHeaderView(OptionMo op) {
        // 轮播
        HomeItemBannerVH bannerVH = new HomeItemBannerVH();
        bannerVH.setHomeTabInfo(homeTabIndex, homeTabDisplayname);
        bannerVH.setView(getActivity(), mHeaderView, op.bannerList);
        // Started after the banners are bound so the handler controls a pager that already has
        // pages.
        initAutoNextHandler(op.bannerList);

        // 猜价格
        HomeItemGuessPriceVH guessVH = new HomeItemGuessPriceVH();
        guessVH.setHomeTabInfo(homeTabIndex, homeTabDisplayname);
        guessVH.setView(getActivity(), mHeaderView, op);

        // 秒杀场次
        HomeItemSessionVH sessionVH = new HomeItemSessionVH();
        sessionVH.setHomeTabInfo(homeTabIndex, homeTabDisplayname);
        sessionVH.setView(getActivity(), mHeaderView, op.secKillModel);
    }

    // -----------------------------------自动轮播动画特效-----------------------------------
    private Handler autoNextHandler;
    /**
     * While true, each tick skips the page change but still reschedules, so the carousel resumes
     * without a restart.
     */
    private boolean mDelayAutoNext = false; // 为true时暂停自动切换

    private void initAutoNextHandler(Collection<? extends Object> data) {
        // Auto-advance needs at least two banners; null, empty or single-banner data stops and
        // discards any running handler.
        if (data != null && data.size() > 1) {
            // A handler that already exists is kept on reload, so refreshing the header never
            // starts a second ticking loop.
            if (autoNextHandler == null) {
                final BannerViewPager viewPager = (BannerViewPager) mHeaderView.findViewById(R.id.lg_vp_home_banner_pic);
                autoNextHandler = new Handler() {
                    @Override
                    public void handleMessage(Message msg) {
                        // The pager does not advance while paused or while the user is touching
                        // it.
                        if (!mDelayAutoNext && !viewPager.isBeingTouched()) {
                            int index = viewPager.currentBannerIndex + 1;
                            // 切换到下一张
                            viewPager.setCurrentItem(index, true);
                        }
                        // Reposting only while the field is non-null lets onDestroy and the
                        // failure callbacks end the loop by nulling it.
                        if (autoNextHandler != null) {
                            autoNextHandler.sendEmptyMessageDelayed(0, INTERVAL);
                        }
                    }
                };
                autoNextHandler.sendEmptyMessageDelayed(0, INTERVAL);
                // The pager receives the same handler instance that drives its ticks.
                viewPager.setAutoNextHandler(autoNextHandler);
            }
        } else {
            if (autoNextHandler != null) {
                autoNextHandler.removeMessages(0);
            }
            autoNextHandler = null;
        }
    }
}
