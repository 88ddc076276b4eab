/*
 * Sends one file as the raw body of a POST to the upload endpoint, with type, uploader id and file
 * name in the query string, and returns the response text. Any IO error or non-200 status is
 * logged and turned into null, and the connection is disconnected in every case.
 */
package com.elrotia.utils;

import com.elrotia.base.Constants;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * 上传文件到服务器（阻塞，须在子线程调用）
 */
public class HttpAssist {
	private static final String UPLOAD = Constants.HOST + "/api/uploadfile";

	/**
	 * 上传一个文件，返回服务器的 JSON（{data:{path}}），失败时返回 null
	 *
	 * @param type 文件类型，"1" 为图片
	 * @param wxId 上传者
	 */
	public static String uploadFile(File file, String type, String wxId) {
		HttpURLConnection conn = null;
		try {
			// Each value is URL-encoded so spaces or symbols in a file name stay inside their own
			// parameter; a null wxId is sent as an empty value.
			String url = UPLOAD + "?type=" + URLEncoder.encode(type, "UTF-8") + "&wxbid="
					+ URLEncoder.encode(wxId == null ? "" : wxId, "UTF-8") + "&name="
					+ URLEncoder.encode(file.getName(), "UTF-8");
			conn = (HttpURLConnection) new URL(url).openConnection();
			// Connecting and reading each give up after 25 seconds with an IOException, which
			// becomes null.
			conn.setConnectTimeout(25000);
			conn.setReadTimeout(25000);
			conn.setDoOutput(true);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Content-Type", "application/octet-stream");
			// Fixed-length streaming sends a Content-Length equal to the file size and streams the
			// body instead of buffering the whole file in memory.
			conn.setFixedLengthStreamingMode(file.length());
			InputStream in = new FileInputStream(file);
			OutputStream out = conn.getOutputStream();
			try {
				copy(in, out);
			} finally {
				in.close();
				out.close();
			}
			// Only 200 counts as success; any other code, including other 2xx codes, returns null.
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				LogUtils.e("====上传失败===" + conn.getResponseCode());
				return null;
			}
			ByteArrayOutputStream result = new ByteArrayOutputStream();
			InputStream response = conn.getInputStream();
			try {
				copy(response, result);
			} finally {
				response.close();
			}
			return result.toString("UTF-8");
		} catch (IOException e) {
			LogUtils.e("====上传失败===" + e);
			return null;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	private static void copy(InputStream in, OutputStream out) throws IOException {
		// read returns -1 at the end of the stream, which ends the loop.
		byte[] buffer = new byte[8192];
		for (int n = in.read(buffer); n != -1; n = in.read(buffer)) {
			out.write(buffer, 0, n);
		}
	}
}
