/*
 * Keeps many named key-value stores in one SQLite table keyed by (name, key). getAppData creates
 * the database helper once, on the first call, and hands out Store views that add the name to
 * every query. Each write replaces the row and restamps its time, which the listing and trimming
 * calls order by.
 */
package com.taobao.jusdk.base.cache;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;

/**
 * The app's persistent key-value stores. Each name is a store of its own; an entry keeps the time
 * it was last written, and the listing calls return entries newest first. All stores share one
 * SQLite database.
 */
public class CacheManager {

	private static final String DB_FILE = "jusdk_cache.db";
	private static final String TABLE = "cache";
	/** Newest first; entries written in the same millisecond keep their write order. */
	private static final String NEWEST_FIRST = "time DESC, rowid DESC";

	private static SQLiteOpenHelper sHelper;

	/**
	 * Opens the store called name.
	 */
	public static synchronized SimpleCache getAppData(Context context, String name) {
		if (sHelper == null) {
			// Uses the application context, so the static helper holds no activity; the first
			// caller's context serves the whole process.
			sHelper = new SQLiteOpenHelper(context.getApplicationContext(), DB_FILE, null, 1) {
				@Override
				public void onCreate(SQLiteDatabase db) {
					// The primary key (name, key) is what lets replaceOrThrow in put overwrite an
					// entry instead of adding a second row.
					db.execSQL("CREATE TABLE " + TABLE + " (name TEXT NOT NULL, key TEXT NOT NULL, value TEXT,"
							+ " time INTEGER NOT NULL, PRIMARY KEY (name, key))");
				}

				@Override
				public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
				}
			};
		}
		// A new Store per call costs little, since it holds only the shared helper and the name;
		// two stores of one name see the same rows.
		return new Store(sHelper, name);
	}

	private static class Store implements SimpleCache {
		private final SQLiteOpenHelper helper;
		private final String name;

		Store(SQLiteOpenHelper helper, String name) {
			this.helper = helper;
			this.name = name;
		}

		/** Returns the value the key held before, or null. */
		@Override
		public String put(String key, String value) {
			// The old value is read with a separate query first, because the replace does not
			// return it.
			String old = get(key);
			ContentValues values = new ContentValues();
			values.put("name", name);
			values.put("key", key);
			values.put("value", value);
			values.put("time", System.currentTimeMillis());
			// SQLite's REPLACE deletes the conflicting row and inserts a new one, so the entry
			// gets a new rowid and the current time and moves to the front of the newest-first
			// order.
			helper.getWritableDatabase().replaceOrThrow(TABLE, null, values);
			return old;
		}

		@Override
		public String get(String key) {
			Cursor c = helper.getWritableDatabase().query(TABLE, new String[] {"value"}, "name = ? AND key = ?", new String[] {name, key},
					null, null, null);
			try {
				return c.moveToFirst() ? c.getString(0) : null;
			} finally {
				c.close();
			}
		}

		/** Returns the removed value, or null. */
		@Override
		public String remove(String key) {
			String old = get(key);
			helper.getWritableDatabase().delete(TABLE, "name = ? AND key = ?", new String[] {name, key});
			return old;
		}

		@Override
		public void removeAll() {
			helper.getWritableDatabase().delete(TABLE, "name = ?", new String[] {name});
		}

		/**
		 * The shared database stays open for the process (each call takes it from the helper), so
		 * a store holds nothing to release.
		 */
		@Override
		public void close() {
		}

		@Override
		public ArrayList<CacheObject> getLatestCacheObject(int count) {
			ArrayList<CacheObject> list = new ArrayList<CacheObject>();
			Cursor c = latest(new String[] {"key", "value", "time"}, count);
			try {
				while (c.moveToNext()) {
					CacheObject object = new CacheObject(c.getString(0), c.getString(1));
					object.cacheTime = c.getLong(2);
					list.add(object);
				}
			} finally {
				c.close();
			}
			return list;
		}

		@Override
		public ArrayList<String> getLatest(int count) {
			ArrayList<String> list = new ArrayList<String>();
			Cursor c = latest(new String[] {"value"}, count);
			try {
				while (c.moveToNext()) {
					list.add(c.getString(0));
				}
			} finally {
				c.close();
			}
			return list;
		}

		@Override
		public void deleteOldest(int count) {
			// Keeps this store's count newest rows and deletes the rest; e.g. with five entries
			// and a count of 2, the three oldest go. A count of 0 empties the store, and a
			// negative count keeps everything, because SQLite reads a negative LIMIT as no limit.
			helper.getWritableDatabase().delete(TABLE, "name = ? AND rowid NOT IN (SELECT rowid FROM " + TABLE + " WHERE name = ? ORDER BY "
					+ NEWEST_FIRST + " LIMIT ?)", new String[] {name, name, String.valueOf(count)});
		}

		private Cursor latest(String[] columns, int count) {
			return helper.getWritableDatabase().query(TABLE, columns, "name = ?", new String[] {name}, null, null, NEWEST_FIRST,
					String.valueOf(count));
		}
	}
}
