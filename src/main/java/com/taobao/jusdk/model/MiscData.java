/*
 * A plain record of one config entry.
 */
package com.taobao.jusdk.model;

/**
 * One remote config entry: the value a group holds under a key, with the version stamp t the
 * server gave it. dataValue is the entry's JSON text.
 */
public class MiscData {
    public String groupName;
    public String dataKey;
    public String dataValue;
    public String t;

    /**
     * Joins group name and key with an underscore, as MiscDataRequestObject.compoundKey does, so
     * both find the same cache entry and file.
     */
    public String compoundKey() {
        // A null group or key becomes the text "null"; e.g. group "home" with a null key gives
        // "home_null".
        return groupName + "_" + dataKey;
    }
}
