/*
 * Process-wide entry point for misc data: every public call goes to one IMiscDataLoader, a
 * DefaultMiscDataLoader built from the context given to the first getInstance call. Single-item
 * calls pass a group and key straight through. Batch calls first turn their types or map entries
 * into a list of MiscDataRequestObject. The forceRemote flag and receiver travel with each
 * request. The synchronous variants return the loader's result on the calling thread, and cache
 * time, clearing and onDestroy all act on the loader's state. dispatchDataWithClass skips the
 * loader and parses JSON through MiscDataUtils for a listener.
 */
package com.taobao.jusdk.miscdata;

import android.content.Context;

import com.taobao.jusdk.model.MiscData;
import com.taobao.jusdk.model.MiscType;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 备注:MiscData管理类
 */
public class MiscDataManager {
    /**
     * Created lazily on the first getInstance call and never reset here, so context arguments on
     * later calls have no effect.
     */
    private static MiscDataManager sInstance;

    /**
     * Kept for the singleton's whole life and used only to build the loader in the constructor.
     */
    private final Context mContext;

    /**
     * All fetching, caching and cleanup behaviour lives behind this loader; this class only adapts
     * arguments for it.
     */
    private IMiscDataLoader mMiscdataLoader;

    private MiscDataManager(Context context) {
        mContext = context;
        mMiscdataLoader = new DefaultMiscDataLoader(mContext);
    }

