package com.elrotia.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.elrotia.bean.ThemInfo;
import com.elrotia.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * scene picks the table for every method except delete: IN_DOOR (0) uses buildTable and OUT_DOOR
 * (1) uses themTable.
 */
public class ThemDao {
	private static DBOpenHelper helper;
	// 主题地图表
	private static final String THEM_TABLE = "themTable";
	// 本地建筑地图文件队列
	private static final String BUILD_TABLE = "buildTable";
	// 户外场景
	private final int OUT_DOOR = 1;
	// 室内场景
	private final int IN_DOOR = 0;
	private int scene;

	public ThemDao(Context context, int scene) {
		helper = new DBOpenHelper(context);
		this.scene = scene;
	}

	// 添加记录到主题地图表以及本地已存在的地图表
	public boolean add(int tId, String name, int ischeck) {
		SQLiteDatabase db = helper.getWritableDatabase();
		ContentValues cv = new ContentValues();
		cv.put("tId", tId);
		cv.put("name", name);
		cv.put("ischeck", ischeck);
		long id = -1;
		// With any other scene value nothing is inserted, id stays -1, and the method returns
		// false.
		if (scene == IN_DOOR) {
			id = db.insert(BUILD_TABLE, null, cv);
		} else if (scene == OUT_DOOR) {
			id = db.insert(THEM_TABLE, null, cv);
		}
		LogUtils.e("添加数据=主题======" + tId + "===" + name + "===" + ischeck);
		db.close();
		return id == -1 ? false : true;
	}

	// 更新选中的建筑Id
	public boolean update(int tId, int ischeck, String name) {
		SQLiteDatabase db = helper.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put("tId", tId);
		values.put("ischeck", ischeck);
		int rowcount = 0;
		if (scene == IN_DOOR) {
			// Rows are matched by name, and tId and ischeck are overwritten. The method returns
			// true when at least one row changed, and false for any other scene value.
			rowcount = db.update(BUILD_TABLE, values, "name = ? ",
					new String[] { name });
		} else if (scene == OUT_DOOR) {
			rowcount = db.update(THEM_TABLE, values, "name = ? ", new String[] { name });
		}
		db.close();
		return rowcount == 0 ? false : true;
	}

	// 查找tId查找当前地图是否被选中
	public int findIsCheck(String column,String tId) {
		SQLiteDatabase db = helper.getWritableDatabase();
		Cursor cursor = null;
		if (scene == IN_DOOR) {
			cursor = db.query(BUILD_TABLE, new String[] { column },
					"tId = ? ", new String[] { tId }, null, null, null);
		} else if (scene == OUT_DOOR) {
			cursor = db.query(THEM_TABLE, new String[] { column },
					"tId = ? ", new String[] { tId }, null, null, null);
		}
		ThemInfo info = null;
		if (cursor.moveToNext()) {
			info = new ThemInfo();
			info.setIscheck(cursor.getInt(cursor.getColumnIndex("ischeck")));
		}
		cursor.close();
		db.close();
		// A tId without a row is a map that is not selected: 1, as the callers store it.
		return info != null ? info.getIscheck() : 1;
	}

	// 查询所有被选中的地图
	public int findSelectCount() {
		// 查询
		SQLiteDatabase db = helper.getWritableDatabase();
		Cursor cursor = null;
		if (scene == IN_DOOR) {
			// In these queries an ischeck value of 0 counts as selected. Only the number of
			// matching rows is returned, and the built list is discarded.
			cursor = db.query(BUILD_TABLE, null, "ischeck = ? ",
					new String[] { 0 + "" }, null, null, null);
		} else if (scene == OUT_DOOR) {
			cursor = db.query(THEM_TABLE, null, "ischeck = ? ",
					new String[] { 0 + "" }, null, null, null);
		}
		List<ThemInfo> infos = new ArrayList<ThemInfo>();
		while (cursor.moveToNext()) {
			ThemInfo info = new ThemInfo();
			int id = cursor.getInt(cursor.getColumnIndex("id"));
			int tId = cursor.getInt(cursor.getColumnIndex("tId"));
			String name = cursor.getString(cursor.getColumnIndex("name"));
			int ischeck = cursor.getInt(cursor.getColumnIndex("ischeck"));
			info.setId(id);
			info.setIscheck(ischeck);
			info.setName(name);
			info.settId(tId);
			infos.add(info);
		}
		cursor.close();
		db.close();
		return infos.size();
	}

	// 查询所有被选中的地图的Name
	public List<String> findName() {
		// 查询
		SQLiteDatabase db = helper.getReadableDatabase();
		Cursor cursor = null;
		if (scene == IN_DOOR) {
			// This uses the same filter as findSelectCount: only rows with ischeck 0 are returned.
			cursor = db.query(BUILD_TABLE, null, "ischeck = ? ",
					new String[] { 0 + "" }, null, null, null);
		} else if (scene == OUT_DOOR) {
			cursor = db.query(THEM_TABLE, null, "ischeck = ? ",
					new String[] { 0 + "" }, null, null, null);
		}
		List<String> nameList = new ArrayList<String>();
		while (cursor.moveToNext()) {
			String name = cursor.getString(cursor.getColumnIndex("name"));
			nameList.add(name);
		}
		cursor.close();
		db.close();

		return nameList;
	}

	// 查询所有被选中的地图的Id
	public List<String> findId() {
		// 查询
		SQLiteDatabase db = helper.getReadableDatabase();
		Cursor cursor = null;
		if (scene == IN_DOOR) {
			cursor = db.query(BUILD_TABLE, null, "ischeck = ? ",
					new String[] { 0 + "" }, null, null, null);
		} else if (scene == OUT_DOOR) {
			cursor = db.query(THEM_TABLE, null, "ischeck = ? ",
					new String[] { 0 + "" }, null, null, null);
		}
		List<String> idList = new ArrayList<String>();
		while (cursor.moveToNext()) {
			// The tId values are returned as strings, in the cursor's order.
			String id = cursor.getString(cursor.getColumnIndex("tId"));
			idList.add(id);
		}
		cursor.close();
		db.close();

		return idList;
	}
	// 查询所有地图
	public List<ThemInfo> findAll() {
		SQLiteDatabase db = helper.getReadableDatabase();
		Cursor cursor = null;
		if (scene == IN_DOOR) {
			// Rows come back newest first, by descending id. An empty list means no rows, or a
			// scene value other than 0 or 1.
			cursor = db.query(BUILD_TABLE, null, null, null, null,
					null, "id desc");
		} else if (scene == OUT_DOOR) {
			cursor = db.query(THEM_TABLE, null, null, null, null,
					null, "id desc");
		}
		List<ThemInfo> infos = new ArrayList<ThemInfo>();
		while (cursor.moveToNext()) {
			ThemInfo info = new ThemInfo();
			int id = cursor.getInt(cursor.getColumnIndex("id"));
			int tId = cursor.getInt(cursor.getColumnIndex("tId"));
			String name = cursor.getString(cursor.getColumnIndex("name"));
			int ischeck = cursor.getInt(cursor.getColumnIndex("ischeck"));
			info.setId(id);
			info.setIscheck(ischeck);
			info.setName(name);
			info.settId(tId);
			infos.add(info);
		}
		cursor.close();
		db.close();

		return infos;
	}

	public boolean delete(String name) {
		SQLiteDatabase db = helper.getWritableDatabase();
		// This always deletes from themTable by name, whatever scene is. It returns true when at
		// least one row was removed.
		int rowcount = db.delete(THEM_TABLE, "name=?", new String[] { name });
		db.close();
		return rowcount == 0 ? false : true;
	}

}
