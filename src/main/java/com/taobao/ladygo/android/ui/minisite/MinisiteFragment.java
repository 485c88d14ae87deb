/*
 * Shows a minisite's item list under a filter bar of nav, sort and in-stock tabs, with popup
 * option lists and per-item cart and collect buttons. Once the activity exists it requests the
 * minisite's options; MinisiteOptionListener stores the reply in mModelResponse, and setupView
 * reveals the tabs whose lists have data and fills the timer banner. Picking a nav or sort entry,
 * or toggling in-stock, rebuilds mOptString from the minisite id plus mNavStr, mSortStr and the
 * in-stock flag, then reloads the list. A cart tap first fetches SKU data, then either adds one
 * unit directly or hands off to the activity's SKU chooser. Collect requests map each listener to
 * its item id in mCollectHashMap.
 */
package com.taobao.ladygo.android.ui.minisite;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.taobao.ju.android.pulltorefresh.PullToRefreshBase;
import com.taobao.ju.android.pulltorefresh.PullToRefreshListView;
import com.taobao.ju.track.param.JParamBuilder;
import com.taobao.jusdk.base.exception.GenericException;
import com.taobao.jusdk.base.mtopWrapper.INetListener;
import com.taobao.jusdk.exception.JuException;
import com.taobao.jusdk.usertrack.JUT;
import com.taobao.jusdk.usertrack.ParamType;
import com.taobao.jusdk.usertrack.enumtype.UTCtrlParam;
import com.taobao.ladygo.android.R;
import com.taobao.ladygo.android.business.OptionBusiness;
import com.taobao.ladygo.android.collect.LgCollectHelper;
import com.taobao.ladygo.android.model.minisite.option.get.NavItem;
import com.taobao.ladygo.android.model.minisite.option.get.OptionMo;
import com.taobao.ladygo.android.model.minisite.option.get.SortItem;
import com.taobao.ladygo.android.model.minisite.optionitem.get.MinisiteItem;
import com.taobao.ladygo.android.model.sku.SkuMo;
import com.taobao.ladygo.android.ui.common.LadygoActionBar;
import com.taobao.ladygo.android.ui.item.ItemListFragment;
import com.taobao.ladygo.android.ui.item.adapter.ItemAdapterFactory;
import com.taobao.ladygo.android.ui.minisite.adapter.NavAdapter;
import com.taobao.ladygo.android.ui.minisite.adapter.NavSecondAdapter;
import com.taobao.ladygo.android.ui.minisite.adapter.SortAdapter;
import com.taobao.ladygo.android.ui.minisite.sku.SkuAddCartListener;
import com.taobao.ladygo.android.ui.widget.QuickReturnHelperView;
import com.taobao.login4android.Login;

import java.util.ArrayList;
import java.util.HashMap;

import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.MtopResponse;

/**
 * Also the click listener for the three filter-bar tabs, which initViewListener registers on each
 * of them.
 */
public class MinisiteFragment extends ItemListFragment implements View.OnClickListener {

    private View mSortView;
    private View mNavView;
    private View mExtraView;
    private TextView mSortText;
    private TextView mNavText;
    private TextView mExtraText;
    private LinearLayout mCategoryNav;
    private LinearLayout mPopupView;
    private RelativeLayout mTipProgress;
    private ListView mPopupList;
    private ListView mNavSecondList;
    private ImageView mLoadingLeft;
    private ImageView mLoadingRight;
    private SortAdapter mSortAdapter;
    private NavAdapter mNavAdapter;
    private NavSecondAdapter mNavSecondAdapter;
    private LadygoActionBar mActionBar;
    private QuickReturnHelperView mQuickReturnHelperView;
    private TimerPromoView mTimerPromoView;

    /**
     * True while the shared popup container is visible; the container's touch handler, the tab
     * toggles and onBackPressed all read it to decide whether to close the popup.
     */
    private boolean mPopupShowed = false;
    /**
     * In-stock-only toggle, flipped by each tap on the extra tab and written into the option
     * string as true or false.
     */
    private boolean mIsAvailOnly = false;
    /**
     * Option fragments of the last chosen nav and sort entries; both stay null until the user
     * picks one, and initExtraOptStr skips a null or empty fragment.
     */
    private String mNavStr;
    private String mSortStr;
    /**
     * Id of the tab text last activated; hidePopupWindow uses it to pick which other tab to reset.
     * It is zero before any tap, which matches no branch there.
     */
    private int mCurrentId;

