package com.elrotia.server;

import static com.elrotia.server.Store.text;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.TreeMap;

/**
 * Part of the replacement of the app's backend, which can't be had: the other version's "my finds"
 * (MYPOKS, from the table "played" with the poks of data.json) and "my dynamics" (MYDYN,
 * MYDYNDETAIL, from the Q&A tables qa_questions, qa_answers, qa_praises and qa_collects).
 */
public final class MineApi {
    /** MYDYNDETAIL's types and the MYDYN count of each. */
    private static final String[] TYPES = {"0", "1", "2", "3"};
    private static final String[] COUNTS = {"mypriase", "mycollect", "myq", "mya"};

    private MineApi() {
    }

    public static void register(Server s) {
        s.on("/api/mypoks", MineApi::poks);
        s.on("/api/mydyn", MineApi::dyn);
        s.on("/api/mydyndetail", MineApi::dynDetail);
    }

    /**
     * data {stime, etime} (yyyy-MM-dd): the user's won poks of the days after stime up to and
     * including etime, one group per day {studytime, pok:[{studytime, imgurl, name, pokid}]},
     * days and finds newest first.
     */
    private static Object poks(Request r) {
        String from = r.str("stime");
        String to = r.str("etime");
        if (from.isEmpty() || to.isEmpty()) {
            return Reply.fail("1", "缺少起止时间");
        }
        TreeMap<String, List<JsonObject>> days = new TreeMap<>(Comparator.reverseOrder());
        List<JsonObject> rows = new ArrayList<>(r.store.<JsonObject>table("played"));
        rows.sort(Comparator.comparing((JsonObject o) -> text(o, "date")).reversed());
        for (JsonObject row : rows) {
            String date = text(row, "date");
            String day = date.length() > 10 ? date.substring(0, 10) : date;
            JsonObject pok = GamesApi.pok(r.store, text(row, "pokid"));
            if (!r.wxbid().isEmpty() && r.wxbid().equals(text(row, "wxbid")) && pok != null
                    && day.compareTo(from) > 0 && day.compareTo(to) <= 0) {
                JsonObject find = new JsonObject();
                find.addProperty("studytime", date);
                find.addProperty("imgurl", text(pok, "imgurl"));
                find.addProperty("name", text(pok, "pokname"));
                find.addProperty("pokid", text(pok, "pokid"));
                days.computeIfAbsent(day, k -> new ArrayList<>()).add(find);
            }
        }
        List<JsonObject> groups = new ArrayList<>();
        for (String day : days.keySet()) {
            JsonObject group = new JsonObject();
            group.addProperty("studytime", day);
            group.add("pok", Reply.json(days.get(day)));
            groups.add(group);
        }
        return Reply.ok(groups);
    }

    /**
     * data {wxbid}: the praises and collects the user's questions and answers got (priase,
     * collect), and the user's own praises, collects, questions and answers (mypriase, mycollect,
     * myq, mya).
     */
    private static Object dyn(Request r) {
        String me = who(r);
        if (me.isEmpty()) {
            return Reply.fail("1", "请先登录");
        }
        JsonObject data = new JsonObject();
        data.addProperty("priase", String.valueOf(got(r.store, "qa_praises", me)));
        data.addProperty("collect", String.valueOf(got(r.store, "qa_collects", me)));
        for (int i = 0; i < TYPES.length; i++) {
            data.addProperty(COUNTS[i], String.valueOf(mine(r, me, TYPES[i]).size()));
        }
        return Reply.ok(data);
    }

    /**
     * data {wxbid, type}: type "0" the items the user praised, "1" collected, "2" the user's
     * questions, "3" answers; rows {oid, qid, title, context, fdate, targetname, faceurl} of the
     * item and its author, newest first, paged.
     */
    private static Object dynDetail(Request r) {
        String me = who(r);
        String type = r.str("type");
        if (me.isEmpty()) {
            return Reply.fail("1", "请先登录");
        }
        if (!Arrays.asList(TYPES).contains(type)) {
            return Reply.fail("1", "类型错误");
        }
        List<JsonObject> rows = mine(r, me, type);
        rows.sort(Comparator.comparing((JsonObject o) -> text(o, "fdate")).reversed());
        return Reply.paged(r, rows);
    }

    /** The user's rows of one type, as MYDYNDETAIL lists them. */
    private static List<JsonObject> mine(Request r, String me, String type) {
        List<JsonObject> rows = new ArrayList<>();
        if ("0".equals(type) || "1".equals(type)) {
            for (JsonObject act : r.store.<JsonObject>table("0".equals(type) ? "qa_praises" : "qa_collects")) {
                JsonObject item = item(r.store, text(act, "type"), text(act, "oid"));
                if (me.equals(text(act, "wxbid")) && item != null) {
                    JsonObject row = row(r.store, item);
                    if (!text(act, "date").isEmpty()) {
                        row.addProperty("fdate", text(act, "date"));
                    }
                    rows.add(row);
                }
            }
        } else {
            for (JsonObject item : r.store.<JsonObject>table("2".equals(type) ? "qa_questions" : "qa_answers")) {
                if (me.equals(text(item, "wxbid"))) {
                    rows.add(row(r.store, item));
                }
            }
        }
        return rows;
    }

    /** How many rows of the praise or collect table are on the user's questions and answers. */
    private static int got(Store store, String table, String me) {
        int count = 0;
        for (JsonObject act : store.<JsonObject>table(table)) {
            JsonObject item = item(store, text(act, "type"), text(act, "oid"));
            if (item != null && me.equals(text(item, "wxbid"))) {
                count++;
            }
        }
        return count;
    }

    /** A question (a row with no aid) or an answer as a detail row. */
    private static JsonObject row(Store store, JsonObject item) {
        String qid = text(item, "qid");
        JsonObject question = find(store, "qa_questions", "qid", qid);
        JsonObject author = find(store, "users", "wxbid", text(item, "wxbid"));
        JsonObject row = new JsonObject();
        row.addProperty("oid", item.has("aid") ? text(item, "aid") : qid);
        row.addProperty("qid", qid);
        row.addProperty("title", question == null ? "" : text(question, "title"));
        row.addProperty("context", text(item, "context"));
        row.addProperty("fdate", text(item, "date"));
        row.addProperty("targetname", author == null ? "" : text(author, "nikename"));
        String face = author == null ? "" : text(author, "faceurl");
        row.addProperty("faceurl", face.isEmpty() ? "" : "/files/" + face);
        return row;
    }

    /** The praised or collected item: type "1" an answer (by aid), else a question (by qid). */
    private static JsonObject item(Store store, String type, String oid) {
        return "1".equals(type) ? find(store, "qa_answers", "aid", oid) : find(store, "qa_questions", "qid", oid);
    }

    private static JsonObject find(Store store, String table, String field, String value) {
        for (JsonObject row : store.<JsonObject>table(table)) {
            if (!value.isEmpty() && value.equals(text(row, field))) {
                return row;
            }
        }
        return null;
    }

    /** The user asked about: data's wxbid, else the envelope's. */
    private static String who(Request r) {
        return r.str("wxbid").isEmpty() ? r.wxbid() : r.str("wxbid");
    }
}
