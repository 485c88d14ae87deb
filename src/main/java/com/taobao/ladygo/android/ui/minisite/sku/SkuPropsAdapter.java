/*
 * Backs one property's grid of values in the SKU popup, tracking which value is chosen and which
 * values can be tapped. The window calls validProps to set the enabled flags from the other
 * properties' choices and the availability set. Taps reach onPositionClicked, which toggles the
 * choice, redraws, and reports either a "propertyId:valueId" string or a cleared choice through
 * OnSkuPropSelectListener. getSelectHint and getCurrentSelectProp let the window read the state
 * back.
 */
package com.taobao.ladygo.android.ui.minisite.sku;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.taobao.ladygo.android.R;
import com.taobao.ladygo.android.model.sku.TeItemPVTO;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class SkuPropsAdapter extends BaseAdapter {
    ArrayList<TeItemPVTO> mDatas = new ArrayList<TeItemPVTO>();
    private Context mContext;
    // 这个下面有没有被选中的
    int mSkuSelectIndex = -1;
    private OnSkuPropSelectListener mSkuPropSelectListener;
    /**
     * Sized once from the list in the constructor; all flags are false until validProps runs, so
     * every value starts disabled and cannot be tapped.
     */
    private boolean[] mEnableArray;// 是否可选数组
    private String mPropertyName;
    private String mCurrentSelectProp;// 当前选择的属性

    public interface OnSkuPropSelectListener {
        public void onCompleteSelected(SkuPropsAdapter adapter, String selectedProValueIds);

        public void onNothingSelected(SkuPropsAdapter adapter);
    }

    private static class ViewHolder {
        public TextView skuProperty;
    }

    public SkuPropsAdapter(Context context, String propertyName, ArrayList<TeItemPVTO> mDatas,
            OnSkuPropSelectListener onSkuPropSelectListener) {
        this.mDatas = mDatas;
        mContext = context;
        mSkuPropSelectListener = onSkuPropSelectListener;
        mPropertyName = propertyName;
        mEnableArray = new boolean[mDatas.size()];
    }

    @Override
    public int getCount() {
        return mDatas.size();
    }

    @Override
    public Object getItem(int i) {
        return mDatas.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder viewHolder;
        if (view == null) {
            view = LayoutInflater.from(mContext).inflate(R.layout.sku_property_item, null);
            viewHolder = new ViewHolder();
            viewHolder.skuProperty = (TextView) view.findViewById(R.id.sku_property_content);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }

        // 显示名称
        if (!TextUtils.isEmpty(mDatas.get(i).valueAliasText)) {
            viewHolder.skuProperty.setText(mDatas.get(i).valueAliasText);
        } else {
            viewHolder.skuProperty.setText(mDatas.get(i).valueText);
        }
        // 默认是不可点的
        processEnabledState(viewHolder.skuProperty, mEnableArray[i]);

        processCheckedState(viewHolder.skuProperty, mSkuSelectIndex == i);

        return view;
    }

    private void processEnabledState(TextView textView, boolean enabled) {
        if (enabled) {
            textView.setTextColor(mContext.getResources().getColor(R.color.global_bg_black));
            textView.setBackgroundResource(R.drawable.sku_nomal);
        } else {
            textView.setTextColor(mContext.getResources().getColor(R.color.global_bg_gray));
            textView.setBackgroundResource(R.drawable.sku_cannot);
        }
    }

    private void processCheckedState(TextView textView, boolean checked) {
        if (checked) {
            textView.setTextColor(mContext.getResources().getColor(R.color.global_bg_black));
            textView.setBackgroundResource(R.drawable.sku_check);
        }
    }

    // 点击
    public void onPositionClicked(int pos) {
        // Taps on disabled values change nothing and fire no callback; tapping the value already
        // chosen clears it.
        if (isItemEnabled(pos)) {
            // 如果是选中的 点击后取消选中
            if (mSkuSelectIndex == pos) {
                mSkuSelectIndex = -1;
            } else {
                mSkuSelectIndex = pos;
            }
            notifyDataSetChanged();
            if (null != mSkuPropSelectListener) {
                if (mSkuSelectIndex != -1) {
                    // The reported string joins the ids with a colon, e.g. propertyId 1 and
                    // valueId 10 give "1:10", which is the form isSkuEnabled and the window's key
                    // sorting expect.
                    mCurrentSelectProp = mDatas.get(pos).propertyId + ":" + mDatas.get(pos).valueId;
                    mSkuPropSelectListener.onCompleteSelected(this, mCurrentSelectProp);
                } else {
                    mCurrentSelectProp = null;
                    mSkuPropSelectListener.onNothingSelected(this);
                }
            }
        }
    }

    // 是否可选
    public boolean isItemEnabled(int pos) {
        return mEnableArray[pos];
    }

    // 返回当前的选择
    public String getCurrentSelectProp() {
        return mCurrentSelectProp;
    }

    public void validProps(List<String> prePropsSelected, Set<String> descartesSet) {
        for (int i = 0; i < getCount(); i++) {
            if (isSkuEnabled(descartesSet, prePropsSelected, mDatas.get(i))) {
                mEnableArray[i] = true;
            } else {
                // A chosen value that becomes disabled is dropped without any callback, so the
                // window only sees the change on its next read of getCurrentSelectProp.
                if (mSkuSelectIndex == i) {
                    mSkuSelectIndex = -1;
                    mCurrentSelectProp = null;
                }
                mEnableArray[i] = false;
            }
        }

        notifyDataSetChanged();

    }

    private boolean isSkuEnabled(Set<String> descartesSet, List<String> prePropsSelected, TeItemPVTO prop) {
        // 将该值与其他属性的已选值组合，检查组合是否在可选集合中
        String propString = prop.propertyId + ":" + prop.valueId;

        List<String> ids = new ArrayList<String>();
        ids.add(propString);
        for (String selId : prePropsSelected) {
            // The choice in the candidate's own property is left out, so alternatives stay
            // selectable, e.g. choices 1:10 and 2:20 with candidate 1:11 give the keys 1:11 and
            // 2:20, sorted before the lookup.
            if (!prop.propertyId.equals(selId.substring(0, selId.indexOf(":")))) {
                ids.add(selId);
            }
        }
        return descartesSet.contains(SkuDataHelper.sortSkuPropValuesAsc(ids));
    }

    public String getSelectHint() {
        // Null means a value is chosen; otherwise the property name is returned for the
        // incomplete-selection toast.
        return mSkuSelectIndex != -1 ? null : mPropertyName;
    }
}
