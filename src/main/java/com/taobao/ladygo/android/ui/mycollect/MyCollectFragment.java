/*
 * Shows the user's collected items in a paged recycler list, with pull-to-refresh, loading more on
 * scroll, and an edit mode for selecting and deleting items. loadData checks the mIsLoading flag,
 * sets the page state and calls getItemList, which asks OptionItemBusiness for page mCurrPage of
 * mPageSize items with this fragment as listener. The inherited callbacks onUIBefore_, onSuccess_,
 * onError_, onException_ and onUITaskEnd_ then update the paging flags, the list footer and the
 * empty or no-network views, and clear mIsLoading. In edit mode the select-all text, the row click
 * listener and the delete button share mEditMode, mIsSelectAll and each CollectItem's isSelected
 * flag; deletion sends the selected ids to OptionBusiness, and DeleteCollectsListener prunes the
 * list when the request succeeds.
 */
package com.taobao.ladygo.android.ui.mycollect;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import api.mtop.ju.business.JuItemBusiness;

import com.alibaba.akita.util.AndroidUtil;
import com.taobao.ju.track.param.JParamBuilder;
import com.taobao.jusdk.base.exception.GenericException;
import com.taobao.jusdk.base.mtopWrapper.INetListener;
import com.taobao.jusdk.config.EnvConfig;
import com.taobao.jusdk.usertrack.JUT;
import com.taobao.jusdk.usertrack.ParamType;
import com.taobao.jusdk.usertrack.enumtype.UTCtrlParam;
import com.taobao.jusdk.widget.pulltorefresh.PullRefreshLayout;
import com.taobao.ladygo.android.LadygoApp;
import com.taobao.ladygo.android.R;
import com.taobao.ladygo.android.business.OptionBusiness;
import com.taobao.ladygo.android.business.OptionItemBusiness;
import com.taobao.ladygo.android.collect.LgCollectHelper;
import com.taobao.ladygo.android.model.collect.get.CollectItem;
import com.taobao.ladygo.android.model.collect.get.CollectItemMo;
import com.taobao.ladygo.android.ui.common.LadygoActionBar;
import com.taobao.ladygo.android.ui.common.LadygoFragment;
import com.taobao.ladygo.android.ui.item.BaseRecycler;
import com.taobao.ladygo.android.ui.item.BaseRecyclerAdapter;
import com.taobao.ladygo.android.ui.item.RecyclerDataMap;
import com.taobao.ladygo.android.ui.webview.LadygoWindVaneActivity;

import java.util.Iterator;
import java.util.List;

import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.MtopResponse;

/**
 * 我的收藏Fragment
 */
public class MyCollectFragment extends LadygoFragment {
    /**
     * Built in onCreateView around the same RecyclerDataMap that mDataHelper edits, so the
     * helper's changes show up when the adapter is notified.
     */
    private BaseRecyclerAdapter mAdapter;
    private PullRefreshLayout mPullRefreshLayout;
    protected OptionBusiness mOptionBusiness;
    protected OptionItemBusiness mOptionItemBusiness;
    /**
     * Holds the item list and the footer state; many handlers call it without a null check, so it
     * must exist before any request or click arrives.
     */
    private CollectListDataHelper mDataHelper;
    private BaseRecycler mList;
    private TextView mSelectAll;
    /**
     * True while rows show selection boxes; it decides whether a row click opens the detail page
     * or only updates the select-all state.
     */
    private boolean mEditMode = false;
    /**
     * Mirrors the select-all checkbox drawable; every place that changes one also changes the
     * other.
     */
    private boolean mIsSelectAll = false;
    /**
     * Overlay shown only while a delete request is pending; its two images spin in opposite
     * directions.
     */
    private RelativeLayout mTipProgress;
    private ImageView mLoadingLeft;
    private ImageView mLoadingRight;
    private RotateAnimation mLoadingRightAnim;
    private RotateAnimation mLoadingLeftAnim;

    /**
     * Gets the result of one delCollectsOption call; a new instance is created for each delete
     * tap.
     */
    private class DeleteCollectsListener implements INetListener {

        @Override
        public void onUIBefore(int i, Object o) throws GenericException {

        }

        @Override
        public void onUITaskEnd(int i, Object o) throws GenericException {
            // Hides the overlay and stops both spinners so the progress view does not stay up
            // after the request finishes.
            mTipProgress.setVisibility(View.GONE);
            mLoadingLeft.clearAnimation();
            mLoadingRight.clearAnimation();
        }

