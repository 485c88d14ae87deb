/*
 * Builds the home screen's category tabs: a HomeTabPageIndicator bound to a ViewPager whose pages
 * come from a category list fetched through OptionBusiness. onCreate starts the load,
 * onViewCreated creates the indicator, pager and adapter, and onActivityCreated checks the network
 * and shows a loading or no-network tip. IndexOptionListener fills mCategoryList and mCateIndexMap
 * on success and calls refreshCategory, which re-notifies the adapter and indicator.
 * isCategoryLoaded is shared between that callback, refreshCategory, loadPreCheck and refreshData.
 * Each tab page is a web fragment for "act" categories with a value, otherwise a HomeTabFragment
 * that shares the quick-return header view.
 */
package com.taobao.ladygo.android.ui.main;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.taobao.ju.track.param.JParamBuilder;
import com.taobao.jusdk.base.exception.GenericException;
import com.taobao.jusdk.base.mtopWrapper.INetListener;
import com.taobao.jusdk.usertrack.JUT;
import com.taobao.jusdk.usertrack.ParamType;
import com.taobao.jusdk.usertrack.enumtype.UTCtrlParam;
import com.taobao.ladygo.android.R;
import com.taobao.ladygo.android.business.OptionBusiness;
import com.taobao.ladygo.android.model.index.option.get.NavItem;
import com.taobao.ladygo.android.model.index.option.get.OptionMo;
import com.taobao.ladygo.android.ui.common.LadygoActionBar;
import com.taobao.ladygo.android.ui.common.LadygoFragment;
import com.taobao.ladygo.android.ui.common.fragadapter.FixedFragmentStatePagerAdapter;
import com.taobao.ladygo.android.ui.item.ItemListType;
import com.taobao.ladygo.android.ui.minisite.IOnViewScrollListener;
import com.taobao.ladygo.android.ui.pageindicator.HomeTabPageIndicator;
import com.taobao.ladygo.android.ui.webview.HomeWindVaneFragment;
import com.taobao.ladygo.android.utils.NetworkUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.atomic.AtomicBoolean;

import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.MtopResponse;

public class HomeFragment extends LadygoFragment {
    private static final String TAG = HomeFragment.class.getSimpleName();

    /**
     * Set and cleared within one refreshData call; the category load it starts finishes later in
     * IndexOptionListener.
     */
    private boolean isRefreshing = false;
    /**
     * Becomes true on any successful response, even one with no categories, and is reset by
     * refreshData(true).
     */
    private AtomicBoolean isCategoryLoaded = new AtomicBoolean(false);

    private ViewPager mViewPager;// 内容页
    private TabAdapter mTabAdapter; // 适配器
    /**
     * Drives the adapter's count, titles and page arguments; its contents are replaced in full on
     * each non-empty response.
     */
    private ArrayList<NavItem> mCategoryList = new ArrayList<NavItem>();// 分类初始化
    /**
     * Maps display name to tab index for click tracking; with duplicate names the later index
     * wins.
     */
    private HashMap<String, Integer> mCateIndexMap = new HashMap<String, Integer>();
    private HomeTabPageIndicator mIndicator;

    private OptionBusiness mOptionBusiness;// 业务

    /**
     * Tab to show after a load; loadLastItemIndex returns 0, so this is always the first tab.
     */
    private int mLastItemIndex;
    private HomeQuickReturnHelperView mQuickReturnHelperView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mOptionBusiness = new OptionBusiness(getActivity(), null);

