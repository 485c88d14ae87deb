/*
 * Builds a popup sheet where the user picks one SKU of an item and a quantity, then adds it to the
 * cart. setDataAndListener has to run before the window is shown. It clears all state and indexes
 * the SKU list into property names, the distinct values of each property, a map from sorted key to
 * sku id and stock, and an availability set. It then inflates one SkuPropsAdapter grid per
 * property and a quantity row. Each tap in a grid goes through its adapter, which calls back here;
 * the window rebuilds the list of chosen values, has every adapter recheck which values stay
 * selectable, and resets the quantity and its stock cap. The add-cart button looks up the chosen
 * combination and passes item id, sku id and quantity to SkuAddCartListener.
 */
package com.taobao.ladygo.android.ui.minisite.sku;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.taobao.ju.track.param.JParamBuilder;
import com.taobao.jusdk.usertrack.JUT;
import com.taobao.jusdk.usertrack.ParamType;
import com.taobao.jusdk.usertrack.enumtype.UTCtrlParam;
import com.taobao.ladygo.android.R;
import com.taobao.ladygo.android.model.sku.BaseSkuInfo;
import com.taobao.ladygo.android.model.sku.SkuMo;
import com.taobao.ladygo.android.model.sku.TeItemPVTO;
import com.taobao.ladygo.android.model.sku.TeSkuMo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Set;

