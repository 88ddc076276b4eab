package com.elrotia.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Part of the replacement of the app's backend, which can't be had: the launch and account endpoints: version info, user logs, launch pages, login, registration with SMS check codes, password reset, login checks.
 * Tables: "users" (shared, see the fields below), "launch_userlogs" (the logs received, one row
 * each), "launch_checkcodes" ({phone, code}: the last code sent to a phone, printed with
 * {@link Server#log} in place of an SMS).
 */
final class LaunchApi {
    private static final SecureRandom RANDOM = new SecureRandom();

    private LaunchApi() {
    }

    static void register(Server s) {
        s.on("/api/versions", LaunchApi::versions);
        s.on("/api/setuserlog", LaunchApi::userLog);
        s.on("/api/getlaunchpageurl", LaunchApi::launchPages);
        s.on("/api/isgetreg", LaunchApi::isRegistered);
        s.on("/api/getcheckcode", LaunchApi::checkCode);
        s.on("/api/reg", LaunchApi::reg);
        s.on("/api/getlogin", LaunchApi::login);
        s.on("/api/getresetpassword", LaunchApi::resetPassword);
        s.on("/api/checkuserlogin", LaunchApi::checkUserLogin);
    }

    /** The newest version (UpdateInfo: version, msg, path as a full URL). */
    private static Object versions(Request r) {
        JsonObject info = r.store.content().getAsJsonObject("version").deepCopy();
        info.addProperty("path", r.server.abs(info.get("path").getAsString()));
        return info;
    }

    /** data [UserLog...]: kept as received. */
    private static Object userLog(Request r) {
        if (!r.data().isJsonArray()) {
            return Reply.fail("1", "日志格式错误");
        }
        List<JsonObject> logs = r.store.table("launch_userlogs");
        for (JsonElement log : r.data().getAsJsonArray()) {
            logs.add(log.getAsJsonObject());
        }
        return Reply.ok();
    }

    /** data {version, type "1,2,3,4"}: the launch pages of those types, in data.json's order. */
    private static Object launchPages(Request r) {
        List<String> types = Arrays.asList(r.str("type").split(","));
        List<Map<String, String>> pages = new ArrayList<>();
        for (JsonElement e : r.store.list("launchpages")) {
            JsonObject page = e.getAsJsonObject();
            if (types.contains(page.get("type").getAsString())) {
                Map<String, String> p = new HashMap<>();
                p.put("url", r.server.abs(page.get("url").getAsString()));
                pages.add(p);
            }
        }
        return Reply.ok(pages);
    }

    /** data {name}: isreg "1" when a user has that phone. */
    private static Object isRegistered(Request r) {
        Map<String, String> data = new HashMap<>();
        data.put("isreg", user(r.store, "phone", r.str("name")) != null ? "1" : "0");
        return Reply.ok(data);
    }

    /** data {mp}: a new 4-digit code for that phone. */
    private static Object checkCode(Request r) {
        String phone = r.str("mp");
        if (!phone.matches("1\\d{10}")) {
            return Reply.fail("1", "手机号码不正确");
        }
        String code = String.format("%04d", RANDOM.nextInt(10000));
        List<JsonObject> codes = r.store.table("launch_checkcodes");
        codes.removeIf(c -> phone.equals(c.get("phone").getAsString()));
        JsonObject row = new JsonObject();
        row.addProperty("phone", phone);
        row.addProperty("code", code);
        codes.add(row);
        Server.log("SMS to " + phone + ": check code " + code);
        return Reply.ok();
    }

    /** data {name, psw, ccode}: a new user with that phone and password. */
    private static Object reg(Request r) {
        String phone = r.str("name");
        if (user(r.store, "phone", phone) != null) {
            return Reply.fail("1", "该号码已经注册");
        }
        if (!takeCode(r.store, phone, r.str("ccode"))) {
            return Reply.fail("2", "验证码错误");
        }
        String uid = r.store.nextId();
        JsonObject u = new JsonObject();
        u.addProperty("wxbid", "wxb" + uid);
        u.addProperty("uid", uid);
        u.addProperty("phone", phone);
        u.addProperty("psw", r.str("psw"));
        u.addProperty("nikename", "");
        u.addProperty("faceurl", "");
        u.addProperty("age", "");
        u.addProperty("gender", "0");
        u.addProperty("radishes", "0");
        u.add("interests", new JsonArray());
        u.addProperty("guid", "");
        u.addProperty("logined", "0");
        r.store.<JsonObject>table("users").add(u);
        return Reply.ok();
    }

    /** data {name, psw, guid, model, os}: the user (UserInfo.User); the device becomes its login. */
    private static Object login(Request r) {
        JsonObject u = user(r.store, "phone", r.str("name"));
        if (u == null) {
            return Reply.fail("1", "该号码尚未注册");
        }
        if (!r.str("psw").equals(u.get("psw").getAsString())) {
            return Reply.fail("2", "密码错误");
        }
        u.addProperty("guid", r.str("guid"));
        u.addProperty("logined", "1");
        Map<String, String> data = new HashMap<>();
        for (String field : new String[] {"wxbid", "uid", "phone", "nikename", "faceurl", "age", "gender", "radishes"}) {
            data.put(field, u.get(field).getAsString());
        }
        // a user without a nickname is shown by uid, which the app takes as "not set"
        if (data.get("nikename").isEmpty()) {
            data.put("nikename", data.get("uid"));
        }
        return Reply.ok(data);
    }

    /** data {name, psw, ccode}: the new password. */
    private static Object resetPassword(Request r) {
        String phone = r.str("name");
        JsonObject u = user(r.store, "phone", phone);
        if (u == null) {
            return Reply.fail("1", "该号码尚未注册");
        }
        if (!takeCode(r.store, phone, r.str("ccode"))) {
            return Reply.fail("2", "验证码错误");
        }
        u.addProperty("psw", r.str("psw"));
        return Reply.ok();
    }

    /** The envelope's user: whether it is logged in and on which device. */
    private static Object checkUserLogin(Request r) {
        JsonObject u = user(r.store, "wxbid", r.wxbid());
        Map<String, String> data = new HashMap<>();
        data.put("guid", u == null ? "" : u.get("guid").getAsString());
        data.put("logined", u == null ? "0" : u.get("logined").getAsString());
        return Reply.ok(data);
    }

    private static JsonObject user(Store store, String field, String value) {
        if (value.isEmpty()) {
            return null;
        }
        for (JsonObject u : store.<JsonObject>table("users")) {
            if (u.has(field) && value.equals(u.get(field).getAsString())) {
                return u;
            }
        }
        return null;
    }

    /** True when the code is the one last sent to the phone; a matching code is used up. */
    private static boolean takeCode(Store store, String phone, String code) {
        return store.<JsonObject>table("launch_checkcodes").removeIf(
                c -> phone.equals(c.get("phone").getAsString()) && code.equals(c.get("code").getAsString()));
    }
}
