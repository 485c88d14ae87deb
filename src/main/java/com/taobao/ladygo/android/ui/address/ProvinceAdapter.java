/*
 * Supplies the province wheel with its items: the row count and the text at each index come from
 * the province list given to the constructor.
 */
package com.taobao.ladygo.android.ui.address;

import android.content.Context;

import com.taobao.jusdk.model.deliver.Province;
import com.taobao.ladygo.android.ui.widget.wheelview.AbstractWheelTextAdapter;

import java.util.List;

/**
 * The adapter for province
 */
public class ProvinceAdapter extends AbstractWheelTextAdapter {

    /**
     * province list
     */
    List<Province> provinces;

    /**
     * Constructor
     */
    private ProvinceAdapter(Context context) {
        super(context);
    }

    public ProvinceAdapter(Context context, List<Province> provinces) {
        this(context);
        this.provinces = provinces;
    }

    @Override
    public int getItemsCount() {
        // A null list gives zero rows.
        return provinces == null ? 0 : provinces.size();
    }

    @Override
    protected CharSequence getItemText(int index) {
        // Shows divisionName; the index must lie within the list.
        return provinces.get(index).divisionName;
    }
}
