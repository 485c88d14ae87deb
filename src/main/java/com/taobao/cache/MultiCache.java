/*
 * Client-side static front end for a remote cache service. init binds IMultiCacheService through
 * Services.get, registers a statistics callback and sends the configured cache directory; every
 * later operation passes its arguments to that binder. setCacheDir, setCacheDirs and setContext
 * only take effect before init has run, and init must run off the main thread. All operations
 * share mService: when a call fails with DeadObjectException on a non-main thread, the method
 * drops mService, runs init again and retries itself once, and the reConnected flag stops a second
 * nested retry. Methods that return a value report failure as null, false or 0.
 */
package com.taobao.cache;

import android.content.Context;
import android.os.DeadObjectException;
import android.os.Looper;
import android.os.RemoteException;
import android.util.Log;

import com.taobao.android.service.Services;
import com.taobao.cache.service.ICacheStatisticsCallBack;

/**
 * MultiCache对外统一的Cache类。调用者只需要调用本类的相应方法即可实现数据缓存等操作。使用时候需要注意：
 * <ul>
 * <li>在程序<tt>Activity</tt>或者<tt>Application</tt>中加载此类之后要完成 {@link #init(Context)}方法的<strong>异步调用</strong>。 这样才可以正常的使用MultiCache
 * </li>
 * <li>MultiCache的初始化不要放置在UI线程中执行，否则会抛出异常。最好放置在非UI线程中执行初始化。</li>
 * </ul>
 * 
 */
public class MultiCache {
	public static final int TRAVELERS_CACHE = 0X01;
	public static final int INHABITANTS_CACHE = 0X02;
	private static final String TAG = "MultiCache";
	/**
	 * Directory that init sends to the service through setCacheDri; it stays null unless
	 * setCacheDir or setCacheDirs ran before init.
	 */
	private static String mCacheDir = null;

	// 注册一个上下文，如果一直没有初始化init方法。MultiCache内部注册此上下文。
	private static Context mContext;
	// 是否调用过了Init方法，没有调用之前是false
	private static boolean mInited = false;
	// 远程调用的服务
	private static IMultiCacheService mService;
	/**
	 * Receiver for the statistics relayed by mCallBack; while it is null, reports from the service
	 * are dropped.
	 */
	private static CacheStatistics mStatistics;
	/**
	 * Binder stub that init hands to the service, which calls it back across processes with read
	 * and write costs and hit results; each call goes to whatever mStatistics holds at that
	 * moment.
	 */
	private static ICacheStatisticsCallBack mCallBack = new ICacheStatisticsCallBack.Stub() {

		@Override
		public void writePerformace(long writeCost, long size)
				throws RemoteException {
			if (mStatistics != null) {
				mStatistics.writePerformace(writeCost, size);
			}
		}

		@Override
		public void readPerformace(long readCost) throws RemoteException {
			if (mStatistics != null) {
				mStatistics.readPerformace(readCost);
			}
		}

		@Override
		public void hitProportion(boolean hited) throws RemoteException {
			if (mStatistics != null) {
				mStatistics.hitProportion(hited);
			}
		}
	};

	/**
	 * Serves both as the monitor for the reconnect blocks and as a one-shot guard. Each failing
	 * method sets it to false before retrying itself and back to true afterwards, so a
	 * DeadObjectException inside the retry is only printed and does not start another reconnect.
	 */
	private static Boolean reConnected = true;

	/**
	 * Stores the directory and the application context taken from the argument, but only while
	 * mInited is false; a null context keeps any context registered earlier.
	 */
	public static void setCacheDir(String dir, Context context) {
		if (!mInited) {
			mCacheDir = dir;
			if (context != null) {
				mContext = context.getApplicationContext();
			}
		}
	}

	/**
	 * Works like setCacheDir but leaves mContext untouched, so init must still get a context from
	 * its argument or from an earlier setter.
	 */
	public static void setCacheDirs(String dir) {
		if (!mInited) {
			mCacheDir = dir;
		}
	}

	/**
	 * 注册上下文，在调用{@link #init(Context)}之前有效。之后必须调用
	 * {@link #init(Context)}完成ChocolateCache初始化。
	 * 
	 * @deprecated 使用{@link #setCacheDir(String, Context)}替代
	 */
	@Deprecated
	public static void setContext(Context context) {
		if (!mInited) {
			mContext = context.getApplicationContext();
		}
	}

