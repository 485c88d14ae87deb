/*
 * A serializable record of one alarm entry, compared by item id and start time.
 */
package com.taobao.jusdk.model;

import android.text.TextUtils;

import java.io.Serializable;

public class AlarmItem implements Serializable {
    private static final long serialVersionUID = 1L;
    public String startT;
    public String itemId;
    public String juId;
    public String name;
    public String juItemType;
    public boolean question;

    @Override
    public boolean equals(Object o) {
        // Two items are equal when the other's itemId and startT are non-empty and both match this
        // one's; otherwise Object identity decides, so an item lacking either value equals only
        // itself.
        if (o != null && o instanceof AlarmItem) {
            AlarmItem tmp = (AlarmItem) o;
            if (!TextUtils.isEmpty(tmp.itemId)
                    && !TextUtils.isEmpty(tmp.startT)) {
                if (tmp.itemId.equals(this.itemId)
                        && tmp.startT.equals(this.startT)) {
                    return true;
                }
            }
        }
        return super.equals(o);
    }
}
