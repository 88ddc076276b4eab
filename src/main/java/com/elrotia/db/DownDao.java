/*
 * Reads and writes the downFile table of download records, with name, version, URL and length.
 * Every method opens a connection from the shared static helper and closes it before returning.
 * The constructor must run before any static method, because it is what sets helper. Updates and
 * deletes go by the autoincrement id, and lookups go by URL and version.
 */
package com.elrotia.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.elrotia.bean.DownInfo;
import com.elrotia.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;

public class DownDao {
	// 表名
	private static final String TABLENAME = "downFile";
	/**
	 * Static and replaced by each new DownDao, so all instances and the static methods share the
	 * helper of the last one built.
	 */
	private static DBOpenHelper helper;

	public DownDao(Context context) {
		helper = new DBOpenHelper(context);
	}

	// 保存
	public static void add(String name, String ver, String url, long length) {
		// If no DownDao has been constructed yet, helper is still null and this call throws.
		SQLiteDatabase db = helper.getWritableDatabase();
		ContentValues cv = new ContentValues();
		cv.put("name", name);
		cv.put("ver", ver);
		cv.put("url", url);
		cv.put("length", length);
		// SQLite assigns the id through the autoincrement primary key.
		db.insert(TABLENAME, null, cv);
		LogUtils.e("添加数据==" + name + "===" + ver + "======"+length);
		db.close();
	}

	// 更新
	public static void update(String key, String value, String id) {
		// 修改
		SQLiteDatabase db = helper.getWritableDatabase();
		ContentValues cv = new ContentValues();
		// key is the column to change and value is its new content. Only the row whose id equals
		// the given id is affected.
		cv.put(key, value);
		db.update(TABLENAME, cv, "id = ?", new String[] { id });
		db.close();
	}

	// 删除
	public static void delete(String id) {
		// 删除
		SQLiteDatabase db = helper.getWritableDatabase();
		// An id with no matching row deletes nothing and raises no error.
		db.delete(TABLENAME, "id = ?", new String[] { id });
		db.close();
	}

	// 查询
	public static DownInfo find(String name, String ver) {
		LogUtils.e("查询数据===" +name+"===ver=="+ ver);
		SQLiteDatabase db = helper.getReadableDatabase();
		// The first argument is matched against the url column, not name. The method returns the
		// first matching row, or null when none match.
		Cursor cursor = db.query(TABLENAME, null, "url = ? and ver = ?",
				new String[] { name, ver }, null, null, null);
		DownInfo info = null;
		if (cursor.moveToNext()) {
			info = new DownInfo();
			// Column 0 is id, because passing null columns returns all columns in table order.
			info.setId(cursor.getInt(0));
			info.setName(cursor.getString(cursor.getColumnIndex("name")));
			info.setVar(cursor.getString(cursor.getColumnIndex("ver")));
			info.setUrl(cursor.getString(cursor.getColumnIndex("url")));
			info.setLength(cursor.getLong(cursor.getColumnIndex("length")));
		}

		cursor.close();
		db.close();
		return info;
	}

	// 查询
	public  List<DownInfo> findAll() {

		SQLiteDatabase db = helper.getReadableDatabase();
		// Ordered by descending id, so the newest records come first.
		Cursor cursor = db.query(TABLENAME, null, null, null, null,

		null, "id desc");

		List<DownInfo> infos = new ArrayList<DownInfo>();

		// An empty table gives an empty list, never null.
		while (cursor.moveToNext()) {
			DownInfo info = new DownInfo();
			int id = cursor.getInt(cursor.getColumnIndex("id"));
			String ver = cursor.getString(cursor.getColumnIndex("ver"));
			String name = cursor.getString(cursor.getColumnIndex("name"));
			String url = cursor.getString(cursor.getColumnIndex("url"));
			long length = cursor.getLong(cursor.getColumnIndex("length"));

			info.setId(id);
			info.setLength(length);
			info.setName(name);
			info.setVar(ver);
			info.setUrl(url);
			infos.add(info);
		}
		cursor.close();
		db.close();

		return infos;
	}

	// 删除所有已下载的建筑地图
	public static void deleteAll() {
		// 查询
		SQLiteDatabase db = helper.getReadableDatabase();
		Cursor cursor = db.query(TABLENAME, null, null, null, null,

		null, "id desc");

		// Each row is removed through delete by its id. delete opens and closes its own writable
		// connection while this cursor is still open.
		while (cursor.moveToNext()) {
			DownInfo info = new DownInfo();
			if (info != null) {
				int id = cursor.getInt(cursor.getColumnIndex("id"));
				delete(String.valueOf(id));
			}
		}
		cursor.close();
		db.close();
	}
}
