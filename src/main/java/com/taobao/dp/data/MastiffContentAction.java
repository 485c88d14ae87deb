/*
 * Static helpers that read and write a content provider through the context's ContentResolver.
 * They convert string maps to ContentValues on the way in, and cursor rows to TDMessage objects on
 * the way out. Every helper catches exceptions itself and signals failure through its return value
 * or a stack trace rather than throwing.
 */
package com.taobao.dp.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.taobao.dp.bean.TDMessage;
import com.taobao.dp.util.DPLog;
import com.taobao.dp.util.ObjectRefUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class MastiffContentAction {
	private MastiffContentAction() {
		
	}
	
	/**
	 * Returns true only when the map is non-empty and insert did not throw; an empty map performs
	 * no insert and returns false.
	 */
	public static boolean insertContent(Context context, Uri providerContent,  Map<String, String> datas) {
		boolean result = false;
		try {
			ContentValues values = new ContentValues();
			if (!datas.isEmpty()) {
				Iterator iter = datas.entrySet().iterator();
				while (iter.hasNext()) {
					Map.Entry entry = (Map.Entry) iter.next();
					Object key = entry.getKey();
					Object val = entry.getValue();
					values.put((String) key, (String) val);
				}
				context.getContentResolver().insert(providerContent, values);
				result = true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}
	
	
	/**
	 * Builds one TDMessage per cursor row by collecting the requested columns into a map and
	 * handing it to ObjectRefUtil.setFieldValue. On a failure it returns the rows gathered so far,
	 * possibly an empty list.
	 */
	public static List<TDMessage> getRecord(Context context, Uri providerContent, String[] columns) {
		List<TDMessage> data = new ArrayList<TDMessage>();
		 Cursor c=null;
		try {
			c= context.getContentResolver().query(providerContent, columns, null, null,null);
			if (null != c) {
				
				if (c.moveToFirst()) {
					do {
						TDMessage message = new TDMessage();
						
						Map<String, String> msgMap = new HashMap<String, String>();
						
						for (int i = 0; i < columns.length; i++) {
							msgMap.put(columns[i], c.getString(c.getColumnIndex(columns[i])));
						}
						
						ObjectRefUtil.setFieldValue(message, msgMap);
						data.add(message);
					}while(c.moveToNext());
					c.close();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}catch (Error err) {
			DPLog.error("err", "cusorErr");
		} finally {
			// Closes the cursor on every path, including when the row loop throws midway.
			if (c!=null) {
				c.close();
			}
		}
		return data;
	}
	
	/**
	 * An empty map still calls update with empty ContentValues, and the count of changed rows is
	 * discarded.
	 */
	public static void updateContent(Context context, Uri providerContent, Map<String, String> values,String whereClause,String[] whereArgs) {
		try {
			ContentValues contentValues = new ContentValues();
			if (!values.isEmpty()) {
				Iterator iter = values.entrySet().iterator();
				while (iter.hasNext()) {
					Map.Entry entry = (Map.Entry) iter.next();
					Object key = entry.getKey();
					Object val = entry.getValue();
					contentValues.put((String) key, (String) val);
				}
			}
			context.getContentResolver().update(providerContent, contentValues, whereClause, whereArgs);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Returns true whenever delete did not throw, regardless of how many rows it removed,
	 * including none.
	 */
	public static boolean deleteContent(Context context, Uri providerContent, String whereClause, String[] whereArgs) {
		boolean result = false;
		try {
			context.getContentResolver().delete(providerContent, whereClause, whereArgs);
			result = true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}
	
}
