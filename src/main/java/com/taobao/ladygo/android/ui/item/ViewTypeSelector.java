/*
 * Picks the ViewType for an item object; returning null makes the adapter use its default type and
 * span 1.
 */
package com.taobao.ladygo.android.ui.item;

public interface ViewTypeSelector {
    ViewType getViewType(Object object);
}
