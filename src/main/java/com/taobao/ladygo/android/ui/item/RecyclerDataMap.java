/*
 * Keeps several lists under int keys and presents them as one flat sequence, joined in ascending
 * key order. The adapter uses getDataSize for the count and getItem to turn a flat position into
 * its list, key, offset and element.
 */
package com.taobao.ladygo.android.ui.item;

import android.support.v4.util.SparseArrayCompat;

import java.util.Arrays;
import java.util.List;

public class RecyclerDataMap extends SparseArrayCompat<List> {

    public void addData(int key, List data) {
        addData(key, data, false);
    }

    /**
     * With clearOld the list is replaced. Otherwise data is appended in place to the existing
     * list; if either list is null, data is stored as given.
     */
    public void addData(int key, List data, boolean clearOld) {
        if (clearOld) {
            put(key, data);
        } else {
            List result = get(key);
            if (result != null && data != null) {
                result.addAll(data);
            } else {
                put(key, data);
            }
        }
    }

    /**
     * Adds up all list sizes; null lists count as 0.
     */
    public int getDataSize() {
        int size = 0;
        int count = size();
        for (int j = 0; j < count; j++) {
            int key = keyAt(j);
            List value = get(key);
            if (value != null) {
                size += value.size();
            }
        }
        return size;
    }

    /**
     * Example: key 1 holds 3 items and key 5 holds 2; key 1 covers 0–2 and key 5 covers 3–4, so
     * pos 4 resolves to key 5 at offset 1. Empty lists take up no positions, and positions out of
     * range return null.
     */
    public Item getItem(int pos) {
        Item item = null;
        int[] keys = sort();
        int start = -1;
        int end = -1;
        for (int key : keys) {
            List list = get(key);
            if (list != null && !list.isEmpty()) {
                start = end + 1;
                end = start + list.size() - 1;
            }
            if (pos >= start && pos <= end) {
                item = new Item();
                item.inList = list;
                item.inListPosition = pos - start;
                item.key = key;
                item.object = list.get(pos - start);
                item.position = pos;
                break;
            }
        }
        return item;
    }

    /**
     * True when every given key is missing or empty, and also when no keys are given.
     */
    public boolean isEmpty(int... keys) {
        boolean desc = true;
        for (int p : keys) {
            List list = get(p);
            if (list != null && !list.isEmpty()) {
                desc = false;
                break;
            }
        }
        return desc;
    }

    /**
     * Builds a new sorted key array on each call, so every getItem sorts again.
     */
    public int[] sort() {
        int[] keys = new int[size()];
        for (int i = 0; i < size(); i++) {
            keys[i] = keyAt(i);
        }
        Arrays.sort(keys);
        return keys;
    }

    /**
     * Clears first, so keys missing from dataMap disappear; a null dataMap leaves this map empty.
     * The list objects are shared with dataMap, not copied.
     */
    public void update(RecyclerDataMap dataMap) {
        clear();
        if (dataMap != null) {
            int count = dataMap.size();
            for (int i = 0; i < count; i++) {
                int key = dataMap.keyAt(i);
                List value = (List) dataMap.get(key);
                put(key, value);
            }
        }
    }


    /**
     * One flat position resolved to its key, its list, the offset within that list and the element
     * there.
     */
    public static class Item {
        public int position = 0;
        public int key = 0;
        public List inList;
        public int inListPosition = 0;
        public Object object;
    }
}