public class SkuPopupWindow extends PopupWindow implements AdapterView.OnItemClickListener,
        SkuPropsAdapter.OnSkuPropSelectListener, View.OnClickListener {
    public static final String TAG = "SkuPopupWindow";
    private Context mContext;
    private View mView;
    /**
     * Stock at or below this count shows the stock hint and caps the quantity at that stock, as
     * done in updateSkuSelectState.
     */
    public static final int MIN_QUANTITY_HINT = 5;// 最小库存提醒数量

    // key是属性id value是属性对应的text
    private LinkedHashMap<String, String> mSkuPropNameMap = new LinkedHashMap<String, String>();
    // 存放每个属性对应的value
    private LinkedHashMap<String, ArrayList<TeItemPVTO>> mSkuPropsMap = new LinkedHashMap<String, ArrayList<TeItemPVTO>>();
    // key是属性组合，value是sku信息（skuid和库存）
    private HashMap<String, BaseSkuInfo> mBaseSkuInfoMap = new HashMap<String, BaseSkuInfo>();

    /**
     * One adapter per property, in the order of mSkuPropNameMap, which is also the order in which
     * resetCurrentSelectedProp collects the chosen values.
     */
    private ArrayList<SkuPropsAdapter> mSkuPropsAdapters = new ArrayList<SkuPropsAdapter>();
    // 当前已选中的属性
    private List<String> mCurrentSelectedProp = new ArrayList<String>();
    /**
     * Built by SkuDataHelper.descartes from the sorted keys of SKUs whose stock is above zero;
     * adapters test it with sorted "propertyId:valueId" keys that join a candidate value with the
     * values chosen in the other properties.
     */
    private Set<String> mDescartesSet = new HashSet<String>(); // 有库存的属性组合笛卡尔乘积得出的可选集合

    private SkuMo mSkuData;
    private SkuAddCartListener mSkuAddCartListener;

    private LinearLayout mSkuViewContainer;
    private View mAddCartView;
    private View mSkuClose;
    private TextView mMinQuantityHint;
    private ImageView mPlusView;
    private ImageView mMinusView;
    /**
     * Reset to 1 on every change of choice, and kept between 1 and mMaxBuyNum by the plus and
     * minus buttons.
     */
    private int mQuantity = 1;
    /**
     * mMaxBuyNum starts equal to mAllowBuyNum and is lowered to the chosen SKU's stock only when
     * that stock is at most MIN_QUANTITY_HINT.
     */
    private int mMaxBuyNum; // 单次最多可购买
    private int mAllowBuyNum; // 限购

    /**
     * Create a new empty popup window
     * 
     * @param context
     */
    public SkuPopupWindow(Context context) {
        // No content view exists until setDataAndListener runs initView, so the window has nothing
        // to show before that call.
        mContext = context;
    }

    public void setDataAndListener(SkuMo skuData, SkuAddCartListener addCartListener) {
        mSkuAddCartListener = addCartListener;
        mSkuData = skuData;
        // Order matters: state is cleared first so that a second call does not append to the old
        // maps, and processSkuData fills the maps that initView reads to build the grids.
        initOriginData();
        processSkuData();
        initView();
    }

    private void initView() {

        /*
         * inflate到view里面去
         */
        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mView = inflater.inflate(R.layout.sku_popup_window, null);
        setContentView(mView);

        mSkuViewContainer = (LinearLayout) mView.findViewById(R.id.sku_select_main_block);
        mAddCartView = mView.findViewById(R.id.sku_add_cart);
        mAddCartView.setOnClickListener(this);
        mSkuClose = mView.findViewById(R.id.iv_sku_close);
        mSkuClose.setOnClickListener(this);

        // 设置弹出框的属性
        int wth = ViewGroup.LayoutParams.MATCH_PARENT;
        this.setWidth(wth);
        // Height is three fifths of the screen height, e.g. 1920 px gives 1152 px.
        this.setHeight(mContext.getResources().getDisplayMetrics().heightPixels * 3 / 5);
        this.setFocusable(true);// 设置弹出窗体可点击
        this.setAnimationStyle(R.style.SkuPopupWindowAnim); // 设置动画
        ColorDrawable dw = new ColorDrawable(0x201b1b1e);
        this.setBackgroundDrawable(dw);
        addSkuPropsView();
        // The quantity row must exist before the auto-selection below, because each auto-click
        // ends in updateSkuSelectState, which uses mMinQuantityHint, mPlusView and mMinusView.
        addSkuTradeNumView();
        // 如果该属性下面只有一个

        if (mSkuPropsAdapters.size() > 0) {
            // validProps runs first because every enable flag starts false and onPositionClicked
            // ignores disabled positions; without it, no single value would be auto-selected.
            for (SkuPropsAdapter adapter : mSkuPropsAdapters) {
                adapter.validProps(mCurrentSelectedProp, mDescartesSet);
            }
            for (SkuPropsAdapter adapter : mSkuPropsAdapters) {
                // A property with exactly one value is selected automatically, but only if the
                // availability set leaves that value enabled.
                if (adapter.getCount() == 1) {
                    adapter.onPositionClicked(0);
                }
            }
        }
    }

    private void initOriginData() {
        // Clears everything so the window can be reused with new data; both limits stay 0 until
        // processSkuData parses allowBuyNum.
        mSkuPropNameMap.clear();
        mSkuPropsMap.clear();
        mBaseSkuInfoMap.clear();
        mSkuPropsAdapters.clear();
        mCurrentSelectedProp.clear();
        mDescartesSet.clear();
        mQuantity = 1;
        mMaxBuyNum = 0;
        mAllowBuyNum = 0;
    }

    private void processSkuData() {
        if (mSkuData.teSkuList.size() > 0) {
            // 拿出第一个sku的属性（propertyId, propertyText）放入mSkuPropNameMap
            TeSkuMo teSkuMo = mSkuData.teSkuList.get(0);
            // If the first SKU has a missing or empty value list, the method returns before the
            // availability set is built or allowBuyNum is read, so no property grids are added and
            // both limits stay 0.
            if (teSkuMo == null || teSkuMo.itemPVTOList == null || teSkuMo.itemPVTOList.size() == 0) {
                return;
            }

            ArrayList<TeItemPVTO> pvList = teSkuMo.itemPVTOList;
            // Property ids and display names come only from the first SKU; the values of every SKU
            // are then filed under these ids.
            for (TeItemPVTO item : pvList) {
                // 记录属性名称
                mSkuPropNameMap.put(item.propertyId, item.propertyText);
            }
        }

        Set<String> propertyIdSet = mSkuPropNameMap.keySet();
        for (String key : propertyIdSet) {
            // 为每个属性准备value列表
            mSkuPropsMap.put(key, new ArrayList<TeItemPVTO>());

        }
        // 得到每个属性下面的集合
        for (TeSkuMo skuMo : mSkuData.teSkuList) {
            ArrayList<TeItemPVTO> pvtoList = skuMo.itemPVTOList;
            for (TeItemPVTO pvto : pvtoList) {
                String propertyId = pvto.propertyId;
                ArrayList<TeItemPVTO> list = mSkuPropsMap.get(propertyId);

                // Values are deduplicated by propertyId plus valueId, keeping the first occurrence
                // in order of appearance, so each grid lists each value once.
                boolean isFound = false;
                for (TeItemPVTO item : list) {
                    if (TextUtils.equals(item.propertyId, pvto.propertyId)
                            && TextUtils.equals(item.valueId, pvto.valueId)) {
                        isFound = true;
                        break;
                    }
                }
                if (!isFound) {
                    list.add(pvto);
                }
            }
        }

        Set<String> availablePPath = new HashSet<String>();
        for (TeSkuMo skuMo : mSkuData.teSkuList) {
            // 为了保证未选择时候唯一性，需要根据属性有前后进行一次排序算法
            String sortString = SkuDataHelper.sortPpathKeyAsc(skuMo.propertyString);
            // quantity is a string, and a non-numeric one throws NumberFormatException; only SKUs
            // with positive stock enter the availability set, while every SKU, sold-out ones
            // included, is stored in mBaseSkuInfoMap.
            if (Long.valueOf(skuMo.quantity) > 0) {
                availablePPath.add(sortString);// 可选集合
            }
            BaseSkuInfo skuInfo = new BaseSkuInfo(skuMo.skuId, Integer.valueOf(skuMo.quantity));
            mBaseSkuInfoMap.put(sortString, skuInfo);
        }
        mDescartesSet = SkuDataHelper.descartes(availablePPath);
        int allowBuyNum = Integer.valueOf(mSkuData.allowBuyNum);
        // Both limits start at the item's allowBuyNum; mAllowBuyNum keeps that value so
        // updateSkuSelectState can restore mMaxBuyNum after each change.
        mAllowBuyNum = mMaxBuyNum = allowBuyNum;

    }

    private void addSkuPropsView() {
        Set<String> idSet = mSkuPropNameMap.keySet();
        // Iterating the LinkedHashMap keeps the grids in the property order of the first SKU.
        for (String id : idSet) {
            String propertyName = mSkuPropNameMap.get(id);
            ArrayList<TeItemPVTO> list = mSkuPropsMap.get(id);
            addSkuPropertyView(id, propertyName, list);
        }
    }

    private void addSkuPropertyView(String propertyId, String propertyName, ArrayList<TeItemPVTO> pvtoList) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.ll_sku_property, null);
        TextView property = (TextView) view.findViewById(R.id.sku_property_name);
        property.setText(propertyName);
        GridView gridView = (GridView) view.findViewById(R.id.sku_property_group);
        SkuPropsAdapter adapter = new SkuPropsAdapter(mContext, propertyName, pvtoList, this);
        gridView.setAdapter(adapter);
        // All grids share this window as their click listener; onItemClick recovers the right
        // adapter from the AdapterView.
        gridView.setOnItemClickListener(this);
        mSkuPropsAdapters.add(adapter);

        if (null != mSkuViewContainer) {
            mSkuViewContainer.addView(view);
        }
    }

    private void addSkuTradeNumView() {
        View view = LayoutInflater.from(mContext).inflate(R.layout.rl_sku_setnum, null);
        mSkuViewContainer.addView(view);
        TextView textView = (TextView) view.findViewById(R.id.build_trade_num);
        textView.setText(String.valueOf(mQuantity));
        mPlusView = (ImageView) view.findViewById(R.id.build_trade_plus_block);
        // The count TextView is stored as the tag of both buttons, so onClick can update it
        // without another view lookup.
        mPlusView.setTag(textView);
        mPlusView.setOnClickListener(this);
        mMinusView = (ImageView) view.findViewById(R.id.build_trade_minus_block);
        mMinusView.setOnClickListener(this);
        mMinusView.setTag(textView);
        mMinQuantityHint = (TextView) view.findViewById(R.id.build_trade_num_hint);
    }

    private void resetCurrentSelectedProp() {
        // Rebuilds the list of chosen "propertyId:valueId" strings from scratch in adapter order,
        // skipping properties that have no choice.
        mCurrentSelectedProp.clear();
        for (SkuPropsAdapter adapter : mSkuPropsAdapters) {
            String prop = adapter.getCurrentSelectProp();
            if (!TextUtils.isEmpty(prop)) {
                mCurrentSelectedProp.add(prop);
            }
        }
    }

    public boolean checkAndHintSkuSelect() {
        return isSkuSelectingsValid(true);
    }

    /**
     * 检查sku的选择状态, 返回boolean,供其他地方使用
     *
     * @param showToast 是否需要显示hint信息
     * @return boolean 检查结果
     */
    private boolean isSkuSelectingsValid(boolean showToast) {
        // Before setDataAndListener, mSkuData is null and the check passes; it also passes when
        // there are no adapters. Otherwise the first adapter with no choice supplies its property
        // name to the toast and makes the result false.
        if (mSkuData != null && mSkuPropsAdapters != null) {
            for (SkuPropsAdapter adapter : mSkuPropsAdapters) {
                String hint = adapter.getSelectHint();
                if (hint != null) {
                    if (showToast) {
                        Toast.makeText(mContext,
                                mContext.getResources().getString(R.string.sku_select_uncomplete_hint, hint),
                                Toast.LENGTH_LONG).show();
                    }

                    return false;
                }
            }
            return true;
        }

        return true;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        SkuPropsAdapter adapter = (SkuPropsAdapter) adapterView.getAdapter();
        adapter.onPositionClicked(position);
        // Tracking runs after the tap is handled, so it records the new choice, or null when the
        // tap cleared it, or the unchanged earlier value when the tapped item was disabled.
        JUT.click(
                mContext,
                JParamBuilder.make(UTCtrlParam.MINISITE_SKU_PROPERTY_STRING)
                        .add(ParamType.PARAM_ACTION.getName(), "click")
                        .add(ParamType.PARAM_MINISITE_ID.getName(), mSkuData.itemId)
                        .add(ParamType.PARAM_PROPERTY_STRING.getName(), adapter.getCurrentSelectProp()));
    }

    // 取消选中
    @Override
    public void onNothingSelected(SkuPropsAdapter adapter) {
        // The list is rebuilt before revalidation, so every adapter, the one just changed
        // included, checks its values against the current choices.
        resetCurrentSelectedProp();
        for (SkuPropsAdapter item : mSkuPropsAdapters) {
            item.validProps(mCurrentSelectedProp, mDescartesSet);
        }
        updateSkuSelectState();
    }

    // 选中
    @Override
    public void onCompleteSelected(SkuPropsAdapter adapter, String selectedProValueIds) {
        // Making a choice triggers the same full refresh as clearing one, because
        // resetCurrentSelectedProp reads every adapter's current choice.
        resetCurrentSelectedProp();
        for (SkuPropsAdapter item : mSkuPropsAdapters) {
            item.validProps(mCurrentSelectedProp, mDescartesSet);
        }
        updateSkuSelectState();

    }

    // 当商品选中的sku 库存不大于5时 提示库存
    // 当sku数量等于1时禁用增加按钮
    private void updateSkuSelectState() {
        // Every change starts from a clean state: hint hidden, cap back to the item limit,
        // quantity 1 with minus grayed, even when a full combination stays chosen.
        mMinQuantityHint.setVisibility(View.GONE);
        mMaxBuyNum = mAllowBuyNum;
        mQuantity = 1;
        mPlusView.setImageResource(R.drawable.bg_sku_add);
        mMinusView.setImageResource(R.drawable.bg_sku_unreduce);
        TextView textView = (TextView) mView.findViewById(R.id.build_trade_num);
        if (textView != null) {
            textView.setText(String.valueOf(mQuantity));
        }
        // 如果选择完整
        if (isSkuSelectingsValid(false)) {
            // 找到这个然后setSkuNum
            String sortString = SkuDataHelper.sortSkuPropValuesAsc(mCurrentSelectedProp);
            // With no match, the item limit stays in force. A match at or below MIN_QUANTITY_HINT
            // shows the stock and caps the quantity, e.g. allowBuyNum 10 with stock 3 gives a cap
            // of 3, while stock 8 keeps 10.
            BaseSkuInfo info = mBaseSkuInfoMap.get(sortString);
            if (info != null) {
                int number = info.getQuantity();
                if (number <= MIN_QUANTITY_HINT) {
                    mMinQuantityHint.setText(Html.fromHtml(mContext.getString(R.string.sku_purchase_num_tips, number)));
                    mMinQuantityHint.setVisibility(View.VISIBLE);
                    mMaxBuyNum = Math.min(mAllowBuyNum, number);
                    // With a cap of 1, the plus button is grayed at once, since the quantity
                    // already equals the cap.
                    if (mMaxBuyNum == 1) {
                        mPlusView.setImageResource(R.drawable.bg_sku_unadd);
                    }
                }
            }
        }
    }

    @Override
    public void onClick(View view) {
        int viewId = view.getId();
        if (viewId == R.id.build_trade_plus_block) {
            TextView plusView = (TextView) view.getTag();
            // Plus never goes past mMaxBuyNum, e.g. with a cap of 3, taps go 1, 2, 3 and then stay
            // at 3 with the button grayed.
            if (mQuantity < mMaxBuyNum) {
                mQuantity++;
            }
            plusView.setText(String.valueOf(mQuantity));
            if (mQuantity == mMaxBuyNum) {
                mPlusView.setImageResource(R.drawable.bg_sku_unadd);
            } else {
                mPlusView.setImageResource(R.drawable.bg_sku_add);
            }
            if (mQuantity > 1) {
                mMinusView.setImageResource(R.drawable.bg_sku_reduce);
            }
            JUT.click(
                    mContext,
                    JParamBuilder.make(UTCtrlParam.MINISITE_SKU_NUM_PLUS)
                            .add(ParamType.PARAM_ACTION.getName(), "click")
                            .add(ParamType.PARAM_MINISITE_ID.getName(), mSkuData.itemId)
                            .add(ParamType.PARAM_QUANTITY.getName(), mQuantity));
        } else if (viewId == R.id.build_trade_minus_block) {
            TextView minView = (TextView) view.getTag();
            // Minus never goes below 1, and the plus icon becomes active again once the quantity
            // drops under the cap.
            if (mQuantity > 1) {
                mQuantity--;
            }
            minView.setText(String.valueOf(mQuantity));
            if (mQuantity == 1) {
                mMinusView.setImageResource(R.drawable.bg_sku_unreduce);
            } else {
                mMinusView.setImageResource(R.drawable.bg_sku_reduce);
            }
            if (mQuantity < mMaxBuyNum) {
                mPlusView.setImageResource(R.drawable.bg_sku_add);
            }
            JUT.click(
                    mContext,
                    JParamBuilder.make(UTCtrlParam.MINISITE_SKU_NUM_MINUS)
                            .add(ParamType.PARAM_ACTION.getName(), "click")
                            .add(ParamType.PARAM_MINISITE_ID.getName(), mSkuData.itemId)
                            .add(ParamType.PARAM_QUANTITY.getName(), mQuantity));
        } else if (viewId == R.id.sku_add_cart) {
            // An incomplete choice shows a toast naming the first unselected property and keeps
            // the window open.
            if (!checkAndHintSkuSelect()) {
                return;
            }

            String propertyString = SkuDataHelper.sortSkuPropValuesAsc(mCurrentSelectedProp);
            BaseSkuInfo skuInfo = mBaseSkuInfoMap.get(propertyString);
            // When the combination has no stored SKU or no listener is set, nothing happens and
            // the window stays open.
            if (skuInfo != null && mSkuAddCartListener != null) {
                mSkuAddCartListener.onAddCartClick(mSkuData.itemId, skuInfo.getSkuId(), mQuantity);

                dismiss();
                JUT.click(
                        mContext,
                        JParamBuilder.make(UTCtrlParam.MINISITE_SKU_ADD_CART)
                                .add(ParamType.PARAM_ACTION.getName(), "click")
                                .add(ParamType.PARAM_MINISITE_ID.getName(), mSkuData.itemId)
                                .add(ParamType.PARAM_SKU_ID.getName(), skuInfo.getSkuId())
                                .add(ParamType.PARAM_QUANTITY.getName(), mQuantity));
            }
        } else if (viewId == R.id.iv_sku_close) {
            dismiss();
            JUT.click(
                    mContext,
                    JParamBuilder.make(UTCtrlParam.MINISITE_SKU_CLOSE)
                            .add(ParamType.PARAM_ACTION.getName(), "click")
                            .add(ParamType.PARAM_MINISITE_ID.getName(), mSkuData.itemId));
        }

    }
}
