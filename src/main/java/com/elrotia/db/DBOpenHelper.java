/*
 * Creates and upgrades the local SQLite database behind the DAO classes. It holds a download
 * queue, two map tables with the same columns, and a call log table. Android calls onCreate the
 * first time the file is opened, and calls onUpgrade when the stored schema version is lower than
 * VERSION.
 */
package com.elrotia.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.elrotia.utils.LogUtils;

public class DBOpenHelper extends SQLiteOpenHelper {
	// 版本号
	private static final int VERSION = 2;
	// 数据库名
	private static final String DBNAME = "wanxueb.db";
	// 下载的建筑地图队列
	private static final String DOWNTABLE = "downFile";
	// 选中的主题地图队列
	private static final String THEMTABLE = "themTable";
	// 已经下载的建筑地图队列
	private static final String BUILD_TABLE = "buildTable";
	// 调用日志表
	private static final String USERLOG_TABLE = "userLogTable";

	public DBOpenHelper(Context context) {
		// Passing null as the factory gives the default cursors.
		super(context, DBNAME, null, VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		LogUtils.e("创建数据库");
		// The length column is INTEGER so that file sizes stored as long by DownDao read back with
		// getLong.
		String downFile = "CREATE TABLE IF NOT EXISTS " + DOWNTABLE
				+ "(id integer primary key autoincrement, " + " name varchar("
				+ 100 + "), ver varchar(" + 100 + "), url varchar(" + 100
				+ "), " + "length INTEGER)";

		db.execSQL(downFile);
		// themTable and buildTable share these exact columns, so ThemDao can read either table
		// with the same code.
		String themFile = "CREATE TABLE IF NOT EXISTS " + THEMTABLE
				+ "(id integer primary key autoincrement, " + "ischeck INTEGER ,"
				+ "tId INTEGER," + "name varchar(" + 100 + "))";
		db.execSQL(themFile);
		String buildfile = "CREATE TABLE IF NOT EXISTS " + BUILD_TABLE
				+ "(id integer primary key autoincrement, " + "ischeck INTEGER ,"
				+ "tId INTEGER," + "name varchar(" + 100 + "))";
		db.execSQL(buildfile);
		String userLogTable = "CREATE TABLE IF NOT EXISTS " + USERLOG_TABLE
				+ "(id integer primary key autoincrement, " + "userid varchar("
				+ 100 + ")," + "version varchar(" + 100 + ")," + "device varchar("
				+ 100 + ")," + "lat varchar(" + 100 + ")," + "lon varchar(" 
				+ 100 + ")," + "time varchar(" + 100 + ")," + "tag varchar("
				+ 100 + "))";
		db.execSQL(userLogTable);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		LogUtils.e("更新数据库");
		// Every table is dropped whatever oldVersion is, so all stored rows are lost on any
		// upgrade before onCreate rebuilds the schema.
		db.execSQL("DROP TABLE IF EXISTS " + DOWNTABLE);
		db.execSQL("DROP TABLE IF EXISTS " + THEMTABLE);
		db.execSQL("DROP TABLE IF EXISTS " + BUILD_TABLE);
		db.execSQL("DROP TABLE IF EXISTS " + USERLOG_TABLE);
		onCreate(db);
	}

}
