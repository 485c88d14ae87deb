/*
 * Shows the user's collected items in a two-column pull-to-refresh list, with an edit mode for
 * picking items and deleting them in bulk. The action bar's right button enters edit mode, after
 * which it becomes a delete button and a cancel button is added. Each item tap then toggles that
 * item's isSelected flag instead of opening its detail page, and the select-all control sets every
 * flag at once. Delete joins the selected auctionNumIds with commas, shows a spinning overlay and
 * sends them through OptionBusiness. DeleteCollectsListener then drops the selected items from the
 * adapter's data, updates the local collection records and hides the overlay; mEditMode and
 * mIsSelectAll are shared by all these listeners and are reset by cancelEdit.
 */
package com.taobao.ladygo.android.ui.settings;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.taobao.ju.android.pulltorefresh.PullToRefreshBase;
import com.taobao.ju.android.pulltorefresh.PullToRefreshListView;
import com.taobao.ju.track.param.JParamBuilder;
import com.taobao.jusdk.base.exception.GenericException;
import com.taobao.jusdk.base.mtopWrapper.INetListener;
import com.taobao.jusdk.config.EnvConfig;
import com.taobao.jusdk.usertrack.JUT;
import com.taobao.jusdk.usertrack.ParamType;
import com.taobao.jusdk.usertrack.enumtype.UTCtrlParam;
import com.taobao.ladygo.android.R;
import com.taobao.ladygo.android.business.OptionBusiness;
import com.taobao.ladygo.android.collect.LgCollectHelper;
import com.taobao.ladygo.android.model.collect.get.CollectItem;
import com.taobao.ladygo.android.ui.common.LadygoActionBar;
import com.taobao.ladygo.android.ui.item.ItemListFragment;
import com.taobao.ladygo.android.ui.item.adapter.ItemAdapterFactory;
import com.taobao.ladygo.android.ui.item.adapter.TwoColumnCollectAdapter;
import com.taobao.ladygo.android.ui.webview.LadygoWindVaneActivity;

import java.util.Iterator;
import java.util.List;

import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.MtopResponse;

/**
 * mListView, mAdapter, mAdapterType, mOptionBusiness, mOnClickListener, loadData, showNoData and
 * the action bar hooks used here are inherited from ItemListFragment.
 */
public class CollectFragment extends ItemListFragment {
    /**
     * The two images of the delete progress overlay, each spun by its own animation below.
     */
    private ImageView           mLoadingLeft;
    private ImageView           mLoadingRight;
    private RotateAnimation     mLoadingLeftAnim;
    private RotateAnimation     mLoadingRightAnim;
    /**
     * Decides what an item tap does: false opens the detail page, true toggles the item's
     * selection.
     */
    private boolean             mEditMode    = false;
    /**
     * Mirrors the select-all checkbox; cleared when any item is deselected, by cancelEdit, and
     * when a delete empties the list.
     */
    private boolean             mIsSelectAll = false;
    /**
     * Progress overlay, visible only while a delete request is running.
     */
    private RelativeLayout      mTipProgress;
    /**
     * Select-all control, visible only in edit mode; its left drawable shows the checked or
     * unchecked state.
     */
    private TextView            mSelectAll;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Picks the two-column collect adapter; later code casts mAdapter to
        // TwoColumnCollectAdapter, so this type and that cast must stay in step.
        mAdapterType = ItemAdapterFactory.AdapterType.TWO_COLUMN_COLLECT;
        // No listener is given here; each delete call passes its own DeleteCollectsListener.
        mOptionBusiness = new OptionBusiness(getActivity(), null);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View mainView = inflater.inflate(R.layout.collect_list_fragment, container, false);
        // The inherited list field is assigned here, before the footer and list actions are set up
        // further down.
        mListView = (PullToRefreshListView) mainView.findViewById(R.id.listview);

        mSelectAll = (TextView) mainView.findViewById(R.id.select_all);
        mSelectAll.setOnClickListener(mSelectAllClickListener);

        mTipProgress = (RelativeLayout) mainView.findViewById(R.id.tip_progress);
        // Hidden until the delete button starts a request.
        mTipProgress.setVisibility(View.GONE);

        mLoadingLeft = (ImageView) mainView.findViewById(R.id.tip_loading_left);
        mLoadingRight = (ImageView) mainView.findViewById(R.id.tip_loading_right);

