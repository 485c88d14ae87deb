/*
 * Maps an AdapterType to a concrete list adapter. The home type gets the item-click listener, and
 * the two two-column types get the plain click listener.
 */
package com.taobao.ladygo.android.ui.item.adapter;

import android.app.Activity;
import android.view.View;
import android.widget.AdapterView;

public class ItemAdapterFactory {

    public static enum AdapterType {
        ONE_COLUMN_HOME, TWO_COLUMN_MINISITE, TWO_COLUMN_COLLECT;

        /**
         * Converts by ordinal, e.g. 1 gives TWO_COLUMN_MINISITE; any out-of-range value falls back
         * to ONE_COLUMN_HOME, so reordering the constants changes stored mappings.
         */
        public static AdapterType valueOfInt(int value){
            AdapterType[] allType = values();
            for(AdapterType it: allType){
                if(it.ordinal() == value){
                    return it;
                }
            }
            return AdapterType.ONE_COLUMN_HOME;
        }
    }

    /**
     * Static factory only; no instances.
     */
    private ItemAdapterFactory(){}

    public static BaseItemAdapter createItemAdapter(Activity activity, AdapterType type,
                                                    AdapterView.OnItemClickListener onItemClickListener, View.OnClickListener onClickListener) {

        BaseItemAdapter adapter;

        switch (type) {
            case ONE_COLUMN_HOME:
                adapter = new HomeItemAdapter(activity, onItemClickListener);
                break;
            case TWO_COLUMN_MINISITE:
                adapter = new TwoColumnMinisiteAdapter(activity, onClickListener);
                break;
            case TWO_COLUMN_COLLECT:
                adapter = new TwoColumnCollectAdapter(activity, onClickListener);
                break;
            default:
                adapter = new HomeItemAdapter(activity, onItemClickListener);
                break;
        }
        return adapter;
    }
}
