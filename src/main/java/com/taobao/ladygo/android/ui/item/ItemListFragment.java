/*
 * Paged item list shown in a pull-to-refresh ListView; the list, adapter and paging flags it uses
 * are inherited from BaseItemListFragment. Pulling down and onRetry call loadData(true) to reload
 * from page 1, and scrolling near the end calls loadData(false) for the next page. loadData
 * refuses to run while a load is in progress or without network, then calls getItemList.
 * onUITaskEnd_ stops the pull indicator. The scroll listener also shows or hides the back-to-top
 * button and drops the load-more footer once the last page has been scrolled to.
 */
package com.taobao.ladygo.android.ui.item;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;

import com.alibaba.akita.util.AndroidUtil;
import com.taobao.ju.android.pulltorefresh.PullToRefreshBase;
import com.taobao.ju.android.pulltorefresh.PullToRefreshListView;
import com.taobao.jusdk.base.exception.GenericException;
import com.taobao.ladygo.android.LadygoApp;
import com.taobao.ladygo.android.R;
import com.taobao.ladygo.android.ui.common.LadygoActionBar;
import com.taobao.ladygo.android.ui.common.LadygoActivity;

import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.MtopResponse;

/**
 * 信息item列表页面
 */

public class ItemListFragment extends BaseItemListFragment {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    public static final String BUNDLE_KEY_DISABLEPULL = "disablepull";
    private View mFooterView;
    protected boolean mDisablePull = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.item_list_fragment, container, false);
        mListView = (PullToRefreshListView) view.findViewById(R.id.listview);
        bindListViewActions();
        mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                // Pull-down requests a full reload, which resets paging to page 1.
                loadData(true);
            }
        });
        mListView.setOnItemClickListener(mOnItemClickListener);
        return view;
    }

    @Override
    protected void bindListViewActions() {
        mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int scrollState) {
                // Does nothing once the list view is gone.
                if (mListView == null) {
                    return;
                }
                if (mAdapter != null) {
                    mAdapter.onScrollStateChanged(mListView.getRefreshableView(), scrollState);
                }
                // The back-to-top button is shown only after the list comes to rest beyond the
                // fourth row. For example, first visible row 4 and idle shows it; while the list
                // is still moving it keeps its current state.
                if (mListScrollPosition > 3 && scrollState == SCROLL_STATE_IDLE) {
                    showBackToTop();
                }
                if (mListScrollPosition <= 3) {
                    hideBackToTop();
                }
            }

            @Override
            public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount,
                                 int totalItemCount) {
                // Saved here because onScrollStateChanged receives no position.
                mListScrollPosition = firstVisibleItem;
                // After the last page, the load-more footer is removed the first time the bottom
                // is reached; mNoMoreDataTipShowed stops this from repeating.
                if (mIsLastItem && !mNoMoreDataTipShowed
                        && firstVisibleItem + visibleItemCount >= totalItemCount) {
                    removeLoadMoreFooter();
                    mNoMoreDataTipShowed = true;
                }
                initBackTop(firstVisibleItem);
                // Loads ahead when within five rows of the end. For example, first visible 20, 6
                // visible, 1 header: 20+6+1+5=32 ≥ 32 total starts a load. The last condition
                // skips loading when every row already fits on screen.
                if (!mIsLoading
                        && totalItemCount != 0
                        && !mIsLastItem
                        && mListView != null
                        && (firstVisibleItem + visibleItemCount
                        + mListView.getRefreshableView().getHeaderViewsCount() + 5 >= totalItemCount)
                        && visibleItemCount != totalItemCount) {
                    // When offline, no footer is added and no load is started.
                    if (!AndroidUtil.networkStatusOK(LadygoApp.getApp().getApplicationContext())) {
                        return;
                    }
                    addLoadMoreFooter();
                    loadData(false);
                }
            }
        });
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }


    @Override
    protected void onSuccess_(int taskType, MtopResponse mtopResponse, BaseOutDo headObj,
                              Object retObj) throws GenericException {
        super.onSuccess_(taskType, mtopResponse, headObj, retObj);
    }

    @Override
    public void onUITaskEnd_(int tasktype, Object date) throws GenericException {
        super.onUITaskEnd_(tasktype, date);
        mListView.onRefreshComplete();
    }

    @Override
    protected void onJuActionBarUpdate(LadygoActionBar ladygoActionBar) {
    }


    @Override
    public boolean loadData(boolean isClearData) {
        // Returns false while a load is running, so overlapping requests are dropped.
        if (mIsLoading) {
            return false;
        }
        mIsClearData = isClearData;
        if (!AndroidUtil.networkStatusOK(LadygoApp.getApp().getApplicationContext())) {
            // The no-network page is shown only when nothing is displayed yet or on a full reload;
            // a failed load-more keeps the current list.
            if (mAdapter == null || isClearData) {
                showNoNetwork();
                // Assumes the host activity is a LadygoActivity.
                View backTop = ((LadygoActivity) getActivity()).getBackTop();
                if (backTop != null) {
                    backTop.setVisibility(View.GONE);
                    mBackTopShowed = false;
                }
            }
            if (mListView != null) {
                // Stops the pull indicator, because no request will finish to stop it.
                mListView.onRefreshComplete();
            }
            return false;
        }
        // Set before the request, so scroll events in the meantime do not start another load.
        mIsLoading = true;
        // The full-page loading view is used only when the list is empty; otherwise the load-more
        // footer shows progress.
        if (mAdapter == null || mAdapter.isEmpty()) {
            showLoading();
        }
        if (isClearData) {
            // Only a full reload resets the page; load-more leaves mCurrPage as it is.
            mCurrPage = 1;
        }
        getItemList();
        return true;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (mListView == null) {
            return;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onRetry() {
        loadData(true);
    }

    /**
     * The arguments are read later by getParam.
     */
    public static ItemListFragment createNewInstance(Bundle param) {
        ItemListFragment fragment = new ItemListFragment();
        fragment.setArguments(param);
        return fragment;
    }

    @Override
    public void getParam() {
        super.getParam();
        Bundle b = getArguments();
        if (b != null) {
            // Stays false when the key is absent.
            mDisablePull = b.getBoolean(BUNDLE_KEY_DISABLEPULL, mDisablePull);
        }
    }
}
