package com.elrotia.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

/**
 * Part of the replacement of the app's backend, which can't be had: its state. The content
 * comes from stubs/server/data.json, the content files from stubs/server/content/; tokens,
 * uploads and what the areas keep (named tables) live in memory. {@link #reset()} brings all
 * back to the start. Endpoints run one at a time while holding this object's lock.
 */
public class Store {
    /** The folder with data.json and content/. */
    public static final File DIR = new File("stubs/server");
    private static final String SECRET = System.getProperty("elrotia.secret", "YOUR_APP_SECRET");

    /** The secret that the token step expects; tests may change it (reset restores it). */
    public volatile String secret;
    private JsonObject original;
    private JsonObject content;
    private final Set<String> tokens = new HashSet<>();
    private final Map<String, String> uploadTokens = new HashMap<>();
    private final Map<String, byte[]> files = new HashMap<>();
    private final Map<String, Object> tables = new HashMap<>();
    private int lastId;

    Store() {
        reset();
    }

    /** Back to the start: the content as data.json has it, no tokens, uploads or table rows. */
    public synchronized void reset() {
        if (original == null) {
            try {
                String json = new String(Files.readAllBytes(new File(DIR, "data.json").toPath()), StandardCharsets.UTF_8);
                original = JsonParser.parseString(json).getAsJsonObject();
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }
        content = original.deepCopy();
        secret = SECRET;
        tokens.clear();
        uploadTokens.clear();
        files.clear();
        tables.clear();
        lastId = 1000;
    }

    /** The content read from data.json (a copy that tests may change). */
    public synchronized JsonObject content() {
        return content;
    }

    /** A content list of data.json by name, e.g. "subjects". */
    public synchronized JsonArray list(String name) {
        return content.getAsJsonArray(name);
    }

    /** A named table of rows an area keeps (users, questions, ...), empty after reset. */
    @SuppressWarnings("unchecked")
    public synchronized <T> List<T> table(String name) {
        return (List<T>) tables.computeIfAbsent(name, k -> new ArrayList<T>());
    }

    /** A new id for a created row, e.g. "1001". */
    public synchronized String nextId() {
        return String.valueOf(++lastId);
    }

    /** Adds a launch page (GETLAUNCHPAGEURL answers it when its type is asked for). */
    public synchronized void addLaunchPage(String type, String url) {
        JsonObject page = new JsonObject();
        page.addProperty("type", type);
        page.addProperty("url", url);
        list("launchpages").add(page);
    }

    /** Sets the version that VERSIONS reports as the newest. */
    public synchronized void setVersion(String version) {
        content.getAsJsonObject("version").addProperty("version", version);
    }

    synchronized String issueToken() {
        String token = UUID.randomUUID().toString().replace("-", "");
        tokens.add(token);
        return token;
    }

    /** Takes an issued token; false when it was never issued or is used already. */
    synchronized boolean useToken(String token) {
        return tokens.remove(token);
    }

    synchronized String issueUploadToken(String key) {
        String token = "up" + UUID.randomUUID().toString().replace("-", "");
        uploadTokens.put(token, key);
        return token;
    }

    /** Takes an upload token; true when it was issued for this key. */
    synchronized boolean useUploadToken(String token, String key) {
        if (!key.equals(uploadTokens.get(token))) {
            return false;
        }
        uploadTokens.remove(token);
        return true;
    }

    /** An uploaded file by key, null when none. */
    public synchronized byte[] file(String key) {
        return files.get(key);
    }

    public synchronized void putFile(String key, byte[] bytes) {
        files.put(key, bytes);
    }

    public synchronized boolean deleteFile(String key) {
        return files.remove(key) != null;
    }

    /** A content file by its path under content/ ("img/pok.png" or "/content/img/pok.png"), null when none. */
    public static File contentFile(String name) {
        if (name == null) {
            return null;
        }
        String path = name.startsWith("/content/") ? name.substring("/content/".length()) : name;
        try {
            File root = new File(DIR, "content").getCanonicalFile();
            File f = new File(root, path).getCanonicalFile();
            return f.isFile() && f.getPath().startsWith(root.getPath() + File.separator) ? f : null;
        } catch (IOException e) {
            return null;
        }
    }

    /** A field of a row or content entry as text, "" when absent. */
    static String text(JsonObject o, String name) {
        JsonElement e = o.get(name);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }
}
