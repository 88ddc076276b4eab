/*
 * Builds Me-tab test users. addUser puts a complete "users" entry into the Backend store, signIn
 * writes the prefs that mark that user as logged in, and cacheUserInfo stores a GETUSERINFO reply
 * for it in ConfigCacheUtil's URL cache. The JsonObject that addUser returns is the input of the
 * other methods, so addUser comes first.
 */
package com.elrotia.ui;

import android.content.Context;

import com.elrotia.Backend;
import com.elrotia.base.Constants;
import com.elrotia.utils.ConfigCacheUtil;
import com.elrotia.utils.SharedPreferencesUtils;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.robolectric.RuntimeEnvironment;

/** Users of the Me tests: "users" entries on the server and the prefs a login leaves. */
public final class Profiles {
    private Profiles() {
    }

    /** A "users" entry with these fields (the rest empty). */
    public static JsonObject addUser(String wxbid, String uid, String nikename, String radishes, String faceurl,
            String gender) {
        JsonObject user = new JsonObject();
        user.addProperty("wxbid", wxbid);
        user.addProperty("uid", uid);
        // The phone is derived from uid, e.g. uid "1" gives "1381"; age, logined, psw and guid are
        // fixed for every user.
        user.addProperty("phone", "138" + uid);
        user.addProperty("psw", "");
        user.addProperty("nikename", nikename);
        user.addProperty("faceurl", faceurl);
        user.addProperty("age", "6");
        user.addProperty("gender", gender);
        user.addProperty("radishes", radishes);
        user.add("interests", new JsonArray());
        user.addProperty("guid", "");
        user.addProperty("logined", "1");
        Backend.store().table("users").add(user);
        return user;
    }

    /** The prefs that LoginActivity writes for this user. */
    public static void signIn(JsonObject user) {
        Context context = RuntimeEnvironment.getApplication();
        SharedPreferencesUtils.putBoolean(context, "isLogin", true);
        SharedPreferencesUtils.putString(context, "wxId", user.get("wxbid").getAsString());
        SharedPreferencesUtils.putString(context, "uid", user.get("uid").getAsString());
        SharedPreferencesUtils.putString(context, "nikename", user.get("nikename").getAsString());
        // radishes is saved as game_num; get(...).getAsString() throws on an absent field, which
        // addUser's entries never lack.
        SharedPreferencesUtils.putString(context, "game_num", user.get("radishes").getAsString());
    }

    /** GETUSERINFO's answer for the user, cached as MeFragment caches it. */
    public static void cacheUserInfo(JsonObject user) {
        // deepCopy keeps the rewritten faceurl off the user object. A key of "face1.png" becomes
        // the server url plus "/files/face1.png", and an empty key stays empty.
        JsonObject data = user.deepCopy();
        String key = user.get("faceurl").getAsString();
        data.addProperty("faceurl", key.isEmpty() ? "" : Backend.server().url() + "/files/" + key);
        JsonObject answer = new JsonObject();
        // code "0" and msg "ok" wrap data as a successful reply.
        answer.addProperty("code", "0");
        answer.addProperty("msg", "ok");
        answer.add("data", data);
        ConfigCacheUtil.setUrlCache(answer.toString(), Constants.GETUSERINFO);
    }

    /**
     * Unlike QaTesting.str, throws when the field is missing.
     */
    public static String field(JsonObject user, String name) {
        return user.get(name).getAsString();
    }
}
