/*
 * Names two stored data slots by a group name and key, each with the class its data is read as,
 * and checks whether a MiscData record belongs to a slot.
 */
package com.taobao.jusdk.model;

import java.util.List;

public enum MiscType {
    SYS_MODEL("LG_Boxsys2", "Model", List.class),
    SYS_HOME("LG_Boxsys2", "DataHome", List.class),
    ;

    private String groupName;
    private String key;
    private Class dataClz;

    MiscType(String groupName, String key, Class clz) {
        this.groupName = groupName;
        this.key = key;
        dataClz = clz;
    }

    public String getGroupName() {
        return groupName;
    }

    public String getKey() {
        return key;
    }

    public Class getDataClz() {
        return dataClz;
    }

    /**
     * Both group and key must match; the two constants share a group, so only the key tells them
     * apart.
     */
    public boolean isGroupKeySame(MiscData data) {
        return getGroupName().equals(data.groupName) && getKey().equals(data.dataKey);
    }
}
