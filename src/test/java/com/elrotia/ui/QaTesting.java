package com.elrotia.ui;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.elrotia.Backend;
import com.elrotia.server.Endpoint;
import com.elrotia.server.Reply;
import com.elrotia.utils.SharedPreferencesUtils;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.nio.charset.StandardCharsets;
import java.util.Map;

/** What the question-and-answer tests share: users and rows in QaApi's tables, list rows, clicks. */
public final class QaTesting {
    private QaTesting() {
    }

    public static Context app() {
        return RuntimeEnvironment.getApplication();
    }

    /** A "users" entry; login also saves its wxbid as the app's user. */
    public static void user(String wxbid, String name) {
        JsonObject user = new JsonObject();
        user.addProperty("wxbid", wxbid);
        user.addProperty("uid", wxbid);
        user.addProperty("nikename", name);
        user.addProperty("faceurl", "");
        Backend.store().<JsonObject>table("users").add(user);
    }

    public static void login(String wxbid, String name) {
        user(wxbid, name);
        SharedPreferencesUtils.putString(app(), "wxId", wxbid);
    }

    /** A question row (attachs: image URLs); returns its qid. */
    public static String question(String wxbid, String topicid, String title, String context, String... attachs) {
        JsonObject q = row("qid", wxbid, context);
        q.addProperty("title", title);
        q.addProperty("topicid", topicid);
        q.add("attachs", urls(attachs));
        Backend.store().<JsonObject>table("qa_questions").add(q);
        return q.get("qid").getAsString();
    }

    public static String answer(String qid, String wxbid, String context) {
        JsonObject a = row("aid", wxbid, context);
        a.addProperty("qid", qid);
        a.add("attachs", new JsonArray());
        Backend.store().<JsonObject>table("qa_answers").add(a);
        return a.get("aid").getAsString();
    }

    public static String comment(String aid, String wxbid, String context) {
        JsonObject c = row("rid", wxbid, context);
        c.addProperty("aid", aid);
        c.addProperty("oid", aid);
        c.addProperty("type", "0");
        c.addProperty("tid", "");
        Backend.store().<JsonObject>table("qa_comments").add(c);
        return c.get("rid").getAsString();
    }

    private static JsonObject row(String idName, String wxbid, String context) {
        JsonObject o = new JsonObject();
        o.addProperty(idName, Backend.store().nextId());
        o.addProperty("wxbid", wxbid);
        o.addProperty("context", context);
        o.addProperty("date", "2016-05-10 10:00:00");
        return o;
    }

    private static JsonArray urls(String... urls) {
        JsonArray a = new JsonArray();
        for (String u : urls) {
            a.add(u);
        }
        return a;
    }

    public static JsonObject only(String table) {
        return Backend.store().<JsonObject>table(table).get(Backend.store().table(table).size() - 1);
    }

    public static String str(JsonObject o, String name) {
        return o.has(name) ? o.get(name).getAsString() : "";
    }

    /** Rows of a list with headers, not counting its headers and footers. */
    public static int rows(ListView list) {
        return list.getAdapter() == null ? 0 : ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount();
    }

    /** The i-th row (after the headers) of a list, bound. */
    public static View row(ListView list, int i) {
        HeaderViewListAdapter adapter = (HeaderViewListAdapter) list.getAdapter();
        return adapter.getView(adapter.getHeadersCount() + i, null, list);
    }

    public static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    public static boolean shown(View v) {
        return v.getVisibility() == View.VISIBLE;
    }

    public static void click(View v) {
        v.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits for the activity the screen starts next. */
    public static Intent next(Activity activity) {
        Intent[] started = new Intent[1];
        Backend.waitFor(() -> (started[0] = shadowOf(activity).getNextStartedActivity()) != null);
        return started[0];
    }

    /** The next request to path is answered with this status; later ones are served as before. */
    public static void failOnce(String path, int status) {
        Map<String, Endpoint> routes = ReflectionHelpers.getField(Backend.server(), "routes");
        Endpoint real = routes.get(path);
        Backend.server().on(path, r -> {
            Backend.server().on(path, real);
            return Reply.raw(status, "text/plain", "busy".getBytes(StandardCharsets.UTF_8));
        });
    }
}