        @Override
        public void onSuccess(int i, MtopResponse mtopResponse, BaseOutDo baseOutDo, Object o) throws GenericException {
            // Uses an explicit iterator because removing items from a list while looping over it
            // with for-each would throw ConcurrentModificationException.
            Iterator<CollectItem> iterator = mDataHelper.getItemList().iterator();
            while (iterator.hasNext()) {
                CollectItem collectItem = iterator.next();
                if (collectItem.isSelected) {
                    iterator.remove();

                    // del collect from local
                    LgCollectHelper helper = new LgCollectHelper(LadygoApp.getApp().getApplicationContext(), Long.valueOf(collectItem.auctionNumId).longValue(), collectItem.starttime);
                    helper.handleDeleteCollection();
                }
            }
            // The list is pruned before this check, so the data stays correct even when the
            // fragment has left its activity; only the view updates are skipped.
            if (getActivity() == null) {
                return;
            }
            mTipProgress.setVisibility(View.GONE);
            mLoadingLeft.clearAnimation();
            mLoadingRight.clearAnimation();
            // When every item was selected, the whole edit mode is closed; otherwise edit mode
            // stays on and only the remaining rows are redrawn.
            if (mIsSelectAll) {
                cancelEdit();
            } else {
                mAdapter.notifyDataSetChanged();
            }
            showToast(R.string.collect_del_success_hint);
            // An emptied list resets select-all and switches to the empty view.
            if (mDataHelper.itemListSize() <= 0) {
                mIsSelectAll = false;
                mDataHelper.setSelectAll(false);
                showNoData();
            }
        }

        @Override
        public void onError(int i, MtopResponse mtopResponse, Object o) throws GenericException {
            // Nothing is removed on failure, so the selections stay and the user can tap delete
            // again.
            showToast(R.string.collect_del_fail_hint);
        }

        @Override
        public void onException(int i, Object o, GenericException e) {
            showToast(R.string.collect_del_fail_hint);
        }
    }

