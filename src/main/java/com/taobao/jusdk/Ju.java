/*
 * Keeps one shared SDK object and stores three item lists in named SimpleCache stores: browsing
 * history, a wish list and item alarms. The first getInstance call with a ContextWrapper sets up
 * the guard, the environment config, server time sync and the main cache. History and wish-list
 * records are written as "itemId|endDate|slot" under their slot number. The next free slot of each
 * list is kept in the config store and wraps after cacheMaxItems. Reads compare each end date or
 * alarm time with server-adjusted time and delete expired records as they go.
 */
package com.taobao.jusdk;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.ContextWrapper;
import android.text.TextUtils;

import com.alibaba.akita.util.Log;
import com.taobao.jusdk.base.cache.CacheManager;
import com.taobao.jusdk.base.cache.CacheObject;
import com.taobao.jusdk.base.cache.SimpleCache;
import com.taobao.jusdk.config.EnvConfig;
import com.taobao.jusdk.model.AlarmItem;
import com.taobao.jusdk.model.JuUser;
import com.taobao.jusdk.model.LifeItemSort;
import com.taobao.jusdk.util.DateConvertUtil;
import com.taobao.jusdk.util.ServerTimeSynchronizer;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;

@SuppressLint("NewApi")
public class Ju {
	/**
	 * Stays null until getInstance(ContextWrapper) has run, so the no-argument getInstance returns
	 * null before then.
	 */
	private static Ju cachedJu = null;

	/**
	 * Builds the instance only on the first call, and later calls ignore cw. Guard.initGuard runs
	 * before the Guard is constructed, and init runs last, once the context and guard are set.
	 */
	public static Ju getInstance(ContextWrapper cw) {
		if (cachedJu == null) {
			Guard.initGuard(cw);
			cachedJu = new Ju(cw.getApplicationContext());
			cachedJu.mGuard = new Guard(cw);
			cachedJu.init(); // ju初始化
		}
		return cachedJu;
	}

	public static Ju getInstance() {
		return cachedJu;
	}

	/**
	 * Receives the application context from getInstance, not the wrapper the caller passed.
	 */
	private Ju(Context ctx) {
		mContext = ctx;
	}

	private Guard			mGuard;
	public Guard getGuard() {
		return mGuard;
	}
	private Context	mContext			= null;
	public Context getContext() {
		return mContext;
	}

	private JuUser user = null;

	public void updateCachedTime(String timeKey, long timeStamp) {
		cachedTime.put(timeKey, timeStamp);
	}
	/**
	 * Returns -1 when nothing was stored for timeKey, so a missing entry can be told apart from a
	 * stored timestamp.
	 */
	public long getCachedTime(String timeKey) {
		Long cached = cachedTime.get(timeKey);
		return cached == null ? -1 : cached.longValue();
	}

	/**
	 * Static and in memory only, so every timestamp put here is shared by the whole process.
	 */
	private static HashMap<String, Long> cachedTime = new HashMap<String, Long>();;
	public static final String	DB_NAME							= "cachedata";
	private static final String	HISTORY_SCAN_CACHE_NAME			= "HistoryItems";
	private static final String	WISHLIST_SCAN_CACHE_NAME		= "WishListItems";
	private static final String	ITEM_ALARM_CACHE_NAME			= "ItemAlarms";
	private static final String	CONFIG_CACHE_NAME				= "SDKConfig";
	private static final String	TAG								= "Ju[SDK]";
	/**
	 * Size of the history and wish-list rings: slot keys run from "0" to "49".
	 */
	private static final int	cacheMaxItems					= 50;
	private static final int	alarmCacheMaxItems				= 100;
	private SimpleCache	mSimpleCache;
	private LifeItemSort lifeItemSort;
	public SimpleCache getSimpleCache() {
		return mSimpleCache;
	}
	private boolean isSupportSchedule = false;
	private boolean isSupportZdj = false;
	private boolean isUrlSuffix = true;
	private boolean isSupportAutoLogin = true;
	private boolean isSpdy = true;

	/**
	 * ju初始化
	 */
	private void init() {
		// Order is environment setup, then server time sync, then opening the DB_NAME cache that
		// getSimpleCache returns.
		EnvConfig.init(mContext); // 环境初始化

		ServerTimeSynchronizer.syncServTime(mContext); // 同步时间

		mSimpleCache = CacheManager.getAppData(mContext,
				Ju.DB_NAME);
	}

	/**
	 * 同步服务器时间
	 */
	public void asyncTimeAndSwitch() {
		// 同步服务器时间
		ServerTimeSynchronizer.syncServTime(getContext());
	}

