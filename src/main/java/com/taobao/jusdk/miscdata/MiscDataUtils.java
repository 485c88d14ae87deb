/*
 * Static helpers for misc data. They match a group/key pair against a MiscType, build a two-slot
 * type array, and parse JSON into a given class before handing the result to a pre-dispatch
 * listener.
 */
package com.taobao.jusdk.miscdata;

import com.alibaba.fastjson.JSON;
import com.taobao.jusdk.model.MiscType;

public class MiscDataUtils {
    public static MiscType[] getMiscTypes(String groupName, String key) {
        // Slot 0 is always SYS_MODEL. Slot 1 is SYS_HOME only when the pair matches it, and
        // otherwise it stays null, so callers must check for null.
        MiscType[] miscType = new MiscType[2];
        miscType[0] = MiscType.SYS_MODEL;
        if (isSameWithMiscType(groupName, key, MiscType.SYS_HOME)) {
            miscType[1] = MiscType.SYS_HOME;
        }
        return miscType;
    }

    public static Boolean isSameWithMiscType(String groupName, String key, MiscType type) {
        // groupName and key must be non-null, since equals is called on them.
        if (groupName.equals(type.getGroupName()) && key.equals(type.getKey())) {
            return true;
        }
        return false;
    }

    public static void dispatchWithListener(String jsonData, Class<?> T,
            OnMiscDataPreDispatchedListener onMiscDataPreDispatchedListener) {
        if (T == null) {
            throw new IllegalArgumentException("clazz can,t be null");
        }
        Object result = null;
        try {
            // A parse exception is printed and leaves result null, which the next check turns into
            // onFail.
            result = JSON.parseObject(jsonData, T);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // With a listener, exactly one of onFail or onDataDispatched runs. With no listener, the
        // parsed object is simply dropped.
        if (result == null && onMiscDataPreDispatchedListener != null) {
            onMiscDataPreDispatchedListener.onFail();
        }
        if (result != null && onMiscDataPreDispatchedListener != null) {
            onMiscDataPreDispatchedListener.onDataDispatched(T.cast(result));
        }
    }
}
