/*
 * Describes one tag attached to a MinisiteItem: an id, a display name, a promotion flag and a tag
 * URL. It is Serializable so it can be written out inside a MinisiteItem.
 */
package com.taobao.ladygo.android.model.minisite.optionitem.get;

import java.io.Serializable;

public class TagTo implements Serializable {

    /**
     * Tag ID
     */
    public String id;

    /**
     * Tag display name
     */
    public String displayName;
    /**
     * 该Item是否参加优惠
     */
    public Boolean isPromotion;
    /**
     * Promotion tag url
     */
    public String tagUrl;


    /**
     * isPromotion prints as null when unset, and id is printed without quotes, unlike the other
     * text fields.
     */
    @Override
    public String toString() {
        return "TagTo{" +
                "id=" + id +
                ", displayName='" + displayName + '\'' +
                ", isPromotion=" + isPromotion +
                ", tagUrl='" + tagUrl + '\'' +
                '}';
    }
}
