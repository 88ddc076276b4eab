package com.elrotia.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.io.InputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Part of the replacement of the app's backend, which can't be had: one request, with the
 * app's envelope read from the form field (or query parameter) "para", the ApiReqModel JSON
 * {code,msg,pagecount,sizeofpage,pageno,wxbid,devid,data}.
 */
public class Request {
    public final Server server;
    public final Store store;
    public final String method;
    public final String path;
    private final Map<String, String> query = new HashMap<>();
    private final Map<String, String> form = new HashMap<>();
    private final byte[] body;
    private final Headers headers;
    private final JsonObject para;

    Request(Server server, HttpExchange ex) throws IOException {
        this.server = server;
        this.store = server.store();
        method = ex.getRequestMethod();
        path = ex.getRequestURI().getPath();
        headers = ex.getRequestHeaders();
        parse(ex.getRequestURI().getRawQuery(), query);
        try (InputStream in = ex.getRequestBody()) {
            body = in.readAllBytes();
        }
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        if (type == null ? path.startsWith("/api/") : type.contains("application/x-www-form-urlencoded")) {
            parse(new String(body, StandardCharsets.UTF_8), form);
        }
        String p = param("para");
        para = p.isEmpty() ? new JsonObject() : JsonParser.parseString(p).getAsJsonObject();
    }

    private static void parse(String s, Map<String, String> into) {
        if (s == null || s.isEmpty()) {
            return;
        }
        for (String pair : s.split("&")) {
            int eq = pair.indexOf('=');
            String name = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(URLDecoder.decode(name, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
    }

    /** A query parameter, "" when absent. */
    public String query(String name) {
        String v = query.get(name);
        return v == null ? "" : v;
    }

    /** A request header, "" when absent. */
    public String header(String name) {
        String v = headers.getFirst(name);
        return v == null ? "" : v;
    }

    /** A form field of the body, else a query parameter; "" when absent. */
    public String param(String name) {
        String v = form.get(name);
        return v == null ? query(name) : v;
    }

    /** The raw body. */
    public byte[] body() {
        return body;
    }

    /** A top-level envelope field as a string, "" when absent. */
    public String para(String name) {
        return text(para.get(name));
    }

    public String wxbid() {
        return para("wxbid");
    }

    public String devid() {
        return para("devid");
    }

    /** The envelope's data as sent: an object, array, string or JSON null. */
    public JsonElement data() {
        JsonElement d = para.get("data");
        return d == null ? JsonNull.INSTANCE : d;
    }

    /** The envelope's data as an object (empty when it is not one). */
    public JsonObject dataObject() {
        JsonElement d = data();
        return d.isJsonObject() ? d.getAsJsonObject() : new JsonObject();
    }

    /** A field of the data object as a string, "" when absent or null. */
    public String str(String name) {
        return text(dataObject().get(name));
    }

    /** The data as a string when it is one (e.g. ""), else its JSON. */
    public String dataString() {
        return text(data());
    }

    private static String text(JsonElement e) {
        if (e == null || e.isJsonNull()) {
            return "";
        }
        return e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    /** The page asked for, from 1; pageno "0" or empty counts as page 1. */
    public int pageno() {
        return Math.max(1, number(para("pageno"), 1));
    }

    /** The page size asked for; 20 when empty or not positive. */
    public int sizeofpage() {
        int size = number(para("sizeofpage"), 20);
        return size > 0 ? size : 20;
    }

    /** The number of pages that the list's size makes with this request's page size. */
    public int pagecount(int total) {
        return Math.max(1, (total + sizeofpage() - 1) / sizeofpage());
    }

    /** The entries of the page asked for (empty past the last page). */
    public <T> List<T> page(List<T> all) {
        int from = Math.min(all.size(), (pageno() - 1) * sizeofpage());
        int to = Math.min(all.size(), from + sizeofpage());
        return new ArrayList<>(all.subList(from, to));
    }

    private static int number(String s, int otherwise) {
        try {
            return Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            return otherwise;
        }
    }
}
