/*
 * Keeps string switch values in one process-wide instance, created on first use and replaced
 * wholesale by putALLSwitch. It reads them as booleans ("on" or "off", trimmed, case-insensitive)
 * or as an integer index. It falls back to the caller's default when a key is absent, blank or
 * unparsable.
 */
package com.taobao.ladygo.android.miscdata;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

public class SwitchHolder {

	private static SwitchHolder instance;
	public static final String ZAOWANSHI = "ZaoWanShi";
	public static final String TOADY_OPTION_DEFAULT_INDEX = "TodayOptionDefaultIndex_3.0.0";
	public static final String ON = "on";
	public static final String OFF = "off";

	/**
	 * Ten minutes in milliseconds: 600 × 1000 = 600000.
	 */
	public static final long DEFAULT_UPDATE_INTERVAL = 600* 1000;

	/**
	 * Stays 0 until the first successful putALLSwitch.
	 */
	private long lastUpatedTime = 0;

	private SwitchHolder() {
	}

	private Map<String, String> switches = new HashMap<String, String>();

	public static SwitchHolder getInstance() {
		if (instance == null)
			instance = new SwitchHolder();
		return instance;
	}

	public boolean putALLSwitch(Map<String, String> srcSwitch) {
		// A null or empty map leaves the existing switches and timestamp untouched and reports
		// false.
		if (srcSwitch == null || srcSwitch.size() == 0)
			return false;
		switches.clear();
		switches.putAll(srcSwitch);
		this.lastUpatedTime = System.currentTimeMillis();
		return true;
	}

	public boolean getSwitch(String Key, boolean defaultValue) {
		if (TextUtils.isEmpty(Key))
			return defaultValue;
		if (switches == null || TextUtils.isEmpty(switches.get(Key)))
			return defaultValue;
		String v = switches.get(Key).trim();
		// Example: " ON " trims to "ON" and gives true; any value other than on or off returns
		// defaultValue.
		if (ON.equalsIgnoreCase(v))
			defaultValue = true;
		else if (OFF.equalsIgnoreCase(v))
			defaultValue = false;

		return defaultValue;
	}

	public int getTodayOptionDefaultIndex(int defaultIdex){
		if (TextUtils.isEmpty(TOADY_OPTION_DEFAULT_INDEX))
			return defaultIdex;
		if (switches == null || TextUtils.isEmpty(switches.get(TOADY_OPTION_DEFAULT_INDEX)))
			return defaultIdex;
		String v = switches.get(TOADY_OPTION_DEFAULT_INDEX).trim();
		try {
			// A value such as "3" yields 3, while "x" throws and the caller's default is kept.
			defaultIdex = Integer.parseInt(v);
		} catch (Exception e){
			//Use default index instead;
		}
		return defaultIdex;
	}

	public long getLastUpatedTime(){
		return lastUpatedTime;
	}
}