    /**
     * Returns the existing instance when there is one, so only the very first caller's context is
     * used.
     */
    public static MiscDataManager getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new MiscDataManager(context);
        }
        return sInstance;
    }

    /**
     * 获取指定ID的MISC数据
     * 
     * @param groupName
     * @param key
     * @param forceRemote :是否强制远程拉取数据 boolean true 强制拉取 false 非强制拉取
     * @param receiver
     */
    public void getMiscdata(final String groupName, final String key, boolean forceRemote,
            IDataReceiveListener receiver) {
        mMiscdataLoader.getMiscdata(groupName, key, forceRemote, receiver);
    }

    /**
     * 获取指定type的MISC数据
     * 
     * @param miscType
     * @param forceRemote :是否强制远程拉取数据 boolean true 强制拉取 false 非强制拉取
     * @param receiver
     */
    public void getMiscdata(final MiscType miscType, boolean forceRemote, IDataReceiveListener receiver) {
        mMiscdataLoader.getMiscdata(miscType, forceRemote, receiver);
    }

    /**
     * 获取指定ID的MISC数据，对返回数据列表顺序有要求的，请调用该方法
     * 
     * @param miscTypesList
     * @param forceRemote :是否强制远程拉取数据 boolean true 强制拉取 false 非强制拉取
     * @param receiver
     */
    private void getMiscdata(List<MiscType> miscTypesList, boolean forceRemote, IDataReceiveListener receiver) {
        // Null and empty lists both throw, so the loader is never given an empty batch from here.
        if (miscTypesList == null || miscTypesList.size() <= 0) {
            throw new IllegalArgumentException("miscTypesList can't be null");
        }
        List<MiscDataRequestObject> miscdataRequests = new ArrayList<MiscDataRequestObject>();
        // Requests keep the list's index order, which is why this path is the one offered to
        // callers that depend on result order.
        for (int i = 0; i < miscTypesList.size(); i++) {
            MiscDataRequestObject miscDataRequestObject = new MiscDataRequestObject(miscTypesList.get(i)
                    .getGroupName(), miscTypesList.get(i).getKey());
            miscdataRequests.add(miscDataRequestObject);
        }
        mMiscdataLoader.getMiscdata(miscdataRequests, forceRemote, receiver);
    }

    /**
     * 获取指定ID的MISC数据，对返回数据列表顺序有要求的，请调用该方法
     * 
     * @param miscTypesList
     * @param forceRemote :是否强制远程拉取数据 boolean true 强制拉取 false 非强制拉取
     * @param receiver
     */
    public void getMiscdata(MiscType[] miscTypesList, boolean forceRemote, IDataReceiveListener receiver) {
        // Same guard as the list overload: a null or zero-length array throws before any request
        // is built.
        if (miscTypesList == null || miscTypesList.length <= 0) {
            throw new IllegalArgumentException("miscTypesList can't be null");
        }
        List<MiscDataRequestObject> miscdataRequests = new ArrayList<MiscDataRequestObject>();
        // Each element must be non-null, because its group name and key are read directly.
        for (int i = 0; i < miscTypesList.length; i++) {
            MiscDataRequestObject miscDataRequestObject = new MiscDataRequestObject(miscTypesList[i].getGroupName(),
                    miscTypesList[i].getKey());
            miscdataRequests.add(miscDataRequestObject);
        }
        mMiscdataLoader.getMiscdata(miscdataRequests, forceRemote, receiver);
    }

    /**
     * 获取指定ID的MISC数据集合
     * 
     * @param map 键为group，值为key
     * @param forceRemote :是否强制远程拉取数据 boolean true 强制拉取 false 非强制拉取
     * @param receiver
     */
    public void getMiscdata(Map<String, String> map, boolean forceRemote, IDataReceiveListener receiver) {
        // A null or empty map is ignored silently: no request is sent and the receiver is never
        // called.
        if (map != null && map.size() > 0) {
            List<MiscDataRequestObject> miscdataRequests = new ArrayList<MiscDataRequestObject>();
            Set<Map.Entry<String, String>> entrySet = map.entrySet();
            Iterator<Map.Entry<String, String>> iterator = entrySet.iterator();
            // Each entry becomes one request with the map key as group and the map value as key. A
            // map holds one value per key, so only one key per group can be asked for. Order
            // follows the map's own iteration order.
            while (iterator.hasNext()) {
                Map.Entry<String, String> entry = iterator.next();
                MiscDataRequestObject miscDataRequestObject = new MiscDataRequestObject(entry.getKey(), entry
                        .getValue());
                miscdataRequests.add(miscDataRequestObject);
            }
            mMiscdataLoader.getMiscdata(miscdataRequests, forceRemote, receiver);
        }
    }

    /**
     * 同步数据的获取:它表明调用者线程会等待直至下载数据完毕
     * 
     * @param groupName
     * @param key
     * @param forceRemote
     * @return
     */
    public MiscData getMiscdataSync(String groupName, String key, boolean forceRemote) {
        return mMiscdataLoader.getMiscdataSync(groupName, key, forceRemote);
    }

    /**
     * 同步数据的获取:它表明调用者线程会等待直至下载数据完毕
     * 
     * @param miscType
     * @param forceRemote
     * @return MiscData
     */
    public MiscData getMiscdataSync(MiscType miscType, boolean forceRemote) {
        // miscType must be non-null; its group and key are read here and passed on exactly like
        // the string overload.
        String groupName = miscType.getGroupName();
        String key = miscType.getKey();
        return mMiscdataLoader.getMiscdataSync(groupName, key, forceRemote);
    }

    /**
     * 同步数据的获取:它表明调用者线程会等待直至下载数据完毕
     * 
     * @param miscTypeList
     * @param forceRemote
     * @return List<MiscData>
     */
    public List<MiscData> getMiscdataSync(MiscType[] miscTypeList, boolean forceRemote) {
        return mMiscdataLoader.getMiscdataSync(miscTypeList, forceRemote);
    }

    /**
     * 同步数据的获取:它表明调用者线程会等待直至下载数据完毕
     * 
     * @param miscTypeList
     * @param forceRemote
     * @return List<MiscData>
     */
    public List<MiscData> getMiscdataSync(List<MiscType> miscTypeList, boolean forceRemote) {
        return mMiscdataLoader.getMiscdataSync(miscTypeList, forceRemote);
    }

    /**
     * 设置缓存时间
     * 
     * @param time
     */
    public void setCacheTime(long time) {
        mMiscdataLoader.setCacheTime(time);
    }

    /**
     * 获取缓存时间
     * 
     * @return
     */
    public long getCacheTime() {
        return mMiscdataLoader.getCacheTime();
    }

    /**
     * 该类的退出接口：在调用点处执行，需要清理掉相应回调,清理资源
     */
    public void onDestroy() {
        // Lets the loader drop callbacks and resources; sInstance still holds this manager
        // afterwards.
        mMiscdataLoader.onDestroy();
    }

    /**
     * 清除缓存
     */
    public void clearAllCache() {
        mMiscdataLoader.clearAllCache();
    }

    /**
     * 预先转成改类型的对象后分发
     * 
     * @param miscData
     * @param T
     * @param onMiscDataPreDispatchedListener
     */
    public void dispatchDataWithClass(MiscData miscData, Class<?> T,
            OnMiscDataPreDispatchedListener onMiscDataPreDispatchedListener) {
        // Only the dataValue string of miscData is parsed, and miscData itself must be non-null.
        dispatchDataWithClass(miscData.dataValue, T, onMiscDataPreDispatchedListener);
    }

    /**
     * 预先转成改类型的对象后分发
     * 
     * @param jsonData
     * @param T
     * @param onMiscDataPreDispatchedListener
     */
    public void dispatchDataWithClass(String jsonData, Class<?> T,
            OnMiscDataPreDispatchedListener onMiscDataPreDispatchedListener) {
        MiscDataUtils.dispatchWithListener(jsonData, T, onMiscDataPreDispatchedListener);
    }

    /**
     * 更新完miscData会通过types去dispatch
     * 
     * @param miscType
     * @param onMiscDataPreDispatchedListener
     */
    public void getMiscDataWithPreDispatched(MiscType miscType,
            OnMiscDataPreDispatchedListener onMiscDataPreDispatchedListener) {
        // Always passes false as forceRemote; the listener then gets the parsed result through the
        // loader.
        mMiscdataLoader.getMiscDataWithPreDispatched(miscType, false, onMiscDataPreDispatchedListener);
    }
}
