/*
 * String checks and a byte-count formatter.
 */
package com.elrotia.utils;

import java.text.DecimalFormat;

/**
 * 字符串工具
 */
public class StringUtils {

	/** null、""、空白或 "null" 都算空 */
	public static boolean isEmpty(String str) {
		// Only the exact lowercase text "null" counts; " null " and "NULL" are not empty.
		return str == null || str.trim().length() == 0 || "null".equals(str);
	}

	/**
	 * 文件大小格式化，如 2560 -> "2.50KB"
	 * @param withUnit 是否带单位
	 */
	public static String formatFileSize(long size, boolean withUnit) {
		DecimalFormat df = new DecimalFormat("0.00");
		String[] units = { "B", "KB", "MB", "GB" };
		double value = size;
		int unit = 0;
		while (value >= 1024 && unit < units.length - 1) {
			value /= 1024;
			unit++;
		}
		// Plain bytes print without decimals, e.g. 512 gives "512B"; units stop at GB, so 5 TB
		// prints "5120.00GB". DecimalFormat uses the default locale's decimal separator.
		String text = unit == 0 ? String.valueOf(size) : df.format(value);
		return withUnit ? text + units[unit] : text;
	}
}
