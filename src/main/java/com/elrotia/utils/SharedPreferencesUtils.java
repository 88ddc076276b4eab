/*
 * Reads and writes typed values in one private preferences file, plus string lists stored as a
 * count key and one key per index. Every write uses commit, which saves to disk synchronously on
 * the calling thread before returning.
 */
package com.elrotia.utils;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.List;

/**
 * 本地配置（SharedPreferences "config"）
 */
public class SharedPreferencesUtils {
	private static final String NAME = "config";

	private static SharedPreferences getSp(Context context) {
		return context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
	}

	public static String getString(Context context, String key, String defValue) {
		return getSp(context).getString(key, defValue);
	}

	public static void putString(Context context, String key, String value) {
		getSp(context).edit().putString(key, value).commit();
	}

	public static boolean getBoolean(Context context, String key, boolean defValue) {
		return getSp(context).getBoolean(key, defValue);
	}

	public static void putBoolean(Context context, String key, boolean value) {
		getSp(context).edit().putBoolean(key, value).commit();
	}

	public static int getInt(Context context, String key, int defValue) {
		return getSp(context).getInt(key, defValue);
	}

	public static void putInt(Context context, String key, int value) {
		getSp(context).edit().putInt(key, value).commit();
	}

	/** 保存字符串列表：key + "size" 存个数，key + 序号 存每一项 */
	public static void putArray(Context context, String key, List<String> list) {
		SharedPreferences.Editor editor = getSp(context).edit();
		// Old index keys are removed first so a shorter list leaves no stale items: with an old
		// size of 5 and a new list of 3, keys 0 to 4 are removed, 0 to 2 are written again, and 3
		// and 4 stay gone.
		int oldSize = getSp(context).getInt(key + "size", 0);
		for (int i = 0; i < oldSize; i++) {
			editor.remove(key + i);
		}
		editor.putInt(key + "size", list.size());
		for (int i = 0; i < list.size(); i++) {
			editor.putString(key + i, list.get(i));
		}
		editor.commit();
	}

	/** 读取字符串列表，没有时返回空列表 */
	public static List<String> getArray(Context context, String key) {
		SharedPreferences sp = getSp(context);
		int size = sp.getInt(key + "size", 0);
		List<String> list = new ArrayList<String>();
		for (int i = 0; i < size; i++) {
			// A missing index key comes back as null in the list, so the list length always
			// matches the stored size.
			list.add(sp.getString(key + i, null));
		}
		return list;
	}
}
