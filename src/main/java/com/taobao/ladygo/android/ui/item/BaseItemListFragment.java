/*
 * Displays a paged item list in a pull-to-refresh list and fetches pages through
 * OptionItemBusiness. Arguments are read in onCreate, the adapter is attached in
 * onActivityCreated, and the first page is requested there when the list is empty. loadData is the
 * single entry for refreshes, retries and scroll-triggered paging and picks the request by list
 * type. The mtop callbacks then update the shared paging state (mCurrPage, mIsLastItem,
 * mIsClearData, mIsLoading), and onUITaskEnd_ clears mIsLoading so the next page can be requested.
 */
package com.taobao.ladygo.android.ui.item;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.HeaderViewListAdapter;

import api.mtop.ju.business.JuItemBusiness;

import com.alibaba.akita.util.AndroidUtil;
import com.taobao.ju.android.pulltorefresh.PullToRefreshListView;
import com.taobao.ju.track.param.JParamBuilder;
import com.taobao.jusdk.base.exception.GenericException;
import com.taobao.jusdk.usertrack.JUT;
import com.taobao.jusdk.usertrack.ParamType;
import com.taobao.jusdk.usertrack.UTTrackParams;
import com.taobao.jusdk.usertrack.enumtype.UTCtrlParam;
import com.taobao.ladygo.android.LadygoApp;
import com.taobao.ladygo.android.R;
import com.taobao.ladygo.android.business.OptionBusiness;
import com.taobao.ladygo.android.business.OptionItemBusiness;
import com.taobao.ladygo.android.model.collect.get.CollectItemMo;
import com.taobao.ladygo.android.model.minisite.optionitem.get.OptionItemMo;
import com.taobao.ladygo.android.ui.common.LadygoActionBar;
import com.taobao.ladygo.android.ui.common.LadygoActivity;
import com.taobao.ladygo.android.ui.common.LadygoFragment;
import com.taobao.ladygo.android.ui.common.NoDataTipFragment;
import com.taobao.ladygo.android.ui.item.adapter.BaseItemAdapter;
import com.taobao.ladygo.android.ui.item.adapter.ItemAdapterFactory;

import java.util.Collection;

import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.MtopResponse;

public class BaseItemListFragment extends LadygoFragment implements NoDataTipFragment.OnRefreshListener {

    public static final String BUNDLE_KEY_OPTSTRING   = "optString";
    public static final String BUNDLE_KEY_MINISITEID  = "minisiteId";
    public static final String BUNDLE_KEY_LISTTYPE    = "listType";

    public static final String  BUNDLE_KEY_HOME_TAB_INDEX       = "home_tab_index";
    public static final String  BUNDLE_KEY_HOME_TAB_DISPLAYNAME = "home_tab_displayname";

    public static final String TAG = "BaseJuItemListFragment";
    protected PullToRefreshListView  mListView;
    public    View                   backToTopView;
    /**
     * Index of the first visible row, updated on every scroll and read when the scroll state
     * changes to decide on the back-to-top button.
     */
    public    int                    mListScrollPosition;

    protected AlphaAnimation mAlphaAnim;
    protected AlphaAnimation mResetAlphaAnim;
    /**
     * Set by loadData when a request starts and cleared only in onUITaskEnd_; while true, further
     * loadData calls return false without doing anything.
     */
    protected boolean        mIsLoading;
    protected OptionBusiness mOptionBusiness;

    public static final int DEF_PAGE_SIZE = 20;

    protected ItemAdapterFactory.AdapterType
                                                      mAdapterType        = ItemAdapterFactory.AdapterType.ONE_COLUMN_HOME;