	/**
	 * 必须使用此方法初始化。
	 * <ul>
	 * <li>必须使用**异步调用**，不能在UI线程中调用。</li>
	 * <li>在调用此方法的时候传入一个新的上下文也可以，新的上下文会覆盖{@link #setContext(Context)}注册的上下文</li>
	 * </ul>
	 */
	public static synchronized boolean init(Context context) {

		// 如果已经初始化了，就直接返回就行了
		if (mService != null) {
			// Once a service is bound, repeated init calls return here and skip the thread and
			// context checks below.
			return true;
		}

		// 检查是否是子线程，主线程的话就抛出异常
		if (isMainThread()) {
			// Here the main thread causes an exception, while read and write only log a warning on
			// it.
			throw new RuntimeException(
					"The MultiCache can not be init in main thread!");
		}

		// 需要context不能为null
		if (mContext == null && context == null) {
			throw new RuntimeException(
					"The context is null, you have to set the context !");
		}

		// 如果传入的context不为空，就会优先注册传入的context
		if (context != null) {
			// A non-null argument replaces any context set by setCacheDir or setContext.
			mContext = context.getApplicationContext();
		}

		// 开始远程绑定服务，完成服务的创建
		mService = Services.get(mContext, IMultiCacheService.class);

		// This is set even when binding fails. After the first attempt the directory and context
		// setters are ignored for good, while read and write can still call init again later.
		mInited = true;
		if (mService != null) {
			Log.i(TAG, "bindService is successed!");
			try {
				// 注册回调函数
				mService.registerCallBack(mCallBack);
				mService.setCacheDri(mCacheDir);
			} catch (RemoteException e) {
				// A remote failure here is only printed, and init still returns true because the
				// binder itself was obtained.
				e.printStackTrace();
			}

			return true;
		} else {
			Log.i(TAG, "bindService is failed!");
			return false;
		}
	}

	/**
	 * 用来标记是否调用过Init方法
	 */
	public static boolean isInited() {
		// True once init has reached the binding step, whether or not the binding succeeded.
		return mInited;
	}

