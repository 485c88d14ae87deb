/*
 * Builds a Device from the IMEI, IMSI and UTDID on the first request and caches it in a static
 * field, so later calls return that same object and ignore their Context.
 */
package com.taobao.statistic.core;

import android.content.Context;

import com.ut.device.UTDevice;
import com.ut.mini.utils.UTMCPhoneInfoUtils;

/**
 * 设备信息，用来在统计请求中标识设备
 * 
 */
public class DeviceInfo {

	private static Device s_device = null;

	public DeviceInfo() {

	}

	@Deprecated
	public static Device getDevice(Context ctx) {
		if (s_device != null) {
			return s_device;
		}
		
		Device lDevice = new Device();
		lDevice.setImei(UTMCPhoneInfoUtils.getImei(ctx));
		lDevice.setImsi(UTMCPhoneInfoUtils.getImsi(ctx));
		lDevice.setUdid(UTDevice.getUtdid(ctx));
		
		s_device = lDevice;

		return s_device;
	}
}
