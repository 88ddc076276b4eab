/*
 * Unzips a downloaded offline package on a background thread. When no IOException occurs, it
 * records the name, version, URL and archive size through DownDao.add on the main thread. The two
 * public constructors differ only in where the archive is and where it unpacks. The URL-based one
 * reads the file named after the URL from the fixed download directory and unpacks beside it. The
 * path-based one unpacks into the directory that mirrors the URL's path.
 */
package com.elrotia.utils;

import android.content.Context;
import android.os.AsyncTask;

import com.elrotia.db.DownDao;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * 解压下载好的离线包，成功后记入 DownDao（名称、版本、地址、包大小），以后打开时就知道已经下载过。
 */
public class ZipExtractorTask extends AsyncTask<Void, Integer, Long> {
	private final File mInput;
	private final File mOutput;
	private final String name;
	private final String ver;
	private final String url;
	// 是否覆盖已有的文件
	private final boolean mReplaceAll;

	/**
	 * 解压到包所在的目录
	 * @param url 离线包地址（不带参数），包已由 DownZipUtils 下载到 mnt/sdcard/wanxueb/down/
	 */
	public ZipExtractorTask(String url, String name, String ver, Context context, boolean replaceAll) {
		this(new File("mnt/sdcard/wanxueb/down/", fileName(url)), null, name, ver, url, context, replaceAll);
	}

	/**
	 * 本地的包是 url 在本地目录下的镜像（如 /mnt/sdcard/wanxueb + 地址的路径），解压到这个本地目录，
	 * 包里的文件就在本地目录 + 它在服务器上的路径
	 * @param in 本地的离线包
	 * @param url 离线包地址
	 */
	public ZipExtractorTask(String in, String name, String ver, String url, Context context, boolean replaceAll) {
		this(new File(in), mirrorRoot(in, url), name, ver, url, context, replaceAll);
	}

	private ZipExtractorTask(File in, File out, String name, String ver, String url, Context context,
			boolean replaceAll) {
		mInput = in;
		// Without a mirror root, the archive's own directory is the output.
		mOutput = out != null ? out : in.getAbsoluteFile().getParentFile();
		this.name = name;
		this.ver = ver;
		this.url = url;
		mReplaceAll = replaceAll;
		// A DownDao is constructed with the context before the static DownDao.add runs after
		// extraction.
		new DownDao(context);
	}

	private static File mirrorRoot(String in, String url) {
		try {
			String path = new URL(url).getPath();
			if (in.endsWith(path) && in.length() > path.length()) {
				return new File(in.substring(0, in.length() - path.length()));
			}
		} catch (MalformedURLException e) {
			LogUtils.e("====离线包地址===" + url);
		}
		return null;
	}

	private static String fileName(String url) {
		try {
			return new File(new URL(url).getFile()).getName();
		} catch (MalformedURLException e) {
			return new File(url).getName();
		}
	}

	@Override
	protected Long doInBackground(Void... params) {
		try {
			return unzip();
		} catch (IOException e) {
			LogUtils.e("====解压失败===" + mInput + "===" + e);
			return -1L;
		}
	}

	@Override
	protected void onPostExecute(Long result) {
		// 在主线程记录，和界面对 DownDao 的读取不会同时进行
		if (result >= 0) {
			DownDao.add(name, ver, url, mInput.length());
		}
	}

	private long unzip() throws IOException {
		long extracted = 0;
		String base = mOutput.getCanonicalPath() + File.separator;
		ZipFile zip = new ZipFile(mInput);
		try {
			Enumeration<? extends ZipEntry> entries = zip.entries();
			byte[] buffer = new byte[1024 * 8];
			while (entries.hasMoreElements()) {
				ZipEntry entry = entries.nextElement();
				File file = new File(mOutput, entry.getName());
				// Entries whose canonical path leaves the output directory, such as names
				// containing "../", are skipped.
				if (!file.getCanonicalPath().startsWith(base)) {
					continue;
				}
				if (entry.isDirectory()) {
					file.mkdirs();
					continue;
				}
				if (file.exists() && !mReplaceAll) {
					continue;
				}
				file.getParentFile().mkdirs();
				InputStream in = zip.getInputStream(entry);
				OutputStream out = new BufferedOutputStream(new FileOutputStream(file));
				try {
					int n;
					while ((n = in.read(buffer)) != -1) {
						out.write(buffer, 0, n);
						// Only bytes actually written are counted, so skipped entries add nothing.
						extracted += n;
					}
				} finally {
					out.close();
					in.close();
				}
			}
		} finally {
			zip.close();
		}
		LogUtils.e("====解压完成===" + mInput + "===" + extracted);
		return extracted;
	}
}
