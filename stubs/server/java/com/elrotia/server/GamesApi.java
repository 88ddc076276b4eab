package com.elrotia.server;

import static com.elrotia.server.Store.text;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Part of the replacement of the app's backend, which can't be had: the subject page and game endpoints: a subject's poks, game lists, the next stop, game results and points.
 * URLs are absolute (the main version's SubjectActivity and games load them as they are); a call
 * without a token (the other version's subject page) gets its own shape: paths relative to the
 * host, the subject's image and voice zips.
 */
final class GamesApi {
    private static final String[] POK_URLS = { "imgurl", "locimgurl", "locvoiceurl", "magimgurl", "magvoiceurl", "voiceurl" };

    private GamesApi() {
    }

    static void register(Server s) {
        s.on("/api/getsubjectpoks", GamesApi::subjectPoks);
        s.on("/api/getgamelist", GamesApi::gameList);
        s.on("/api/getnextsamesubject", GamesApi::nextSameSubject);
        s.on("/api/setgamestatus", GamesApi::setGameStatus);
    }

    /**
     * data {subid, scene, lon, lat, buildid}: the subject's poks with played per user, its card and
     * offline package; without a token (SubjectsDetail) the poks and attachment {img, voice}.
     */
    private static Object subjectPoks(Request r) {
        JsonObject subject = subject(r.store, r.str("subid"));
        if (subject == null) {
            return Reply.fail("1", "主题不存在");
        }
        boolean relative = r.query("token").isEmpty();
        JsonObject data = new JsonObject();
        data.addProperty("type", text(subject, "type"));
        data.addProperty("title", text(subject, "title"));
        data.addProperty("subtitle", text(subject, "subtitle"));
        JsonObject card = null;
        for (JsonObject c : r.store.<JsonObject>table("cards")) {
            if (text(c, "wxbid").equals(r.wxbid()) && !r.wxbid().isEmpty()
                    && text(c, "subjectid").equals(text(subject, "subid"))) {
                card = c;
            }
        }
        if (card != null) {
            data.addProperty("postcardid", text(card, "id"));
            data.addProperty("postcardfile", r.server.abs("/files/" + text(card, "specfile")));
        }
        JsonArray poks = new JsonArray();
        for (JsonElement e : subject.getAsJsonArray("poks")) {
            JsonObject pok = e.getAsJsonObject().deepCopy();
            pok.remove("games");
            for (String name : POK_URLS) {
                if (pok.has(name) && !relative) {
                    pok.addProperty(name, r.server.abs(text(pok, name)));
                }
            }
            pok.addProperty("played", played(r.store, r.wxbid(), text(pok, "pokid")) != null ? "1" : "0");
            poks.add(pok);
        }
        data.add("poks", poks);
        if (relative) {
            JsonObject detail = new JsonObject();
            detail.add("poks", poks);
            detail.add("attachment", subject.has("attachment") ? subject.get("attachment").deepCopy() : new JsonObject());
            return Reply.ok(detail);
        }
        JsonObject offline = new JsonObject();
        if (subject.has("offlinedata")) {
            offline = subject.getAsJsonObject("offlinedata").deepCopy();
            offline.addProperty("url", r.server.abs(text(offline, "url")));
        }
        data.add("offlinedata", offline);
        return Reply.ok(data);
    }

    /** data {subjectId, pokid}: the pok's games, check-read ones first. */
    private static Object gameList(Request r) {
        JsonObject pok = pok(r.store, r.str("pokid"));
        if (pok == null) {
            return Reply.fail("1", "没有游戏");
        }
        List<JsonObject> games = games(r, pok);
        List<JsonObject> ordered = new ArrayList<>();
        for (JsonObject game : games) {
            if ("1".equals(text(game, "type"))) {
                ordered.add(game);
            }
        }
        for (JsonObject game : games) {
            if (!"1".equals(text(game, "type"))) {
                ordered.add(game);
            }
        }
        return Reply.ok(ordered);
    }

    /** data {pokId, lat, lon}: the first stop of the nearest other outdoor subject. */
    private static Object nextSameSubject(Request r) {
        JsonObject pok = pok(r.store, r.str("pokId"));
        double lat = number(r.str("lat"), pok == null ? Double.NaN : number(text(pok, "lat"), Double.NaN));
        double lon = number(r.str("lon"), pok == null ? Double.NaN : number(text(pok, "lon"), Double.NaN));
        JsonObject nearest = null;
        double best = Double.MAX_VALUE;
        for (JsonElement e : r.store.list("subjects")) {
            JsonObject subject = e.getAsJsonObject();
            JsonArray poks = subject.getAsJsonArray("poks");
            if (!"1".equals(text(subject, "scene")) || poks == null || poks.size() == 0
                    || (pok != null && poks.contains(pok))) {
                continue;
            }
            JsonObject first = poks.get(0).getAsJsonObject();
            double d = distance(lat, lon, number(text(first, "lat"), 0), number(text(first, "lon"), 0));
            if (d < best) {
                best = d;
                nearest = first;
            }
        }
        if (nearest == null || Double.isNaN(best)) {
            return Reply.fail("1", "附近没有下一站");
        }
        JsonObject data = new JsonObject();
        data.addProperty("locimgurl", r.server.abs(text(nearest, "locimgurl")));
        data.addProperty("locdes", text(nearest, "locdes"));
        data.addProperty("locvoiceurl", r.server.abs(text(nearest, "locvoiceurl")));
        data.addProperty("lat", text(nearest, "lat"));
        data.addProperty("lon", text(nearest, "lon"));
        return Reply.ok(data);
    }

    /**
     * data {subid, pokid, status, time}: status "1" is a win; the first win of a pok records it in
     * "played" and adds its check-read game's points to the user's radishes. Answers the total.
     */
    private static Object setGameStatus(Request r) {
        JsonObject user = null;
        for (JsonObject u : r.store.<JsonObject>table("users")) {
            if (!r.wxbid().isEmpty() && text(u, "wxbid").equals(r.wxbid())) {
                user = u;
            }
        }
        if (user == null) {
            return Reply.fail("1", "请先登录");
        }
        JsonObject pok = pok(r.store, r.str("pokid"));
        if (pok == null) {
            return Reply.fail("1", "没有这个宝藏");
        }
        long radishes = (long) number(text(user, "radishes"), 0);
        if ("1".equals(r.str("status")) && played(r.store, r.wxbid(), text(pok, "pokid")) == null) {
            for (JsonObject game : games(r, pok)) {
                if ("1".equals(text(game, "type"))) {
                    radishes += (long) number(text(game, "point"), 0);
                    break;
                }
            }
            user.addProperty("radishes", String.valueOf(radishes));
            JsonObject row = new JsonObject();
            row.addProperty("wxbid", r.wxbid());
            row.addProperty("subid", r.str("subid"));
            row.addProperty("pokid", text(pok, "pokid"));
            row.addProperty("date", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date()));
            r.store.<JsonObject>table("played").add(row);
        }
        JsonObject data = new JsonObject();
        data.addProperty("point", String.valueOf(radishes));
        return Reply.ok(data);
    }

    static JsonObject subject(Store store, String subid) {
        for (JsonElement e : store.list("subjects")) {
            if (text(e.getAsJsonObject(), "subid").equals(subid)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    static JsonObject pok(Store store, String pokid) {
        for (JsonElement s : store.list("subjects")) {
            for (JsonElement p : s.getAsJsonObject().getAsJsonArray("poks")) {
                if (text(p.getAsJsonObject(), "pokid").equals(pokid)) {
                    return p.getAsJsonObject();
                }
            }
        }
        return null;
    }

    private static JsonObject played(Store store, String wxbid, String pokid) {
        for (JsonObject row : store.<JsonObject>table("played")) {
            if (!wxbid.isEmpty() && text(row, "wxbid").equals(wxbid) && text(row, "pokid").equals(pokid)) {
                return row;
            }
        }
        return null;
    }

    /** The pok's games as data.json lists them, URLs absolute (relative for a call without a token). */
    private static List<JsonObject> games(Request r, JsonObject pok) {
        boolean relative = r.query("token").isEmpty();
        List<JsonObject> games = new ArrayList<>();
        JsonArray ids = pok.getAsJsonArray("games");
        JsonObject all = r.store.content().getAsJsonObject("games");
        for (int i = 0; ids != null && i < ids.size(); i++) {
            JsonObject game = all.getAsJsonObject(ids.get(i).getAsString());
            if (game == null) {
                continue;
            }
            game = game.deepCopy();
            games.add(game);
            if (relative) {
                continue;
            }
            game.addProperty("img", r.server.abs(text(game, "img")));
            game.addProperty("sound", r.server.abs(text(game, "sound")));
            for (JsonElement item : game.getAsJsonArray("item")) {
                JsonObject o = item.getAsJsonObject();
                o.addProperty("img", r.server.abs(text(o, "img")));
                o.addProperty("sound", r.server.abs(text(o, "sound")));
            }
        }
        return games;
    }

    /** Metres between two points. */
    private static double distance(double latA, double lonA, double latB, double lonB) {
        double dLat = Math.toRadians(latB - latA);
        double dLon = Math.toRadians(lonB - lonA);
        double h = Math.pow(Math.sin(dLat / 2), 2)
                + Math.cos(Math.toRadians(latA)) * Math.cos(Math.toRadians(latB)) * Math.pow(Math.sin(dLon / 2), 2);
        return 2 * 6378137.0 * Math.asin(Math.sqrt(h));
    }

    private static double number(String s, double otherwise) {
        try {
            return Double.parseDouble(s.trim());
        } catch (NumberFormatException e) {
            return otherwise;
        }
    }
}
