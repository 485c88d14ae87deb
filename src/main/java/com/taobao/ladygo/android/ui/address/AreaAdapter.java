package com.taobao.ladygo.android.ui.address;

import android.content.Context;

import com.taobao.jusdk.model.deliver.Area;
import com.taobao.ladygo.android.ui.widget.wheelview.AbstractWheelTextAdapter;

import java.util.ArrayList;

/**
 * Feeds a wheel view with each Area's divisionName; a null list reports zero items, and the public
 * constructor stores the list after the private one sets up the base.
 */
public class AreaAdapter extends AbstractWheelTextAdapter {
	ArrayList<Area> areas;

	public AreaAdapter(Context context, ArrayList<Area> areas) {
		this(context);
		this.areas = areas;
	}

	private AreaAdapter(Context context) {

		super(context);

	}

	

	@Override
	public int getItemsCount() {
		return areas == null ? 0 : areas.size();
	}

	@Override
	protected CharSequence getItemText(int index) {
		return areas.get(index).divisionName;
	}
}