    protected BaseItemAdapter                         mAdapter;
    protected AdapterView.OnItemClickListener         mOnItemClickListener;
    protected View.OnClickListener                    mOnClickListener;
    /**
     * Copied from the last loadData call; onUIBefore_ and setAdapterData read it to tell a
     * refresh, which replaces rows, from a next-page load, which appends.
     */
    protected boolean                                 mIsClearData        = false;
    /**
     * True once a response signals no further pages; it stops scroll-triggered loading and turns
     * the load-more footer back into its button state.
     */
    protected boolean                                 mIsLastItem         = false;
    /**
     * 1-based page of the next request; advanced after each page that arrives with a list and
     * reset to 1 on refresh.
     */
    protected int                                     mCurrPage           = 1;
    protected int                                     mPageSize           = DEF_PAGE_SIZE;
    protected String                                  mMinisiteIdStr;
    protected String                                  mOptString;
    /**
     * Overwritten in getParam, where Bundle.getInt yields 0, not -1, when the key is absent.
     */
    protected int                                     homeTabIndex        = -1;
    protected String                                  homeTabDisplayname  = "";
    /**
     * Makes the end-of-list footer switch happen once per data set; reset by a clearing loadData.
     */
    protected boolean                                 mNoMoreDataTipShowed = false;
    protected BaseItemListFragment.OnDataLoadEndListener mOnDataLoadEndListener;
    private View                                      mLoadMoreFooter;
    /**
     * Limits the tab bar show call to the first minisite-items success.
     */
    private boolean                                   mCartShowed         = false;
    protected boolean                                 mBackTopShowed      = false;
    protected ItemListType                            mItemListType;
    protected OptionItemBusiness                      mOptionItemBusiness;

    @Override
    protected void onJuActionBarUpdate(LadygoActionBar juActionBar) {

    }

