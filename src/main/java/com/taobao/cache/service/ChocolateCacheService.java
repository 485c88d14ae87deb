/*
 * Bound Android service that runs the cache. Its binder implements IMultiCacheService by passing
 * each call to the static CacheDispatch, and it relays cache statistics back to the client.
 * onCreate builds the binder, which also hands the service to CacheDispatch as context. onBind
 * applies the "dir" extra and builds a CacheStatistics adapter over the client callback;
 * registerCallBack then stores that callback and installs the adapter into CacheDispatch. The
 * adapter reads mCallBack on each report, so reports made before registration are dropped.
 */
package com.taobao.cache.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Log;

import com.taobao.cache.CacheDispatch;
import com.taobao.cache.CacheStatistics;
import com.taobao.cache.ChocolateCache;
import com.taobao.cache.IMultiCacheService;

import java.lang.ref.WeakReference;

public class ChocolateCacheService extends Service {

	public static final String FILE_DELETE_ACTION = "ChocolateCache.file.delete";

	private static final String TAG = "ChocolateCacheService";

	/**
	 * Static and replaced on each onCreate; onBind returns whichever binder was built last.
	 */
	private static ChocolateCacheBinder mChocolateCacheBinder;

	/**
	 * Client-side statistics binder set by registerCallBack; it stays null until then.
	 */
	private ICacheStatisticsCallBack mCallBack;
	private static String mCacheDir = null;
	private CacheStatistics mStatistics;

	@Override
	public void onCreate() {
		mChocolateCacheBinder = new ChocolateCacheBinder(this);
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		return super.onStartCommand(intent, flags, startId);
	}

	@Override
	public void onDestroy() {
		Log.i(TAG, "The ChocolateCacheService has been destoryed!");
		super.onDestroy();
	}

	@Override
	public IBinder onBind(Intent intent) {
		// A missing extra leaves CacheDispatch's directory unchanged, although mCacheDir is still
		// overwritten with null; a later setCacheDri call from the client can set the directory.
		String dir = intent.getStringExtra("dir");
		mCacheDir = dir;
		if (dir != null) {
			CacheDispatch.setCacheDir(dir);
		}
		// Rebuilt on every bind; the adapter looks up mCallBack each time it is called instead of
		// keeping a copy.
		mStatistics = new CacheStatistics() {
			@Override
			public void writePerformace(long writeCost, long size) {
				try {
					if (mCallBack != null) {
						mCallBack.writePerformace(writeCost, size);
					}
				} catch (RemoteException e) {
					// If the client process is gone the callback throws, and the exception is
					// printed so the cache operation that made the report still completes.
					e.printStackTrace();
				}
			}

			@Override
			public void readPerformace(long readCost) {
				try {
					if (mCallBack != null) {
						mCallBack.readPerformace(readCost);
					}
				} catch (RemoteException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void hitProportion(boolean hited) {
				try {
					if (mCallBack != null) {
						mCallBack.hitProportion(hited);
					}
				} catch (RemoteException e) {
					e.printStackTrace();
				}
			}
		};
		return mChocolateCacheBinder;
	}

	class ChocolateCacheBinder extends IMultiCacheService.Stub {
		WeakReference<ChocolateCacheService> mService;

		public ChocolateCacheBinder(ChocolateCacheService service) {
			// Held weakly; registerCallBack checks it before storing the callback.
			mService = new WeakReference<ChocolateCacheService>(service);
			// 注入context
			CacheDispatch.setContext(ChocolateCacheService.this);
		}

		@Override
		public void setSdcardFactor(String id, float factor)
				throws RemoteException {
			CacheDispatch.setSdcardFactor(id, factor);
		}

		@Override
		public void setAppCacheFactor(String id, float factor)
				throws RemoteException {
			CacheDispatch.setAppCacheFactor(id, factor);
		}

		@Override
		public ChocolateCache.CacheObject read(String id, String key, int category)
				throws RemoteException {
			return CacheDispatch.read(id, key, category);
		}

		@Override
		public int[] hasCategorys(String id, String key) throws RemoteException {
			return CacheDispatch.hasCategorys(id, key);
		}

		@Override
		public boolean remove(String id, String key, int category, int evictType)
				throws RemoteException {
			return CacheDispatch.remove(id, key, category, evictType);
		}

		@Override
		public boolean write(String id, String key, int category, byte[] data,
				byte[] dstPath, int cacheType) throws RemoteException {
			// The byte array the client calls description arrives here as dstPath and is passed on
			// unchanged.
			return CacheDispatch
					.write(id, key, category, data, dstPath, cacheType);
		}

		@Override
		public boolean clear(String id) throws RemoteException {
			return CacheDispatch.clear(id);
		}

		@Override
		public boolean clearAll() throws RemoteException {
			return CacheDispatch.clearAll();
		}

		@Override
		public long getCacheSize(String id) throws RemoteException {
			return CacheDispatch.getCacheSize(id);
		}

		@Override
		public long getAllCacheSize() throws RemoteException {
			return CacheDispatch.getAllCacheSize();
		}

		@Override
		public void close(String id) throws RemoteException {
			CacheDispatch.close(id);
		}

		@Override
		public void closeAll() throws RemoteException {
			CacheDispatch.closeAll();
		}

		@Override
		public void registerCallBack(ICacheStatisticsCallBack callback)
				throws RemoteException {
			// The callback is stored only while the service is still reachable, but the statistics
			// adapter is installed in either case.
			if (mService.get() != null) {
				mCallBack = callback;
			}
			// mStatistics is only set in onBind, so if no bind has happened yet this installs
			// null.
			CacheDispatch.setStatistics(mStatistics);
		}

		@Override
		public boolean uninstall(String id) throws RemoteException {

			return CacheDispatch.uninstall(id);
		}

		@Override
		public boolean uninstallAll() throws RemoteException {

			return CacheDispatch.uninstallAll();
		}

		@Override
		public void setCacheDri(String dir) throws RemoteException {
			// Called from the client's init, so it overrides the directory from the bind intent
			// and, unlike onBind, passes the value on even when it is null.
			mCacheDir = dir;
			CacheDispatch.setCacheDir(dir);
		}
	}
}