	/**
	 * Created lazily, so this never returns null.
	 */
	public JuUser getJuUser() {
		if (user == null)
			user = new JuUser();

		return user;
	}
	
	public void setUtdid(String utdid){
		getJuUser().utdid = utdid;
	}

	public boolean isSupportUrlSuffix() {
		return isUrlSuffix;
	}

	/**
	 * 添加浏览过的商品
	 * 
	 * @param itemId
	 * @param endDate
	 *            结束时间
	 */
	public void addHistoryItemId(String itemId, String endDate) {

		// An item already in history keeps its stored record: its existing key and value are
		// written back, and the new endDate is dropped.
		CacheObject cachedItemArray = getFromHistory(itemId);
		if (cachedItemArray != null) {
			SimpleCache cache = CacheManager.getAppData(mContext,
					HISTORY_SCAN_CACHE_NAME);
			try {
				// 该itemId还在缓存中，使用原值，不使用新值
				cache.put(cachedItemArray.key, cachedItemArray.value);
			} finally {
				if (cache != null) {
					cache.close();
				}
			}
		} else {
			SimpleCache configCache = null;
			SimpleCache itemCache = null;
			try {
				configCache = CacheManager.getAppData(mContext,
						CONFIG_CACHE_NAME);
				// The next slot is read from the config store, and a missing value starts at slot
				// 0.
				String historyItemNextIdxStr = configCache.get("historyItemNextIdx");
				int historyItemNextIdx = 0;
				if(historyItemNextIdxStr != null){
					historyItemNextIdx = Integer.parseInt(historyItemNextIdxStr);
				}
				// Wraps the ring. For example, after slot 49 is written the saved index is 50, so
				// the next add resets it to 0 and overwrites the record under key "0".
				if(historyItemNextIdx>=cacheMaxItems){
					historyItemNextIdx = 0;
				}
				
				itemCache = CacheManager.getAppData(mContext,
						HISTORY_SCAN_CACHE_NAME);
				// The key and the third value field are the same slot number, which lets
				// getHistoryItemIds hand out the third field as the key to delete.
				itemCache.put(String.valueOf(historyItemNextIdx), itemId + '|' + endDate + "|" + historyItemNextIdx);
				itemCache.deleteOldest(Ju.cacheMaxItems);
				itemCache.close();
				
				// The index only advances after the item write; if put throws, the exception is
				// logged and the same slot is used next time.
				historyItemNextIdx++;
				configCache.put("historyItemNextIdx", String.valueOf(historyItemNextIdx));
				configCache.close();
			} catch (Exception e) {
				Log.e(TAG, e.toString(), e);
			} finally {
				if (configCache != null) {
					configCache.close();
				}
				if (itemCache != null) {
					itemCache.close();
				}
			}
		}
	}
	
	/**
	 * 从历史记录中删除
	 * @param key
	 */
	public void deleteHistoryByKey(String key){
		SimpleCache cache = null;
		try{
			cache = CacheManager.getAppData(mContext,
					HISTORY_SCAN_CACHE_NAME);
			cache.remove(key);
		}catch(Exception e){
			Log.e(TAG, e.toString(), e);
		}finally{
			if(cache != null){
				cache.close();
			}
		}
	}

	/**
	 * 获取浏览过的商品,按照添加时间由近及远的顺序
	 * 
	 * @param keyList
	 *            输出参数，存放返回商品对应的缓存key，用于删除历史记录
	 * @return
	 */
	public ArrayList<String> getHistoryItemIds(ArrayList<String> keyList) {
		ArrayList<String> ret = null;
		// keyList is filled in step with ret, so keyList.get(n) is the cache key of ret.get(n); on
		// an exception ret is empty but keyList may still hold keys added before it.
		keyList.clear();
		SimpleCache cache = null;
		try {
			cache = CacheManager.getAppData(mContext, HISTORY_SCAN_CACHE_NAME);
			ArrayList<String> arrItems = cache.getLatest(cacheMaxItems);
			ret = new ArrayList<String>();
			// Server-adjusted current time, read once for the whole loop.
			Date nowDate = new Date(ServerTimeSynchronizer.getLocalServTime());
			for (String i : arrItems) {
				String[] strs = i.split("\\|");//id|endtime|index
				// Records not in three-part form are skipped and left in the cache.
				if (strs != null && strs.length == 3) {
					Date endDate = DateConvertUtil.convertStringToDate(strs[1]);
					// 已到期，删除cache数据
					if (nowDate.after(endDate)) {
						cache.remove(strs[2]);
					} else {
						ret.add(strs[0]);
						keyList.add(strs[2]);
					}
				}
			}
			cache.close();
		} catch (Exception e) {
			ret = new ArrayList<String>();
			Log.e(TAG, e.toString(), e);
		} finally {
			if (cache != null) {
				cache.close();
			}
		}
		return ret;
	}

