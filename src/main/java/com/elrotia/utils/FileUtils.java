/*
 * Small file helpers: existence check, recursive delete, size in a chosen unit and whole-file
 * UTF-8 reading.
 */
package com.elrotia.utils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 文件工具
 */
public class FileUtils {

	/** 文件是否存在 */
	public static boolean isExic(String path) {
		return path != null && new File(path).exists();
	}

	/** 删除文件或整个目录 */
	public static void deleteFile(File file) {
		// Children are deleted first, depth first, because a directory can be removed only when
		// empty; the boolean results of delete are ignored.
		if (file == null || !file.exists()) {
			return;
		}
		if (file.isDirectory()) {
			File[] files = file.listFiles();
			if (files != null) {
				for (File f : files) {
					deleteFile(f);
				}
			}
		}
		file.delete();
	}

	/**
	 * 文件大小
	 * @param unit "b" 字节，"kb"，"mb"
	 */
	public static long getFileSizes(String path, String unit) {
		// A missing file has length 0. Units divide with integer truncation, e.g. 1500 bytes in
		// "kb" gives 1; any other unit returns bytes.
		long size = new File(path).length();
		if ("kb".equalsIgnoreCase(unit)) {
			return size / 1024;
		} else if ("mb".equalsIgnoreCase(unit)) {
			return size / (1024 * 1024);
		}
		return size;
	}

	/** 读取文本文件（UTF-8） */
	public static String readTextFile(File file) throws IOException {
		InputStream in = new FileInputStream(file);
		try {
			// The whole file is held in memory before decoding, so multi-byte characters split
			// across buffer reads still decode correctly.
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[1024 * 8];
			int n;
			while ((n = in.read(buffer)) != -1) {
				out.write(buffer, 0, n);
			}
			return out.toString("UTF-8");
		} finally {
			in.close();
		}
	}
}
