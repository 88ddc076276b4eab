package com.elrotia.server;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

/**
 * Part of the replacement of the app's backend, which can't be had: file storage. Upload
 * tokens (GETUPDATETOKEN), the upload that the qiniu replacement sends (POST /qiniu/upload),
 * uploads served back at /files/<key>, content files at /content/<path> (both continued from
 * a "bytes=N-" Range), their URLs (GETFILEDOWNLOADPATH) and deleting an upload (DELETEFILE).
 */
final class FilesApi {
    private FilesApi() {
    }

    static void register(Server s) {
        s.on("/api/getupdatetoken", FilesApi::uploadToken);
        s.on("/qiniu/upload", FilesApi::upload);
        s.on("/files/", FilesApi::file);
        s.on("/content/", FilesApi::content);
        s.on("/api/getfiledownloadpath", FilesApi::downloadPath);
        s.on("/api/deletefile", FilesApi::delete);
    }

    /** &key=K: an upload token for that key. */
    private static Object uploadToken(Request r) {
        String key = r.query("key");
        if (key.isEmpty()) {
            return Reply.fail("1", "缺少key");
        }
        return Reply.ok(r.store.issueUploadToken(key));
    }

    /** ?key=K&token=T with the file's bytes as the body. */
    private static Object upload(Request r) {
        String key = r.query("key");
        Map<String, String> answer = new HashMap<>();
        if (!r.store.useUploadToken(r.query("token"), key)) {
            answer.put("error", "bad token");
            return Reply.status(401, answer);
        }
        r.store.putFile(key, r.body());
        Server.log("stored " + key + " (" + r.body().length + " bytes)");
        answer.put("key", key);
        return answer;
    }

    private static Object file(Request r) {
        String key = r.path.substring("/files/".length());
        byte[] bytes = r.store.file(key);
        return bytes == null ? notFound() : ranged(r, type(key), bytes);
    }

    private static Object content(Request r) throws Exception {
        File f = Store.contentFile(r.path);
        return f == null ? notFound() : ranged(r, type(f.getName()), Files.readAllBytes(f.toPath()));
    }

    /** With a "Range: bytes=N-" header, the bytes from N on (206); else all of them. */
    private static Reply.Raw ranged(Request r, String type, byte[] bytes) {
        String range = r.header("Range");
        if (!range.matches("bytes=\\d+-")) {
            return Reply.raw(200, type, bytes);
        }
        int from = Integer.parseInt(range.substring("bytes=".length(), range.length() - 1));
        if (from >= bytes.length) {
            return Reply.raw(416, type, new byte[0]);
        }
        return Reply.raw(206, type, Arrays.copyOfRange(bytes, from, bytes.length));
    }

    /** data {filename, width, height}: the URL of an upload key or a content file. */
    private static Object downloadPath(Request r) {
        String name = r.str("filename");
        String path;
        if (!name.isEmpty() && r.store.file(name) != null) {
            path = "/files/" + name;
        } else if (!name.isEmpty() && Store.contentFile(name) != null) {
            path = "/content/" + (name.startsWith("/content/") ? name.substring("/content/".length()) : name);
        } else {
            return Reply.fail("1", "文件不存在");
        }
        Map<String, String> data = new HashMap<>();
        data.put("path", r.server.abs(path));
        return Reply.ok(data);
    }

    /** &key=K: deletes that upload. */
    private static Object delete(Request r) {
        return r.store.deleteFile(r.query("key")) ? Reply.ok() : Reply.fail("1", "文件不存在");
    }

    private static Reply.Raw notFound() {
        return Reply.raw(404, "text/plain", new byte[0]);
    }

    private static String type(String name) {
        String ext = name.substring(name.lastIndexOf('.') + 1).toLowerCase();
        switch (ext) {
            case "png": return "image/png";
            case "jpg": case "jpeg": return "image/jpeg";
            case "gif": return "image/gif";
            case "mp3": return "audio/mpeg";
            case "m4a": return "audio/mp4";
            case "zip": return "application/zip";
            case "apk": return "application/vnd.android.package-archive";
            case "json": return "application/json;charset=utf-8";
            case "html": return "text/html;charset=utf-8";
            default: return "application/octet-stream";
        }
    }
}