	/**
	 * 添加愿望清单商品
	 * 
	 * @param itemId
	 * @param endDate
	 *            结束时间
	 */
	public void addWishListItemId(String itemId, String endDate) {
		// Wish-list entries are unique by itemId, so nothing is written when the item is already
		// present.
		if (!isInWishList(itemId)) {
			SimpleCache configCache = null;
			SimpleCache itemCache = null;
			try {
				configCache = CacheManager.getAppData(mContext,
						CONFIG_CACHE_NAME);
				String wishListItemNextIdxStr = configCache.get("wishListItemNextIdx");
				int wishListItemNextIdx = 0;
				if(wishListItemNextIdxStr != null){
					wishListItemNextIdx = Integer.parseInt(wishListItemNextIdxStr);
				}
				if(wishListItemNextIdx>=cacheMaxItems){
					wishListItemNextIdx = 0;
				}
				
				itemCache = CacheManager.getAppData(mContext,
						WISHLIST_SCAN_CACHE_NAME);
				// Same "itemId|endDate|slot" record under its slot key as in history.
				itemCache.put(String.valueOf(wishListItemNextIdx), itemId + '|' + endDate+ "|" + wishListItemNextIdx);// 注意参数顺序
				itemCache.close();
				
				wishListItemNextIdx++;
				configCache.put("wishListItemNextIdx", String.valueOf(wishListItemNextIdx));
				configCache.close();
			} catch (Exception e) {
				Log.e(TAG, e.toString(), e);
			} finally {
				if (configCache != null) {
					configCache.close();
				}
				if (itemCache != null) {
					itemCache.close();
				}
			}
		}
	}

	/**
	 * Removes every record whose first field equals itemId, not just the first match; an empty
	 * itemId does nothing.
	 */
	public void removeFromWishList(String itemId) {
		if(TextUtils.isEmpty(itemId)){
			return;
		}
		SimpleCache cache = null;
		try {
			cache = CacheManager.getAppData(mContext,
					WISHLIST_SCAN_CACHE_NAME);
			ArrayList<String> wishlistarr = cache.getLatest(cacheMaxItems);
			if(wishlistarr.size() > 0){
				for(int i=0;i<wishlistarr.size();i++){
					String[] strs = wishlistarr.get(i).split("\\|");
					if(strs != null && strs.length == 3){
						String savedItemId = strs[0];
						if(itemId.equals(savedItemId)){
							cache.remove(String.valueOf(strs[2]));
						}
					}
				}
			}
		}catch(Exception e){
			Log.e(TAG, e.toString(), e);
		}finally{
			if(cache!=null){
				cache.close();
			}
		}
		
	}
	
	/**
	 * 根据itemId判断该ItemBrief是否已经存在于history中
	 * @param itemId
	 * @return
	 */
	public CacheObject getFromHistory(String itemId) {
		if (TextUtils.isEmpty(itemId)) {
			return null;
		}

		SimpleCache cache = null;
		try {
			cache = CacheManager.getAppData(mContext,
					HISTORY_SCAN_CACHE_NAME);
			// Scans up to cacheMaxItems of the latest records and returns the first match as a
			// CacheObject, so the caller gets both the key and the raw value.
			ArrayList<CacheObject> historyarr = cache.getLatestCacheObject(cacheMaxItems);
			Iterator<CacheObject> it = historyarr.iterator();
			while(it.hasNext()){
				CacheObject object = it.next();
				String[] strs = object.value.split("\\|");
				if (strs != null && strs.length == 3) {
					String savedItemId = strs[0];
					if (itemId.equals(savedItemId)) {
						return object;
					}
				}
			}
			cache.close();
		} catch (Exception e) {
			Log.e(TAG, e.toString(), e);
		} finally {
			if (cache != null) {
				cache.close();
			}
		}
		return null;
	}

