/*
 * Unbounded two-level cache for MiscData: an in-memory HashMap in front of FileCache, both keyed
 * by the group_key compound key. put writes memory, then disk. get checks memory and, on a miss,
 * reads the file and copies the result into memory. clear, remove and removeAll touch only memory,
 * so those entries return from disk on the next get; removeAllCache empties both. mMap and
 * mFileCache each serve as a lock, and the code never holds both at once.
 */
package com.taobao.jusdk.miscdata.cache;

import android.content.Context;

import com.taobao.jusdk.miscdata.MiscDataRequestObject;
import com.taobao.jusdk.model.MiscData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 描述:没有限制大小的缓存
 */
public class SimpleMiscDataCacheImp implements IMiscDataCachePolicy {
    private Context mContext;

    private FileCache mFileCache;

    public SimpleMiscDataCacheImp(Context context) {
        mContext = context;
        mFileCache = new FileCache(mContext);
    }

    /**
     * 描述:key存放的是组_id
     */
    private HashMap<String, MiscData> mMap = new HashMap<String, MiscData>();

    @Override
    public String getName() {
        return getClass().getSimpleName();
    }

    @Override
    public boolean put(MiscData miscData) {
        boolean res = false;
        if (miscData != null) {
            // Memory is updated first, then disk. The HashMap and the file access are locked
            // separately.
            synchronized (mMap) {
                mMap.put(miscData.compoundKey(), miscData);
            }
            synchronized (mFileCache) {
                mFileCache.writeToFile(miscData);
            }
            synchronized (mMap) {
                // True when the entry is still in memory after the disk write; a remove on another
                // thread between the two steps would make this false.
                if (mMap.get(miscData.compoundKey()) != null) {
                    res = true;
                }
            }
        }
        return res;
    }

    @Override
    public boolean putList(List<MiscData> miscDatas) {
        boolean res = false;
        if (miscDatas != null && miscDatas.size() > 0) {
            for (int i = 0; i < miscDatas.size(); i++) {
                put(miscDatas.get(i));
            }
            // Returns true for any non-empty list, whatever each individual put returned.
            res = true;
        }
        return res;
    }

    @Override
    public MiscData get(Object object) {
        if (object == null) {
            return null;
        }
        MiscData miscData = null;

        String key = null;
        // Any other argument type leaves key null, and readFromFile returns null for a null key.
        if (object instanceof MiscData) {
            key = ((MiscData) object).compoundKey();
        } else if (object instanceof MiscDataRequestObject) {
            key = ((MiscDataRequestObject) object).compoundKey();
        }

        synchronized (mMap) {
            miscData = mMap.get(key);
        }
        // On a memory miss the disk copy is read and stored in memory, so later gets for the same
        // key skip disk.
        if (miscData == null) {
            synchronized (mFileCache) {
                miscData = mFileCache.readFromFile(key);
            }
            updateMemCache(miscData);
        }

        return miscData;
    }

    @Override
    public ArrayList<MiscData> getList(List<MiscDataRequestObject> miscDatas) {
        ArrayList<MiscData> list = null;
        // Null or empty input returns null rather than an empty list. Misses are skipped, so for
        // three requests with one miss the result has two items and its indexes no longer match
        // the requests.
        if (miscDatas != null && miscDatas.size() > 0) {
            list = new ArrayList<MiscData>();
            for (int i = 0; i < miscDatas.size(); i++) {
                MiscData miscData = get(miscDatas.get(i));
                if (miscData != null) {
                    list.add(miscData);
                }
            }
        }
        return list;
    }

    private void updateMemCache(MiscData miscData) {
        if (miscData != null) {
            synchronized (mMap) {
                mMap.put(miscData.compoundKey(), miscData);
            }
        }
    }

    @Override
    public void clear() {
        synchronized (mMap) {
            mMap.clear();
        }
    }

    @Override
    public void remove(Object object) {
        // Only memory is changed; the file copy stays, and the next get reloads it into memory.
        synchronized (mMap) {
            if (object instanceof MiscData) {
                mMap.remove(((MiscData) object).compoundKey());
            } else if (object instanceof MiscDataRequestObject) {
                mMap.remove(((MiscDataRequestObject) object).compoundKey());
            }
        }

    }

    @Override
    public void removeAll(Object[] objects) {
        if (objects != null && objects.length > 0) {
            for (int i = 0; i < objects.length; i++) {
                remove(objects[i]);
            }
        }
    }

    @Override
    public Integer size() {
        synchronized (mMap) {
            return mMap != null ? mMap.size() : 0;
        }
    }

    @Override
    public void removeAllCache() {
        // Memory is emptied first, then the MISCDATA directory is deleted and recreated.
        synchronized (mMap) {
            mMap.clear();
        }
        mFileCache.clear();

    }
}
