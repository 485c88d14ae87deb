/*
 * Maps operator names to strategy instances and operand names to device field values.
 * createStrategy returns a new strategy on each call, or null for an unrecognized name.
 * getValueByStrategyName fetches the device info from DevicePrintService on first use, caches it
 * in a static field shared by later calls, and returns the field matching the name, or null.
 */
package com.taobao.dp.strategy;

import com.taobao.dp.bean.DeviceInfo;
import com.taobao.dp.service.DevicePrintService;

public class StrategyFactory {

	/**
	 * Names are compared case-sensitively, so formula text must match this mixed casing exactly,
	 * such as lowercase "reverse" and "aes".
	 */
	public static String CAT = "Cat";// 插入
	public static String MIX = "Mix";// 混淆
	public static String SHIFT = "Shift";// 平移
	public static String REVERSE = "reverse";// 反转

	public static String AES_ACTION = "aes"; // AES加密算法
	public static String DES_ACTION = "des"; // DES加密算法
	public static String SUB = "Sub"; // 取值操作
	public static String GETHARD = "GetHardInfo";// 取硬件信息
	
	/**
	 * This class sets it only in getValueByStrategyName and only while it is null, so later
	 * lookups see the first snapshot.
	 */
	static DeviceInfo deviceInfo = null;
	
	/**
	 * 创建策略
	 */
	public static IStrategy createStrategy(String pattern) {
		IStrategy strategy = null;
		if (pattern.equals(CAT)) {
			strategy = new CatStrategy();
		} else if (pattern.equals(MIX)) {
			strategy = new MixStrategy();
		} else if (pattern.equals(SHIFT)) {
			strategy = new ShiftStrategy();
		} else if (pattern.equals(REVERSE)) {
			strategy = new ReverseStrategy();
		} else if (pattern.equals(AES_ACTION)) {
			strategy = new AESStrategy();
		} else if (pattern.equals(DES_ACTION)) {
			strategy = new DESStrategy();
		} else if (pattern.equals(SUB)) {
			strategy = new SubStrategy();
		} else if (pattern.equals(GETHARD)) {
			strategy = new HardInfoStrategy();
		} else if ("MD5、SHA1、SHA256、SHA384、SHA512".contains(pattern)) {
			strategy = new HashStrategy();
		} 

		return strategy;
	}
	
	/**
	 * 取字段值
	 */
	public static String getValueByStrategyName(String operatorName) {
		
		// If the service returns null, field getters throw and the catch prints and returns null;
		// "uuid" is read from the service directly and does not need deviceInfo.
		if(deviceInfo == null){
			deviceInfo = DevicePrintService.getDeviceInfo();
		}
		try {
			if (operatorName.equals("wifi")) {
				return deviceInfo.getWifi();
			} else if (operatorName.equals("uuid")) {
				return DevicePrintService.curUUID;
			} else if (operatorName.equals("aid")) {
				return deviceInfo.getAid();
			} else if (operatorName.equals("imei")) {
				return deviceInfo.getImei();
			} else if (operatorName.equals("imsi")) {
				return deviceInfo.getImsi();
			} else if (operatorName.equals("os")) {
				return deviceInfo.getOs();
			} else if (operatorName.equals("resolution")) {
				return deviceInfo.getResolution();
			} else if (operatorName.equals("bluetooth")) {
				return deviceInfo.getBluetooth();
			} else if (operatorName.equals("sim")) {
				return deviceInfo.getSim();
			} else if (operatorName.equals("serial")) {
				return deviceInfo.getSerial();
			} else if (operatorName.equals("sd")) {
				return deviceInfo.getSd();
			} else if (operatorName.equals("cpu")) {
				return deviceInfo.getCpu();
			} else if (operatorName.equals("freq")) {
				return deviceInfo.getFreq();
			} else if (operatorName.equals("ram")) {
				return deviceInfo.getRam();
			} else if (operatorName.equals("storage")) {
				return deviceInfo.getStorage();
			} else if (operatorName.equals("model")) {
				return deviceInfo.getModel();
			}
			else if (operatorName.equals("utdid")) {
				return deviceInfo.getUtdid();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
}
