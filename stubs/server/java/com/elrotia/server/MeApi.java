package com.elrotia.server;

import static com.elrotia.server.Store.text;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

/**
 * Part of the replacement of the app's backend, which can't be had: the profile endpoints: user info, ranking, feedback, reports.
 * Profiles are the "users" entries; feedback and reports are kept in the tables "me_feedback" and "me_reports".
 */
public final class MeApi {
    private static final String[] PROFILE = {"nikename", "faceurl", "gender", "age"};
    private static final String[] HIDDEN = {"psw", "guid", "logined"};

    private MeApi() {
    }

    public static void register(Server s) {
        s.on("/api/getuserinfo", MeApi::userInfo);
        s.on("/api/setuserinfo", MeApi::setUserInfo);
        s.on("/api/getranking", MeApi::ranking);
        s.on("/api/sendfeedback", MeApi::feedback);
        s.on("/api/inform", MeApi::inform);
    }

    /** The user's profile, faceurl as the served URL of the avatar key. */
    private static Object userInfo(Request r) {
        JsonObject user = user(r);
        if (user == null) {
            return Reply.fail("1", "用户不存在");
        }
        JsonObject data = user.deepCopy();
        for (String name : HIDDEN) {
            data.remove(name);
        }
        data.addProperty("faceurl", face(r, user));
        return Reply.ok(data);
    }

    /** data {nikename, faceurl (upload key), frole, gender, age, interests:[{id}]}: the fields sent replace the stored ones. */
    private static Object setUserInfo(Request r) {
        JsonObject user = user(r);
        if (user == null) {
            return Reply.fail("1", "用户不存在");
        }
        JsonObject data = r.dataObject();
        for (String name : PROFILE) {
            if (data.has(name) && !data.get(name).isJsonNull()) {
                user.addProperty(name, r.str(name));
            }
        }
        if (data.has("interests") && data.get("interests").isJsonArray()) {
            JsonArray interests = new JsonArray();
            for (JsonElement e : data.getAsJsonArray("interests")) {
                JsonObject interest = new JsonObject();
                interest.addProperty("id", e.isJsonObject() ? text(e.getAsJsonObject(), "id") : e.getAsString());
                interests.add(interest);
            }
            user.add("interests", interests);
        }
        return Reply.ok();
    }

    /** All users by points, most first: index, avatar, nickname, tier and points. */
    private static Object ranking(Request r) {
        List<JsonObject> users = new ArrayList<>(r.store.<JsonObject>table("users"));
        users.sort(Comparator.comparingInt(MeApi::points).reversed());
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject user : users) {
            JsonObject row = new JsonObject();
            String name = text(user, "nikename");
            row.addProperty("wxbid", text(user, "wxbid"));
            row.addProperty("icon", face(r, user));
            row.addProperty("index", String.valueOf(list.size() + 1));
            row.addProperty("nickname", name.isEmpty() ? text(user, "uid") : name);
            row.addProperty("rank", tier(points(user)));
            row.addProperty("points", String.valueOf(points(user)));
            list.add(row);
        }
        return Reply.paged(r, list);
    }

    /** data {context}: kept with the sender's wxbid. */
    private static Object feedback(Request r) {
        String text = r.str("context").trim();
        if (text.isEmpty()) {
            return Reply.fail("1", "内容不能为空");
        }
        JsonObject row = new JsonObject();
        row.addProperty("wxbid", r.wxbid());
        row.addProperty("context", text);
        row.addProperty("date", now());
        r.store.table("me_feedback").add(row);
        return Reply.ok();
    }

    /** data {oid, type, context}: a report of the item oid, kept with the reporter's wxbid. */
    private static Object inform(Request r) {
        if (r.str("oid").isEmpty() || r.str("context").isEmpty()) {
            return Reply.fail("1", "举报内容不完整");
        }
        JsonObject row = new JsonObject();
        row.addProperty("id", r.store.nextId());
        row.addProperty("wxbid", r.wxbid());
        row.addProperty("oid", r.str("oid"));
        row.addProperty("type", r.str("type"));
        row.addProperty("context", r.str("context"));
        row.addProperty("date", now());
        r.store.table("me_reports").add(row);
        return Reply.ok();
    }

    /** The request's user: the "users" entry whose wxbid is the envelope's; null when none. */
    private static JsonObject user(Request r) {
        String wxbid = r.wxbid();
        for (JsonObject user : r.store.<JsonObject>table("users")) {
            if (!wxbid.isEmpty() && wxbid.equals(text(user, "wxbid"))) {
                return user;
            }
        }
        return null;
    }

    private static String face(Request r, JsonObject user) {
        String key = text(user, "faceurl");
        return key.isEmpty() ? "" : r.server.abs("/files/" + key);
    }

    private static int points(JsonObject user) {
        try {
            return Integer.parseInt(text(user, "radishes").trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** The tiers of the Me tab's grade popup. */
    private static String tier(int points) {
        if (points >= 150) {
            return "森林守卫长";
        } else if (points >= 80) {
            return "精英守卫";
        } else if (points >= 50) {
            return "森林之灵守卫";
        } else if (points >= 30) {
            return "森林侦查员";
        } else if (points >= 10) {
            return "见习士兵";
        }
        return "彩虹村民";
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }
}
