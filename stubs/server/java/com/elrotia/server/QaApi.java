package com.elrotia.server;

import static com.elrotia.server.Store.text;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * Part of the replacement of the app's backend, which can't be had: the question-and-answer endpoints: questions, answers, comments, topics, praise.
 * Tables: "qa_questions" {qid, wxbid, title, context, topicid, date, attachs:[url]}, "qa_answers"
 * {aid, qid, wxbid, context, date, attachs:[url]}, "qa_comments" {rid, aid, oid, type ("0" on the
 * answer, "1" a reply to comment oid), wxbid, tid (the replied user), context, date},
 * "qa_praises" {oid, toid, type ("1" answer, "2" question), wxbid}, "qa_collects" {oid, type,
 * wxbid}. Authors are "users" entries (nikename, faceurl); fid/tid are wxbids; avatars are
 * relative paths (the app puts its host in front); attachments are full URLs.
 */
final class QaApi {
    private QaApi() {
    }

    static void register(Server s) {
        s.on("/api/getqlist", QaApi::questions);
        s.on("/api/gettopics", r -> Reply.ok(r.store.list("topics")));
        s.on("/api/setquestion", QaApi::setQuestion);
        s.on("/api/getquestioninfo", QaApi::questionInfo);
        s.on("/api/getalist", QaApi::answers);
        s.on("/api/getanswerinfo", QaApi::answerInfo);
        s.on("/api/getrlist", QaApi::comments);
        s.on("/api/setanswer", QaApi::setAnswer);
        s.on("/api/review", QaApi::review);
        s.on("/api/praise", r -> mark(r, "qa_praises", "praise"));
        s.on("/api/collect", r -> mark(r, "qa_collects", "collect"));
        s.on("/api/uploadfile", QaApi::upload);
    }

