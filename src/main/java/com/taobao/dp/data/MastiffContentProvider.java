/*
 * Abstract ContentProvider that stores records in the first table from SQLiteConfig, whose columns
 * are all text. The nested SQLiteOpenHelper creates them when the database is first opened. Every
 * operation ignores the URI when choosing the table. insert clears the table before adding the new
 * row, so right after an insert the table holds exactly one record. Selection strings from query,
 * update and delete go straight to SQLite.
 */
package com.taobao.dp.data;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;

public abstract class MastiffContentProvider extends ContentProvider{
	
	private SQLiteDatabase sqlDB;
	private DatabaseHelper dbHelper;

	private static class DatabaseHelper extends SQLiteOpenHelper {

		DatabaseHelper(Context context) {
			super(context, SQLiteConfig.getDatabaseName(), null, SQLiteConfig.getDatabase_version());
		}
		
		@Override
		public void onCreate(SQLiteDatabase db) {
			if (SQLiteConfig.getTables() != null) {
				for (int i = 0; i < SQLiteConfig.getTables().length; i++) {
					// For table T with fields a and b this builds "Create TABLE if not exists T(a
					// text,b text);", and the substring drops the trailing comma before the
					// closing parenthesis.
					String sql = "Create TABLE if not exists " + SQLiteConfig.getTables()[i] + "(";
					for (int j = 0; j < SQLiteConfig.getColumnNames()[i].length; j++) {
						sql = sql + SQLiteConfig.getColumnNames()[i][j] + " " + "text" + ",";
					}
					sql = sql.substring(0, sql.length() - 1);
					sql = sql + ");";
					db.execSQL(sql);
				}
			}
		}
		
		@Override
		public void onUpgrade(SQLiteDatabase db, int arg1, int db_version) {
			db.execSQL("DROP TABLE IF EXISTS " + SQLiteConfig.getDatabaseName());
			onCreate(db);
		}
	}
	
	@Override
	public int delete(Uri arg0, String arg1, String[] arg2) {
		sqlDB = dbHelper.getWritableDatabase();
		int i = sqlDB.delete(SQLiteConfig.getTables()[0], arg1, arg2);
		return i;
	}

	@Override
	public String getType(Uri uri) {
		return null;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		sqlDB = dbHelper.getWritableDatabase();
		// Clears every row first, so the table keeps only the newest record.
		int i = sqlDB.delete(SQLiteConfig.getTables()[0], null, null);
		System.out.println(i+"  delete");
		long rowId = sqlDB.insert(SQLiteConfig.getTables()[0], null, values);
		// SQLiteDatabase.insert returns -1 on failure, which falls through to the SQLException
		// below.
		if (rowId > 0) {
			Uri insertUri = ContentUris.appendId(uri.buildUpon(), rowId).build();
			getContext().getContentResolver().notifyChange(insertUri, null);
			return insertUri;
		}
		throw new SQLException("Failed to insert row into " + uri);
	}

	@Override
	public boolean onCreate() {
		dbHelper = new DatabaseHelper(getContext());
		// A newly constructed helper is never null, so this is always true; the database itself
		// opens lazily on the first getReadableDatabase or getWritableDatabase call.
		return dbHelper == null ? false : true;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] arg3, String sortOrder) {
		SQLiteQueryBuilder queryBuilder = new SQLiteQueryBuilder();
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		// 绑定要查询的数据表
		queryBuilder.setTables(SQLiteConfig.getTables()[0]);
		Cursor cursor = queryBuilder.query(db, projection, selection, null, null, null, sortOrder);
		// 注册一个内容观察者，用来观察指定的 uri 内容变化
		cursor.setNotificationUri(getContext().getContentResolver(), uri);
		System.out.println("reading"+uri.getHost()+cursor.getCount());
		return cursor;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] arg3) {
		sqlDB = dbHelper.getWritableDatabase();
		int rowId = sqlDB.update(SQLiteConfig.getTables()[0], values, selection, arg3);
		return rowId;
	}
	
}
