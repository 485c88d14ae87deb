/*
 * Supplies the database name, the schema version and a one-table schema derived by reflection from
 * TDMessage. The table is named after its class without the package, and its columns are its field
 * names. Both are computed once in the static initializer.
 */
package com.taobao.dp.data;

import com.taobao.dp.bean.TDMessage;
import com.taobao.dp.util.ObjectRefUtil;

public class SQLiteConfig {
	public static final String VERSION = "1.0.0";
	/**
	 * Raising this makes SQLiteOpenHelper call onUpgrade on an existing database.
	 */
	private static int database_version = 1;
	private static String databaseName = "trustedDevice.db";
	private static String[] tables = new String[1]; // 获取表名称
	private static String[][] columnNames; // 第一维对应表的下标
	static {
		tables[0] = ObjectRefUtil.getClassNameNotPackage(new TDMessage());
		columnNames = new String[1][];
		columnNames[0] = ObjectRefUtil.getFieldName(new TDMessage());
	}

	public static String getDatabaseName() {
		return databaseName;
	}

	public static int getDatabase_version() {
		return database_version;
	}

	/**
	 * 获取表名
	 */
	public static String[] getTables() {
		return tables;
	}

	/**
	 * 获取字段名
	 */
	public static String[][] getColumnNames() {
		return columnNames;
	}

}
