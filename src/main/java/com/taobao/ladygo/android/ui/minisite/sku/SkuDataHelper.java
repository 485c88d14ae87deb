/*
 * Static helpers that turn SKU property picks into order-independent string keys and list every
 * partial pick those keys allow. A path or a list of "propertyId:valueId" pairs is split, sorted
 * and joined with ";". descartes then expands each full key into all of its non-empty sub-keys, so
 * a partial pick can be checked with one set lookup.
 */
package com.taobao.ladygo.android.ui.minisite.sku;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Builds the keys SkuPopupWindow and SkuPropsAdapter compare SKUs by: a combination of
 * "propertyId:valueId" pairs is sorted ascending and joined with ";", so the same picks give the
 * same key whatever order they were made in.
 */
public class SkuDataHelper {

    private static final String SEPARATOR = ";";

    private SkuDataHelper() {
    }

    /**
     * Sorts a SKU's property path ("20509:28315;1627207:28341") into its key.
     */
    public static String sortPpathKeyAsc(String ppath) {
        List<String> values = new ArrayList<String>();
        if (ppath != null) {
            // A null path gives an empty list.
            for (String value : ppath.split(SEPARATOR)) {
                // Drops empty parts and surrounding spaces: " a;;b " gives [a, b].
                if (!TextUtils.isEmpty(value.trim())) {
                    values.add(value.trim());
                }
            }
        }
        return sortSkuPropValuesAsc(values);
    }

    /**
     * Sorts the picked "propertyId:valueId" pairs into a key. The list itself is left as it is.
     */
    public static String sortSkuPropValuesAsc(List<String> values) {
        // Copied so the caller's list keeps its own order.
        List<String> sorted = new ArrayList<String>(values);
        // Sorts as strings, not numbers: "1627207:28341" comes before "20509:28315" because '1' <
        // '2'.
        Collections.sort(sorted);
        return TextUtils.join(SEPARATOR, sorted);
    }

    /**
     * Every non-empty sub-combination of the given keys, each still a sorted key: "a;b" gives "a",
     * "b" and "a;b". A partial pick is selectable exactly when its key is in the result.
     */
    public static Set<String> descartes(Collection<String> keys) {
        Set<String> result = new HashSet<String>();
        for (String key : keys) {
            // Keys are expected to be sorted already, since the sub-keys keep this order.
            String[] values = key.split(SEPARATOR);
            // Each bit of mask says whether that value is in the sub-combination. Values keep
            // their sorted order, so each sub-combination is a sorted key too.
            int count = values.length;
            // count values give 2^count - 1 masks. With 3 values that is masks 1 to 7, from single
            // values up to the whole key.
            for (int mask = 1; mask < (1 << count); mask++) {
                List<String> subset = new ArrayList<String>();
                for (int i = 0; i < count; i++) {
                    if ((mask & (1 << i)) != 0) {
                        subset.add(values[i]);
                    }
                }
                // The set drops sub-keys that several full keys share.
                result.add(TextUtils.join(SEPARATOR, subset));
            }
        }
        return result;
    }
}
