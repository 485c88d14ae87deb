package com.taobao.ladygo.android.collect;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.taobao.ladygo.android.collect.LgCollectConstant.LgCollectEntry;

import java.util.ArrayList;

/**
 * Single process-wide holder, so every caller shares one SQLiteOpenHelper.
 */
public class LgDataBaseManager {
    private static LgDataBaseManager sInstance;
    private LgDataBaseHelper mHelper;

    private LgDataBaseManager(Context context){
        mHelper = new LgDataBaseHelper(context);
    }

    /**
     * Only the first call's context reaches the helper. Later contexts are ignored.
     */
    public static LgDataBaseManager getInstance(Context context){
        if(sInstance == null){
            sInstance = new LgDataBaseManager(context);
        }
        return sInstance;
    }

    public long insert( String tableName, String nullColumnHack, ContentValues values){
        return mHelper.insert(tableName, nullColumnHack, values);
    }

    public int update(String tableName, ContentValues values, String whereClause, String[] whereArgs){
        return mHelper.update(tableName, values, whereClause, whereArgs);
    }

    public int delete(String tableName, String whereClause, String[] whereArgs){
        return mHelper.delete(tableName, whereClause, whereArgs);
    }

    public Cursor query(String tableName, String[] columns, String selection,
                            String[] selectionArgs, String groupBy, String having,
                            String orderBy){
        return mHelper.query(tableName, columns, selection, selectionArgs, groupBy, having, orderBy);
    }

    /**
     * Returns the smallest value in the column, or -1 when no cursor comes back. On an empty
     * table, min() returns one row holding NULL.
     */
    public long getMin(String tableName, String columnName){
        long time = -1l;
        SQLiteDatabase db = mHelper.getReadableDatabase();
        Cursor c = db.query(
                tableName,  // The table to query
                new String[]{"min("+columnName+")"},  // The columns to return
                null,   // The columns for the WHERE clause
                null,   // The values for the WHERE clause
                null,   // don't group the rows
                null,   // don't filter by row groups
                null   // The sort order
        );

        if(c!=null){
            c.moveToFirst();
            time = c.getLong(0);
            c.close();
        }
        return time;
    }

    /**
     * Returns each distinct online time once, in ascending order. Grouping collapses items that
     * share a start time, matching the one alarm per time.
     */
    public ArrayList<Long> getOnlineStartTime(String tableName){
        ArrayList<Long> values = new ArrayList<Long>();

        SQLiteDatabase db = mHelper.getReadableDatabase();
        Cursor c = db.query(
                tableName,  // The table to query
                new String[]{LgCollectEntry.COLUMN_NAME_ONLINE_TIME},  // The columns to return
                null,   // The columns for the WHERE clause
                null,   // The values for the WHERE clause
                LgCollectEntry.COLUMN_NAME_ONLINE_TIME,   // group the rows by online time
                null,   // don't filter by row groups
                LgCollectEntry.COLUMN_NAME_ONLINE_TIME+" asc"   // The sort order
        );

        if(c!=null){
            // On an empty result isAfterLast is already true, so the loop is skipped and an empty
            // list is returned.
            c.moveToFirst();
            while(!c.isAfterLast()){
                long onlineStartTime = c.getLong(0);
                values.add(onlineStartTime);
                c.moveToNext();
            }

            c.close();
        }
        return values;
    }
}
