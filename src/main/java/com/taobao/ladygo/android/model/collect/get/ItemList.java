/*
 * Gathers pages of collected items into one list. append re-adds any held-back item, then merges
 * the new page through CollectItem.union. handleScuttle swaps items by span so span-1 items sit in
 * pairs and, unless finished, holds a trailing lone span-1 item in tempItem.
 */
package com.taobao.ladygo.android.model.collect.get;

import com.taobao.ladygo.android.ui.item.ViewTypeSelector;

import java.util.ArrayList;
import java.util.List;

public class ItemList extends ArrayList<CollectItem> {
    private CollectItem tempItem;

    public ItemList() {
    }

    public void append(List<CollectItem> ret, ViewTypeSelector selector) {
        List<CollectItem> temp = new ArrayList<>();
        temp.addAll(this);

        if (tempItem != null) {
            temp.add(tempItem);
            tempItem = null;
        }

        temp = CollectItem.union(temp, ret);
        this.clear();
        this.addAll(temp);
    }

    private void handleScuttle(List<CollectItem> list, ViewTypeSelector selector, boolean isFinish) {
        for (int i = 0; i < list.size(); ) {
            CollectItem element = list.get(i);
            int typeA = selector.getViewType(element).getSpane();

            if (i != list.size() - 1) {
                element = list.get(i + 1);
                int typeB = selector.getViewType(element).getSpane();

                if (typeA == 1 && typeB == 1) {
                    i += 2;
                } else if (typeA == 2) {
                    i++;
                } else if (typeA == 1 && typeB == 2) {
                    // A span-1 item moves after its span-2 neighbour, and i then points at it so
                    // it can pair with the next one. Example: spans [1, 2, 1] become [2, 1, 1],
                    // then the last two pair and the loop ends.
                    swapItem(list, i, i + 1);
                    i++;
                } else {
                    i += 2;
                }
            } else { // last one
                // With isFinish false, spans [1, 1, 1] leave the third item in tempItem and drop
                // it from list.
                if (!isFinish && typeA == 1) {
                    tempItem = element;
                    list.remove(i);
                }
                break;
            }
        }
    }

    /**
     * swap item in specified position of list
     * without handling index out of bounds
     *
     * @param list
     * @param indexA
     * @param indexB
     */
    private void swapItem(List list, int indexA, int indexB) {
        Object objectA = list.get(indexA);
        Object objectB = list.get(indexB);
        list.set(indexA, objectB);
        list.set(indexB, objectA);
    }

    public void update(ItemList items) {
        this.addAll(items);
        // Takes over the other list's held item, replacing any held here.
        this.tempItem = items.tempItem;
    }
}