        initDataForCreate();
    }

    private void initDataForCreate() {
        mLastItemIndex = loadLastItemIndex();
        loadCategory();
    }

    private void loadCategory() {
        // The result arrives through IndexOptionListener's callbacks, not as a return value.
        mOptionBusiness.getIndexOptionWithCache(null, new IndexOptionListener(), null);
    }

    private void refreshCategory() {

        // Loaded case: hide the tip, let adapter and indicator re-read mCategoryList, then jump to
        // mLastItemIndex after the new count is known. Otherwise it only re-notifies a pager that
        // already has its adapter. Both branches use views created in initViews.
        if (isCategoryLoaded.get()) {
            dismissNoDataTip();

            mTabAdapter.notifyDataSetChanged();
            mIndicator.notifyDataSetChanged();
            mIndicator.setCurrentItem(mLastItemIndex);
        } else if (mViewPager != null && mViewPager.getAdapter() != null) {
            mTabAdapter.notifyDataSetChanged();
            mIndicator.notifyDataSetChanged();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.home_tab_category, container, false);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        initViews(view);

        bindActions();
    }

    private void initViews(View view) {
        mQuickReturnHelperView = (HomeQuickReturnHelperView) view.findViewById(R.id.main_content);

        mIndicator = (HomeTabPageIndicator) view.findViewById(R.id.scrollIndicator);
        mIndicator.setOverScrollMode(View.OVER_SCROLL_NEVER);
        mTabAdapter = new TabAdapter(getActivity(), getChildFragmentManager());
        mViewPager = (ViewPager) view.findViewById(R.id.vpContent);
        mViewPager.setAdapter(mTabAdapter);

        // The indicator is bound to the pager before the current item and page listener are set on
        // it.
        mIndicator.setViewPager(mViewPager);
        mIndicator.setCurrentItem(0);

        mIndicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Switching tabs while the title is hidden lets the header slide again.
                if (mQuickReturnHelperView.isTitleHided()) {
                    mQuickReturnHelperView.setSlideEnable(true);
                }

                // Looked up by fragment tag, so it is null for a page that has not been added yet.
                Fragment fragment = mTabAdapter.getItemAtPos(position);
                if (fragment != null) {
                    if (fragment instanceof HomeTabFragment) {
                        // Back-to-top shows when the list's stored scroll position is above 3,
                        // e.g. 5 shows it and 2 hides it; web pages always hide it.
                        if (((HomeTabFragment) fragment).mListScrollPosition > 3) {
                            ((HomeTabFragment) fragment).showBackToTop();
                        } else {
                            ((HomeTabFragment) fragment).hideBackToTop();
                        }
                    } else if (fragment instanceof HomeWindVaneFragment) {
                        ((HomeWindVaneFragment) fragment).hideBackToTop();
                    }
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                // Acts only while sliding is enabled: any non-idle state turns it off and idle
                // leaves it on; once off, only onPageSelected turns it back on.
                if (mQuickReturnHelperView.isSlideEnable()) {
                    mQuickReturnHelperView.setSlideEnable(state == ViewPager.SCROLL_STATE_IDLE);
                }
            }
        });

        // Gives the base class the container used by showNoNetwork, showNoData and
        // dismissNoDataTip.
        setNoDataTipContainerId(R.id.fl_no_network);

        mTabAdapter.notifyDataSetChanged();

        mQuickReturnHelperView.setOnScrollListener(new IOnViewScrollListener() {
            @Override
            public void onViewScrollStateChanged(View view, int scrollState) {
                // Any scroll of the header view stops the pager from intercepting the touch, so
                // the header keeps the gesture.
                mViewPager.requestDisallowInterceptTouchEvent(true);
            }
        });
    }


    private void bindActions() {

        mIndicator.setOnCustomTabClickListener(new HomeTabPageIndicator.OnCustomTabClickListener() {
            @Override
            public void onClick(View v) {
                String displayName = null;
                // Only these two tab types carry a displayName; clicks on any other view send no
                // tracking event.
                if (v instanceof HomeTabPageIndicator.TabWithIcon) {
                    HomeTabPageIndicator.TabWithIcon tabWithIcon = (HomeTabPageIndicator.TabWithIcon) v;
                    displayName = tabWithIcon.displayName
                            .toString();
                } else if (v instanceof HomeTabPageIndicator.TabJuImageView) {
                    HomeTabPageIndicator.TabJuImageView tabJuImageView = (HomeTabPageIndicator.TabJuImageView) v;
                    displayName = tabJuImageView.displayName.toString();
                }
                if (displayName != null) {
                    // The position comes from mCateIndexMap and is null for a name not in the
                    // current list.
                    JUT.click(v, JParamBuilder.make(UTCtrlParam.SYP_BTN_CATEGORY)
                            .add(ParamType.PARAM_TITLE.getName(), displayName)
                            .add(ParamType.PARAM_ACTION.getName(), "click")
                            .add(ParamType.PARAM_POS.getName(), getPosByCatName(displayName)));
                }
            }
        });

    }

    private Integer getPosByCatName(String name) {
        // The map is created at declaration and only cleared afterwards, so the null check never
        // fires in this class; unknown names give null.
        return mCateIndexMap != null ? mCateIndexMap.get(name) : null;
    }

    /**
     * Always 0, so every restore selects the first tab.
     */
    private int loadLastItemIndex() {
        return 0;
    }

    /**
     * 刷新主页数据
     */
    public void refreshData(boolean refreshTabCategory) {
        // Because loadCategory returns before its response, this flag only blocks re-entry during
        // this call, not overlapping loads.
        if (!isRefreshing) {
            isRefreshing = true;
            if (refreshTabCategory) {
                // Clearing the flag makes a later loadPreCheck show loading again until the new
                // response arrives.
                isCategoryLoaded.set(false);

                loadCategory();
                mLastItemIndex = loadLastItemIndex();
            } else if (mTabAdapter != null) {
                mLastItemIndex = loadLastItemIndex();

                // Without a refetch, just return the indicator to the saved tab.
                mIndicator.setCurrentItem(mLastItemIndex);
                if (mLastItemIndex == 0) {
                }
            }

            isRefreshing = false;
        }
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs after onViewCreated, so the tips and mIndicator it may touch already exist.
        loadPreCheck();
    }

    private boolean loadPreCheck() {
        final boolean isNetWorkConnected;
        // Reports connectivity so onRetry refetches only when the network is up.
        if (!NetworkUtil.isNetWorkConnected()) {
            isNetWorkConnected = false;

            showNoNetwork();
        } else {
            isNetWorkConnected = true;

            // Shows loading only while no response has arrived.
            if (!isCategoryLoaded.get()) {
                showLoading();
            }
            refreshCategory();
        }
        return isNetWorkConnected;
    }

    @Override
    public void onRetry() {
        if (loadPreCheck()) {
            refreshData(true);
        }
    }

    @Override
    protected void onJuActionBarUpdate(LadygoActionBar juActionBarView) {
    }


    /**
     * State pager adapter over mCategoryList that finds existing page fragments by the tag
     * "FragmentStatePagerAdapter" plus position.
     */
    public class TabAdapter extends FixedFragmentStatePagerAdapter {
        private FragmentManager mFragmentManager;
        private Context mContext;

        public TabAdapter(Context context, FragmentManager mFragmentManager) {
            super(mFragmentManager);
            this.mFragmentManager = mFragmentManager;
            this.mContext = context;
        }

        @Override
        public Fragment getItem(int position) {
            return createItemList(position);
        }

        public Fragment getItemAtPos(int pos) {
            Fragment fragment = null;
            if (mFragmentManager != null) {
                // Null when the manager is null or no fragment carries that tag, e.g. a page never
                // shown.
                fragment = mFragmentManager.findFragmentByTag("FragmentStatePagerAdapter" + pos);
            }
            return fragment;
        }

        @Override
        public int getCount() {
            return mCategoryList.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return mCategoryList.get(position).displayName;
        }

        public CharSequence getIconUrl(int position) {
            return mCategoryList.get(position).iconUrl;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Reuses an already-added fragment with this page's tag; only when none exists does
            // super create one, which calls getItem.
            Fragment fragment = null;
            if (mFragmentManager != null) {
                fragment = mFragmentManager.findFragmentByTag("FragmentStatePagerAdapter" + position);
            }
            if (fragment == null) {
                fragment = (Fragment) super.instantiateItem(container, position);
            }
            return fragment;
        }

        /**
         * Both page types get the same arguments: option string, display name, index, URL value
         * and the INDEX list type ordinal.
         */
        private Fragment createItemList(int pageIndex) {
            Fragment fragment = null;

            Bundle bundle = new Bundle();
            bundle.putString("optString", mCategoryList.get(pageIndex).optStr);
            bundle.putString("home_tab_displayname", mCategoryList.get(pageIndex).displayName);
            bundle.putInt("home_tab_index", pageIndex);
            bundle.putString("url", mCategoryList.get(pageIndex).value);
            bundle.putInt("listType", ItemListType.INDEX.ordinal());

            // Example: type "act" with a URL value gives a web page; type "act" with an empty
            // value gives a native HomeTabFragment.
            if (isH5(pageIndex)) {
                fragment = HomeWindVaneFragment.newInstance(mCategoryList.get(pageIndex).value);
                fragment.setArguments(bundle);
            } else {
                fragment = HomeTabFragment.createNewInstance(bundle);
                ((HomeTabFragment) fragment).setQucikReturnView(mQuickReturnHelperView);
            }


            return fragment;
        }
    }

    @Override
    protected void showNoNetwork() {
        super.showNoNetwork();
        // The tab row hides with every tip and returns in dismissNoDataTip.
        mIndicator.setVisibility(View.GONE);
    }

    @Override
    protected void showNoData() {
        super.showNoData();
        mIndicator.setVisibility(View.GONE);
    }

    @Override
    protected void dismissNoDataTip() {
        super.dismissNoDataTip();
        mIndicator.setVisibility(View.VISIBLE);
    }

    private boolean isH5(int pageIndex) {
        // Calling equals on the literal avoids a null type throwing.
        return "act".equals(mCategoryList.get(pageIndex).type) && !TextUtils.isEmpty(mCategoryList.get(pageIndex).value);
    }


    private class IndexOptionListener implements INetListener {
        @Override
        public void onUIBefore(int what, Object context)
                throws GenericException {

        }

        @Override

        public void onException(int what, Object context, GenericException exception) {
            // Exceptions and errors both show the no-network tip.
            showNoNetwork();
        }

        @Override
        public void onSuccess(int what, MtopResponse resp, BaseOutDo baseOut,
                              Object context) throws GenericException {
            // Set before the data is checked, so an empty response still counts as loaded.
            isCategoryLoaded.set(true);

            if (baseOut != null && baseOut.getData() != null) {
                OptionMo option = (OptionMo) baseOut.getData();

                // A null or empty nav list keeps the previous categories and shows the no-data
                // tip.
                if (option.navList != null && option.navList.size() != 0) {
                    mCategoryList.clear();
                    mCategoryList.addAll(option.navList);

                    mCateIndexMap.clear();
                    // Rebuilt in list order so each name maps to its tab index.
                    for (int i = 0; i < mCategoryList.size(); i++) {
                        mCateIndexMap.put(mCategoryList.get(i).displayName, i);
                    }

                    mIndicator.setVisibility(View.VISIBLE);
                    refreshCategory();
                } else {
                    // TODO tip: no data

                    showNoData();
                }
            } else {
                // TODO tip: no data

                showNoData();
            }
        }

        @Override
        public void onError(int what, MtopResponse response, Object context)
                throws GenericException {
            showNoNetwork();
        }

        @Override
        public void onUITaskEnd(int what, Object context)
                throws GenericException {

        }
    }

    /**
     * 获取当前选中的Fragment
     */
    public Fragment getCurrentFragment() {

        // Uses the indicator's current index; null if that page has not been instantiated, and it
        // needs initViews to have run.
        return mTabAdapter.getItemAtPos(mIndicator.getCurrentTabIndex());
    }
}
