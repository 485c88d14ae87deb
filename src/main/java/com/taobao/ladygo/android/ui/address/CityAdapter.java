package com.taobao.ladygo.android.ui.address;

import android.content.Context;

import com.taobao.jusdk.model.deliver.City;
import com.taobao.ladygo.android.ui.widget.wheelview.AbstractWheelTextAdapter;

import java.util.ArrayList;

/**
 * Feeds a wheel view with each City's divisionName; a null list reports zero items, and the public
 * constructor stores the list after the private one sets up the base.
 */
public class CityAdapter extends AbstractWheelTextAdapter {
	ArrayList<City> cities;

	public CityAdapter(Context context, ArrayList<City> cities) {
		this(context);
		this.cities = cities;
	}

	private CityAdapter(Context context) {

		super(context);

	}

	

	@Override
	public int getItemsCount() {
		return cities == null ? 0 : cities.size();
	}

	@Override
	protected CharSequence getItemText(int index) {
		return cities.get(index).divisionName;
	}
}
