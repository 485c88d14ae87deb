/*
 * Loads misc data entries by group and key. Each entry is served from a local cache, and only
 * entries whose last fetch is older than the cache time (five minutes by default) go to the
 * network. Each request list is sorted and its compound keys are joined into one string key.
 * Listeners are registered under that key, and a synchronized set of in-flight keys makes a later
 * identical request join the pending one's listeners instead of starting its own fetch. A
 * background step picks the entries to send, copies each cached t value onto them and serializes
 * them to JSON. On the UI side either the network call runs or the cache alone answers. Network
 * results are URL-decoded, merged with cached entries for the rest and saved to the cache. Their
 * fetch times are recorded in memory and in shared preferences, and every listener under the key
 * is called and then removed.
 */
package com.taobao.jusdk.miscdata;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import api.mtop.ju.business.MiscDataBusiness;
import api.mtop.ju.config.miscdata.gets.MtopJuConfigMiscdataGetsResponseData;

import com.alibaba.akita.util.Log;
import com.taobao.jusdk.base.asyncTask.AsyncTaskExt;
import com.taobao.jusdk.base.exception.GenericException;
import com.taobao.jusdk.base.mtopWrapper.INetListener;
import com.taobao.jusdk.base.uitl.JsonMapper;
import com.taobao.jusdk.miscdata.cache.IMiscDataCachePolicy;
import com.taobao.jusdk.miscdata.cache.SimpleMiscDataCacheImp;
import com.taobao.jusdk.model.MiscData;
import com.taobao.jusdk.model.MiscType;
import com.taobao.jusdk.util.ServerTimeSynchronizer;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.MtopResponse;

public class DefaultMiscDataLoader implements IMiscDataLoader {

    private static final String TAG = "DefaultMiscDataLoader";

    /**
     * Needed only to construct the network business object for each fetch.
     */
    private Context mContext = null;

    /**
     * Receivers waiting on the result for a request-list key; an entry is dropped as soon as that
     * key's result is dispatched.
     */
    private HashMap<String, List<IDataReceiveListener>> mDataReceiverListeners = new HashMap<String, List<IDataReceiveListener>>();

    /**
     * Same as the receiver map but for single-type pre-dispatch listeners, which are handed a
     * parsed value instead of the raw list.
     */
    private HashMap<String, List<OnMiscDataPreDispatchedListener>> mPreDispatchedListeners = new HashMap<String, List<OnMiscDataPreDispatchedListener>>();

    /**
     * 这个列表的存在，避免在短时间内，重复请求相同的列表的数据。
     */
    private List<String> mReqestKey = new ArrayList<String>();

    /**
     * Failure type passed to onFail when no network call is needed but the cache cannot supply
     * every requested entry.
     */
    private int REQUEST_TYPE_GET_DATA_FROM_CACHE_ERROR = 0;

    /**
     * Staleness threshold in milliseconds, compared with the difference between the
     * server-synchronized clock and an entry's last fetch time.
     */
    private long mCacheTime;

    /**
     * 1000 * 60 * 5 = 300000 ms.
     */
    private static final long DEFAULT_CACHE_TIME = 1000 * 60 * 5;// 5分钟

    private IMiscDataCachePolicy mCache;

    private static final String MISC_SHARED_PREF_NAME = "miscdata";
    /**
     * Persists each entry's last fetch time under its compound key, so staleness survives a
     * restart of the process.
     */
    private SharedPreferences mSharedPreferences;

    /**
     * In-memory copy of the fetch times, consulted before the shared preferences.
     */
    private HashMap<String, Long> mCacheTimeMap;

