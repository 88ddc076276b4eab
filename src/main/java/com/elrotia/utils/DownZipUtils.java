/*
 * Downloads a URL into a local file on a background thread and reports state, byte count and total
 * length to a StateChangeListener on the UI thread. download() opens the connection, adding a
 * Range header when resuming from a byte count saved in SharedPreferences, and publishes the total
 * first. copy() then streams the body into ProgressReportingOutputStream, whose write() adds to
 * mProgress and publishes it. onProgressUpdate turns these publishes into listener calls and
 * switches to a finish state once progress reaches the total, while onPostExecute reports failure
 * or completes a download of unknown length. setState, and setType if needed, must be called
 * before execute().
 */
package com.elrotia.utils;

import android.content.Context;
import android.os.AsyncTask;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;

/**
 * 下载文件并报告下载进度
 */
public class DownZipUtils extends AsyncTask<Void, Integer, Long>{
	private StateChangeListener listener;
	// 写入下载文件并报告进度的输出流
	private ProgressReportingOutputStream mOutputStream;
	// 已写入的字节数
	private int mProgress = 0;
	/**
	 * Set from the second value of a two-value publish and stays null if none was made; it is -1
	 * when the server sends no length.
	 */
	private Integer totalLength;
	/**
	 * One of the codes below; the caller sets it before execute, and the task changes it to
	 * DEFEATED on an IO error or to a finish code on completion.
	 */
	private int state;
	
	/**
	 * These numbers are what the listener receives as its state argument.
	 */
	private int CONTINUE = 5;
	private int PAUSE = 2;
	private int DOWNING = 1;
	private int DEFEATED = 3;
	private int FINISH = 4;
	private int IMG_FINISH = 6;
	private URL downUrl;
	private URL mUrl;
	private Context mContext;
	private File mFile;
	private String type;

