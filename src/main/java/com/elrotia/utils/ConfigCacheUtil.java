/*
 * Stores the last response text for a key as a UTF-8 file in the cache directory's "config" folder
 * and reads it back. The file name is the MD5 of the key, so any key, such as a full URL, becomes
 * a 32-character name; CleanUtils.clearAllCache removes these files with the rest of the cache.
 */
package com.elrotia.utils;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * 接口数据缓存：以地址（或其他键）为键，把最后一次的返回内容存在缓存目录下。
 */
public class ConfigCacheUtil {

	/** 缓存模式 */
	public enum ConfigCacheModel {
		/** 一直有效，直到被新数据覆盖或缓存被清除 */
		CONFIG_CACHE_MODEL_ML
	}

	private static File getCacheFile(String key) {
		Context context = UIUtils.getContext();
		// Equal keys always map to the same file, so a later setUrlCache overwrites the earlier
		// value.
		return new File(new File(context.getCacheDir(), "config"), Md5Utils.encode(key));
	}

	/** 读取缓存，没有时返回 null */
	public static String getUrlCache(String key, ConfigCacheModel model) {
		File file = getCacheFile(key);
		if (!file.exists()) {
			return null;
		}
		try {
			return FileUtils.readTextFile(file);
		} catch (IOException e) {
			LogUtils.e("====读取缓存失败===" + e);
			return null;
		}
	}

	/** 保存缓存 */
	public static void setUrlCache(String data, String key) {
		File file = getCacheFile(key);
		// Creates the config folder on the first save; an existing folder is left alone.
		file.getParentFile().mkdirs();
		try {
			OutputStream out = new FileOutputStream(file);
			try {
				out.write(data.getBytes("UTF-8"));
			} finally {
				out.close();
			}
		} catch (IOException e) {
			LogUtils.e("====保存缓存失败===" + e);
		}
	}
}
