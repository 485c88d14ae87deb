/*
 * Contract for a misc data cache keyed by group and id. It covers single and list put/get, removal
 * by MiscData or request object, a size count, and two levels of clearing.
 */
package com.taobao.jusdk.miscdata.cache;

import com.taobao.jusdk.miscdata.MiscDataRequestObject;
import com.taobao.jusdk.model.MiscData;

import java.util.ArrayList;
import java.util.List;

/**
 * miscdata缓存接口
 */
public interface IMiscDataCachePolicy {
    /**
     * 获取缓存策略名称
     * @return
     */
    public String getName();

    /**
     * 往缓存内放内容
     * @param miscData
     * @return
     */
    public boolean put(MiscData miscData);

    /**
     * 往缓存内放内容
     * @param miscDatas(list)
     * @return
     */
    public boolean putList(List<MiscData> miscDatas);

    /**
     * 从缓存中取内容
     * @param object(MiscData or MiscDataRequestObject)
     * @return
     */
    public MiscData get(Object object);

    public ArrayList<MiscData> getList(List<MiscDataRequestObject> miscDatas);

    public void clear();

    public void remove(Object object);

    public void removeAll(Object[] params);

    public Integer size();

    /**
     * In SimpleMiscDataCacheImp, clear empties memory only, while this method also wipes the file
     * cache.
     */
    public void removeAllCache();
}