	public DownZipUtils(String downUrl, String url, Context context,StateChangeListener listener) {
		this.mContext = context;
		this.listener = listener;
		try {
			this.downUrl = new URL(downUrl);
			mUrl = new URL(url);
			// The local name is the last segment of url's path, e.g. /a/b.zip gives b.zip in the
			// fixed down directory; on a malformed URL the fields stay null.
			String fileName = new File(mUrl.getFile()).getName();
			mFile = new File("mnt/sdcard/wanxueb/down/", fileName);
			LogUtils.e("====fileName===" + mUrl.getFile() + "==-=mFile===" + mFile);
		} catch (MalformedURLException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 下载 downUrl 到本地文件 localFile（先建好离线包目录 dir 和文件所在的目录）
	 */
	public DownZipUtils(String downUrl, String dir, String localFile, String subName, String ver, Context context,
			StateChangeListener listener) {
		// Passes downUrl for both URLs, so the derived file name is replaced right after by
		// localFile; subName and ver are only logged.
		this(downUrl, downUrl, context, listener);
		new File(dir).mkdirs();
		mFile = new File(localFile);
		mFile.getParentFile().mkdirs();
		LogUtils.e("====离线包===" + subName + "===" + ver + "===" + mFile);
	}

	/**
	 * "img" 为图片包，下载完报告 IMG_FINISH；其他（"voice"）报告 FINISH
	 */
	public void setType(String type) {
		this.type = type;
	}

	public void setState(int state) {
		this.state = state;
	}

	@Override
	protected Long doInBackground(Void... params) {
		return download();
	}
	
	@Override
	protected void onProgressUpdate(Integer... values) {
		if (values.length > 1) {
			totalLength = values[1];
		}
		// Only the downloading and resuming states notify the listener; PAUSE saves the byte count
		// instead.
		if (state == DOWNING || state == CONTINUE) {
			// A length of -1 (not sent) is finished only when the download ends, in onPostExecute.
			if (totalLength >= 0 && mProgress >= totalLength) {
				// E.g. total 10000 with 10000 bytes written becomes IMG_FINISH when type is "img",
				// otherwise FINISH.
				state = "img".equals(type) ? IMG_FINISH : FINISH;
			}
			listener.setOnStateShange(state, mProgress,totalLength);
		} else if(state == PAUSE){
			SharedPreferencesUtils.putInt(mContext, "mProgress",mProgress);
			LogUtils.e("=======state=======+暂停");
		}
	}

	@Override
	protected void onPostExecute(Long result) {
		if (state == DEFEATED) {
			// Reports 0 as the total when the failure came before any length was published.
			listener.setOnStateShange(state, mProgress, totalLength == null ? 0 : totalLength);
		} else if (totalLength != null && totalLength < 0) {
			// 没有长度时：下载完才报告完成，长度就是已下载的字节数
			onProgressUpdate(mProgress, mProgress);
		}
	}

	
	/**
	 * 下载文件
	 */
	private long download() {
		URLConnection connection = null;
		int bytesCopied = 0;
		try {
			connection = downUrl.openConnection();
			if (state == CONTINUE) {
				// 从断点继续下载：只取还没下载的部分，接在已下载的文件后面
				mProgress = SharedPreferencesUtils.getInt(mContext, "mProgress",0);
				// Resuming with 4000 saved bytes sends "bytes=4000-", and the output opens in
				// append mode so the new bytes follow the existing 4000.
				connection.setRequestProperty("Range", "bytes=" + mProgress + "-");
			}
			// A failed connection throws here, before any length is published.
			InputStream input = connection.getInputStream();
			int length = connection.getContentLength();
			mOutputStream = new ProgressReportingOutputStream(mFile, state == CONTINUE);
			if (state == CONTINUE) {
				// A resumed total is saved plus remaining, e.g. 4000 + 6000 = 10000; an unknown
				// length is passed on as -1 so onPostExecute completes it.
				publishProgress(mProgress, length < 0 ? length : mProgress + length);
			} else if(state == DOWNING){
				// 重新下载 
				publishProgress(0, length);
			} 
			LogUtils.e("====下载====" + state + "===" + mProgress);
			bytesCopied = copy(input, mOutputStream);
			mOutputStream.close();
			// cancel() stops the copy loop early; the saved count is where the next CONTINUE range
			// starts.
			if (isCancelled()) {
				// 暂停：记下已写入的字节数，继续下载时从这里接着下
				SharedPreferencesUtils.putInt(mContext, "mProgress", mProgress);
			}
		} catch (IOException e) {
			state = DEFEATED;
			e.printStackTrace();
		}
		// Counts only the bytes copied in this run, not the resumed prefix.
		return bytesCopied;
	}

	/**
	 * This class is used for the actual download and for the update progress.
	 * 这个类是用来实际下载和更新进度。
	 */
	private final class ProgressReportingOutputStream extends FileOutputStream {

		public ProgressReportingOutputStream(File file, boolean append) throws FileNotFoundException {
			super(file, append);
		}

		/**
		 * @see java.io.FileOutputStream#write(byte[], int, int)
		 */
		@Override
		public void write(byte[] buffer, int byteOffset, int byteCount) throws IOException {
			super.write(buffer, byteOffset, byteCount);
			// mProgress grows on the background thread and is read by onProgressUpdate on the UI
			// thread when the publish is delivered.
			mProgress += byteCount;
			LogUtils.e("==下载=mProgress===" + mProgress);
			publishProgress(mProgress);
		}
	}

	/**
	 * 复制文件
	 */
	private int copy(InputStream input, OutputStream output) {
		byte[] buffer = new byte[1024 * 8];
		BufferedInputStream in = new BufferedInputStream(input, 1024 * 8);
		BufferedOutputStream out = new BufferedOutputStream(output, 1024 * 8);
		int count = 0, n = 0;
		try {
			// Reads up to 8 KiB per pass and stops at end of stream, or after the current chunk
			// once the task is cancelled.
			while ((n = in.read(buffer, 0, 1024 * 8)) != -1) {
				out.write(buffer, 0, n);
				count += n;
				if (isCancelled()) {
					// 暂停
					break;
				}
			}
			out.flush();
		} catch (IOException e) {
			state = DEFEATED;
			e.printStackTrace();
		} finally {
			try {
				// Closing out also closes the wrapped output stream; an error while closing also
				// marks the download as failed.
				out.close();
				in.close();
			} catch (Exception e) {
				state = DEFEATED;
				e.printStackTrace();
			}
		}
		return count;
	}

	public interface StateChangeListener {
		/**
		 * progress is the total bytes in the file, including any resumed prefix; totalLength is
		 * the expected size, or 0 after a failure that came before the length was known.
		 */
		public void setOnStateShange(int state, int progress, int totalLength);
	}
}
