/*
 * Defines and opens the SQLite database that stores collected items, creating its one table on
 * first open and recreating it on upgrade. The create statement is assembled from the column names
 * in the shared constants. Thin wrappers open a writable or readable database per call and pass
 * through to SQLiteDatabase, so callers deal only with table names, values and clauses.
 */
package com.taobao.ladygo.android.collect;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.taobao.ladygo.android.collect.LgCollectConstant.LgCollectEntry;

public class LgDataBaseHelper extends SQLiteOpenHelper {

    /**
     * The leading space separates the type from the column name when the two are concatenated.
     */
    protected static final String LONG_TYPE = " BIGINT";
    protected static final String COMMA_SEP = ","; //String provided for assembling SQL.

    /**
     * Raising this makes onUpgrade drop the table, so every stored row is lost.
     */
    protected static final int DATABASE_VERSION = 1;
    protected static final String DATABASE_NAME = "LgDataBase.db";

    public LgDataBaseHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
    }

    public LgDataBaseHelper(Context context) {
        this(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    /**
     * _ID comes from BaseColumns; item_id has no unique constraint, so the same item can appear in
     * several rows.
     */
    private static final String SQL_CREATE_ENTRIES =
            "CREATE TABLE " + LgCollectEntry.TABLE_NAME + " (" +
                    LgCollectEntry._ID + " INTEGER PRIMARY KEY" +
                    COMMA_SEP +
                    LgCollectEntry.COLUMN_NAME_ITEM_ID + LONG_TYPE +
                    COMMA_SEP +
                    LgCollectEntry.COLUMN_NAME_ONLINE_TIME + LONG_TYPE +
                    " )";

    private static final String SQL_DELETE_ENTRIES =
            "DROP TABLE IF EXISTS " + LgCollectEntry.TABLE_NAME;

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(SQL_CREATE_ENTRIES);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Dropping first means no data migration: the table is rebuilt empty.
        db.execSQL(SQL_DELETE_ENTRIES);
        onCreate(db);
    }

    public long insert( String table, String nullColumnHack, ContentValues values){
        SQLiteDatabase db = getWritableDatabase();
        return db!=null ? db.insert(table, nullColumnHack, values):100l;
    }

    public int delete(String table, String whereClause, String[] whereArgs){
        SQLiteDatabase db = getWritableDatabase();
        return db.delete(table, whereClause, whereArgs);
    }

    public int update(String table, ContentValues values, String whereClause, String[] whereArgs){
        SQLiteDatabase db = getWritableDatabase();
        return db.update(table, values, whereClause, whereArgs);
    }

    public Cursor query(String table, String[] columns, String selection,
                            String[] selectionArgs, String groupBy, String having,
                            String orderBy){
        SQLiteDatabase db = getReadableDatabase();
        return db.query(table, columns, selection, selectionArgs, null, null, orderBy);
    }

    /**
     * Common method
     */
    public void execSQL(String sql){
        SQLiteDatabase db = getWritableDatabase();
        db.execSQL(sql);
    }

    public void execSQL(String sql, Object[] bindArgs){
        SQLiteDatabase db = getWritableDatabase();
        db.execSQL(sql, bindArgs);
    }
}
