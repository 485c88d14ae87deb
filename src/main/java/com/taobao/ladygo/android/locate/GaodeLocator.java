/*
 * Singleton around the AMap location service that takes one fix per locate call and passes it to
 * registered LocatorListeners. Callers register through getInstance and then call locate. The
 * first AMap callback compares the fix with the last kept one, notifies and clears the listeners
 * if it is better, and then shuts the manager down. A one-minute Timer also shuts it down if no
 * fix arrives, and the locating flag keeps only one request active at a time.
 */
package com.taobao.ladygo.android.locate;

import android.content.Context;
import android.location.Location;
import android.os.Bundle;

import com.alibaba.akita.util.Log;
import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationManagerProxy;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 高德定位服务
 * 需要先调用locate方法，再用LocatorListener接收回调
 * 
 */
public class GaodeLocator {

	/** 单例对象 */
	private static GaodeLocator instance;
	private static final String TAG = "GaodeLocator";
	private static final int LOCATE_TIME = 1 * 60 * 1000;

	private AtomicBoolean locating = new AtomicBoolean(false);
	private LocationManagerProxy locationManager;
	private AMapLocationListener aMapLocationListener;
	private Context appCtx;
	/**
	 * Best fix kept across locate calls; each new fix is compared against it.
	 */
	private AMapLocation  curLocation;
	
	/** 监听器，在定位结束时调用 */
	private ArrayList<LocatorListener> listeners;

	/**
	 * deactivate locationmanager当超出一定时间后
	 */
	private Timer timer;

	private GaodeLocator(Context ctx) {
		appCtx = ctx.getApplicationContext();
		listeners = new ArrayList<LocatorListener>();
	}

	/**
	 * Every call adds its listener, repeats included; the context is read only on the first call,
	 * which keeps its application context.
	 */
	public synchronized static GaodeLocator getInstance(Context ctx, LocatorListener listener) {
		if (instance == null) {
			instance = new GaodeLocator(ctx);
		}
		instance.listeners.add(listener);
		return instance;
	}

	private void startTimer() {
		cancelTimer();
		Log.d(TAG, "startTimer");
		timer = new Timer();
		TimerTask task = new TimerTask() {
			@Override
			public void run() {
				Log.d(TAG, "timer run");
				// Runs on the Timer's own thread, and also resets locating when the request
				// failed, since that path never gets a callback.
				deactivate();
			}
		};
		timer.schedule(task, LOCATE_TIME);
	}

	private void cancelTimer() {
		Log.d(TAG, "cancelTimer");
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
	}

	/**
	 * 激活定位器
	 */
	public void locate() {
		Log.d(TAG, "locate");

		// Only the call that flips the flag from false to true starts a request; calls made while
		// one is active return at once, and their listeners wait for that request's result.
		if (locating.compareAndSet(false, true)) {

			try {
				locationManager = LocationManagerProxy.getInstance(appCtx);
			} catch (Exception e1) {
				e1.printStackTrace();
			}
			aMapLocationListener = new AMapLocationListener() {

				@Override
				public void onStatusChanged(String provider, int status, Bundle extras) {
				}

				@Override
				public void onProviderEnabled(String provider) {
				}

				@Override
				public void onProviderDisabled(String provider) {
				}

				@Override
				public void onLocationChanged(Location location) {
				}

				@Override
				public void onLocationChanged(AMapLocation location) {
					Log.d(TAG, "onLocationChanged");
					checkLocation(location);
					// Any fix ends the session: updates stop even when the fix was not better, so
					// listeners still in the list need another locate call.
					cancelTimer();
					deactivate();
				}
			};
			try {
				// The timer starts before the request, so even a request that throws still ends in
				// deactivate.
				startTimer();
				locationManager.requestLocationUpdates("lbs", 5000, 10, aMapLocationListener);
			} catch (Exception e) {
				e.printStackTrace();
			}

		}

	}

	private boolean checkLocation(AMapLocation loc) {
		Log.d(TAG, "checkLocation");
		boolean found = false;
		if (LocateHelper.isBetterLocation(loc,curLocation)) {
			curLocation = loc;
			LocateHelper.printLocation(curLocation);
			// for callers who will listen only once the task is completed
			for (int i = 0; i < listeners.size(); i++) {
				listeners.get(i).onBetterLocation(curLocation);
			}
			// Listeners hear only one better fix; after that they must register again through
			// getInstance.
			listeners.clear();
			found = true;
		} else {
			System.out.println("not better location");
		}
		return found;
	}

	/**
	 * 关闭定位器
	 */
	private void deactivate() {
		Log.d(TAG, "deactivate");
		// Be nice to the battery: de-activate.
		if (locationManager != null) {
			if (aMapLocationListener != null) {
				locationManager.removeUpdates(aMapLocationListener);
			}
			locationManager.destory();
			locationManager = null;
		}
		// Resetting the flag last lets the next locate call start a new request.
		locating.set(false);
	}

}