	/**
	 * 是否已经在清单中
	 * 
	 * @param itemId
	 * @return
	 */
	public boolean isInWishList(String itemId) {
		// Returns false for an empty id, for no match and when reading the store throws.
		if (TextUtils.isEmpty(itemId)) {
			return false;
		}

		SimpleCache cache = null;
		try {
			cache = CacheManager.getAppData(mContext,
					WISHLIST_SCAN_CACHE_NAME);
			ArrayList<String> wishlistarr = cache.getLatest(cacheMaxItems);
			Iterator<String> it = wishlistarr.iterator();
			while(it.hasNext()){
				String[] strs = it.next().split("\\|");
				if (strs != null && strs.length == 3) {
					String savedItemId = strs[0];
					if (itemId.equals(savedItemId)) {
						return true;
					}
				}
			}
			cache.close();
		} catch (Exception e) {
			Log.e(TAG, e.toString(), e);
		} finally {
			if (cache != null) {
				cache.close();
			}
		}
		return false;
	}

	/**
	 * Same expiry pruning as getHistoryItemIds, but no cache keys are returned.
	 */
	public ArrayList<String> getWishListItemIds() {
		ArrayList<String> ret = null;
		SimpleCache cache = null;
		try {
			cache = CacheManager.getAppData(mContext,
					WISHLIST_SCAN_CACHE_NAME);
			ArrayList<String> arrItems = cache.getLatest(cacheMaxItems);
			ret = new ArrayList<String>();
			for (String i : arrItems) {
				String[] strs = i.split("\\|");//id|endtime|index
				if (strs != null && strs.length == 3) {
					Date endDate = DateConvertUtil.convertStringToDate(strs[1]);
					Date nowDate = new Date(ServerTimeSynchronizer.getLocalServTime());
					// 已到期，删除cache数据
					if (nowDate.after(endDate)) {
						cache.remove(strs[2]);
					} else {
						ret.add(strs[0]);
					}
				}
			}
			cache.close();
		} catch (Exception e) {
			ret = new ArrayList<String>();
			Log.e(TAG, e.toString(), e);
		} finally {
			if (cache != null) {
				try {
					cache.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		return ret;
	}

	public void addItemAlarm(String alarmStartTime, String itemId,
			String eventType, String name) {
		SimpleCache cache = CacheManager.getAppData(mContext,
				ITEM_ALARM_CACHE_NAME);
		// Key "start|itemId": adding the same start time and item again replaces the earlier
		// record, and the value adds the event type and name.
		cache.put(alarmStartTime + '|' + itemId,
				alarmStartTime + '|' + itemId + '|' + eventType + '|'
						+ name);
		cache.close();
	}

	/**
	 * 返回map,其中key表示闹铃发生时间戳，
	 * value为该时间点对应的闹铃,存在多个ItemBrief都用相同的闹铃时间的情况
	 */
	public HashMap<String, ArrayList<AlarmItem>> getAllItemAlarm() {
		HashMap<String, ArrayList<AlarmItem>> ret = new HashMap<String, ArrayList<AlarmItem>>();
		SimpleCache cache = CacheManager.getAppData(mContext,
				ITEM_ALARM_CACHE_NAME);
		ArrayList<String> itemStrs = cache.getLatest(alarmCacheMaxItems);
		for (String i : itemStrs) {
			String[] strs = i.split("\\|");
			// Records with more than four parts are accepted, and only the fourth part is used as
			// the name.
			if (strs != null && strs.length >= 4) {
				String t = strs[0];
				// A time key is added to the map before the expiry check, so a time whose alarms
				// have all expired still maps to an empty list.
				if (ret.containsKey(t) == false) {
					ret.put(t, new ArrayList<AlarmItem>());
				}
				ArrayList<AlarmItem> list = ret.get(t);
				if (list == null) {
					list = new ArrayList<AlarmItem>();
					ret.put(t, list);
				}
				// 删除已过期的闹铃
				long starttime = Long.parseLong(t);
				if (starttime - ServerTimeSynchronizer.getLocalServTime() < 0) {
					// Rebuilds the addItemAlarm key from the first two fields to delete the
					// expired record.
					cache.remove(t + '|' + strs[1]);
					continue;
				}
				AlarmItem ai = new AlarmItem();
				ai.startT = t;
				ai.itemId = strs[1];
				ai.juItemType = strs[2];
				ai.name = strs[3];

				// Skips an AlarmItem equal to one already in this time's list.
				if (!list.contains(ai)) {
					list.add(ai);
				}
			}
		}
		cache.close();
		return ret;
	}

	public void removeItemAlarm(String itemId, String deleteTaskTime) {
		SimpleCache cache = CacheManager.getAppData(mContext,
				ITEM_ALARM_CACHE_NAME);
		// deleteTaskTime must be the exact alarmStartTime string passed to addItemAlarm, or no key
		// matches.
		cache.remove(deleteTaskTime + '|' + itemId);
		cache.close();
	}
}
