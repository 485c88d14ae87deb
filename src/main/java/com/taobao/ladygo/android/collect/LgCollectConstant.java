/*
 * Holds the SQLite table and column names for collected items, shared by the schema builder and
 * the code that inserts, deletes and counts rows.
 */
package com.taobao.ladygo.android.collect;

import android.provider.BaseColumns;

public final class LgCollectConstant {
    public LgCollectConstant(){}

    public static abstract class LgCollectEntry implements BaseColumns{
        public static final String TABLE_NAME = "ladygo_collect";
        public static final String COLUMN_NAME_ITEM_ID = "item_id";
        public static final String COLUMN_NAME_ONLINE_TIME = "online_time";
    }
}
