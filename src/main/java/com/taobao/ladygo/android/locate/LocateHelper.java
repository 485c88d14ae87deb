package com.taobao.ladygo.android.locate;

import android.location.Location;
import android.os.Bundle;

import com.alibaba.akita.util.Log;
import com.amap.api.location.AMapLocation;

public class LocateHelper {
	/** 检查新位置点的时间间隔 */
	private static final int CHECK_INTERVAL = 1000 * 60 * 2;

	/**
	 * Determines whether one Location reading is better than the current
	 * Location fix
	 * 
	 * @param location
	 *            The new Location that you want to evaluate
	 * @param currentBestLocation
	 *            The current Location fix, to which you want to compare the new
	 *            one
	 */
	public static boolean isBetterLocation(Location location, Location currentBestLocation) {
		// location must be non-null once currentBestLocation is. Times are in ms, so
		// CHECK_INTERVAL is 120,000 ms, two minutes.
		boolean result = false;
		if (currentBestLocation == null) {
			// A new location is always better than no location
			result = true;
		} else {

			// Check whether the new location fix is newer or older
			long timeDelta = location.getTime() - currentBestLocation.getTime();

			boolean isSignificantlyNewer = timeDelta > CHECK_INTERVAL;
			// 与老的定位相差2分钟冲新定位
			boolean isSignificantlyOlder = timeDelta < -CHECK_INTERVAL;
			boolean isNewer = timeDelta > 0;

			if (isSignificantlyNewer) {
				// If it's been more than two minutes since the current
				// location, use the new location
				// because the user has likely moved
				result = true;
			} else if (isSignificantlyOlder) {
				result = false;
			} else {

				// Check whether the new location fix is more or less accurate
				int accuracyDelta = (int) (location.getAccuracy() - currentBestLocation.getAccuracy());
				boolean isLessAccurate = accuracyDelta > 0;
				boolean isMoreAccurate = accuracyDelta < 0;
				boolean isSignificantlyLessAccurate = accuracyDelta > 200;

				// Check if the old and new location are from the same provider
				boolean isFromSameProvider = isSameProvider(location.getProvider(), currentBestLocation.getProvider());

				// Determine location quality using a combination of timeliness and accuracy
				if (isMoreAccurate) {
					// 如果精度高 直接更新
					result = true;
				} else if (isNewer && !isLessAccurate) {
					// 时间新，精度不差！
					result = true;
				} else if (isNewer) {
					// A newer but less accurate fix is kept only from the same provider and within
					// 200 m: current 50 m, new 240 m gives 190 and passes, 260 m gives 210 and
					// fails. A fix within two minutes that is neither newer nor more accurate is
					// rejected.
					result = !isSignificantlyLessAccurate && isFromSameProvider;
				}
			}
		}
		return result;
	}

	/** Checks whether two providers are the same */
	public static boolean isSameProvider(String provider1, String provider2) {
		// Two null providers count as the same.
		if (provider1 == null) {
			return provider2 == null;
		}
		return provider1.equals(provider2);
	}

	/**
	 * 打印定位信息
	 */
	public static String printLocation(AMapLocation location) {
		if (location == null) {
			Log.i("location", "location is null");
			return null;
		}
		// Returns the logged text, or null for a null location. If extras exist but lack a key,
		// getString gives null and "null" is printed.
		Double geoLat = location.getLatitude();
		Double geoLng = location.getLongitude();
		String cityCode = "";
		String desc = "";
		Bundle locBundle = location.getExtras();
		if (locBundle != null) {
			cityCode = locBundle.getString("citycode");
			desc = locBundle.getString("desc");
		}
		String str = ("定位成功:(" + geoLng + "," + geoLat + ")" + "\n精    度    :" + location.getAccuracy() 
				+ "米" + "\n定位方式:" + location.getProvider() + "\n城市编码:" + cityCode + "\n位置描述:" + desc + "\n省:" + location.getProvince() 
				+ "\n市：" + location.getCity() + "\n区(县)：" + location.getDistrict() + "\n城市编码：" + location.getCityCode() 
				+ "\n区域编码：" + location.getAdCode());
		Log.i("location", str);
		return str;
	}

}
