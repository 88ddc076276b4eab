package com.elrotia.server;

import static com.elrotia.server.Store.text;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;

/**
 * Part of the replacement of the app's backend, which can't be had: the share-card endpoints: share cards and the user's found subjects.
 * A card (table "cards") is made from a spec JSON the app uploaded; the found subjects come
 * from the table "played" that GamesApi writes.
 */
final class ShareApi {
    private ShareApi() {
    }

    static void register(Server s) {
        s.on("/api/setsharecard", ShareApi::setCard);
        s.on("/api/getsharecards", ShareApi::cards);
        s.on("/api/getusersubjects", ShareApi::userSubjects);
    }

    /** data {name, specfile (upload key of the spec JSON), subjectid, subjectname}: data {id}. */
    private static Object setCard(Request r) {
        String key = r.str("specfile");
        if (r.wxbid().isEmpty()) {
            return Reply.fail("1", "请先登录");
        }
        byte[] spec = key.isEmpty() ? null : r.store.file(key);
        if (spec == null) {
            return Reply.fail("1", "分享卡文件不存在");
        }
        try {
            JsonParser.parseString(new String(spec, StandardCharsets.UTF_8)).getAsJsonObject().getAsJsonObject("image").get("path").getAsString();
        } catch (RuntimeException e) {
            return Reply.fail("1", "分享卡文件格式不对");
        }
        JsonObject card = new JsonObject();
        card.addProperty("id", r.store.nextId());
        card.addProperty("wxbid", r.wxbid());
        card.addProperty("subjectid", r.str("subjectid"));
        card.addProperty("subjectname", r.str("subjectname"));
        card.addProperty("name", r.str("name"));
        card.addProperty("specfile", key);
        card.addProperty("date", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date()));
        r.store.<JsonObject>table("cards").add(card);
        Map<String, String> data = new HashMap<>();
        data.put("id", card.get("id").getAsString());
        return Reply.ok(data);
    }

    /**
     * The user's cards, newest first, paged; data {key}: "" for all, or a card's id for that
     * card alone. Code "05" when there are none.
     */
    private static Object cards(Request r) {
        if (r.wxbid().isEmpty()) {
            return Reply.fail("1", "请先登录");
        }
        String key = r.str("key");
        List<Map<String, String>> list = new ArrayList<>();
        for (JsonObject card : userCards(r)) {
            if (!key.isEmpty() && !key.equals(text(card, "id"))) {
                continue;
            }
            Map<String, String> c = new LinkedHashMap<>();
            for (String f : new String[] {"id", "subjectid", "subjectname", "name"}) {
                c.put(f, card.get(f).getAsString());
            }
            c.put("specfile", specUrl(r, card));
            list.add(c);
        }
        return pagedOr05(r, list, "还没有分享卡");
    }

    /**
     * The subjects the user found (won a pok of), each under the day it was first found, days
     * newest first, paged by day; each with whether the user made a card of it (the newest).
     */
    private static Object userSubjects(Request r) {
        if (r.wxbid().isEmpty()) {
            return Reply.fail("1", "请先登录");
        }
        Map<String, String> found = new HashMap<>();
        for (JsonObject p : r.store.<JsonObject>table("played")) {
            if (r.wxbid().equals(text(p, "wxbid"))) {
                String subid = text(p, "subid");
                String date = text(p, "date");
                if (!found.containsKey(subid) || date.compareTo(found.get(subid)) < 0) {
                    found.put(subid, date);
                }
            }
        }
        List<JsonObject> cards = userCards(r);
        TreeMap<String, List<Map.Entry<String, String>>> days = new TreeMap<>();
        for (Map.Entry<String, String> e : found.entrySet()) {
            String day = e.getValue().length() >= 10 ? e.getValue().substring(0, 10) : e.getValue();
            days.computeIfAbsent(day, k -> new ArrayList<>()).add(e);
        }
        List<Map<String, Object>> groups = new ArrayList<>();
        for (String day : days.descendingKeySet()) {
            List<Map.Entry<String, String>> entries = days.get(day);
            entries.sort((a, b) -> b.getValue().compareTo(a.getValue()));
            List<Map<String, String>> subjects = new ArrayList<>();
            for (Map.Entry<String, String> e : entries) {
                JsonObject s = GamesApi.subject(r.store, e.getKey());
                if (s == null) {
                    continue;
                }
                Map<String, String> m = new LinkedHashMap<>();
                m.put("id", e.getKey());
                m.put("name", text(s, "name"));
                m.put("scene", text(s, "scene"));
                m.put("img", r.server.abs(text(s, "imgurl")));
                JsonObject card = null;
                for (JsonObject c : cards) {
                    if (card == null && e.getKey().equals(text(c, "subjectid"))) {
                        card = c;
                    }
                }
                m.put("hassharecard", card == null ? "0" : "1");
                m.put("sharecardpath", card == null ? "" : specUrl(r, card));
                subjects.add(m);
            }
            if (!subjects.isEmpty()) {
                Map<String, Object> g = new LinkedHashMap<>();
                g.put("date", day);
                g.put("subjects", subjects);
                groups.add(g);
            }
        }
        return pagedOr05(r, groups, "还没有发现宝藏");
    }

    /** The request user's cards, newest first. */
    private static List<JsonObject> userCards(Request r) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject card : r.store.<JsonObject>table("cards")) {
            if (r.wxbid().equals(text(card, "wxbid"))) {
                list.add(0, card);
            }
        }
        return list;
    }

    private static JsonObject pagedOr05(Request r, List<?> all, String msg) {
        JsonObject o = Reply.paged(r, all);
        if (all.isEmpty()) {
            o.addProperty("code", "05");
            o.addProperty("msg", msg);
        }
        return o;
    }

    private static String specUrl(Request r, JsonObject card) {
        return r.server.abs("/files/" + text(card, "specfile"));
    }
}
