/*
 * Carries one group/key pair for a request. compoundKey joins the pair as group_key, the string
 * SimpleMiscDataCacheImp.get uses for both memory and file lookups.
 */
package com.taobao.jusdk.miscdata;

public class MiscDataRequestObject {
    public String key;
    public String group;
    public String t;
    public MiscDataRequestObject(String group, String key) {
        this.group = group;
        this.key = key;
        
    }
    public String compoundKey() {
        return group + "_" + key;
    }
}
