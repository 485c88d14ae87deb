package com.taobao.jusdk.miscdata;

import com.taobao.jusdk.model.MiscData;
import com.taobao.jusdk.model.MiscType;

import java.util.List;

public interface IMiscDataLoader {

    /**
     * 拿miscData
     * 
     * @param group
     * @param key
     * @param forceRefresh 强制刷新
     */
    public void getMiscdata(String group, String key, boolean forceRefresh, IDataReceiveListener listener);

    /**
     * 拿miscData
     * 
     * @param miscType
     * @param forceRefresh 强制刷新
     */
    public void getMiscdata(MiscType miscType, boolean forceRefresh, IDataReceiveListener listener);

    /**
     * 拿miscData
     * 
     * @param list
     * @param forceRefresh 强制刷新
     */
    public void getMiscdata(List<MiscDataRequestObject> list, boolean forceRefresh, IDataReceiveListener listener);

    /**
     * @description : 同步获取miscdata
     * @param group
     * @param key
     * @param forceRefresh 是否强制更新
     * @return 返回单个 MiscData对象，如果获取失败，将会返回null
     */
    public MiscData getMiscdataSync(String group, String key, boolean forceRefresh);

    /**
     * @description : 同步获取miscdata
     * @param miscDatas
     * @param forceRefresh 是否强制更新
     * @return 返回miscData的列表，如果获取全部成功，将会返回正确的列表，如果有失败，将会返回为null
     */
    public List<MiscData> getMiscdataSync(MiscType miscDatas[], boolean forceRefresh);

    /**
     * Works like the array variant: it reads cache only and returns null unless every entry is
     * present.
     */
    public List<MiscData> getMiscdataSync(List<MiscType> miscDatas, boolean forceRefresh);

    /**
     * On success the listener gets the first returned entry parsed into the type's data class. On
     * failure its onFail is called.
     */
    public void getMiscDataWithPreDispatched(MiscType miscdata, boolean forceRefresh,
            OnMiscDataPreDispatchedListener listener);

    /**
     * The freshness window in milliseconds. It applies to stored fetch times on the next check.
     */
    public void setCacheTime(long cacheTime);

    public long getCacheTime();

    /**
     * Drops cached data and fetch times from memory. The persisted fetch times are not cleared.
     */
    public void onDestroy();

    /**
     * 清除miscdata所有缓存信息，用于logout，或者帐号切换
     */
    public void clearAllCache();

}
