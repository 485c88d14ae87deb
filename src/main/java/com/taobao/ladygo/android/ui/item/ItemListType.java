/*
 * List page kinds, each with a display title; valueOfInt turns an int back into a kind.
 */
package com.taobao.ladygo.android.ui.item;

public enum ItemListType {

    MINISITE("Minisite列表页"),
    INDEX("首页"),
    COLLECT("我的收藏");

    private String title;

    private ItemListType(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }

    /**
     * Matching is by ordinal, so reordering the constants changes the result. Values out of range,
     * such as -1 or 3, give MINISITE.
     */
    public static ItemListType valueOfInt(int value) {
        ItemListType[] values = values();
        for (ItemListType type : values) {
            if (type.ordinal() == value) {
                return type;
            }
        }
        return MINISITE;
    }
}