    /**
     * The context must be non-null, since shared preferences and the cache are opened from it
     * right away.
     */
    public DefaultMiscDataLoader(Context context) {
        super();
        this.mContext = context;
        this.mCacheTime = DEFAULT_CACHE_TIME;
        this.mCache = new SimpleMiscDataCacheImp(context);
        mCacheTimeMap = new HashMap<String, Long>();
        mSharedPreferences = context.getSharedPreferences(MISC_SHARED_PREF_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Wraps a single group and key into a one-element request list; the MiscType overload below
     * reduces to this one.
     */
    @Override
    public void getMiscdata(String group, String key, boolean forceRefresh, IDataReceiveListener listener) {
        List<MiscDataRequestObject> userRequestList = new ArrayList<MiscDataRequestObject>();
        MiscDataRequestObject requestObject = new MiscDataRequestObject(group, key);
        userRequestList.add(requestObject);
        getMiscdata(userRequestList, forceRefresh, listener, null, null);
    }

    @Override
    public void getMiscdata(MiscType type, boolean forceRefresh, IDataReceiveListener listener) {
        String group = type.getGroupName();
        String key = type.getKey();
        getMiscdata(group, key, forceRefresh, listener);
    }

    @Override
    public void getMiscdata(List<MiscDataRequestObject> userRequestList, boolean forceRefresh,
            IDataReceiveListener listener) {
        getMiscdata(userRequestList, forceRefresh, listener, null, null);
    }

    /**
     * Returns whatever is cached at call time; the refresh it then starts has no listener and only
     * updates the cache for later calls.
     */
    @Override
    public MiscData getMiscdataSync(String group, String key, boolean forceRefresh) {
        List<MiscDataRequestObject> userRequestList = new ArrayList<MiscDataRequestObject>();
        MiscDataRequestObject requestObject = new MiscDataRequestObject(group, key);
        userRequestList.add(requestObject);
        ArrayList<MiscData> cacheList = getAllRequestCache(userRequestList);
        getMiscdata(userRequestList, forceRefresh, null, null, null);
        // Null when nothing is cached for this group and key.
        return cacheList != null && cacheList.size() > 0 ? cacheList.get(0) : null;

    }

    /**
     * Reads only the cache and starts no request.
     */
    @Override
    public List<MiscData> getMiscdataSync(MiscType[] miscDatas, boolean forceRefresh) {
        if (miscDatas == null || miscDatas.length == 0) {
            return null;
        }
        List<MiscDataRequestObject> userRequestList = new ArrayList<MiscDataRequestObject>();
        MiscDataRequestObject requestObject = null;
        for (int index = 0; index < miscDatas.length; index++) {
            requestObject = new MiscDataRequestObject(miscDatas[index].getGroupName(), miscDatas[index].getKey());
            userRequestList.add(requestObject);
        }
        ArrayList<MiscData> result = getAllRequestCache(userRequestList);
        // All or nothing: for example, 3 types with a 2-entry cache result give null rather than a
        // partial list.
        if (result != null && result.size() == miscDatas.length) {
            return result;
        } else {
            return null;
        }
    }

    /**
     * Same cache-only, all-or-nothing lookup as the array overload.
     */
    @Override
    public List<MiscData> getMiscdataSync(List<MiscType> miscDatas, boolean forceRefresh) {
        if (miscDatas == null || miscDatas.size() == 0) {
            return null;
        }
        List<MiscDataRequestObject> userRequestList = new ArrayList<MiscDataRequestObject>();
        MiscDataRequestObject requestObject = null;
        for (int index = 0; index < miscDatas.size(); index++) {
            requestObject = new MiscDataRequestObject(miscDatas.get(index).getGroupName(), miscDatas.get(index)
                    .getKey());
            userRequestList.add(requestObject);
        }
        ArrayList<MiscData> result = getAllRequestCache(userRequestList);
        if (result != null && result.size() == miscDatas.size()) {
            return result;
        } else {
            return null;
        }
    }

    /**
     * The type is passed on so the listener can later parse the value into that type's data class.
     */
    @Override
    public void getMiscDataWithPreDispatched(MiscType miscdata, boolean forceRefresh,
            OnMiscDataPreDispatchedListener listener) {
        String group = miscdata.getGroupName();
        String key = miscdata.getKey();
        MiscDataRequestObject requestObject = new MiscDataRequestObject(group, key);
        List<MiscDataRequestObject> userRequestList = new ArrayList<MiscDataRequestObject>();
        userRequestList.add(requestObject);
        getMiscdata(userRequestList, forceRefresh, null, listener, miscdata);
    }

    /**
     * Central request path. It throws on a null or empty list, and it sorts the caller's list in
     * place on the background thread.
     */
    private void getMiscdata(final List<MiscDataRequestObject> userRequestList, final boolean forceRefresh,
            final IDataReceiveListener listener, final OnMiscDataPreDispatchedListener preDispatchedListener,
            final MiscType miscdata) {
        if (userRequestList == null || userRequestList.size() <= 0) {
            throw new IllegalArgumentException("userRequestList can't be null");
        }
        new AsyncTaskExt<MiscDataConfigRequestObject>() {

            @Override
            protected void onUIBefore() throws GenericException {

            }

            @Override
            protected MiscDataConfigRequestObject onDoAsync() throws GenericException {
                /* 对外的数据的时候，先进行排序 */
                sortRequestList(userRequestList);
                // Because the list was just sorted, the same set of entries asked for in any order
                // yields the same key.
                String string = getRequestListKey(userRequestList);
                // Listeners are registered before the in-flight check, so a caller whose identical
                // request is already pending still receives that request's result.
                dispatchDataReceiverListener(string, listener);
                dispatchPreDispatchedListener(string, preDispatchedListener, miscdata);

                // False when the key is already in flight; returning null then makes the UI step
                // do nothing.
                boolean shouldRequest = shouldRequest(string);
                if (!shouldRequest) {
                    return null;
                }

                List<MiscDataRequestObject> tList;
                // A forced refresh sends every entry; otherwise only entries whose cache time has
                // run out are sent.
                if (forceRefresh) {
                    tList = userRequestList;
                } else {
                    tList = getShouldRequestList(userRequestList);
                }
                // Copies each cached t onto the request object. An empty list comes back as null,
                // which the UI step treats as the cache-only case.
                tList = getMiscdataHasTList(tList);

                String requestJsonString = null;
                try {
                    // If serialization fails, the JSON string stays null and the object is still
                    // returned.
                    requestJsonString = JsonMapper.pojo2json(tList);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }

                MiscDataConfigRequestObject miscDataConfigRequestObject = new MiscDataConfigRequestObject();
                miscDataConfigRequestObject.setUserRequestList(userRequestList);
                miscDataConfigRequestObject.setShouldRequestList(tList);
                miscDataConfigRequestObject.setRequestJsonString(requestJsonString);

                return miscDataConfigRequestObject;

            }

            @Override
            protected void onUIAfter(MiscDataConfigRequestObject miscDataConfigRequestObject) throws GenericException {
                if (miscDataConfigRequestObject != null) {
                    // The in-flight key stays held until the network task's end callback releases
                    // it.
                    if (miscDataConfigRequestObject.getShouldRequestList() != null
                            && miscDataConfigRequestObject.getShouldRequestList().size() > 0) {
                        getMiscdata(miscDataConfigRequestObject);
                    } else {
                        Log.d(TAG, "don't ask network, just use cache");
                        // No network callback will run on this path, so the in-flight key must be
                        // freed here or later identical requests would never be served.
                        String requestListKey = getRequestListKey(userRequestList);
                        removeRequestKey(requestListKey);
                        ArrayList<MiscData> cacheList = getAllRequestCache(miscDataConfigRequestObject
                                .getUserRequestList());
                        // Success needs one cached entry per requested item; anything less is
                        // reported through onFail so the caller can fall back to defaults.
                        if ((cacheList != null) && (userRequestList != null) && (cacheList.size() == userRequestList.size() && userRequestList.size() != 0)) {
                            // 因为用户请求的miscdata都存在本地
                            Log.d(TAG, "use cache on success");
                            dispatchSuccessCallBack(userRequestList, cacheList);
                        } else {
                            Log.d(TAG, "use cache on error");
                            // 当用户获取的从缓存中获取的数据不足，或者没有数据，或发送异常的时候，我们分发异常，走默认数据
                            dispatchOnExceptionCallBack(userRequestList, REQUEST_TYPE_GET_DATA_FROM_CACHE_ERROR);
                        }
                    }
                }
            }

        }.fire();
    }

    /**
     * Check-and-add under the object lock, so exactly one caller per key gets true until
     * removeRequestKey runs; an empty or null key gives false.
     */
    private synchronized boolean shouldRequest(String string) {
        boolean shouldRequest;

        if (TextUtils.isEmpty(string)) {
            shouldRequest = false;
        } else if (mReqestKey.contains(string)) {
            shouldRequest = false;
        } else {
            mReqestKey.add(string);
            shouldRequest = true;
        }
        return shouldRequest;
    }

    /**
     * A null listener is stored too; the dispatch loops skip null entries.
     */
    private synchronized void dispatchDataReceiverListener(String string, IDataReceiveListener listener) {
        if (!TextUtils.isEmpty(string)) {
            List<IDataReceiveListener> list = mDataReceiverListeners.get(string);
            if (list == null) {
                list = new ArrayList<IDataReceiveListener>();
                list.add(listener);
                mDataReceiverListeners.put(string, list);
            } else {
                list.add(listener);
            }
        }
    }

    /**
     * Registration happens only when listener, type and key are all present. Setting the type on
     * the listener lets the success dispatch pick the data class to parse into.
     */
    private synchronized void dispatchPreDispatchedListener(String string, OnMiscDataPreDispatchedListener listener,
            MiscType miscdata) {
        if (!TextUtils.isEmpty(string) && listener != null && miscdata != null) {
            listener.setType(miscdata);
            List<OnMiscDataPreDispatchedListener> list = mPreDispatchedListeners.get(string);
            if (list == null) {
                list = new ArrayList<OnMiscDataPreDispatchedListener>();
                list.add(listener);
                mPreDispatchedListeners.put(string, list);
            } else {
                list.add(listener);
            }
        }
    }

    /**
     * The config object is stored on the business object, and every callback reads the request
     * lists back from it.
     */
    private void getMiscdata(final MiscDataConfigRequestObject configRequestObject) {
        Log.d(TAG, "get data from network");
        final MiscDataBusiness miscDataBusiness = new MiscDataBusiness(mContext, null);
        miscDataBusiness.setConfigObject(configRequestObject);
        miscDataBusiness.getMiscdata(configRequestObject.getRequestJsonString(), new INetListener() {
            @Override
            public void onUIBefore(int requestType, Object reqContext) throws GenericException {

            }

            @Override
            public void onException(int requestType, Object reqContext, GenericException e) {
                // 当获取从网络取了配置文件，结果从网络获取数据发生异常，我们应该分发到onFail通知上层
                dispatchOnExceptionCallBack(miscDataBusiness.getConfigObject().getUserRequestList(), requestType);
            }

            @Override
            public void onSuccess(int requestType, MtopResponse mtopResponse, BaseOutDo mtopBaseOutDo, Object reqContext)
                    throws GenericException {
                /* 当从网络正确获取到数据的时候，保存在本地 */
                ArrayList<MiscData> listFromNet = getRequestMiscdataList(mtopBaseOutDo);
                /* get data from cache, merge two list! */
                ArrayList<MiscData> cachedList = getCachedList(miscDataBusiness.getConfigObject().getUserRequestList(),
                        listFromNet);
                // Only network entries are saved, on a background task. The cached entries merged
                // in below were looked up beforehand and are already stored.
                saveRequestMiscDataList(listFromNet);

                // The merged list holds network entries first, then cached ones, so its order can
                // differ from the sorted request order. If both sources are null, the list is null
                // and the failure path runs.
                if (listFromNet != null) {
                    listFromNet.addAll(cachedList);
                } else {
                    listFromNet = cachedList;
                }

                ArrayList<MiscData> list = listFromNet;

                /* success ui! */
                if ((miscDataBusiness.getConfigObject().getUserRequestList() != null)
                        && (list != null && miscDataBusiness.getConfigObject().getUserRequestList().size() == list.size() && list.size() != 0)) {
                    // For example, 3 requested entries with 1 from the network and 2 from the
                    // cache give a size of 3 and succeed; with only 1 cached entry the size is 2
                    // and onFail is called.
                    dispatchSuccessCallBack(miscDataBusiness.getConfigObject().getUserRequestList(), list);
                    // Fetch times are recorded only for entries actually sent, and only on
                    // success, so a failed fetch leaves them stale and they are retried next time.
                    recordCacheTime((ArrayList<MiscDataRequestObject>) miscDataBusiness.getConfigObject()
                            .getShouldRequestList());
                } else {
                    dispatchOnExceptionCallBack(miscDataBusiness.getConfigObject().getUserRequestList(), requestType);
                }
            }

            @Override
            public void onError(int action, MtopResponse mtopResponse, Object reqContext) throws GenericException {
                // requestType is remote request type
                dispatchOnExceptionCallBack(miscDataBusiness.getConfigObject().getUserRequestList(), action);
            }

            @Override
            public void onUITaskEnd(int requestType, Object reqContext) throws GenericException {
                // Releases the in-flight key so a later identical request can reach the network
                // again.
                String string = getRequestListKey(miscDataBusiness.getConfigObject().getUserRequestList());
                removeRequestKey(string);
            }
        });

    }

    private synchronized void removeRequestKey(String string) {
        mReqestKey.remove(string);
    }

    /**
     * Null or empty lists are skipped; otherwise the cache write runs off the UI thread.
     */
    private void saveRequestMiscDataList(final ArrayList<MiscData> requestList) {
        if (requestList != null && requestList.size() > 0) {
            new AsyncTaskExt<Void>() {
                @Override
                protected void onUIBefore() throws GenericException {

                }

                @Override
                protected Void onDoAsync() throws GenericException {
                    mCache.putList(requestList);
                    return null;
                }

                @Override
                protected void onUIAfter(Void aVoid) throws GenericException {

                }
            }.fire();
        }
    }

    /**
     * Uses the same server-synchronized clock that getShouldRequestList compares against. Each
     * time goes into both the memory map and the preferences, and commit writes synchronously.
     */
    private void recordCacheTime(ArrayList<MiscDataRequestObject> shouldRequestList) {
        if (shouldRequestList != null && shouldRequestList.size() > 0) {
            Long time = ServerTimeSynchronizer.getLocalServTime();
            SharedPreferences.Editor editor = mSharedPreferences.edit();
            for (int index = 0; index < shouldRequestList.size(); index++) {
                mCacheTimeMap.put(shouldRequestList.get(index).compoundKey(), time);
                editor.putLong(shouldRequestList.get(index).compoundKey(), time);
            }
            editor.commit();
        }
    }

    /**
     * 取出网络结果中没有的缓存数据，用于合并
     */
    private ArrayList<MiscData> getCachedList(List<MiscDataRequestObject> userRequestList,
            ArrayList<MiscData> listFromNet) {

        // A null or empty request list gives null instead of an empty list.
        ArrayList<MiscData> resultList = null;
        if (userRequestList == null || userRequestList.size() <= 0) {
            resultList = null;
        } else {
            resultList = new ArrayList<MiscData>();
            if (listFromNet == null || listFromNet.size() <= 0) {
                // With no network entries, every requested entry is taken from the cache in one
                // call.
                resultList = getAllRequestCache(userRequestList);
            } else {
                for (MiscDataRequestObject miscDataObject : userRequestList) {
                    boolean existInNet = false;
                    for (int index = 0; index < listFromNet.size(); index++) {
                        MiscData miscData = listFromNet.get(index);
                        // Entries match on group and key. Null entries, which decoding produces
                        // for missing values, are skipped.
                        if (miscData != null && miscDataObject.group.equals(miscData.groupName)
                                && miscDataObject.key.equals(miscData.dataKey)) {
                            existInNet = true;
                            break;
                        }
                    }
                    if (!existInNet) {
                        // Entries missing from both the network result and the cache are left out,
                        // which later makes the size check fail.
                        MiscData miscData = getMiscDataFromCache(miscDataObject);
                        if (miscData != null) {
                            resultList.add(miscData);
                        }
                    }
                }
            }
        }

        return resultList;
    }

    private MiscData getMiscDataFromCache(MiscDataRequestObject miscDataObject) {
        MiscData result = mCache.get(miscDataObject);
        return result;
    }

    private ArrayList<MiscData> getAllRequestCache(List<MiscDataRequestObject> userRequestList) {
        return mCache.getList(userRequestList);
    }

    /**
     * Null for a null or empty list; otherwise the compound keys are joined in list order, which
     * is why callers sort first.
     */
    private String getRequestListKey(List<MiscDataRequestObject> userRequestList) {
        String key = null;
        if (userRequestList != null && userRequestList.size() > 0) {
            key = "";
            for (int index = 0; index < userRequestList.size(); index++) {
                MiscDataRequestObject miscObject = userRequestList.get(index);
                key += miscObject.compoundKey();
            }
        }

        return key;
    }

    /**
     * Null when the response or its data is absent; otherwise the server's model list is decoded
     * in place.
     */
    private ArrayList<MiscData> getRequestMiscdataList(BaseOutDo mtopBaseOutDo) {
        ArrayList<MiscData> list = null;
        if (mtopBaseOutDo == null || mtopBaseOutDo.getData() == null) {
            list = null;
        } else {
            MtopJuConfigMiscdataGetsResponseData data = (MtopJuConfigMiscdataGetsResponseData) mtopBaseOutDo.getData();
            ArrayList<MiscData> miscData = data.model;
            list = decodeList(miscData);
        }
        return list;
    }

    /**
     * Rewrites the list in place, and an entry with a null value becomes null. An empty list is
     * returned as null.
     */
    private ArrayList<MiscData> decodeList(ArrayList<MiscData> list) {
        if (list == null || list.size() <= 0) {
            list = null;
        } else {
            for (int index = 0; index < list.size(); index++) {
                MiscData miscData = list.get(index);
                miscData = decodeMiscdataDataValue(miscData);
                list.set(index, miscData);
            }
        }
        return list;
    }

    /**
     * URL-decodes the value as UTF-8, so "a%20b" and "a+b" both become "a b". If the charset is
     * rejected, the raw value is kept.
     */
    private MiscData decodeMiscdataDataValue(MiscData miscData) {
        if (miscData == null || miscData.dataValue == null) {
            miscData = null;
        } else {
            String r = null;
            try {
                r = URLDecoder.decode(miscData.dataValue, MiscDataConstants.ENCODING_UTF8);
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            if (r != null) {
                miscData.dataValue = r;
            }
        }
        return miscData;
    }

    /**
     * Orders entries by compound key using String.compareTo, which gives the stable key built in
     * getRequestListKey.
     */
    private void sortRequestList(List<MiscDataRequestObject> userRequestList) {
        Collections.sort(userRequestList, new Comparator<MiscDataRequestObject>() {
            @Override
            public int compare(MiscDataRequestObject o1, MiscDataRequestObject o2) {
                return o1.compoundKey().compareTo(o2.compoundKey());
            }
        });
    }

    /**
     * Example with a 300000 ms cache time and a fetch at 1000000: at 1250000 the difference is
     * 250000 and the entry is skipped; at 1300000 it equals the threshold and the entry is sent.
     */
    private List<MiscDataRequestObject> getShouldRequestList(List<MiscDataRequestObject> userRequestList) {
        List<MiscDataRequestObject> result = new ArrayList<MiscDataRequestObject>();

        long currentServerTime = ServerTimeSynchronizer.getLocalServTime();

        for (int index = 0; index < userRequestList.size(); index++) {
            String key = userRequestList.get(index).compoundKey();

            Long time = mCacheTimeMap.get(key);
            if (time == null) {
                // The default of 0 makes a never-fetched entry stale for any current time at least
                // the cache time.
                time = mSharedPreferences.getLong(key, 0);
            }

            if (currentServerTime - time >= mCacheTime) {
                result.add(userRequestList.get(index));
            }
        }

        return result;
    }

    /**
     * Mutates the given list in place and returns it; null or empty input gives null.
     */
    private List<MiscDataRequestObject> getMiscdataHasTList(List<MiscDataRequestObject> userRequestList) {
        if (userRequestList == null || userRequestList.size() <= 0) {
            userRequestList = null;
        } else {
            for (int index = 0; index < userRequestList.size(); index++) {
                MiscDataRequestObject requestObject = userRequestList.get(index);
                requestObject = getMiscdataObjectWithT(requestObject);
                userRequestList.set(index, requestObject);
            }
        }

        return userRequestList;
    }

    /**
     * Sends the cached entry's t value with the request; entries with nothing cached are left
     * unchanged.
     */
    private MiscDataRequestObject getMiscdataObjectWithT(MiscDataRequestObject miscDataObject) {
        MiscData cachedMiscDataObject = mCache.get(miscDataObject);
        if (cachedMiscDataObject != null) {
            miscDataObject.t = cachedMiscDataObject.t;
        }
        return miscDataObject;
    }

    /* 分发接口 */

    private synchronized void dispatchSuccessCallBack(List<MiscDataRequestObject> userRequestList, ArrayList<MiscData> userGetList) {
        // Recomputes the key the listeners were registered under. This relies on userRequestList
        // being the same sorted list.
        String string = getRequestListKey(userRequestList);
        List<IDataReceiveListener> listenersList = mDataReceiverListeners.get(string);
        // Every receiver gets the same merged list instance.
        if (listenersList != null && listenersList.size() > 0) {
            for (int index = 0; index < listenersList.size(); index++) {
                IDataReceiveListener dataReceiveListener = listenersList.get(index);
                if (dataReceiveListener != null) {
                    dataReceiveListener.onSuccess(userGetList);
                }
            }
        }

        List<OnMiscDataPreDispatchedListener> preDispatchedListeners = mPreDispatchedListeners.get(string);
        if (preDispatchedListeners != null && preDispatchedListeners.size() > 0) {
            /* 预分发只针对单个MiscType，取第一条数据 */
            MiscData miscdata = userGetList.get(0);
            // The first merged entry is used. If it is null, each listener gets onFail; otherwise
            // its value is parsed into the listener's type class.
            for (int index = 0; index < preDispatchedListeners.size(); index++) {
                OnMiscDataPreDispatchedListener preDispatchedListener = preDispatchedListeners.get(index);
                if (preDispatchedListener != null && miscdata == null) {
                    preDispatchedListener.onFail();
                } else if (preDispatchedListener != null) {
                    MiscDataUtils.dispatchWithListener(miscdata.dataValue, preDispatchedListener.getType().getDataClz(),
                            preDispatchedListener);
                }
            }
        }

        // Listeners are removed after one delivery, so each registration fires exactly once.
        removeListeners(string);
    }

    /**
     * Receivers get the failure type unchanged; pre-dispatch listeners get a plain onFail.
     */
    private synchronized void dispatchOnExceptionCallBack(List<MiscDataRequestObject> userRequestList, int requestType) {
        String string = getRequestListKey(userRequestList);
        List<IDataReceiveListener> listenersList = mDataReceiverListeners.get(string);
        if (listenersList != null && listenersList.size() > 0) {
            for (int index = 0; index < listenersList.size(); index++) {
                IDataReceiveListener dataReceiveListener = listenersList.get(index);
                if (dataReceiveListener != null) {
                    dataReceiveListener.onFail(requestType);
                }
            }
        }

        List<OnMiscDataPreDispatchedListener> preDispatchedListeners = mPreDispatchedListeners.get(string);
        if (preDispatchedListeners != null && preDispatchedListeners.size() > 0) {
            /* 传入默认值 */
            for (int index = 0; index < preDispatchedListeners.size(); index++) {
                OnMiscDataPreDispatchedListener preDispatchedListener = preDispatchedListeners.get(index);
                if (preDispatchedListener != null) {
                    preDispatchedListener.onFail();
                }
            }
        }
        removeListeners(string);
    }

    private synchronized void removeListeners(String string) {
        mDataReceiverListeners.remove(string);
        mPreDispatchedListeners.remove(string);
    }

    /**
     * Affects only later staleness checks. A value of 0 makes every entry stale as long as the
     * clock has not gone backwards.
     */
    @Override
    public void setCacheTime(long cacheTime) {
        this.mCacheTime = cacheTime;
    }

    @Override
    public long getCacheTime() {
        return this.mCacheTime;
    }

    /**
     * Clears the cache and the in-memory times; the fetch times in shared preferences are kept.
     */
    @Override
    public void onDestroy() {
        mCache.clear();
        mCacheTimeMap.clear();
    }

    /**
     * Also wipes the stored fetch times, so the next request for any entry goes to the network;
     * apply writes the preferences asynchronously.
     */
    @Override
    public void clearAllCache() {
        mCache.removeAllCache();
        mCacheTimeMap.clear();
        if (mSharedPreferences != null) {
            mSharedPreferences.edit().clear().apply();
        }
    }

}