	/**
	 * 设置 {@link com.taobao.cache.ChocolateCache.Type#EXTERNAL} 缓存能使用的最大空间，
	 * 占可用空间的几。
	 * 
	 * @param factor 可用空间的最大使用因子
	 */
	public static void setSdcardFactor(String id, float factor) {
		// Without a bound service the factor is dropped without notice; this method never calls
		// init.
		if (mService != null) {
			try {
				mService.setSdcardFactor(id, factor);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 设置 {@link com.taobao.cache.ChocolateCache.Type#INTERNAL} 缓存能使用的最大空间，
	 * 占可用空间的几。
	 * 
	 * @param factor 可用空间的最大使用因子
	 */
	public static void setAppCacheFactor(String id, float factor) {
		if (mService != null) {
			try {
				mService.setAppCacheFactor(id, factor);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 注册一个统计处理
	 */
	public synchronized static void setStatistics(String id,
			CacheStatistics statistics) {
		// The id is not used, so a single statistics receiver serves every cache id.
		mStatistics = statistics;
	}

	/**
	 * 读取此key的缓存对象。不宜在UI线程中调用。
	 * 
	 * @param key 要读取的项的key
	 * @return 返回为此key的缓存对象。
	 */
	public static ChocolateCache.CacheObject read(String id, String key,
			int category) {
		ChocolateCache.CacheObject o = null;
		// A null key returns null without contacting the service.
		if (key == null) {
			Log.w(TAG, "the key is null");
			return o;
		}

		// On the main thread the call only logs a warning and never binds, but it still uses a
		// service that is already bound. Off the main thread an unbound service is bound lazily
		// through init(mContext), which throws if no context was ever registered.
		if (isMainThread()) {
			Log.w(TAG,
					"The read() method is not perfect to be invoked in main thread!");
		} else {
			if (mService == null) {
				init(mContext);
			}
		}

		if (mService != null) {
			try {
				o = mService.read(id, key, category);
			} catch (RemoteException e) {
				// Example: reConnected is true and the service has died. The binder is released,
				// init binds again, the flag becomes false and the nested read runs. If the nested
				// read also fails, the condition is false so it only prints; the flag is then set
				// back to true and the nested result, possibly null, is returned.
				synchronized (reConnected) {
					// 判断失败的原因是否是DeadObj导致的
					if (reConnected && e instanceof DeadObjectException
							&& !isMainThread()) {
						// 重新反注册远程服务
						Services.unget(mContext, mService);
						// Cleared so that init does not take its early return and binds a fresh
						// service.
						mService = null;
						// 然后重新注册
						init(mContext);
						reConnected = !reConnected;
						o = read(id, key, category);
						reConnected = reConnected ? false : true;
					} else {
						e.printStackTrace();
					}
				}
			}
		}

		return o;
	}

	public static ChocolateCache.CacheObject read(String id, String key) {
		// Category 0 is the default.
		return read(id, key, 0);
	}

	/**
	 * 查找此key所指示的data拥有的缓存类别
	 */
	public static int[] hasCategorys(String id, String key) {
		int[] o = null;
		if (key == null) {
			Log.w(TAG, "the key is null");
			return o;
		}

		// Unlike read and write, this method never binds lazily, so with mService null it returns
		// null.
		if (mService != null) {
			try {
				o = mService.hasCategorys(id, key);
			} catch (RemoteException e) {
				synchronized (reConnected) {
					// 判断失败的原因是否是DeadObj导致的
					if (reConnected && e instanceof DeadObjectException
							&& !isMainThread()) {
						// 然后重新注册
						mService = null;
						init(mContext);
						reConnected = !reConnected;
						o = hasCategorys(id, key);
						reConnected = reConnected ? false : true;
					} else {
						e.printStackTrace();
					}
				}
			}
		}

		return o;
	}

	/**
	 * 彻底删除ChocolateCache的所有缓存数据。当前的缓存数据将不可用。
	 */
	public static boolean uninstall() {
		// Passes a null id to the service; how null is treated is decided there.
		return uninstall(null);
	}

	/**
	 * 根据id彻底删除ChocolateCache的缓存数据。当前的缓存数据将不可用。
	 */
	public static boolean uninstall(String id) {
		boolean o = false;
		if (mService != null) {
			try {
				o = mService.uninstall(id);
			} catch (RemoteException e) {
				synchronized (reConnected) {
					// 判断失败的原因是否是DeadObj导致的
					if (reConnected && e instanceof DeadObjectException
							&& !isMainThread()) {
						// 然后重新注册
						mService = null;
						init(mContext);
						reConnected = !reConnected;
						o = uninstall(id);
						reConnected = reConnected ? false : true;
					} else {
						e.printStackTrace();
					}
				}
			}
		}
		return o;
	}

	/**
	 * 彻底删除ChocolateCache的所有缓存数据。当前的缓存数据将不可用。
	 */
	public static boolean uninstallAll() {
		boolean o = false;
		if (mService != null) {
			try {
				o = mService.uninstallAll();
			} catch (RemoteException e) {
				synchronized (reConnected) {
					// 判断失败的原因是否是DeadObj导致的
					if (reConnected && e instanceof DeadObjectException
							&& !isMainThread()) {
						// 然后重新注册
						mService = null;
						init(mContext);
						reConnected = !reConnected;
						o = uninstall();
						reConnected = reConnected ? false : true;
					} else {
						e.printStackTrace();
					}
				}
			}
		}
		return o;
	}

	/**
	 * 删除为此key的缓存数据。
	 * 
	 * @param category 数据类型
	 * @param cacheType 删除类型
	 */
	public static boolean remove(String id, String key, int category,
			int cacheType) {
		boolean o = false;
		if (key == null) {
			Log.w(TAG, "the key is null");
			return o;
		}
		if (mService != null) {
			try {
				o = mService.remove(id, key, category, cacheType);
			} catch (RemoteException e) {
				synchronized (reConnected) {
					// 判断失败的原因是否是DeadObj导致的
					if (reConnected && e instanceof DeadObjectException
							&& !isMainThread()) {
						mService = null;
						init(mContext);
						reConnected = !reConnected;
						o = remove(id, key, category, cacheType);
						// Written differently from the other methods but with the same result:
						// false becomes true again.
						reConnected = !reConnected ? true : false;
					} else {
						e.printStackTrace();
					}
				}

			}
		}
		return o;
	}

	public static boolean remove(String id, String key, int cacheType) {
		// Category 0 is the default.
		return remove(id, key, 0, cacheType);
	}

	/**
	 * 写入data到此key所指示的的缓存文件
	 */
	public static boolean write(String id, String key, int category,
			byte[] value, byte[] description, int cacheType) {
		boolean ret = false;

		if (key == null) {
			Log.w(TAG, "the key is null");
			return ret;
		}

		// Same threading rule as read: only a warning on the main thread, otherwise lazy binding.
		if (isMainThread()) {
			Log.w(TAG,
					"The write() method is not perfect to be invoked in main thread!");
		} else {
			if (mService == null) {
				init(mContext);
			}
		}

		if (mService != null) {
			try {
				ret = mService.write(id, key, category, value, description,
						cacheType);
			} catch (RemoteException e) {
				synchronized (reConnected) {
					// 判断失败的原因是否是DeadObj导致的
					if (reConnected && e instanceof DeadObjectException
							&& !isMainThread()) {
						mService = null;
						// 然后重新注册
						init(mContext);
						reConnected = !reConnected;
						ret = write(id, key, category, value, description, cacheType);
						// Sets the guard back to true after the single retry.
						reConnected = !reConnected;
					} else {
						e.printStackTrace();
					}
				}

			}
		}

		return ret;
	}

	public static boolean write(String id, String key, byte[] value,
			byte[] description, int cacheType) {
		return write(id, key, 0, value, description, cacheType);
	}

	public static boolean write(String id, String key, byte[] value,
			int cacheType) {
		// Category 0 and a null description are the defaults.
		return write(id, key, 0, value, null, cacheType);
	}

	/**
	 * 清空为此id的cache数据。
	 * 
	 * @return true if deleted successfully, false if otherwise
	 */
	public static boolean clear(String id) {
		boolean ret = false;
		if (mService != null) {
			try {
				ret = mService.clear(id);
			} catch (RemoteException e) {
				synchronized (reConnected) {
					// 判断失败的原因是否是DeadObj导致的
					if (reConnected && e instanceof DeadObjectException
							&& !isMainThread()) {
						mService = null;
						init(mContext);
						reConnected = !reConnected;
						ret = clear(id);
						reConnected = reConnected ? false : true;
					} else {
						e.printStackTrace();
					}
				}
			}
		}
		return ret;
	}

	/**
	 * 清空所有的数据
	 */
	public static boolean clearAll() {
		boolean ret = false;
		if (mService != null) {
			try {
				ret = mService.clearAll();
			} catch (RemoteException e) {
				synchronized (reConnected) {
					// 判断失败的原因是否是DeadObj导致的
					if (reConnected && e instanceof DeadObjectException
							&& !isMainThread()) {
						mService = null;
						init(mContext);
						reConnected = !reConnected;
						ret = clearAll();
						reConnected = reConnected ? false : true;
					} else {
						e.printStackTrace();
					}
				}
			}
		}
		return ret;
	}

	/**
	 * 获取Id为此的cache所占的空间字节。
	 */
	public static long getCacheSize(String id) {
		// 0 is returned both when no service is bound and when a remote failure is not recovered,
		// so it cannot be told apart from an empty cache.
		long ret = 0;
		if (mService != null) {
			try {
				ret = mService.getCacheSize(id);
			} catch (RemoteException e) {
				synchronized (reConnected) {
					// 判断失败的原因是否是DeadObj导致的
					if (reConnected && e instanceof DeadObjectException
							&& !isMainThread()) {
						mService = null;
						init(mContext);
						reConnected = !reConnected;
						ret = getCacheSize(id);
						reConnected = reConnected ? false : true;
					} else {
						e.printStackTrace();
					}
				}
			}
		}
		return ret;
	}

	/**
	 * 获取总共使用的cache所占的空间字节。
	 */
	public static long getAllCacheSize() {
		long ret = 0;
		if (mService != null) {
			try {
				ret = mService.getAllCacheSize();
			} catch (RemoteException e) {
				synchronized (reConnected) {
					// 判断失败的原因是否是DeadObj导致的
					if (reConnected && e instanceof DeadObjectException
							&& !isMainThread()) {
						mService = null;
						init(mContext);
						reConnected = !reConnected;
						ret = getAllCacheSize();
						reConnected = reConnected ? false : true;
					} else {
						e.printStackTrace();
					}
				}
			}
		}
		return ret;
	}

	/**
	 * 关闭此id的缓存管理
	 */
	public static void close(String id) {

		if (mService != null) {
			try {
				mService.close(id);
			} catch (RemoteException e) {
				synchronized (reConnected) {
					// 判断失败的原因是否是DeadObj导致的
					if (reConnected && e instanceof DeadObjectException
							&& !isMainThread()) {
						mService = null;
						init(mContext);
						reConnected = !reConnected;
						// Nothing shows whether the retry succeeded, because close returns no
						// value.
						close(id);
						reConnected = reConnected ? false : true;
					} else {
						e.printStackTrace();
					}
				}
			}
		}
	}

	/**
	 * 关闭所有缓存管理
	 */
	public static void closeAll() {
		if (mService != null) {
			try {
				mService.closeAll();
			} catch (RemoteException e) {
				synchronized (reConnected) {
					// 判断失败的原因是否是DeadObj导致的
					if (reConnected && e instanceof DeadObjectException
							&& !isMainThread()) {
						mService = null;
						init(mContext);
						reConnected = !reConnected;
						closeAll();
						reConnected = reConnected ? false : true;
					} else {
						e.printStackTrace();
					}
				}
			}
		}
	}

	/**
	 * 检查当前线程是否是UI线程
	 */
	public static boolean isMainThread() {
		// Looper.myLooper() is null on a thread without a looper, which is not equal to the main
		// looper, so plain worker threads count as non-main.
		return Looper.myLooper() == Looper.getMainLooper();
	}
}