    /**
     * Passed to addItemList so each row reports its clicks here; it reads item.isSelected as it
     * stands at the time of the call.
     */
    public CollectItem.ClickListener clickListener = new CollectItem.ClickListener() {
        @Override
        public void click(CollectItem item, boolean isSelected, int pos) {
            if (!mEditMode) {
                goToDetail(null, item.auctionNumId, pos);
            } else {
                // Unselecting any row while select-all is on turns select-all off, without
                // touching the other rows.
                if (mIsSelectAll && !item.isSelected) {
                    mIsSelectAll = false;
                    mSelectAll.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.ic_uncheckbox), null, null, null);
                } else {
                    // Selecting the last unselected row turns select-all on; for example, with 3
                    // items and 2 already selected, selecting the third makes
                    // isAllCollectItemSelected true.
                    if (!mIsSelectAll && mDataHelper.isAllCollectItemSelected()) {
                        mIsSelectAll = true;
                        mSelectAll.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.ic_checkbox), null, null, null);
                        mDataHelper.setSelectAll(mIsSelectAll);
                    }
                }
                mAdapter.notifyDataSetChanged();
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Created without a listener; each delete passes its own DeleteCollectsListener.
        mOptionBusiness = new OptionBusiness(getActivity(), null);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.collect_list_fragment_new, container, false);
        mPullRefreshLayout = (PullRefreshLayout)view.findViewById(R.id.jhs_collect_pulltorefresh_lv);
        RecyclerDataMap data = new RecyclerDataMap();
        // A single RecyclerDataMap is given to both the adapter and the data helper, so both work
        // on the same data.
        mAdapter = new CollectListAdaper(getActivity(), 0, "收藏");
        mAdapter.setDataMap(data);
        mDataHelper = new CollectListDataHelper(mAdapter, data);

        mList = (BaseRecycler)view.findViewById(R.id.jhs_home_listview);
        mList.setAdapter(mAdapter);
        mSelectAll = (TextView)view.findViewById(R.id.select_all);
        mSelectAll.setOnClickListener(mSelectAllClickListener);
        mTipProgress = (RelativeLayout)view.findViewById(R.id.tip_progress);
        mTipProgress.setVisibility(View.GONE);
        mLoadingLeft = (ImageView)view.findViewById(R.id.tip_loading_left);
        mLoadingRight = (ImageView)view.findViewById(R.id.tip_loading_right);
        // Spins once per 1000 ms around its own centre, with linear speed and no end; the left
        // animation below runs from 360 to 0, so it turns the other way.
        mLoadingRightAnim = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        mLoadingRightAnim.setDuration(1000);
        mLoadingRightAnim.setRepeatCount(Animation.INFINITE);
        mLoadingRightAnim.setRepeatMode(Animation.RESTART);
        mLoadingRightAnim.setInterpolator(new LinearInterpolator());
        mLoadingLeftAnim = new RotateAnimation(360, 0, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        mLoadingLeftAnim.setDuration(1000);
        mLoadingLeftAnim.setRepeatCount(Animation.INFINITE);
        mLoadingLeftAnim.setRepeatMode(Animation.RESTART);
        mLoadingLeftAnim.setInterpolator(new LinearInterpolator());

        mPullRefreshLayout.setOnRefreshListener(new PullRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A pull always reloads from page 1 and replaces the list.
                loadData(true);
            }
        });

        mList.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                checkBackToTop(recyclerView);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                checkBackToTop(recyclerView);
                LinearLayoutManager layoutManager = (LinearLayoutManager)recyclerView.getLayoutManager();
                int firstVisible = layoutManager.findFirstVisibleItemPosition();
                int lastVisible = layoutManager.findLastVisibleItemPosition();
                int totalCount = layoutManager.getItemCount();
                // Loads the next page when no request is running, more pages exist, and the last
                // visible row is within 5 of the end; for example, with 20 items and the last
                // visible position at 15, 15 + 5 >= 20 starts a load.
                boolean moreData = !mIsLoading && !mIsLastItem &&
                        (lastVisible + 5 >= totalCount) &&
                        (lastVisible - firstVisible != totalCount);
                if (moreData) {
                    loadData(false);
                }
            }
        });

        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // onCreateView has just built the adapter and helper, so in practice this loads the first
        // page whenever the list is empty.
        if (mAdapter == null || mDataHelper == null || mDataHelper.itemListSize() <= 0) {
            loadData(true);
        }
    }

    @Override
    protected void onJuActionBarUpdate(LadygoActionBar actionBar) {
        actionBar.setCenterText("我的收藏");
        actionBar.setBackButton(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().onBackPressed();
            }
        });

        // The right button starts edit mode; cancelEdit sets the same text and listener back.
        actionBar.setRightButton("编辑", mActionBarEditClickListener);
    }

    private void goToDetail(View v, String itemId, int position) {
        Intent intent = new Intent(getActivity(), LadygoWindVaneActivity.class);
        // The detail address is the environment's detail URL with the item id added to the end;
        // the click is then tracked with the row position and id.
        intent.putExtra("entry_url", EnvConfig.getDetailUrl() + itemId);
        getActivity().startActivity(intent);
        JUT.click(getActivity(), JParamBuilder.make(UTCtrlParam.COLLECT_BTN_CLICK)
                .add(ParamType.PARAM_ACTION.getName(), "click")
                .add(ParamType.PARAM_POS.getName(), position)
                .add(ParamType.PARAM_ITEM_ID.getName(), itemId)
        );
    }

    @Override
    public void onRetry() {
        loadData(true);
    }

    protected boolean mIsLoading;
    protected boolean mNoMoreDataTipShowed = false;
    protected boolean mIsLastItem = false;
    /**
     * Pages are 1-based, and the number goes up only after a successful page with a non-null list.
     */
    protected int mCurrPage = 1;               // current page
    protected int mPageSize = 20; // One page has the default data number.
    /**
     * Records whether the request in flight should replace the list or add to it; the response
     * handlers read it.
     */
    protected boolean mIsClearData = false;
    /**
     * Returns true only when a request was actually sent; the mIsLoading check stops overlapping
     * requests until onUITaskEnd_ clears the flag.
     */
    public boolean loadData(boolean isClearData) {
        boolean success = false;
        if (!mIsLoading) {
            mIsClearData = isClearData;
            if (!AndroidUtil.networkStatusOK(LadygoApp.getApp().getApplicationContext())) {
                // Without a network, only a refresh shows the no-network view; a failed load-more
                // on scroll stays silent.
                if (mAdapter == null || isClearData) {
                    showNoNetwork();
                }
            } else {
                mIsLoading = true;
                // The full-screen loading view appears only when nothing is on screen yet; paging
                // relies on the footer instead.
                if (mAdapter == null || mDataHelper.itemListSize() <= 0) {
                    showLoading();
                }
                if (isClearData) {
                    mNoMoreDataTipShowed = false;
                    mCurrPage = 1;
                }
                getItemList();
                success = true;
            }
        }
        return success;
    }

    protected void getItemList() {
        if (mOptionItemBusiness == null) {
            // The business object is created once and reused, and this fragment receives its
            // callbacks.
            mOptionItemBusiness = new OptionItemBusiness(getActivity(), this);
        }
        mOptionItemBusiness.getCollectOptionItem(mCurrPage, mPageSize, this);
    }

    @Override
    protected void onUIBefore_(int requestType, Object requestContext) throws GenericException {
        // Only valid item request types and type 903 affect the list; other requests handled by
        // the parent class pass through.
        if (JuItemBusiness.isValideRequestType(requestType) || requestType == 903) {
            // A refresh clears the end-of-list flag before the request, so the footer shows
            // loading again rather than the end-of-list state.
            if (mIsClearData) {
                mCurrPage = 1;
                mIsLastItem = false;
            }

            if (!mDataHelper.isFooterGoodsMoreEmpty()) {
                mDataHelper.layoutFooterGoodsMore(mIsLoading, mIsLastItem);
            }
        }
    }

    @Override
    protected void onSuccess_(int requestType, MtopResponse response, BaseOutDo responseData, Object requestContext) throws GenericException {
        if (mList != null) {
            if (responseData != null && responseData.getData() != null) {
                if (requestType == 903) {
                    CollectItemMo data = (CollectItemMo)responseData.getData();
                    // A null list ends paging; if it is the first page, the empty view is shown as
                    // well.
                    if (data.resourceList == null) {
                        if (mCurrPage == 1) {
                            showNoData();
                        }
                        mIsLastItem = true;
                    } else {
                        mCurrPage++;
                        if (!data.hasMoreData) {
                            mIsLastItem = true;
                        }
                        // Replaces or adds rows according to mIsClearData, and passes the current
                        // edit mode so new rows match the rows already shown.
                        mDataHelper.addItemList(data.resourceList, mIsClearData, mEditMode, clickListener);
                        // The footer is added once, after the first page with data; later pages
                        // only lay it out again.
                        if (mDataHelper.isFooterGoodsMoreEmpty()) {
                            mDataHelper.addFooterGoodsMore(null, false, mIsLastItem);
                        }
                    }
                }
            } else {
                // A response with no data body counts as empty on page 1 and as the end of the
                // list on later pages.
                if (mCurrPage == 1) {
                    showNoData();
                } else {
                    mIsLastItem = true;
                }
            }
        }
    }

    @Override
    protected void onError_(int requestType, MtopResponse response, Object requestContext) throws GenericException {
        if (JuItemBusiness.isValideRequestType(requestType) || requestType == 903) {
            // With nothing on screen, the error picks between the no-network and empty views; with
            // rows shown, it marks the end so scrolling stops asking for more.
            if (mAdapter == null || mDataHelper.itemListSize() <= 0) {
                if (response.isNetworkError()) {
                    showNoNetwork();
                } else {
                    showNoData();
                }
            } else {
                mIsLastItem = true;
                mAdapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    protected void onException_(int requestType, Object requestContext, GenericException e) {
        if (JuItemBusiness.isValideRequestType(requestType) || requestType == 903) {
            if (mAdapter == null || mDataHelper.itemListSize() <= 0) {
                showNoNetwork();
            } else {
                mIsLastItem = true;
            }
        }
    }

    @Override
    public void onUITaskEnd_(int requestType, Object requestContext) throws GenericException {
        // Only type 903 clears mIsLoading, so finishing another request type cannot unlock paging.
        if (requestType == 903) {
            mIsLoading = false;
            mPullRefreshLayout.setRefreshing(false);
            // Hides the empty tip once rows exist, which covers a successful refresh after an
            // empty or failed load.
            if (mDataHelper != null && mDataHelper.getData().size() > 0) {
                dismissNoDataTip();
            }
            if (!mDataHelper.isFooterGoodsMoreEmpty()) {
                mDataHelper.layoutFooterGoodsMore(mIsLoading, mIsLastItem);
            }
        }
    }

    /**
     * This resets every selection and restores the normal action bar, even if the list is empty.
     */
    private void cancelEdit() {
        // Clearing the flags first means a later row click goes to the detail page again.
        mEditMode = false;
        mIsSelectAll = false;
        List<CollectItem> items = mDataHelper.getItemList();
        if (items != null && items.size() > 0) {
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < items.size(); i++) {
                CollectItem collectItem = items.get(i);
                collectItem.isSelected = false;
            }
        }
        // Tells the helper to draw rows without selection boxes.
        mDataHelper.setEditAction(false);
        // Edit mode installed a cancel button on the left, so the back button is put back here.
        getLadygoActivity().getLadygoActionBar().setBackButton(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().onBackPressed();
            }
        });
        getLadygoActivity().getLadygoActionBar().setRightButton("编辑", mActionBarEditClickListener);
        mSelectAll.setVisibility(View.GONE);
        mSelectAll.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.ic_uncheckbox), null, null, null);
    }

    private View.OnClickListener mActionBarEditClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Edit mode can only start when there are items to select.
            if (mDataHelper.itemListSize() > 0) {
                mEditMode = !mEditMode;
                mDataHelper.setEditAction(mEditMode);
                if (mEditMode) {
                    mSelectAll.setVisibility(View.VISIBLE);
                    // Once edit mode starts, the right button deletes and the left button cancels,
                    // so leaving edit mode goes through cancelEdit.
                    getLadygoActivity().getLadygoActionBar().setRightButton("删除", mDeleteClickListener);
                    getLadygoActivity().getLadygoActionBar().setLeftButton("取消", mCancelClickListener);
                }
                JUT.click(v, JParamBuilder.make(UTCtrlParam.COLLECT_BTN_EDIT)
                        .add(ParamType.PARAM_ACTION.getName(), "click")
                );
            }
        }
    };

    private View.OnClickListener mDeleteClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            List<CollectItem> items = mDataHelper.getItemList();
            if (items != null && items.size() > 0) {
                StringBuilder sb = new StringBuilder();
                for (int i = 0; i < items.size(); i++) {
                    CollectItem collectItem = items.get(i);
                    if (collectItem.isSelected) {
                        // Joins the selected ids with a comma after each one; for example,
                        // selecting ids 101 and 205 gives "101,205,".
                        sb.append(collectItem.auctionNumId).append(",");
                    }
                }
                String itemIds = sb.toString();
                // An empty string means no item was selected, so no request is sent.
                if (TextUtils.isEmpty(itemIds)) {
                    showToast(R.string.collect_del_fail_no_select);
                } else {
                    // Starts the spinners and shows the overlay before sending, and
                    // DeleteCollectsListener hides them again.
                    mLoadingLeft.setAnimation(mLoadingLeftAnim);
                    mLoadingRight.setAnimation(mLoadingRightAnim);
                    mTipProgress.setVisibility(View.VISIBLE);
                    mOptionBusiness.delCollectsOption(itemIds, new DeleteCollectsListener());
                    JUT.click(v, JParamBuilder.make(UTCtrlParam.COLLECT_BTN_DELETE)
                            .add(ParamType.PARAM_ACTION.getName(), "click")
                    );
                }
            }
        }
    };

    private View.OnClickListener mCancelClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            cancelEdit();
            JUT.click(v, JParamBuilder.make(UTCtrlParam.COLLECT_BTN_CANCEL)
                    .add(ParamType.PARAM_ACTION.getName(), "click")
            );
        }
    };

    private View.OnClickListener mSelectAllClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Toggles the checkbox drawable and the flag together, and setSelectAll then applies
            // the new state to every item.
            if (mIsSelectAll) {
                mSelectAll.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.ic_uncheckbox), null, null, null);
                mIsSelectAll = false;
            } else {
                mSelectAll.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.ic_checkbox), null, null, null);
                mIsSelectAll = true;
            }
            mDataHelper.setSelectAll(mIsSelectAll);
            JUT.click(v, JParamBuilder.make(UTCtrlParam.COLLECT_BTN_SELECT_ALL)
                    .add(ParamType.PARAM_ACTION.getName(), "click")
                    .add(ParamType.PARAM_SELECTED.getName(), String.valueOf(mIsSelectAll))
            );
        }
    };

    public void backToTop() {
        if (mList != null) {
            mList.scrollToPosition(0);
        }
    }

    private void checkBackToTop(RecyclerView recyclerView) {
        LinearLayoutManager layoutManager = (LinearLayoutManager)recyclerView.getLayoutManager();
        int lastVisible = layoutManager.findLastVisibleItemPosition();
        // The back-to-top control appears once the last visible position is past 3 (the fifth row
        // or later) and hides otherwise; it is checked on every scroll event.
        if (lastVisible > 3) {
            showBackToTop();
        }
        if (lastVisible <= 3) {
            hideBackToTop();
        }
    }

    private void showToast(int resId) {
        // Network callbacks can arrive after the fragment has left its activity, so with no
        // activity the toast is skipped.
        if (getActivity() != null) {
            Toast.makeText(getActivity(), getActivity().getString(resId), Toast.LENGTH_SHORT).show();
        }
    }
}
