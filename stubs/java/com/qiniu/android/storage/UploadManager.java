package com.qiniu.android.storage;

import android.os.Handler;
import android.os.Looper;

import com.qiniu.android.http.ResponseInfo;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * Replacement of the qiniu cloud store's UploadManager (the store can't be had here): it POSTs the
 * file's bytes to the backend replacement, at the base URL from the system property
 * "elrotia.server" + "/qiniu/upload?key=..&token=..", which keeps them under the key. The handler
 * is told on the main thread, with the HTTP status (-1 when the upload could not be sent) and the
 * answer's JSON.
 */
public final class UploadManager {
    private static final String HOST = System.getProperty("elrotia.server", "http://127.0.0.1:8081");

    public void put(String filePath, String key, String token, UpCompletionHandler completionHandler,
            UploadOptions options) {
        put(new File(filePath), key, token, completionHandler, options);
    }

    public void put(final File file, final String key, final String token,
            final UpCompletionHandler completionHandler, UploadOptions options) {
        final Handler main = new Handler(Looper.getMainLooper());
        // Each upload reads the whole file into memory on a new thread and sends it in one
        // request, and options is never read; qiniu's UploadManager sends large files as resumable
        // blocks.
        Thread thread = new Thread(() -> {
            int status = -1;
            String error = null;
            JSONObject json = null;
            try {
                byte[] bytes = Files.readAllBytes(file.toPath());
                URL url = new URL(HOST + "/qiniu/upload?key=" + encode(key) + "&token=" + encode(token));
                HttpURLConnection connection = (HttpURLConnection) url.openConnection();
                connection.setRequestMethod("POST");
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/octet-stream");
                connection.setFixedLengthStreamingMode(bytes.length);
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(bytes);
                }
                status = connection.getResponseCode();
                InputStream in = status < 400 ? connection.getInputStream() : connection.getErrorStream();
                String body = in == null ? "" : read(in);
                if (status != 200) {
                    error = body;
                }
                try {
                    json = body.isEmpty() ? null : new JSONObject(body);
                } catch (JSONException e) {
                    json = null;
                }
                connection.disconnect();
            } catch (IOException e) {
                status = -1;
                error = String.valueOf(e.getMessage());
            }
            final ResponseInfo info = new ResponseInfo(status, error);
            final JSONObject response = json;
            main.post(() -> completionHandler.complete(key, info, response));
        }, "UploadManager");
        thread.setDaemon(true);
        thread.start();
    }

    private static String encode(String value) {
        return URLEncoder.encode(String.valueOf(value), StandardCharsets.UTF_8);
    }

    private static String read(InputStream in) throws IOException {
        try (InputStream input = in) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = input.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        }
    }
}
