package com.elrotia.server;

import static com.elrotia.server.Store.text;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Predicate;
import java.util.function.ToDoubleFunction;

/**
 * Part of the replacement of the app's backend, which can't be had: the nearby endpoints: ads, subjects and buildings around a position.
 * Lists are filtered one predicate at a time (see {@link #subjectFilters} and
 * {@link #buildingFilters}), then sorted by the request's sort and paged. Image URLs are absolute;
 * a call without a token (the other version's nearby list) gets them relative to the host.
 */
public final class NearbyApi {
    private NearbyApi() {
    }

    public static void register(Server s) {
        s.on("/api/getaddata", NearbyApi::ads);
        s.on("/api/getsubjects", NearbyApi::subjects);
        s.on("/api/getbuildings", NearbyApi::buildings);
    }

    /** The ads of the nearby page; filename and sound are content names (GETFILEDOWNLOADPATH). */
    private static Object ads(Request r) {
        return Reply.ok(r.store.list("ads"));
    }

    /**
     * data {key, sort, fields "a;b;", scene, showplayed, lon, lat, buildid}: subjects with distance,
     * playedpok (the user's won poks of it) and imgurl.
     */
    private static Object subjects(Request r) {
        Map<String, Set<String>> played = played(r);
        List<JsonObject> all = new ArrayList<>();
        for (JsonElement e : r.store.list("subjects")) {
            JsonObject s = e.getAsJsonObject();
            int won = played.getOrDefault(s.get("subid").getAsString(), new HashSet<>()).size();
            JsonObject out = new JsonObject();
            for (String f : new String[] {"subid", "name", "lon", "lat", "scene", "type", "addr", "buildid"}) {
                out.addProperty(f, text(s, f));
            }
            out.addProperty("imgurl", image(r, text(s, "imgurl")));
            out.addProperty("distance", distance(r, s));
            out.addProperty("playedpok", String.valueOf(won));
            out.addProperty("pokcount", s.getAsJsonArray("poks").size());
            out.addProperty("hot", text(s, "hot"));
            out.addProperty("updated", text(s, "updated"));
            out.add("label", s.has("label") ? s.get("label") : new JsonArray());
            all.add(out);
        }
        all.removeIf(subjectFilters(r).negate());
        all.sort(order(r, o -> o.get("pokcount").getAsInt() - o.get("playedpok").getAsDouble()));
        return Reply.paged(r, clean(all, "pokcount", "hot", "updated"));
    }

    private static Predicate<JsonObject> subjectFilters(Request r) {
        String buildid = r.str("buildid");
        String scene = r.str("scene");
        // a building's subjects are all of it, whatever scene the screen sends with its buildid
        Predicate<JsonObject> p = buildid.isEmpty()
                ? s -> scene.isEmpty() || scene.equals(text(s, "scene"))
                : s -> buildid.equals(text(s, "buildid"));
        p = p.and(named(r, "name"));
        // fields: the label names asked for, each followed by ';' (all subjects when empty)
        Set<String> fields = new HashSet<>();
        for (String f : r.str("fields").split(";")) {
            if (!f.trim().isEmpty()) {
                fields.add(f.trim());
            }
        }
        if (!fields.isEmpty()) {
            p = p.and(s -> {
                for (JsonElement label : s.getAsJsonArray("label")) {
                    if (fields.contains(text(label.getAsJsonObject(), "name"))) {
                        return true;
                    }
                }
                return false;
            });
        }
        if ("0".equals(r.str("showplayed"))) {
            p = p.and(s -> s.get("playedpok").getAsInt() < s.get("pokcount").getAsInt());
        }
        return p;
    }

    /** data {key, sort, lon, lat, scene [{id}]}: buildings (of those venue types) with distance and subjectnum. */
    private static Object buildings(Request r) {
        Map<String, Integer> counts = new HashMap<>();
        for (JsonElement e : r.store.list("subjects")) {
            counts.merge(text(e.getAsJsonObject(), "buildid"), 1, Integer::sum);
        }
        List<JsonObject> all = new ArrayList<>();
        for (JsonElement e : r.store.list("buildings")) {
            JsonObject b = e.getAsJsonObject().deepCopy();
            b.addProperty("imgurl", image(r, text(b, "imgurl")));
            b.addProperty("distance", distance(r, b));
            b.addProperty("subjectnum", String.valueOf(counts.getOrDefault(text(b, "buildId"), 0)));
            all.add(b);
        }
        all.removeIf(buildingFilters(r).negate());
        all.sort(order(r, b -> -Double.parseDouble(text(b, "subjectnum"))));
        return Reply.paged(r, clean(all, "hot", "updated", "tid"));
    }

