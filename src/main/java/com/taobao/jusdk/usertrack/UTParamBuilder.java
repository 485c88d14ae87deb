/*
 * Builds tracking parameters for one UTCtrlParam: make seeds a map with that param's static
 * defaults and then its dynamic defaults, add accepts only keys already in the map, and forceAdd
 * and add(Map) write any key. getKvs renders entries as key=value strings and getParamsValueStr
 * joins the values with "_". Both resolve values of the form "[key]" to the value stored under
 * that key.
 */
package com.taobao.jusdk.usertrack;

import com.taobao.jusdk.config.AppConfig;
import com.taobao.jusdk.usertrack.enumtype.UTCtrlParam;
import com.taobao.jusdk.util.StringUtil;

import java.security.InvalidParameterException;
import java.util.HashMap;
import java.util.Map;

public class UTParamBuilder {
	/**
	 * Matches a whole value wrapped in square brackets, such as "[city]".
	 */
	private static final String DYNAMIC_REPLACE_REGEX = "^\\[.*\\]$";
	public static final String DIVIDER = "_";
	private UTCtrlParam mUTCtrlParam;
	private Map<String, String> mParams;
	
	private UTParamBuilder() {
	}
	public static UTParamBuilder make(UTCtrlParam utCtrlParam) {
		UTParamBuilder utCtrl = new UTParamBuilder();
		utCtrl.mUTCtrlParam = utCtrlParam;
		utCtrl.mParams = new HashMap<String, String>();
		utCtrl.mParams.putAll(utCtrl.mUTCtrlParam.getStatic());
		// Dynamic defaults are copied after static ones, so on a shared key the dynamic value
		// wins.
		utCtrl.mParams.putAll(utCtrl.mUTCtrlParam.getDynamic());
		return utCtrl;
	}
	
	public UTParamBuilder add(String key, Object value) {
		if (mParams != null) {
			// Keys not in the map throw in debug builds and are silently ignored otherwise;
			// release builds also keep the existing value when the new one is empty.
			if (mParams.containsKey(key)) {
				if (AppConfig.isDebug) {
					mParams.put(key, String.valueOf(value));
				} else {
					String valueStr = String.valueOf(value);
					if (!StringUtil.isEmpty(valueStr)) {
						mParams.put(key, valueStr);
					}
				}
			} else if (AppConfig.isDebug) {
				throw new InvalidParameterException("请先在 ut_ctrl_mapper.properties 中配置：" + mUTCtrlParam.name() + "=" + key + " 否则打点会失败！");
			}
		}
		
		return this;
	}
	
	public UTParamBuilder add(Map<String, String> params) {
		if (params != null) {
			// Adds keys without the configured-key check that add(String, Object) applies.
			mParams.putAll(params);
		}
		
		return this;
	}
	
	public UTParamBuilder forceAdd(String key, String value) {
		if (mParams != null) {
			mParams.put(key, value);
		}
		return this;
	}
	
	public String[] getKvs() {
		String[] kvs = null;
		int index = 0;
		if (mParams != null && mParams.size() > 0) {
			kvs = new String[mParams.size()];
			for (String key : mParams.keySet()) {
				// Entries with an empty key or value are skipped, and the written value is
				// resolved through getParamValue.
				if (!StringUtil.isEmpty(key) && !StringUtil.isEmpty(mParams.get(key))) {
					kvs[index ++] = key + "=" + getParamValue(key);
				}
			}
		}
		
		return kvs;
	}
	
	public String getParamsValueStr() {
		if (mParams != null && mParams.size() > 0) {
			StringBuffer sb = new StringBuffer();
			// Despite its name, this flag turns true after the first value, so "_" goes before
			// every value but the first: values "a" and "b" join as "a_b", in HashMap iteration
			// order.
			boolean isFirst = false;
			for (String key : mParams.keySet()) {
				if (!StringUtil.isEmpty(mParams.get(key))) {
					if (isFirst) {
						sb.append(DIVIDER);
					} else {
						isFirst = true;
					}
					sb.append(getParamValue(key));
				}
			}
			return sb.toString();
		}
		
		return "";
	}
	
	// 形如"[key]"的值会被替换为对应key的值
	private String getParamValue(String key) {
		String value = null;
		if (!StringUtil.isEmpty(key) && mParams != null && mParams.size() > 0) {
			value = mParams.get(key);
			if (value != null && value.matches(DYNAMIC_REPLACE_REGEX)) {
				// A value "[city]" is replaced by the value under key "city", repeating if that
				// value is bracketed too.
				value = getParamValue(value.substring(1, value.length() - 1));
			}
		}
		return value;
	}
	
	public UTCtrlParam getUTCtrlParam() {
		return mUTCtrlParam;
	}
	
	@Override
	public String toString() {
		return getParamsValueStr();
	}
}