    /**
     * Spinner rotations for the add-cart overlay, built once in onCreateView and attached on each
     * cart tap.
     */
    private RotateAnimation mLoadingLeftAnim;
    private RotateAnimation mLoadingRightAnim;

    private SkuMo mSkuData;
    /**
     * Options reply from the server; null until MinisiteOptionListener succeeds, and both popup
     * show methods read its lists directly.
     */
    private OptionMo mModelResponse;
    private Context mContext;

    /**
     * Minisite start time taken from the options reply and passed to LgCollectHelper when a
     * collect succeeds; zero if the reply had no info block.
     */
    private long mStartTime;

    /**
     * Maps each pending collect request's listener to the item id it was made for, so the success
     * callback can find the id by looking up its own instance.
     */
    private HashMap<MinisiteAddCollectListener, Long> mCollectHashMap = new HashMap<MinisiteFragment.MinisiteAddCollectListener, Long>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Chooses the two-column minisite layout for the inherited list adapter before any view
        // exists.
        mAdapterType = ItemAdapterFactory.AdapterType.TWO_COLUMN_MINISITE;
        mSortAdapter = new SortAdapter(getActivity());
        mNavAdapter = new NavAdapter(getActivity());
        mNavSecondAdapter = new NavSecondAdapter(getActivity());
        // Kept so toasts and the sold-out check in the listeners have a context.
        mContext = getActivity();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The options request starts here, after onCreateView has found the views that a
        // successful reply will show and fill.
        loadMinisiteOption();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View layout = inflater.inflate(R.layout.minisite_list_fragment, container, false);
        mQuickReturnHelperView = (QuickReturnHelperView) layout.findViewById(R.id.root_container);
        ((QuickReturnHelperView)mQuickReturnHelperView).setSlideEnable(true);
        mCategoryNav = (LinearLayout) layout.findViewById(R.id.popup_navigation_container);
        mPopupView = (LinearLayout) layout.findViewById(R.id.ll_popup_list);
        mPopupList = (ListView) layout.findViewById(R.id.popup_commonList);
        mNavSecondList = (ListView) layout.findViewById(R.id.popup_subList);
        mNavText = (TextView) layout.findViewById(R.id.nav_condition);
        mSortText = (TextView) layout.findViewById(R.id.sort_condition);
        mExtraText = (TextView) layout.findViewById(R.id.extra_condition);
        mSortView = layout.findViewById(R.id.sort_condition_view);
        mNavView = layout.findViewById(R.id.nav_condition_view);
        mExtraView = layout.findViewById(R.id.extra_condition_view);
        mListView = (PullToRefreshListView) layout.findViewById(R.id.listview);
        mTimerPromoView = (TimerPromoView) mQuickReturnHelperView.findViewById(R.id.timer_promo_container);
        mTipProgress = (RelativeLayout) layout.findViewById(R.id.tip_progress);
        // The spinner overlay starts hidden and is shown only while a SKU request is running.
        mTipProgress.setVisibility(View.GONE);
        mLoadingLeft = (ImageView) layout.findViewById(R.id.tip_loading_left);
        mLoadingRight = (ImageView) layout.findViewById(R.id.tip_loading_right);
        // The two spinner icons turn in opposite directions: this one from 0 to 360 degrees, the
        // left one from 360 to 0. Each makes a full turn per 1000 ms about its own center and
        // repeats forever at constant speed.
        mLoadingRightAnim = new RotateAnimation(0, 360, RotateAnimation.RELATIVE_TO_SELF, 0.5f,
                RotateAnimation.RELATIVE_TO_SELF, 0.5f);
        mLoadingRightAnim.setDuration(1000);
        mLoadingRightAnim.setRepeatCount(RotateAnimation.INFINITE);
        mLoadingRightAnim.setRepeatMode(RotateAnimation.RESTART);
        mLoadingRightAnim.setInterpolator(new LinearInterpolator());
        mLoadingLeftAnim = new RotateAnimation(360, 0, RotateAnimation.RELATIVE_TO_SELF, 0.5f,
                RotateAnimation.RELATIVE_TO_SELF, 0.5f);
        mLoadingLeftAnim.setDuration(1000);
        mLoadingLeftAnim.setRepeatCount(RotateAnimation.INFINITE);
        mLoadingLeftAnim.setRepeatMode(RotateAnimation.RESTART);
        mLoadingLeftAnim.setInterpolator(new LinearInterpolator());
        // Footer, listeners, list actions and fade animations are set up last, because
        // initViewListener uses the fields found above.
        addLoadMoreFooter();
        this.initViewListener(layout);
        bindListViewActions();
        initAnimation();
        return layout;
    }
    
    @Override
    protected void initOnClickListener() {
        // Shared handler for the cart and like buttons in item cells. Each tapped view carries its
        // MinisiteItem as a tag under adapter_item_id.
        mOnClickListener = new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                // Without a valid session the tap only starts login; the user has to tap again
                // after logging in.
                if (!Login.checkSessionValid()) {
                    Login.login(true);
                } else {
                    MinisiteItem itemMo = (MinisiteItem)view.getTag(R.id.adapter_item_id);
                    int viewId = view.getId();
                    if (viewId == R.id.ll_left_cart || viewId == R.id.ll_right_cart) {
                        // An item whose status equals the sold-out resource string gets a long
                        // toast and no request.
                        if (TextUtils.equals(mContext.getResources().getString(R.string.minisite_sold_out), itemMo.status)) {
                            Toast.makeText(mContext, "来晚了，其它宝贝也精彩哟", Toast.LENGTH_LONG).show();
                        } else {
                            // Starts the spinners and shows the overlay; MinisiteSkuListener hides
                            // it again in onSuccess and onUITaskEnd.
                            mLoadingLeft.setAnimation(mLoadingLeftAnim);
                            mLoadingRight.setAnimation(mLoadingRightAnim);
                            mTipProgress.setVisibility(View.VISIBLE);
                            // The SKU reply decides whether the item goes straight to the cart or
                            // through the SKU chooser.
                            mOptionBusiness.getSkuOption(Login.getUserId(), String.valueOf(itemMo.itemId), new MinisiteSkuListener());
                            JUT.click(view, JParamBuilder.make(UTCtrlParam.MINISITE_BTN_CART)
                                .add(ParamType.PARAM_ACTION.getName(), "click")
                                .add(ParamType.PARAM_MINISITE_ID.getName(), itemMo.itemId));
                        }
                    } else if (viewId == R.id.ll_left_like || viewId == R.id.ll_right_like
                            || viewId == R.id.left_like_Not_OnSale || viewId == R.id.right_like_Not_OnSale) {
                        // A fresh listener per request serves as the map key, so quick collects on
                        // different items each resolve to their own item id.
                        MinisiteAddCollectListener addCollectListener = new MinisiteAddCollectListener();
                        mCollectHashMap.put(addCollectListener, itemMo.itemId);
                        mOptionBusiness.addCollectOption(String.valueOf(itemMo.itemId), addCollectListener);
                        JUT.click(view, JParamBuilder.make(UTCtrlParam.MINISITE_BTN_COLLECT)
                            .add(ParamType.PARAM_ACTION.getName(), "click")
                            .add(ParamType.PARAM_MINISITE_ID.getName(), itemMo.itemId));
                    }
                }
            }
        };
    }
    
    /**
     * Fade-in and fade-out of 1000 ms each, stored in inherited fields.
     */
    private void initAnimation() {
        mAlphaAnim = new AlphaAnimation(0, 1);
        mAlphaAnim.setDuration(1000);
        mResetAlphaAnim = new AlphaAnimation(1, 0);
        mResetAlphaAnim.setDuration(1000);
    }

    private void initViewListener(View layout) {
        mSortView.setOnClickListener(this);
        mNavView.setOnClickListener(this);
        mExtraView.setOnClickListener(this);
        // Pull-to-refresh calls loadData(true), the same call initExtraOptStr makes after an
        // option change, so the current option string is kept.
        mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                loadData(true);
            }
        });
        // While the popup is shown, a down touch that reaches the container itself closes the
        // popup and consumes the event. Otherwise the touch passes on.
        mPopupView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (mPopupShowed && event.getAction() == MotionEvent.ACTION_DOWN) {
                    hidePopupWindow();
                    return true;
                }
                return false;
            }
        });

        // One list serves both popups, so the row's tag tells whether a nav or a sort option was
        // tapped.
        mPopupList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Object obj = view.getTag(R.id.minisite_popup_item_id);
                if (obj instanceof NavItem) {
                    // The parent entry's fragment is stored even when it has children, so it stays
                    // in effect until a child is picked.
                    mNavStr = ((NavItem) obj).optStr;
                    mNavAdapter.setNowSelectPosition(position);
                    NavItem item = (NavItem) mNavAdapter.getItem(position);
                    ArrayList<NavItem> subItem = item.children;
                    JUT.click(view, JParamBuilder.make(UTCtrlParam.MINISITE_BTN_ShaiXuanTiaoMu)
                        .add(ParamType.PARAM_ACTION.getName(), "click")
                        .add(ParamType.PARAM_OPT_STRING.getName(), mNavStr));
                    // A nav entry with children does not reload yet. It selects the first child
                    // row, shows the second list and returns, so the popup stays open. A childless
                    // entry falls through to reload and close.
                    if (subItem != null && subItem.size() > 0) {
                        mNavSecondAdapter.setNowSelectPosition(0);
                        setSecondNavData(item);
                        return;
                    }
                } else if (obj instanceof SortItem) {
                    mSortStr = ((SortItem) obj).optStr;
                    mSortAdapter.setNowSelectPosition(position);
                    JUT.click(view, JParamBuilder.make(UTCtrlParam.MINISITE_BTN_PaiXuTiaoMu)
                        .add(ParamType.PARAM_ACTION.getName(), "click")
                        .add(ParamType.PARAM_OPT_STRING.getName(), mSortStr));
                }
                // Reached for a sort pick or a childless nav pick: rebuilds the option string,
                // reloads, then closes the popup.
                initExtraOptStr();
                hidePopupWindow();
            }
        });

        mNavSecondList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Object obj = view.getTag(R.id.minisite_popup_item_id);
                // Child rows are tagged with NavItem, and the child's fragment replaces the
                // parent's in mNavStr.
                mNavStr = ((NavItem) obj).optStr;
                mNavSecondAdapter.setNowSelectPosition(position);
                JUT.click(view,
                        JParamBuilder.make(UTCtrlParam.MINISITE_BTN_ShaiXuanTiaoMu)
                                .add(ParamType.PARAM_ACTION.getName(), "click")
                                .add(ParamType.PARAM_OPT_STRING.getName(), mNavStr));
                initExtraOptStr();
                hidePopupWindow();
            }

        });

    }

    @Override
    protected void onJuActionBarUpdate(LadygoActionBar actionBar) {
        mActionBar = actionBar;
        // Sets the left-text action bar mode, with a back button that goes to the activity's back
        // handling; setupView later sets the center title through mActionBar.
        mActionBar.setJuActionBarMode(LadygoActionBar.LadygoActionBarMode.MODE_LEFT_TEXT_RIGHT);
        mActionBar.setBackButton(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getLadygoActivity().onBackPressed();
            }
        });
    }

    private void loadMinisiteOption() {
        // Reuses the inherited business object if present; the first request uses the bare
        // minisite id as the option string.
        if (mOptionBusiness == null) {
            mOptionBusiness = new OptionBusiness(getActivity(), null);
        }
        mOptString = mMinisiteIdStr;
        mOptionBusiness.getMinisiteOption(mOptString, new MinisiteOptionListener());
    }
    
    @Override
    public void onRetry() {
        // Retry fetches the options again, then rebuilds the option string and reloads the list
        // with the current choices.
        loadMinisiteOption();
        initExtraOptStr();
    }
    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        if (viewId == R.id.nav_condition_view) {
            // Tapping the nav tab while its popup is open closes it; otherwise it highlights nav,
            // resets sort and opens the nav list. The tap is tracked either way.
            if (mPopupShowed && mCurrentId == R.id.nav_condition) {
                hidePopupWindow();
            } else {
                mCurrentId = R.id.nav_condition;
                changeNavigationTab(mNavText, true, R.drawable.ic_minisite_infilter);
                changeNavigationTab(mSortText, false, R.drawable.ic_minisite_sort);
                showNavPopupWindow();
            }
            JUT.click(v, JParamBuilder.make(UTCtrlParam.MINISITE_BTN_ShaiXuan)
                    .add(ParamType.PARAM_ACTION.getName(), "click"));
        } else if (viewId == R.id.sort_condition_view) {
            // Same toggle as the nav tab, with the roles of sort and nav swapped.
            if (mPopupShowed && mCurrentId == R.id.sort_condition) {
                hidePopupWindow();
            } else {
                mCurrentId = R.id.sort_condition;
                changeNavigationTab(mSortText, true, R.drawable.ic_minisite_insort);
                changeNavigationTab(mNavText, false, R.drawable.ic_minisite_filter);
                showSortPopupWindow();
            }
            JUT.click(v, JParamBuilder.make(UTCtrlParam.MINISITE_BTN_PaiXu)
                .add(ParamType.PARAM_ACTION.getName(), "click"));
        } else if (viewId == R.id.extra_condition_view) {
            // The in-stock tab never opens a popup. It resets both other tabs, closes any popup,
            // flips the flag, restyles itself and reloads.
            mCurrentId = R.id.extra_condition;
            changeNavigationTab(mNavText, false, R.drawable.ic_minisite_filter);
            changeNavigationTab(mSortText, false, R.drawable.ic_minisite_sort);

            hidePopupWindow();
            mIsAvailOnly = !mIsAvailOnly;
            if (mIsAvailOnly) {
                changeNavigationTab(mExtraText, true, R.drawable.ic_minisite_inhave);
            } else {
                changeNavigationTab(mExtraText, false, R.drawable.ic_minisite_have);
            }
            initExtraOptStr();
            JUT.click(v, JParamBuilder.make(UTCtrlParam.MINISITE_BTN_YouHuo)
                .add(ParamType.PARAM_ACTION.getName(), "click")
                .add(ParamType.PARAM_OPT_STRING.getName(), Boolean.valueOf(mIsAvailOnly)));
        }
    }

    private void initExtraOptStr() {
        // Plain concatenation in a fixed order: minisite id, nav fragment, sort fragment, then the
        // extra resource formatted with the flag. For example, with a nav pick, no sort pick and
        // the flag off, the sort part is skipped and the result is the id, the nav fragment, then
        // the extra text formatted with false.
        mOptString = mMinisiteIdStr;
        if (!TextUtils.isEmpty(mNavStr)) {
            mOptString = mOptString + mNavStr;
        }
        if (!TextUtils.isEmpty(mSortStr)) {
            mOptString = mOptString + mSortStr;
        }
        mOptString = mOptString + getResources().getString(R.string.minisite_extra_regular, String.valueOf(mIsAvailOnly));
        loadData(true);
        // Clears the inherited no-more-data flag so the tip can show again for the new query.
        this.mNoMoreDataTipShowed = false;
    }

    private void showNavPopupWindow() {
        mPopupShowed = true;
        mPopupView.setVisibility(View.VISIBLE);
        // Points the shared list at the nav adapter with the reply's nav list, then shows the
        // children of the selected nav entry, so a reopened popup brings back the second level.
        mPopupList.setAdapter(mNavAdapter);
        mNavAdapter.setDataList(mModelResponse.navList);
        setSecondNavData(mNavAdapter.getSelectedNavItem());
    }

    private void setSecondNavData(NavItem secondLevelData) {
        // A non-null children list, even an empty one, shows the second list and scrolls to the
        // remembered child row. A null entry or null children hides it.
        if (secondLevelData != null && secondLevelData.children != null) {
            mNavSecondAdapter.setDataList(secondLevelData.children);
            mNavSecondList.setAdapter(mNavSecondAdapter);
            mNavSecondList.setVisibility(View.VISIBLE);
            mNavSecondList.setSelection(mNavSecondAdapter.getNowSelectPosition());
        } else {
            mNavSecondList.setVisibility(View.GONE);
        }
    }

    private void showSortPopupWindow() {
        mPopupShowed = true;
        mPopupView.setVisibility(View.VISIBLE);
        // Sort options have no second level, so the sub-list is hidden before the shared list
        // switches to the sort adapter.
        mNavSecondList.setVisibility(View.GONE);
        mPopupList.setAdapter(mSortAdapter);
        mSortAdapter.setDataList(mModelResponse.sortList);
    }

    private void hidePopupWindow() {
        // Restyles the tab other than mCurrentId to its idle look and leaves the current tab as it
        // is, then clears mPopupShowed and hides the container.
        if (mCurrentId == R.id.nav_condition) {
            changeNavigationTab(mSortText, false, R.drawable.ic_minisite_sort);
        } else if (mCurrentId == R.id.sort_condition) {
            changeNavigationTab(mNavText, false, R.drawable.ic_minisite_filter);
        }
        mPopupShowed = false;
        mPopupView.setVisibility(View.GONE);
    }

    private void showToast(int stringId) {
        // Skipped when onCreate captured no context.
        if (mContext != null) {
            Toast.makeText(mContext, mContext.getString(stringId), Toast.LENGTH_SHORT).show();
        }
    }

    private void setupView() {
        // Shows the bar, then each tab only when its list in the reply is non-empty. Tabs not
        // shown keep the visibility the layout gives them.
        mCategoryNav.setVisibility(View.VISIBLE);
        if (mModelResponse.navList != null && mModelResponse.navList.size() > 0) {
            mNavView.setVisibility(View.VISIBLE);
        }
        if (mModelResponse.extraList != null && mModelResponse.extraList.size() > 0) {
            mExtraView.setVisibility(View.VISIBLE);
        }

        if (mModelResponse.sortList != null && mModelResponse.sortList.size() > 0) {
            mSortView.setVisibility(View.VISIBLE);
        }
        // With an info block, this fills the promotion banner and the countdown from its start and
        // end times, converts the start time with Long.valueOf into mStartTime, and sets the name
        // as the action bar title through mActionBar.
        if (mModelResponse.infoTO != null) {
            mTimerPromoView.setMinisitePromotion(mModelResponse.infoTO.promotion);
            mStartTime = Long.valueOf(mModelResponse.infoTO.starttime);
            mTimerPromoView.setMinisiteTimer(mModelResponse.infoTO.starttime, mModelResponse.infoTO.endtime);
            mTimerPromoView.setVisibility(View.VISIBLE);
            mActionBar.setCenterText(mModelResponse.infoTO.name);
        }
    }

    private void changeNavigationTab(TextView textView, boolean isSelected, int drawableId) {
        // Both branches set the same left icon; only the text color depends on isSelected. The
        // caller passes the selected or idle icon.
        Context context = getActivity();
        Drawable drawable = context.getResources().getDrawable(drawableId);
        if (isSelected) {
            textView.setTextColor(context.getResources().getColor(R.color.ministe_navigation_text_pressed));
            textView.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
        } else {
            textView.setTextColor(context.getResources().getColor(R.color.ministe_navigation_text_default));
            textView.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the banner countdown when the fragment is destroyed.
        if (mTimerPromoView != null) {
            mTimerPromoView.stopCountTown();
        }
    }

    /**
     * Handles the options reply. Only success does anything; a missing body or missing data
     * returns early, so setupView never runs and the bar stays as the layout left it.
     */
    private class MinisiteOptionListener implements INetListener {

        @Override
        public void onUIBefore(int protocolType, Object bizRequestContext) throws GenericException {
        }

        @Override
        public void onException(int protocolType, Object bizRequestContext, GenericException e) {
        }

        @Override
        public void onSuccess(int protocolType, MtopResponse mtopResponse, BaseOutDo baseOutDo, Object bizRequestContext)
                throws GenericException {
            if (baseOutDo == null) {
                return;
            } else {
                mModelResponse = (OptionMo) baseOutDo.getData();
                if (mModelResponse == null) {
                    return;
                }
                setupView();
            }
        }

        @Override
        public void onError(int protocolType, MtopResponse mtopResponse, Object bizRequestContext)
                throws GenericException {
        }

        @Override
        public void onUITaskEnd(int protocolType, Object bizRequestContext) throws GenericException {
        }
    }

    /**
     * Called by the SKU chooser, or directly for items without SKUs. It sends an add-cart request
     * and reports the outcome as a toast.
     */
    private SkuAddCartListener mAddCartListener = new SkuAddCartListener() {

        @Override
        public void onAddCartClick(String itemId, String skuVid, int quantity) {
            mOptionBusiness.addCartOption(itemId, skuVid, quantity, new MinisiteAddCartListener());
        }

    };

    private class MinisiteSkuListener implements INetListener {

        @Override
        public void onUIBefore(int protocolType, Object bizRequestContext) throws GenericException {
        }

        @Override
        public void onException(int protocolType, Object bizRequestContext, GenericException e) {
            // Only shows a toast here; the spinner is cleared in onUITaskEnd.
            showToast(R.string.tip_no_net_second);
        }

        @Override
        public void onSuccess(int protocolType, MtopResponse mtopResponse, BaseOutDo baseOutDo, Object bizRequestContext)
                throws GenericException {
            // Hides the spinner before checking the body, so it goes away even when the reply has
            // no data.
            mTipProgress.setVisibility(View.GONE);
            mLoadingLeft.clearAnimation();
            mLoadingRight.clearAnimation();
            if (baseOutDo == null) {
                return;
            } else {
                mSkuData = (SkuMo) baseOutDo.getData();
                // Returns when the fragment is detached, since the chooser branch below casts the
                // activity.
                if (mSkuData == null || getActivity() == null)
                    return;
                // An item with no SKU list adds one unit with a null SKU value directly. Otherwise
                // the activity, cast to MinisiteActivity, shows the SKU chooser wired to
                // mAddCartListener.
                if (mSkuData.teSkuList == null || mSkuData.teSkuList.size() == 0) {
                    mAddCartListener.onAddCartClick(mSkuData.itemId, null, 1);
                } else {
                    ((MinisiteActivity) getActivity()).displayPopuoWindow(mSkuData, mAddCartListener);
                }
            }
        }

        @Override
        public void onError(int protocolType, MtopResponse mtopResponse, Object bizRequestContext)
                throws GenericException {
            showToast(R.string.tip_no_net_second);
        }

        @Override
        public void onUITaskEnd(int protocolType, Object bizRequestContext) throws GenericException {
            // Hides the overlay and stops both spinners again at the end of the UI task, covering
            // replies that skipped onSuccess.
            mTipProgress.setVisibility(View.GONE);
            mLoadingLeft.clearAnimation();
            mLoadingRight.clearAnimation();
        }
    }

    private class MinisiteAddCartListener implements INetListener {

        @Override
        public void onUIBefore(int protocolType, Object bizRequestContext) throws GenericException {
        }

        @Override
        public void onException(int protocolType, Object bizRequestContext, GenericException e) {
            // Each outcome of the add-cart request maps to a success or failure toast.
            showToast(R.string.cart_add_fail_hint);
        }

        @Override
        public void onSuccess(int protocolType, MtopResponse mtopResponse, BaseOutDo baseOutDo, Object bizRequestContext)
                throws GenericException {
            showToast(R.string.cart_add_success_hint);
        }

        @Override
        public void onError(int protocolType, MtopResponse mtopResponse, Object bizRequestContext)
                throws GenericException {
            showToast(R.string.cart_add_fail_hint);
        }

        @Override
        public void onUITaskEnd(int protocolType, Object bizRequestContext) throws GenericException {

        }
    }

    private class MinisiteAddCollectListener implements INetListener {

        @Override
        public void onUIBefore(int protocolType, Object bizRequestContext) throws GenericException {
        }

        @Override
        public void onException(int protocolType, Object bizRequestContext, GenericException mtopException) {
            // Casts the exception to JuException and reads its error code. An already-collected
            // code shows the success toast; any other code shows the failure toast.
            JuException e = (JuException) mtopException;
            String errorCode = e.msg1_1;
            if (TextUtils.equals("ALREADY_COLLECTION", errorCode)) {
                showToast(R.string.collect_add_success_hint);
            } else {
                showToast(R.string.collect_add_fail_hint);
            }
        }

        @Override
        public void onSuccess(int protocolType, MtopResponse mtopResponse, BaseOutDo baseOutDo, Object bizRequestContext)
                throws GenericException {
            showToast(R.string.collect_add_success_hint);
            // Looks up the item id stored for this listener by the click handler and unboxes it to
            // long.
            long itemId = mCollectHashMap.get(this);
            // The helper gets the item id and the minisite start time recorded in setupView.
            LgCollectHelper collectHelper = new LgCollectHelper(getActivity(), itemId, mStartTime);
            collectHelper.handleAddCollection();
        }

        @Override
        public void onError(int protocolType, MtopResponse mtopResponse, Object bizRequestContext) throws GenericException {
            showToast(R.string.collect_add_fail_hint);
        }

        @Override
        public void onUITaskEnd(int protocolType, Object bizRequestContext) throws GenericException {
        }
    }

    @Override
    public boolean onBackPressed() {
        // Back first closes an open popup and reports it handled. Otherwise it returns false so
        // the caller goes on with its own back handling.
        if (mPopupShowed) {
            this.hidePopupWindow();
            return true;
        }
        return false;
    }
}