    /**
     * data {topics:[{id}] (none = every topic), skey, mode}: mode "2" hot (most answers first),
     * "1" and "0" newest first, "0" only those whose title or text holds skey; paged.
     */
    private static Object questions(Request r) {
        Set<String> topics = new HashSet<>();
        JsonElement t = r.dataObject().get("topics");
        if (t != null && t.isJsonArray()) {
            for (JsonElement e : t.getAsJsonArray()) {
                topics.add(e.isJsonObject() ? text(e.getAsJsonObject(), "id") : e.getAsString());
            }
        }
        String mode = r.str("mode");
        String key = r.str("skey").trim();
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject q : newestFirst(r.store.table("qa_questions"))) {
            if (!topics.isEmpty() && !topics.contains(text(q, "topicid"))) {
                continue;
            }
            if ("0".equals(mode) && !text(q, "title").contains(key) && !text(q, "context").contains(key)) {
                continue;
            }
            list.add(q);
        }
        if ("2".equals(mode)) {
            list.sort(Comparator.comparingInt((JsonObject q) -> answersOf(r, text(q, "qid")).size()).reversed());
        }
        List<Map<String, Object>> rows = new ArrayList<>();
        for (JsonObject q : list) {
            rows.add(question(r, q));
        }
        return Reply.paged(r, rows);
    }

    /** data {qid ("" = new), topicid, title, context, attachs:[{url}]}; an edit keeps the images when none are sent. */
    private static Object setQuestion(Request r) {
        if (user(r, r.wxbid()) == null) {
            return Reply.fail("1", "请先登录");
        }
        String title = r.str("title").trim();
        if (title.isEmpty()) {
            return Reply.fail("1", "标题不能为空");
        }
        if (topic(r, r.str("topicid")) == null) {
            return Reply.fail("1", "话题不存在");
        }
        JsonObject q;
        if (r.str("qid").isEmpty()) {
            q = new JsonObject();
            q.addProperty("qid", r.store.nextId());
            q.addProperty("wxbid", r.wxbid());
            q.addProperty("date", now());
            q.add("attachs", new JsonArray());
            r.store.<JsonObject>table("qa_questions").add(q);
        } else {
            q = find(r, "qa_questions", "qid", r.str("qid"));
            if (q == null) {
                return Reply.fail("1", "问题不存在");
            }
            if (!r.wxbid().equals(text(q, "wxbid"))) {
                return Reply.fail("1", "只能修改自己的问题");
            }
        }
        q.addProperty("title", title);
        q.addProperty("context", r.str("context"));
        q.addProperty("topicid", r.str("topicid"));
        setAttachs(r, q);
        Map<String, String> data = new HashMap<>();
        data.put("qid", text(q, "qid"));
        return Reply.ok(data);
    }

    /** data {qid}: the question. */
    private static Object questionInfo(Request r) {
        JsonObject q = find(r, "qa_questions", "qid", r.str("qid"));
        return q == null ? Reply.fail("1", "问题不存在") : Reply.ok(question(r, q));
    }

    /** data {qid}: its answers, newest first, paged. */
    private static Object answers(Request r) {
        if (find(r, "qa_questions", "qid", r.str("qid")) == null) {
            return Reply.fail("1", "问题不存在");
        }
        List<Map<String, Object>> rows = new ArrayList<>();
        for (JsonObject a : answersOf(r, r.str("qid"))) {
            rows.add(answer(r, a));
        }
        return Reply.paged(r, rows);
    }

    /** data {aid}: the answer. */
    private static Object answerInfo(Request r) {
        JsonObject a = find(r, "qa_answers", "aid", r.str("aid"));
        return a == null ? Reply.fail("1", "回答不存在") : Reply.ok(answer(r, a));
    }

    /** data {aid}: its comments and replies, newest first, paged. */
    private static Object comments(Request r) {
        List<Map<String, Object>> rows = new ArrayList<>();
        for (JsonObject c : commentsOf(r, r.str("aid"))) {
            Map<String, Object> row = new HashMap<>();
            row.put("rid", text(c, "rid"));
            author(r, row, text(c, "wxbid"));
            JsonObject to = user(r, text(c, "tid"));
            row.put("tid", text(c, "tid"));
            row.put("tname", to == null ? "" : name(to));
            row.put("faceurl", to == null ? "" : face(to));
            row.put("time", text(c, "date"));
            row.put("context", text(c, "context"));
            rows.add(row);
        }
        return Reply.paged(r, rows);
    }

    /** data {qid, aid (an edit), context, attachs:[{url}]}; an edit keeps the images when none are sent. */
    private static Object setAnswer(Request r) {
        if (user(r, r.wxbid()) == null) {
            return Reply.fail("1", "请先登录");
        }
        String text = r.str("context").trim();
        if (text.isEmpty()) {
            return Reply.fail("1", "回答不能为空");
        }
        JsonObject a;
        if (r.str("aid").isEmpty()) {
            if (find(r, "qa_questions", "qid", r.str("qid")) == null) {
                return Reply.fail("1", "问题不存在");
            }
            a = new JsonObject();
            a.addProperty("aid", r.store.nextId());
            a.addProperty("qid", r.str("qid"));
            a.addProperty("wxbid", r.wxbid());
            a.add("attachs", new JsonArray());
            r.store.<JsonObject>table("qa_answers").add(a);
        } else {
            a = find(r, "qa_answers", "aid", r.str("aid"));
            if (a == null) {
                return Reply.fail("1", "回答不存在");
            }
            if (!r.wxbid().equals(text(a, "wxbid"))) {
                return Reply.fail("1", "只能修改自己的回答");
            }
        }
        a.addProperty("context", text);
        a.addProperty("date", now());
        setAttachs(r, a);
        Map<String, String> data = new HashMap<>();
        data.put("aid", text(a, "aid"));
        return Reply.ok(data);
    }

    /** data {oid, type, tid, context}: type "0" comments on answer oid, "1" replies to comment oid (to user tid). */
    private static Object review(Request r) {
        if (user(r, r.wxbid()) == null) {
            return Reply.fail("1", "请先登录");
        }
        String text = r.str("context").trim();
        if (text.isEmpty()) {
            return Reply.fail("1", "内容不能为空");
        }
        String aid;
        if ("1".equals(r.str("type"))) {
            JsonObject to = find(r, "qa_comments", "rid", r.str("oid"));
            if (to == null) {
                return Reply.fail("1", "评论不存在");
            }
            aid = text(to, "aid");
        } else {
            if (find(r, "qa_answers", "aid", r.str("oid")) == null) {
                return Reply.fail("1", "回答不存在");
            }
            aid = r.str("oid");
        }
        JsonObject c = new JsonObject();
        c.addProperty("rid", r.store.nextId());
        c.addProperty("aid", aid);
        c.addProperty("oid", r.str("oid"));
        c.addProperty("type", r.str("type"));
        c.addProperty("wxbid", r.wxbid());
        c.addProperty("tid", r.str("tid"));
        c.addProperty("context", text);
        c.addProperty("date", now());
        r.store.<JsonObject>table("qa_comments").add(c);
        return Reply.ok();
    }

    /**
     * PRAISE data {oid, toid, type, praise} and COLLECT data {oid, toid, type, collect}: "1" marks
     * the item for the user, "0" unmarks it.
     */
    private static Object mark(Request r, String table, String field) {
        if (user(r, r.wxbid()) == null) {
            return Reply.fail("1", "请先登录");
        }
        String oid = r.str("oid");
        String type = r.str("type");
        List<JsonObject> rows = r.store.table(table);
        rows.removeIf(m -> oid.equals(text(m, "oid")) && type.equals(text(m, "type")) && r.wxbid().equals(text(m, "wxbid")));
        if ("1".equals(r.str(field))) {
            JsonObject m = new JsonObject();
            m.addProperty("oid", oid);
            if ("qa_praises".equals(table)) {
                m.addProperty("toid", r.str("toid"));
            }
            m.addProperty("type", type);
            m.addProperty("wxbid", r.wxbid());
            rows.add(m);
        }
        return Reply.ok();
    }

    /** ?type=&wxbid=&name= with the file's bytes as the body: kept as an upload, data {path} its URL. */
    private static Object upload(Request r) {
        if (user(r, r.query("wxbid")) == null || r.body().length == 0) {
            return Reply.status(401, Reply.fail("1", "上传失败"));
        }
        String key = "qa_" + r.store.nextId() + "_" + r.query("name").replaceAll("[^\\w.]", "");
        r.store.putFile(key, r.body());
        Map<String, String> data = new HashMap<>();
        data.put("path", r.server.abs("/files/" + key));
        return Reply.ok(data);
    }

    private static Map<String, Object> question(Request r, JsonObject q) {
        Map<String, Object> row = new HashMap<>();
        String qid = text(q, "qid");
        row.put("qid", qid);
        row.put("title", text(q, "title"));
        row.put("context", text(q, "context"));
        JsonObject topic = topic(r, text(q, "topicid"));
        row.put("topic", topic == null ? "" : text(topic, "des"));
        author(r, row, text(q, "wxbid"));
        row.put("qTime", text(q, "date"));
        List<JsonObject> answers = answersOf(r, qid);
        row.put("answer", answers.isEmpty() ? "" : text(answers.get(0), "context"));
        row.put("aTime", answers.isEmpty() ? "" : text(answers.get(0), "date"));
        row.put("collect", collected(r, qid, "2"));
        row.put("attachs", attachs(q));
        return row;
    }

    private static Map<String, Object> answer(Request r, JsonObject a) {
        Map<String, Object> row = new HashMap<>();
        String aid = text(a, "aid");
        row.put("aid", aid);
        row.put("context", text(a, "context"));
        author(r, row, text(a, "wxbid"));
        row.put("attachs", attachs(a));
        row.put("time", text(a, "date"));
        row.put("praised", praised(r, aid, "1"));
        int praises = 0;
        for (JsonObject p : r.store.<JsonObject>table("qa_praises")) {
            if (aid.equals(text(p, "oid")) && "1".equals(text(p, "type"))) {
                praises++;
            }
        }
        row.put("pnum", String.valueOf(praises));
        row.put("rnum", String.valueOf(commentsOf(r, aid).size()));
        row.put("collect", collected(r, aid, "1"));
        return row;
    }

    /** fid, fname and ffaceurl of the author. */
    private static void author(Request r, Map<String, Object> row, String wxbid) {
        JsonObject user = user(r, wxbid);
        row.put("fid", wxbid);
        row.put("fname", user == null ? "" : name(user));
        row.put("ffaceurl", user == null ? "" : face(user));
    }

    private static List<JsonObject> answersOf(Request r, String qid) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject a : newestFirst(r.store.table("qa_answers"))) {
            if (qid.equals(text(a, "qid"))) {
                list.add(a);
            }
        }
        return list;
    }

    private static List<JsonObject> commentsOf(Request r, String aid) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject c : newestFirst(r.store.table("qa_comments"))) {
            if (aid.equals(text(c, "aid"))) {
                list.add(c);
            }
        }
        return list;
    }

    /** An edit that sends no images keeps the old ones. */
    private static void setAttachs(Request r, JsonObject item) {
        JsonArray urls = new JsonArray();
        JsonElement sent = r.dataObject().get("attachs");
        if (sent != null && sent.isJsonArray()) {
            for (JsonElement e : sent.getAsJsonArray()) {
                String url = e.isJsonObject() ? text(e.getAsJsonObject(), "url") : "";
                if (!url.isEmpty()) {
                    urls.add(url);
                }
            }
        }
        if (urls.size() > 0 || !item.has("attachs")) {
            item.add("attachs", urls);
        }
    }

    private static List<Map<String, String>> attachs(JsonObject item) {
        List<Map<String, String>> list = new ArrayList<>();
        for (JsonElement e : item.getAsJsonArray("attachs")) {
            Map<String, String> a = new HashMap<>();
            a.put("path", e.getAsString());
            a.put("thumb", e.getAsString());
            list.add(a);
        }
        return list;
    }

    private static String praised(Request r, String oid, String type) {
        return has(r, "qa_praises", oid, type) ? "1" : "0";
    }

    private static String collected(Request r, String oid, String type) {
        return has(r, "qa_collects", oid, type) ? "1" : "0";
    }

    private static boolean has(Request r, String table, String oid, String type) {
        for (JsonObject m : r.store.<JsonObject>table(table)) {
            if (oid.equals(text(m, "oid")) && type.equals(text(m, "type")) && r.wxbid().equals(text(m, "wxbid"))) {
                return true;
            }
        }
        return false;
    }

    private static List<JsonObject> newestFirst(List<JsonObject> rows) {
        List<JsonObject> list = new ArrayList<>(rows);
        Collections.reverse(list);
        return list;
    }

    private static JsonObject find(Request r, String table, String field, String value) {
        for (JsonObject row : r.store.<JsonObject>table(table)) {
            if (!value.isEmpty() && value.equals(text(row, field))) {
                return row;
            }
        }
        return null;
    }

    private static JsonObject topic(Request r, String id) {
        for (JsonElement e : r.store.list("topics")) {
            if (!id.isEmpty() && id.equals(text(e.getAsJsonObject(), "id"))) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    /** The "users" entry with this wxbid; null when none. */
    private static JsonObject user(Request r, String wxbid) {
        return wxbid.isEmpty() ? null : find(r, "users", "wxbid", wxbid);
    }

    private static String name(JsonObject user) {
        String name = text(user, "nikename");
        return name.isEmpty() ? text(user, "uid") : name;
    }

    private static String face(JsonObject user) {
        String key = text(user, "faceurl");
        return key.isEmpty() ? "" : "/files/" + key;
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date());
    }
}
