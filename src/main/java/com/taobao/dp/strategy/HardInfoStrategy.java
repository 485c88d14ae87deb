/*
 * Returns the current device info as a JSON string of its field values, ignoring its inputs; any
 * exception is swallowed and yields an empty string.
 */
package com.taobao.dp.strategy;

import com.taobao.dp.bean.DeviceInfo;
import com.taobao.dp.service.DevicePrintService;
import com.taobao.dp.util.JsonUtil;
import com.taobao.dp.util.ObjectRefUtil;

public class HardInfoStrategy implements IStrategy {
	
	@Override
	public String exe(RgData localRgRule, Object... objects) {
		String result = "";
		try {
			DeviceInfo di=DevicePrintService.getDeviceInfo();
			result = JsonUtil.getJsonString(ObjectRefUtil.getFieldValueMap(di));
		} catch (Exception e) {
		}
		return result;
	}


}