    private static Predicate<JsonObject> buildingFilters(Request r) {
        // scene: the venue types (a building's tid) asked for (all when empty)
        Set<String> types = new HashSet<>();
        JsonElement scene = r.dataObject().get("scene");
        if (scene != null && scene.isJsonArray()) {
            for (JsonElement type : scene.getAsJsonArray()) {
                types.add(text(type.getAsJsonObject(), "id"));
            }
        }
        Predicate<JsonObject> p = named(r, "buildname");
        return types.isEmpty() ? p : p.and(b -> types.contains(text(b, "tid")));
    }

    /** An image path of data.json as the caller reads it: absolute, relative without a token. */
    private static String image(Request r, String path) {
        return r.query("token").isEmpty() ? path : r.server.abs(path);
    }

    /** Entries whose name field holds the data's key (all when the key is empty). */
    private static Predicate<JsonObject> named(Request r, String field) {
        String key = r.str("key").trim().toLowerCase();
        return o -> key.isEmpty() || text(o, field).toLowerCase().contains(key);
    }

    /**
     * The data's sort: 2 by the given measure (study: fewest poks left / most subjects), 3 by
     * hot, 4 by last update, else (0, 1) by distance; nearest first among equals.
     */
    private static Comparator<JsonObject> order(Request r, ToDoubleFunction<JsonObject> study) {
        Comparator<JsonObject> near = Comparator.comparingDouble(o -> metres(text(o, "distance")));
        switch (r.str("sort")) {
            case "2":
                return Comparator.comparingDouble(study).thenComparing(near);
            case "3":
                return Comparator.<JsonObject>comparingDouble(o -> -Double.parseDouble(text(o, "hot"))).thenComparing(near);
            case "4":
                return Comparator.<JsonObject, String>comparing(o -> text(o, "updated")).reversed().thenComparing(near);
            default:
                return near;
        }
    }

    /** The user's won pok ids by subject id, from the "played" table. */
    private static Map<String, Set<String>> played(Request r) {
        Map<String, Set<String>> won = new HashMap<>();
        String wxbid = r.wxbid();
        if (wxbid.isEmpty()) {
            return won;
        }
        for (JsonObject p : r.store.<JsonObject>table("played")) {
            if (wxbid.equals(text(p, "wxbid"))) {
                won.computeIfAbsent(text(p, "subid"), k -> new HashSet<>()).add(text(p, "pokid"));
            }
        }
        return won;
    }

    /** Metres (whole) from the data's lon/lat to the entry's; "" when the request has no position. */
    private static String distance(Request r, JsonObject o) {
        try {
            double lat1 = Math.toRadians(Double.parseDouble(r.str("lat")));
            double lon1 = Math.toRadians(Double.parseDouble(r.str("lon")));
            double lat2 = Math.toRadians(Double.parseDouble(text(o, "lat")));
            double lon2 = Math.toRadians(Double.parseDouble(text(o, "lon")));
            double a = Math.pow(Math.sin((lat2 - lat1) / 2), 2)
                    + Math.cos(lat1) * Math.cos(lat2) * Math.pow(Math.sin((lon2 - lon1) / 2), 2);
            return String.valueOf(Math.round(2 * 6371000 * Math.asin(Math.sqrt(a))));
        } catch (NumberFormatException e) {
            return "";
        }
    }

    private static double metres(String distance) {
        return distance.isEmpty() ? 0 : Double.parseDouble(distance);
    }

    private static List<JsonObject> clean(List<JsonObject> list, String... fields) {
        for (JsonObject o : list) {
            for (String f : fields) {
                o.remove(f);
            }
        }
        return list;
    }
}
