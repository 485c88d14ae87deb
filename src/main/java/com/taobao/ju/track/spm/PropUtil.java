/*
 * Converts a Properties object into a plain string map.
 */
package com.taobao.ju.track.spm;

import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

public class PropUtil {

    /**
     * The properties as a new HashMap, keys and values as strings; null gives an empty map.
     */
    public static Map<String, String> toMap(Properties properties) {
        Map<String, String> map = new HashMap<String, String>();
        if (properties != null) {
            for (Map.Entry<Object, Object> entry : properties.entrySet()) {
                // String.valueOf turns any non-string key or value into its text, so no entry can
                // make a cast fail.
                map.put(String.valueOf(entry.getKey()), String.valueOf(entry.getValue()));
            }
        }
        return map;
    }
}
