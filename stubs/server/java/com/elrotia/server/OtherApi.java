package com.elrotia.server;

import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.Map;

/**
 * Part of the replacement of the app's backend, which can't be had: the other version's account
 * check of a device.
 */
final class OtherApi {
    private OtherApi() {
    }

    static void register(Server s) {
        s.on("/api/checkdevstatus", OtherApi::checkDevStatus);
    }

    /** data {guid}: status "1" when a user last logged in on that device (has an account), else "0". */
    private static Object checkDevStatus(Request r) {
        String guid = r.str("guid");
        String status = "0";
        for (JsonObject u : r.store.<JsonObject>table("users")) {
            if (!guid.isEmpty() && u.has("guid") && guid.equals(u.get("guid").getAsString())) {
                status = "1";
            }
        }
        Map<String, String> data = new HashMap<>();
        data.put("status", status);
        return Reply.ok(data);
    }
}
