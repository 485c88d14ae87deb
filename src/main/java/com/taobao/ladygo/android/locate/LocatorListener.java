package com.taobao.ladygo.android.locate;

import android.location.Location;

/**
 * 提供定位监听事件
 * 
 */
public interface LocatorListener {

	/**
	 * 提供最新位置点
	 * @param location 最新位置点
	 */
	void onBetterLocation(Location location);
}
