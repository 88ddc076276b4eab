/*
 * Stores and reads the call log rows in userLogTable. add stamps each row with the stored user id,
 * the app version and a device string built from the IMEI, model and OS version. findAll returns
 * the rows newest first, and deleteAll clears the table. All three methods open a connection from
 * the shared static helper and close it before returning.
 */
package com.elrotia.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.elrotia.bean.UserLog;
import com.elrotia.utils.LogUtils;
import com.elrotia.utils.SharedPreferencesUtils;
import com.elrotia.utils.SystemUtils;
import com.elrotia.utils.UIUtils;

import java.util.ArrayList;
import java.util.List;

public class UserLogDao {
	/**
	 * Static and replaced by each new UserLogDao, so the methods use the helper of the most
	 * recently built instance.
	 */
	private static DBOpenHelper helper;
	// 调用日志表
	private static final String USERLOG_TABLE = "userLogTable";

	public UserLogDao(Context context) {
		helper = new DBOpenHelper(context);
	}

	// 保存一条调用日志
	public boolean add(String lat, String lon, String time, String tag) {
		SQLiteDatabase db = helper.getWritableDatabase();
		// The user id comes from shared preferences under wxId. When nothing is stored, the given
		// default is used.
		String userid = SharedPreferencesUtils.getString(UIUtils.getContext(),
				"wxId", "");

		ContentValues cv = new ContentValues();
		cv.put("userid", userid);
		cv.put("version", SystemUtils.getAppVersionName());
		String IMEI = SystemUtils.getIMEI();
		// The device column joins three values with underscores, for example IMEI A, model B and
		// OS 9 give A_B_9.
		String phoneID = IMEI + "_" + SystemUtils.getDeviceModel()
				+ "_" + SystemUtils.getOSVersion();
		cv.put("device", phoneID);
		cv.put("lat", lat);
		cv.put("lon", lon);
		cv.put("time", time);
		cv.put("tag", tag);
		// insert returns -1 on failure, which add turns into false.
		long id = db.insert(USERLOG_TABLE, null, cv);
		LogUtils.e("添加数据=主题====userid=="+userid + "==version="+SystemUtils.getAppVersionName() + "==device="+SystemUtils.getIMEI() + "_"
				+ SystemUtils.getDeviceModel() + "_"
				+ SystemUtils.getOSVersion() + "====lat="+lat + "==lon=="
				+ lon + "==time=="+time + "==tag=="+tag);
		db.close();
		return id == -1 ? false : true;
	}

	// 查询所有已保存的日志
	public List<UserLog> findAll() {
		SQLiteDatabase db = helper.getReadableDatabase();
		Cursor cursor = db.query(USERLOG_TABLE, null, null, null, null,
				null, "id desc");
		List<UserLog> infos = new ArrayList<UserLog>();
		while (cursor.moveToNext()) {
			UserLog info = new UserLog();
			String userid = cursor.getString(cursor.getColumnIndex("userid"));
			String version = cursor
					.getString(cursor.getColumnIndex("version"));
			String device = cursor.getString(cursor.getColumnIndex("device"));
			String lat = cursor.getString(cursor.getColumnIndex("lat"));
			String lon = cursor.getString(cursor.getColumnIndex("lon"));
			String time = cursor.getString(cursor.getColumnIndex("time"));
			String tag = cursor.getString(cursor.getColumnIndex("tag"));
			info.setUserid(userid);
			info.setVersion(version);
			info.setDevice(device);
			info.setLat(lat);
			info.setLon(lon);
			info.setTime(time);
			info.setTag(tag);
			infos.add(info);
		}
		cursor.close();
		db.close();
		return infos;
	}

	// 删除所有日志
	public boolean deleteAll() {
		SQLiteDatabase db = helper.getWritableDatabase();
		// A null where clause removes every row and returns how many were deleted, so an already
		// empty table gives false.
		int rowcount = db.delete(USERLOG_TABLE, null, null);
		db.close();
		return rowcount == 0 ? false : true;
	}
}