        // One full turn per 1000 ms around the view's own centre (0.5 of its width and height),
        // repeated without end, with a linear interpolator so the speed stays constant across each
        // turn.
        mLoadingRightAnim = new RotateAnimation(0f, 360f, Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        mLoadingRightAnim.setDuration(1000);
        mLoadingRightAnim.setRepeatCount(Animation.INFINITE);// 设置无限循环
        mLoadingRightAnim.setRepeatMode(Animation.RESTART);
        mLoadingRightAnim.setInterpolator(new LinearInterpolator());

        // Same timing as the right image but running from 360 to 0 degrees, so the two images turn
        // in opposite directions.
        mLoadingLeftAnim = new RotateAnimation(360f, 0f, Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        mLoadingLeftAnim.setDuration(1000);
        mLoadingLeftAnim.setRepeatCount(Animation.INFINITE);// 设置无限循环
        mLoadingLeftAnim.setRepeatMode(Animation.RESTART);
        mLoadingLeftAnim.setInterpolator(new LinearInterpolator());

        addLoadMoreFooter();
        bindListViewActions();

        mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                // A pull-to-refresh gesture reloads the list through the inherited loadData with
                // true.
                loadData(true);
            }
        });

        return mainView;
    }

    @Override
    protected void onJuActionBarUpdate(LadygoActionBar juActionBar) {
        // The right button starts as "编辑" (edit); edit mode swaps it for delete, and cancelEdit
        // puts it back.
        juActionBar.setCenterText("我的收藏");
        juActionBar.setBackButton(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().onBackPressed();
            }
        });
        juActionBar.setRightButton("编辑", mActionBarEditClickListener);
    }

    @Override
    protected void initOnClickListener() {
        // One listener shared by every item view; the adapter is expected to tag each view with
        // its item and position.
        mOnClickListener = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The item and its position come from view tags; the position tag is unboxed to
                // int, so it must be present on every view this listener is attached to.
                CollectItem lgItem = (CollectItem) v.getTag(R.id.adapter_item_id);
                int index = (Integer) v.getTag(R.id.adapter_item_pos);
                // Only the two item container ids react; a tap on any other view that uses this
                // listener does nothing.
                if (v.getId() == R.id.right_container || v.getId() == R.id.lg_collect_item_container) {
                        if (!mEditMode) {
                            // Outside edit mode the tap opens the detail page for the item's
                            // auctionNumId and reports its position.
                            goToDetail(v, lgItem.auctionNumId, index);
                        } else {
                            // In edit mode the tap just flips the item's selection flag; nothing
                            // is sent to the server until delete is pressed.
                            lgItem.isSelected = !lgItem.isSelected;
                            // Deselecting any item while select-all is on turns select-all off and
                            // resets its icon; selecting items one by one never turns select-all
                            // back on.
                            if (mIsSelectAll && (lgItem.isSelected == false)) {
                                mIsSelectAll = false;
                                mSelectAll.setCompoundDrawablesWithIntrinsicBounds(
                                        getResources().getDrawable(R.drawable.ic_uncheckbox), null,
                                        null, null);
                            }
                            // Redraws so the item shows its new selection state.
                            mAdapter.notifyDataSetChanged();
                            // Tracks the toggle with the new selected value, the position and the
                            // item id.
                            JUT.click(
                                    v,
                                    JParamBuilder.make(UTCtrlParam.COLLECT_BTN_SELECT)
                                            .add(ParamType.PARAM_ACTION.getName(), "click")
                                            .add(ParamType.PARAM_SELECTED.getName(),
                                                    String.valueOf(lgItem.isSelected))
                                            .add(ParamType.PARAM_POS.getName(), index)
                                            .add(ParamType.PARAM_ITEM_ID.getName(), lgItem.auctionNumId));
                        }
                    }
            }

        };
    }

    /**
     * Although the parameter is named choseSkuId, callers pass the item's auctionNumId, which is
     * appended to the detail URL.
     */
    private void goToDetail(View v, String choseSkuId, int posit) {
        Intent dIntent = new Intent(getActivity(), LadygoWindVaneActivity.class);
        // The id is appended directly to EnvConfig.getDetailUrl() with no separator added, so that
        // base URL must already end where an id can follow.
        dIntent.putExtra("entry_url", EnvConfig.getDetailUrl() + choseSkuId);
        getActivity().startActivity(dIntent);
        // Tracking is sent after the detail activity is started, with the position and id of the
        // tapped item.
        JUT.click(getActivity(), JParamBuilder.make(UTCtrlParam.COLLECT_BTN_CLICK)
                .add(ParamType.PARAM_ACTION.getName(), "click")
                .add(ParamType.PARAM_POS.getName(), posit)
                .add(ParamType.PARAM_ITEM_ID.getName(), choseSkuId));
    }

    /**
     * *Click Listener when editting on T2 style
     */
    private View.OnClickListener mActionBarEditClickListener   = new View.OnClickListener() {

                                                                   // Handler for the "编辑" right button, set both in
                                                                   // onJuActionBarUpdate and in cancelEdit.
                                                                   @Override
                                                                   public void onClick(View v) {
                                                                       // With an empty list the button does nothing, so
                                                                       // edit mode is never entered with nothing to select.
                                                                       if (mAdapter.getData()
                                                                               .size() == 0) {
                                                                           return;
                                                                       }
                                                                       // The adapter is told the new mode before the redraw
                                                                       // so every item draws in that mode.
                                                                       mEditMode = !mEditMode;
                                                                       ((TwoColumnCollectAdapter) mAdapter)
                                                                               .setEditAction(mEditMode);
                                                                       mAdapter.notifyDataSetChanged();
                                                                       // Entering edit mode shows select-all and replaces
                                                                       // the action bar buttons with delete and cancel;
                                                                       // cancelEdit is what puts the original buttons back.
                                                                       if (mEditMode) {
                                                                           mSelectAll
                                                                                   .setVisibility(View.VISIBLE);
                                                                           getLadygoActivity()
                                                                                   .getLadygoActionBar()
                                                                                   .setRightButton(
                                                                                           "删除",
                                                                                           mDeleteClickListener);
                                                                           getLadygoActivity()
                                                                                   .getLadygoActionBar()
                                                                                   .setLeftButton(
                                                                                           "取消",
                                                                                           mCancelClickListener);
                                                                       }
                                                                       // Tracks the edit button tap.
                                                                       JUT.click(
                                                                               v,
                                                                               JParamBuilder
                                                                                       .make(UTCtrlParam.COLLECT_BTN_EDIT)
                                                                                       .add(ParamType.PARAM_ACTION
                                                                                               .getName(),
                                                                                               "click"));
                                                                   }
                                                               };

    private View.OnClickListener mDeleteClickListener          = new View.OnClickListener() {

                                                                   // Handler for the "删除" delete button shown in edit
                                                                   // mode.
                                                                   @Override
                                                                   public void onClick(View v) {

                                                                       // Collects the ids of all selected items from the
                                                                       // adapter's data.
                                                                       List<Object> collectItems = mAdapter
                                                                               .getData();
                                                                       StringBuilder ids = new StringBuilder();
                                                                       for (int i = 0; i < collectItems
                                                                               .size(); i++) {
                                                                           CollectItem lgItem = (CollectItem) collectItems
                                                                                   .get(i);
                                                                           // Each selected id is followed by a comma, so ids 11
                                                                           // and 22 give "11,22," with a trailing comma.
                                                                           if (lgItem.isSelected) {
                                                                               ids.append(
                                                                                       lgItem.auctionNumId)
                                                                                       .append(",");
                                                                           }
                                                                       }
                                                                       // With nothing selected the string is empty, so no
                                                                       // request is sent, no overlay is shown and no
                                                                       // tracking happens.
                                                                       if (!TextUtils.isEmpty(ids
                                                                               .toString())) {
                                                                           // The overlay and both spinners are started before
                                                                           // the request, and are cleared again by
                                                                           // DeleteCollectsListener.
                                                                           mLoadingLeft
                                                                                   .setAnimation(mLoadingLeftAnim);
                                                                           mLoadingRight
                                                                                   .setAnimation(mLoadingRightAnim);
                                                                           mTipProgress
                                                                                   .setVisibility(View.VISIBLE);
                                                                           // Each delete uses a new listener; on success that
                                                                           // listener removes whatever items are selected when
                                                                           // the response arrives, not the id string sent here.
                                                                           mOptionBusiness
                                                                                   .delCollectsOption(ids.toString(),
                                                                                           new DeleteCollectsListener());
                                                                           // Tracks the delete only when a request was actually
                                                                           // sent.
                                                                           JUT.click(
                                                                                   v,
                                                                                   JParamBuilder
                                                                                           .make(UTCtrlParam.COLLECT_BTN_DELETE)
                                                                                           .add(ParamType.PARAM_ACTION
                                                                                                   .getName(),
                                                                                                   "click"));
                                                                       }

                                                                   }
                                                               };
    private View.OnClickListener mCancelClickListener          = new View.OnClickListener() {
                                                                   // Handler for the "取消" cancel button added on
                                                                   // entering edit mode.
                                                                   @Override
                                                                   public void onClick(View v) {
                                                                       // cancel the edit mode
                                                                       cancelEdit();
                                                                       // Tracks the cancel tap after the edit state has
                                                                       // been reset.
                                                                       JUT.click(
                                                                               v,
                                                                               JParamBuilder
                                                                                       .make(UTCtrlParam.COLLECT_BTN_CANCEL)
                                                                                       .add(ParamType.PARAM_ACTION
                                                                                               .getName(),
                                                                                               "click"));
                                                                   }
                                                               };
    private View.OnClickListener mSelectAllClickListener       = new View.OnClickListener() {

                                                                   // Handler for the select-all control, visible only
                                                                   // in edit mode.
                                                                   @Override
                                                                   public void onClick(View v) {
                                                                       // toggle the select all
                                                                       if (mIsSelectAll) {
                                                                           // Turning select-all off shows the unchecked icon
                                                                           // and tells the adapter before the flag is cleared.
                                                                           mSelectAll
                                                                                   .setCompoundDrawablesWithIntrinsicBounds(
                                                                                           getResources()
                                                                                                   .getDrawable(R.drawable.ic_uncheckbox),
                                                                                           null,
                                                                                           null,
                                                                                           null);
                                                                           ((TwoColumnCollectAdapter) mAdapter)
                                                                                   .setSelectAll(false);
                                                                           mIsSelectAll = false;
                                                                       } else {
                                                                           // Turning select-all on shows the checked icon and
                                                                           // tells the adapter before the flag is set.
                                                                           mSelectAll
                                                                                   .setCompoundDrawablesWithIntrinsicBounds(
                                                                                           getResources()
                                                                                                   .getDrawable(R.drawable.ic_checkbox),
                                                                                           null,
                                                                                           null,
                                                                                           null);
                                                                           ((TwoColumnCollectAdapter) mAdapter)
                                                                                   .setSelectAll(true);
                                                                           mIsSelectAll = true;
                                                                       }

                                                                       // Every item's isSelected is then set to the new
                                                                       // select-all value, so the item flags and the
                                                                       // checkbox match; for example, turning it on with
                                                                       // three items marks all three for deletion.
                                                                       List<Object> collectItems = mAdapter
                                                                               .getData();
                                                                       for (int i = 0; i < collectItems
                                                                               .size(); i++) {
                                                                           CollectItem lgItem = (CollectItem) collectItems
                                                                                   .get(i);
                                                                           lgItem.isSelected = mIsSelectAll;
                                                                       }

                                                                       // Redraws once after all flags are set.
                                                                       mAdapter.notifyDataSetChanged();
                                                                       // Tracks the select-all tap with the new state.
                                                                       JUT.click(
                                                                               v,
                                                                               JParamBuilder
                                                                                       .make(UTCtrlParam.COLLECT_BTN_SELECT_ALL)
                                                                                       .add(ParamType.PARAM_ACTION
                                                                                               .getName(),
                                                                                               "click")
                                                                                       .add(ParamType.PARAM_SELECTED
                                                                                               .getName(),
                                                                                               String.valueOf(mIsSelectAll)));
                                                                   }
                                                               };

    /**
     * Returns the screen to normal mode: clears both flags and every item's selection, tells the
     * adapter, restores the back and edit buttons and hides select-all with its unchecked icon.
     * Called by the cancel button and after a successful delete made with select-all on.
     */
    private void cancelEdit() {
        mEditMode = false;
        mIsSelectAll = false;

        ((TwoColumnCollectAdapter) mAdapter).setEditAction(false);
        // Item selections are cleared here so a later edit session starts with nothing selected.
        List<Object> collectItems = mAdapter.getData();
        for (int i = 0; i < collectItems.size(); i++) {
            CollectItem lgItem = (CollectItem) collectItems.get(i);
            lgItem.isSelected = false;
        }
        mAdapter.notifyDataSetChanged();
        // The back button goes back to closing the activity, as set in onJuActionBarUpdate.
        getLadygoActivity().getLadygoActionBar().setBackButton(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().onBackPressed();
            }
        });
        // Restores the edit button so the next tap can enter edit mode again.
        getLadygoActivity().getLadygoActionBar().setRightButton("编辑", mActionBarEditClickListener);
        mSelectAll.setVisibility(View.GONE);
        // The icon is reset along with mIsSelectAll so the checkbox and the flag agree.
        mSelectAll.setCompoundDrawablesWithIntrinsicBounds(
                getResources().getDrawable(R.drawable.ic_uncheckbox), null, null, null);

    }

    /**
     * Does nothing when the fragment is detached, so network callbacks that show toasts after the
     * user has left do not need an activity.
     */
    private void showToast(int resId) {
        if (getActivity() == null)
            return;
        // The string is resolved through the activity, which the check above guarantees is
        // present.
        Toast.makeText(getActivity(), getActivity().getString(resId), Toast.LENGTH_SHORT).show();
    }

    /**
     * Callback for one delete request, created per delete in mDeleteClickListener.
     */
    private class DeleteCollectsListener implements INetListener {

        // Taken when the request is made, while the fragment is still attached.
        private final Context mAppContext = getActivity().getApplicationContext();

        /**
         * Nothing to do before the request; the overlay is already shown by the delete button.
         */
        @Override
        public void onUIBefore(int requestType, Object requestParam) throws GenericException {

        }

        /**
         * Failure shows a toast; the overlay is hidden in onUITaskEnd, not here.
         */
        @Override
        public void onException(int requestType, Object requestParam, GenericException e) {
            showToast(R.string.collect_del_fail_hint);
        }

        /**
         * Removes the deleted items, updates local collection records and then updates the screen
         * if the fragment is still attached.
         */
        @Override
        public void onSuccess(int requestType, MtopResponse mtopResponse,
                              BaseOutDo outDo, Object requestParam) throws GenericException {

            // Removal goes through the iterator, since removing from the list directly while
            // looping over it would throw ConcurrentModificationException.
            Iterator<Object> iterator = mAdapter.getData().iterator();
            while (iterator.hasNext()) {
                CollectItem lgItem = (CollectItem) iterator.next();
                if (lgItem.isSelected) {
                    iterator.remove();
                    // Each removed item's auctionNumId is parsed with Long.valueOf, which throws
                    // NumberFormatException for a non-numeric id, and is passed with its starttime
                    // to LgCollectHelper.
                    LgCollectHelper collectHelper = new LgCollectHelper(mAppContext,
                            Long.valueOf(lgItem.auctionNumId),
                            lgItem.starttime);
                    collectHelper.handleDeleteCollection();
                }
            }
            // Data and local records are updated first; everything after this needs an attached
            // fragment for views and resources, so it stops here when detached.
            if (getActivity() == null) {
                return;
            }
            // Hides the overlay and stops both spinners as soon as the result is handled.
            mTipProgress.setVisibility(View.GONE);
            mLoadingLeft.clearAnimation();
            mLoadingRight.clearAnimation();
            // With select-all on, the whole edit state is reset through cancelEdit; otherwise the
            // list is only redrawn and edit mode stays on for further deletions.
            if (mIsSelectAll) {
                cancelEdit();
            } else {
                mAdapter.notifyDataSetChanged();
            }
            // The success toast is shown whether or not edit mode was left.
            showToast(R.string.collect_del_success_hint);

            // When no items remain, select-all is cleared in both the fragment and the adapter and
            // the inherited empty view is shown.
            if (mAdapter.getData().size() == 0) {
                mIsSelectAll = false;
                ((TwoColumnCollectAdapter) mAdapter).setSelectAll(false);
                showNoData();
            }

        }

        /**
         * An error response shows the same failure toast as an exception and leaves the data
         * unchanged.
         */
        @Override
        public void onError(int requestType, MtopResponse mtopResponse, Object requestParam)
                throws GenericException {
            showToast(R.string.collect_del_fail_hint);
        }

        /**
         * Called when the request task ends; it hides the overlay and stops the spinners, the same
         * cleanup that onSuccess does.
         */
        @Override
        public void onUITaskEnd(int requestType, Object requestParam) throws GenericException {

            mTipProgress.setVisibility(View.GONE);
            mLoadingLeft.clearAnimation();
            mLoadingRight.clearAnimation();
        }

    }

}