    @Override
    public void onRetry() {
        // A retry from the tip fragment reloads from page 1, replacing the rows.
        loadData(true);
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Order matters: getParam sets the list type that getItemList switches on, and the two
        // init methods build the listeners that bindListViewActions and setAdapter use later.
        getParam();
        initOnItemClickListener();
        initOnClickListener();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.base_item_list_fragment, container, false);
        mListView = (PullToRefreshListView) view.findViewById(R.id.listview);
        addEmptyHeaderView();
        bindListViewActions();
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Fetches only when there is nothing to show, so recreating the view while the adapter
        // still holds rows keeps them instead of reloading.
        setAdapter();
        if (mAdapter == null || mAdapter.isEmpty()) {
            loadData(true);
        }

    }

    protected void setAdapter() {
        // The adapter is created once and reused, so its rows survive the list view being rebuilt.
        if (mAdapter == null) {
            mAdapter = ItemAdapterFactory.createItemAdapter(getActivity(), mAdapterType, mOnItemClickListener, mOnClickListener);
        }
        mListView.setAdapter(mAdapter);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    protected void bindListViewActions() {

        mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int scrollState) {
                // Back-to-top appears only when scrolling settles with the first visible row at
                // index 4 or more, and hides on any scroll state change while it is at 3 or less.
                if (mListScrollPosition > 3 && scrollState == SCROLL_STATE_IDLE) {
                    showBackToTop();
                }
                if (mListScrollPosition <= 3) {
                    hideBackToTop();
                }
            }

            @Override
            public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                mListScrollPosition = firstVisibleItem;
                // When the final page is loaded and the last row comes into view, the footer is
                // switched from spinner to button once.
                if (mIsLastItem && !mNoMoreDataTipShowed && (firstVisibleItem + visibleItemCount) >= totalItemCount) {
                    removeLoadMoreFooter();
                    mNoMoreDataTipShowed = true;
                }
                // Called on every scroll event, so the back-to-top click is rebound each time.
                initBackTop(firstVisibleItem);
                // Prefetch threshold: with 20 rows, 8 visible and the first visible at 7, 7 + 8 +
                // 5 = 20 reaches the total, so the next page is requested five rows before the
                // end. No request is made while one is running, when the list is empty, after the
                // last page, or when every row already fits on screen.
                if (!mIsLoading && totalItemCount != 0 && !mIsLastItem && firstVisibleItem + visibleItemCount + 5 >= totalItemCount && (visibleItemCount != totalItemCount)) {
                    addLoadMoreFooter();
                    loadData(false);
                }
            }
        });

        mListView.setOnItemClickListener(mOnItemClickListener);
    }

    public void initBackTop(int firstVisibleItem) {
        // The back-to-top view comes from the host, which must be a LadygoActivity; when it
        // returns null, nothing is bound.
        View backView = ((LadygoActivity)getActivity()).getBackTop();
        if (backView != null) {
            backView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    backToTop();
                    hideBackToTop();
                }
            });
        }
    }

    public void backToTop() {
        if (mListView != null) {
            mListView.getRefreshableView().setSelection(0);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clearing these lets late callbacks detect destruction; onSuccess_ returns early when
        // mListView is null.
        mListView = null;
        mOnDataLoadEndListener = null;
        mOnItemClickListener = null;
        mAdapter = null;
    }

    public boolean refreshData(boolean clearData) {
        return loadData(clearData);
    }

    /**
     * Returns true only when a request was started. When offline, the no-network tip is shown only
     * for a first load or a refresh, so a failed next-page attempt leaves existing rows in place;
     * the loading tip likewise appears only when there are no rows yet.
     */
    public boolean loadData(boolean clearData) {
        boolean isInLoading = false;
        if (!mIsLoading) {
            mIsClearData = clearData;
            if (!AndroidUtil.networkStatusOK(LadygoApp.getApp().getApplicationContext())) {
                if (mAdapter == null || clearData) {
                    showNoNetwork();
                }
            } else {
                isInLoading = true;
                mIsLoading = true;
                if (mAdapter == null || mAdapter.isEmpty()) {
                    showLoading();
                }
                // A refresh restarts at page 1 before the request is built, since getItemList
                // reads mCurrPage.
                if (clearData) {
                    mNoMoreDataTipShowed = false;
                    mCurrPage = 1;
                }
                getItemList();
            }
        }
        return isInLoading;
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    protected void getItemList() {
        if(mOptionItemBusiness == null) {
            mOptionItemBusiness = new OptionItemBusiness(getActivity(), this);
        }
        // Each list type maps to one request; the collect variant ignores the opt string and sends
        // only paging values.
        switch (mItemListType) {
            case MINISITE:
                mOptionItemBusiness.getMinisiteOptionItem(mOptString , mCurrPage, mPageSize, this);
                break;

            case INDEX:
                mOptionItemBusiness.getIndexOptionItem(mOptString, mCurrPage, mPageSize, this);
                break;

            case COLLECT:
                mOptionItemBusiness.getCollectOptionItem(mCurrPage, mPageSize, this);
                break;
        }
    }

    //==========================================================================
    //=====================  start mtop data load area =========================
    //==========================================================================

    // request types: 901 minisite items, 902 index minisites, 903 collected items
    @Override
    protected void onUIBefore_(int requestType, Object context) throws GenericException {
        // On a refresh, the page and end-of-list flag are reset again at request start, so an
        // earlier last-page state does not block paging of the new data.
        if (JuItemBusiness.isValideRequestType(requestType) || requestType == 901 ||
                requestType == 902 || requestType == 903
                ) {
            if (mIsClearData) {
                mCurrPage = 1;
                mIsLastItem = false;
            }
        }
    }

    @Override
    protected void onSuccess_(int requestType, MtopResponse response, BaseOutDo responseData, Object reqContext) throws GenericException {
        // mListView is nulled in onDestroy, so a response arriving after the fragment is gone is
        // dropped.
        if (mListView == null) {
            return;
        }
        // An empty envelope on page 1 means no content at all; on later pages it only marks the
        // end.
        if(responseData == null || responseData.getData() == null) {
            if(mCurrPage == 1) {
                showNoData();
            } else {
                mIsLastItem = true;
            }
            return;
        }
        if (requestType == 901) {
            if (!mCartShowed) {
                ((LadygoActivity)getActivity()).getLadygoTabBar().show();
                mCartShowed = true;
            }
            OptionItemMo data = (OptionItemMo) responseData.getData();
            // A null list on page 1 also empties the adapter and detaches it from the list; any
            // null list ends paging.
            if(data.itemList == null) {
                if(mCurrPage == 1) {
                    showNoData();
                    mAdapter.clear();
                    mListView.setAdapter(null);
                }
                mIsLastItem = true;
                return;
            }
            // mCurrPage advances only after a page with a list, so after page 1 arrives it becomes
            // 2. Minisite items and index minisites end paging only when a later page comes back
            // without a list.
            mCurrPage++;
            setAdapterData(data.itemList);
        } else if (requestType == 902) {
            com.taobao.ladygo.android.model.index.optionminisite.get.OptionItemMo data = (com.taobao.ladygo.android.model.index.optionminisite.get.OptionItemMo)responseData.getData();
            if(data.minisiteList == null) {
                if(mCurrPage == 1) {
                    showNoData();
                }
                mIsLastItem = true;
                return;
            }
            mCurrPage++;
            setAdapterData(data.minisiteList);
        } else if (requestType == 903) {
            CollectItemMo data = (CollectItemMo)responseData.getData();
            if(data.resourceList == null) {
                if(mCurrPage == 1) {
                    showNoData();
                }
                mIsLastItem = true;
                return;
            }
            mCurrPage++;
            setAdapterData(data.resourceList);
            // Collected items also honour the hasMoreData flag, so the last page is known without
            // an extra empty request.
            if (!data.hasMoreData) {
                mIsLastItem = true;
            }
        }
        // Tracking is reached only for responses with a list; every early return above skips it.
        addUTListLoadPoint(requestType, responseData);
    }

    @Override
    protected void onError_(int requestType, MtopResponse response, Object reqContext) throws GenericException {
        if (JuItemBusiness.isValideRequestType(requestType) || requestType == 901 ||
                requestType == 902 || requestType == 903) {
            // With rows already shown, an error just ends paging and keeps the list; only an empty
            // list gets a full-screen tip, chosen by whether the failure was a network error.
            if (mAdapter != null && !mAdapter.isEmpty()) {
                mIsLastItem = true;
                mAdapter.notifyDataSetChanged();
            } else {
                if(response.isNetworkError()) {
                    showNoNetwork();
                } else {
                    showNoData();
                }
            }
        }
    }

    @Override
    protected void onException_(int requestType, Object context, GenericException exception) {
        if (JuItemBusiness.isValideRequestType(requestType) || requestType == 901 ||
                requestType == 902 || requestType == 903) {
            // Same split as onError_, except that an empty list always gets the no-network tip.
            if (mAdapter != null && !mAdapter.isEmpty()) {
                mIsLastItem = true;
            } else {
                showNoNetwork();
            }
        }
    }

    @Override
    public void onUITaskEnd_(int requestType, Object reqContext) throws GenericException {
        if (JuItemBusiness.isValideRequestType(requestType) || requestType == 901 ||
                requestType == 902 || requestType == 903) {
            // mIsLoading is cleared only here, so until this runs every loadData call returns
            // false.
            mIsLoading = false;
            if (mIsLastItem) {
                removeLoadMoreFooter();
            }
            // The tip is dismissed only when the adapter holds rows, so an empty result keeps the
            // no-data or no-network tip visible.
            if (mAdapter != null && mAdapter.getCount() > 0) {
                dismissNoDataTip();
            }
        }
    }

    //==========================================================================
    //=====================   end mtop data load area   ========================
    //==========================================================================

    protected void setAdapterData(Collection<? extends Object> ret) {
        // A null collection changes nothing. On refresh the adapter is emptied, detached, refilled
        // and reattached, so the list is rebuilt afresh; a next-page load appends and notifies
        // without reattaching.
        if (ret != null) {
            if (mIsClearData) {
                mAdapter.clear();
                mListView.setAdapter(null);
                mAdapter.addData(ret);
                mListView.setAdapter(mAdapter);
            } else {
                mAdapter.addData(ret);
                mAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * No-op default; it is created in onCreate so it exists before bindListViewActions attaches it
     * and setAdapter passes it to the adapter factory.
     */
    protected void initOnItemClickListener() {
        mOnItemClickListener = new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {

            }
        };
    }

    /**
     * Also a no-op default, handed to the adapter factory alongside the item listener.
     */
    protected void initOnClickListener() {
        mOnClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        };
    }



    protected void addUTListLoadPoint(int requestType, BaseOutDo responseData) {
        String optString = mOptString;
        // onSuccess_ has already advanced mCurrPage, so after page 1 arrives the pager is built
        // from 2. Only minisite items (901) and index minisites (902) are logged, and only the
        // latter adds pager, tab title and tab index.
        String pager = JUT.getPager(mCurrPage, mPageSize);
        if(requestType == 901) {
            OptionItemMo data = (OptionItemMo)responseData.getData();
            JUT.click(getActivity(), JParamBuilder.make(UTCtrlParam.MINISITE_LIST_LOAD)
                    .add(ParamType.PARAM_OPT_STRING.getName(), mOptString)
                    .add(UTTrackParams.getExposeParams(data.trackParams))
            );
        } else if(requestType == 902) {
            com.taobao.ladygo.android.model.index.optionminisite.get.OptionItemMo data = (com.taobao.ladygo.android.model.index.optionminisite.get.OptionItemMo)responseData.getData();
            JUT.click(getActivity(), JParamBuilder.make(UTCtrlParam.SYP_LIST_LOAD)
                    .add(ParamType.PARAM_OPT_STRING.getName(), mOptString)
                    .add(ParamType.PARAM_PAGER.getName(), pager)
                    .add(ParamType.PARAM_TITLE.getName(), homeTabDisplayname)
                    .add(ParamType.PARAM_PAGER_POS.getName(), Integer.valueOf(homeTabIndex))
                    .add(UTTrackParams.getExposeParams(data.trackParams))
            );
        }
    }

    public void setOnDataLoadEndListener(
            BaseItemListFragment.OnDataLoadEndListener onDataLoadEndListener) {
        this.mOnDataLoadEndListener = onDataLoadEndListener;
    }

    public interface OnDataLoadEndListener {
        public void onDataLoadSuccessWithEmptyData(BaseItemListFragment fragment, int requestType);

        public void onDataLoadEnd(BaseItemListFragment fragment, int requestType);
    }

    private void restoreListPosition(int position) {
        if (mListView != null) {
            mListView.getRefreshableView().setSelection(position);
        }
    }

    protected void addLoadMoreFooter() {
        // The footer is inflated once, sized to life_footer_height, and reused; later calls put it
        // back into its loading state by showing the progress bar and hiding the button.
        if (mLoadMoreFooter == null) {
            mLoadMoreFooter = View.inflate(getActivity(), R.layout.list_loadmore_footer,
                    null);
            mLoadMoreFooter.setLayoutParams(new AbsListView.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    (int) getActivity().getResources().getDimension(R.dimen.life_footer_height)));
            mLoadMoreFooter.findViewById(R.id.btn).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });
        } else {
            mLoadMoreFooter.findViewById(R.id.progress_bar).setVisibility(View.VISIBLE);
            mLoadMoreFooter.findViewById(R.id.btn).setVisibility(View.GONE);
        }

        // Added only when the list has no footer yet, so repeated paging never stacks footers; any
        // other footer present would also stop this one being added.
        if (mListView.getRefreshableView().getFooterViewsCount() == 0) {
            mListView.getRefreshableView().addFooterView(mLoadMoreFooter);
        }
    }

    protected void removeLoadMoreFooter() {
        // The footer stays attached; this only swaps its spinner for the button. ListView wraps
        // its adapter in HeaderViewListAdapter once headers or footers exist, so lists with none
        // are skipped.
        if (mListView.getRefreshableView().getAdapter() instanceof HeaderViewListAdapter
                && mListView.getRefreshableView().getFooterViewsCount() > 0) {
            if (mLoadMoreFooter != null) {
                mLoadMoreFooter.findViewById(R.id.progress_bar).setVisibility(View.GONE);
                mLoadMoreFooter.findViewById(R.id.btn).setVisibility(View.VISIBLE);
            }
        }
    }

    public void addEmptyHeaderView() {
    }

    public void getParam() {
        Bundle b = getArguments();
        // getArguments must be non-null here; createNewInstance is the path that sets them.
        mOptString = b.getString(BUNDLE_KEY_OPTSTRING);
        mMinisiteIdStr = b.getString(BUNDLE_KEY_MINISITEID);
        mItemListType = ItemListType.valueOfInt(b.getInt(BUNDLE_KEY_LISTTYPE));
        homeTabIndex = b.getInt(BUNDLE_KEY_HOME_TAB_INDEX);
        homeTabDisplayname = b.getString(BUNDLE_KEY_HOME_TAB_DISPLAYNAME);
        // An empty opt string falls back to the minisite id, so either key alone is enough for the
        // minisite and index requests.
        if(TextUtils.isEmpty(mOptString)) {
            mOptString = mMinisiteIdStr;
        }
    }

    public ItemAdapterFactory.AdapterType getCurrentAdapterType() {
        return mAdapterType;
    }

    @Override
    protected void showWithType(int type) {
        super.showWithType(type);
    }

    /**
     * The bundle is read by getParam during onCreate, so callers fill the keys declared above
     * before the fragment is added.
     */
    public static BaseItemListFragment createNewInstance(Bundle args) {
        BaseItemListFragment fragment = new BaseItemListFragment();
        fragment.setArguments(args);
        return fragment;
    }
}
