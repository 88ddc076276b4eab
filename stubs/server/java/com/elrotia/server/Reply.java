package com.elrotia.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.util.List;

/**
 * Part of the replacement of the app's backend, which can't be had: the answers in the shape
 * the app's beans read (code "0" = ok, msg, data; paged lists with pageno/pagecount as
 * strings), and raw answers for files.
 */
public final class Reply {
    public static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    private Reply() {
    }

    /** {code:"0", msg:"ok"} */
    public static JsonObject ok() {
        JsonObject o = new JsonObject();
        o.addProperty("code", "0");
        o.addProperty("msg", "ok");
        return o;
    }

    /** {code:"0", msg:"ok", data} with data a bean, map, list, string or JsonElement. */
    public static JsonObject ok(Object data) {
        JsonObject o = ok();
        o.add("data", json(data));
        return o;
    }

    /** {code, msg} for a refusal or failure; code is not "0". */
    public static JsonObject fail(String code, String msg) {
        JsonObject o = new JsonObject();
        o.addProperty("code", code);
        o.addProperty("msg", msg);
        return o;
    }

    /** The page of the list that the request asks for, with pageno and pagecount. */
    public static JsonObject paged(Request r, List<?> all) {
        JsonObject o = ok(r.page(all));
        o.addProperty("pageno", String.valueOf(r.pageno()));
        o.addProperty("pagecount", String.valueOf(r.pagecount(all.size())));
        return o;
    }

    public static JsonElement json(Object o) {
        return o instanceof JsonElement ? (JsonElement) o : GSON.toJsonTree(o);
    }

    public static Raw raw(int status, String type, byte[] body) {
        return new Raw(status, type, body);
    }

    /** A JSON body with an HTTP status other than 200. */
    public static Raw status(int status, Object json) {
        return raw(status, "application/json;charset=utf-8", GSON.toJson(json(json)).getBytes(StandardCharsets.UTF_8));
    }

    /** An answer sent as it is. */
    public static final class Raw {
        public final int status;
        public final String type;
        public final byte[] body;

        Raw(int status, String type, byte[] body) {
            this.status = status;
            this.type = type;
            this.body = body;
        }
    }
}
