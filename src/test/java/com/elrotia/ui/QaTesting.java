/*
 * Helpers shared by the question-and-answer UI tests. The seeding methods write rows straight into
 * the Backend store's users and qa_* tables with ids from nextId, and return those ids so tests
 * can compare them with what the app writes. The list helpers skip the header entries of a
 * HeaderViewListAdapter. click and loadMore idle the main looper, while next, questionPage and
 * answerPage poll with Backend.waitFor because replies arrive asynchronously. answerOnce replaces
 * a server route for one request by reading its private routes map.
 */
package com.elrotia.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.AbsListView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.elrotia.Backend;
import com.elrotia.R;
import com.elrotia.server.Endpoint;
import com.elrotia.server.Reply;
import com.elrotia.utils.SharedPreferencesUtils;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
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
        // uid equals wxbid and faceurl is empty, so these users have no avatar to load.
        JsonObject user = new JsonObject();
        user.addProperty("wxbid", wxbid);
        user.addProperty("uid", wxbid);
        user.addProperty("nikename", name);
        user.addProperty("faceurl", "");
        Backend.store().<JsonObject>table("users").add(user);
    }

    /**
     * Only wxId is written; unlike Profiles.signIn, isLogin stays unset.
     */
    public static void login(String wxbid, String name) {
        user(wxbid, name);
        SharedPreferencesUtils.putString(app(), "wxId", wxbid);
    }

    /** A question row (attachs: image URLs); returns its qid. */
    public static String question(String wxbid, String topicid, String title, String context, String... attachs) {
        // qid comes from the store's nextId, like every id made by row.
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
        // Both aid and oid are the answer id, with type "0" and an empty tid: a comment on the
        // answer itself. A reply to a comment instead carries type "1", the comment as oid and its
        // author as tid.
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
        // Every row gets the same date, so rows seeded here differ only by their nextId ids.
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

    /**
     * Returns the last row added to the table; on an empty table the index -1 fails.
     */
    public static JsonObject only(String table) {
        return Backend.store().<JsonObject>table(table).get(Backend.store().table(table).size() - 1);
    }

    public static String str(JsonObject o, String name) {
        // A missing field reads as "" instead of throwing.
        return o.has(name) ? o.get(name).getAsString() : "";
    }

    /** Rows of a list with headers, not counting its headers and footers. */
    public static int rows(ListView list) {
        // The cast holds for lists with header or footer views, whose adapter ListView wraps in a
        // HeaderViewListAdapter; no adapter counts as zero rows.
        ListAdapter rows = list.getAdapter() == null ? null : ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
        return rows == null ? 0 : rows.getCount();
    }

    /** The i-th row (after the headers) of a list, bound. */
    public static View row(ListView list, int i) {
        HeaderViewListAdapter adapter = (HeaderViewListAdapter) list.getAdapter();
        // Positions count the headers first, so data row i sits at getHeadersCount() + i.
        return adapter.getView(adapter.getHeadersCount() + i, null, list);
    }

    /** Scrolls to the end of the list as a user does to load more. */
    public static void loadMore(ListView list) {
        // Lays the list out at its last entry, then calls the scroll-idle callback directly on the
        // list, which implements OnScrollListener.
        list.setSelection(list.getCount() - 1);
        shadowOf(Looper.getMainLooper()).idle();
        ((AbsListView.OnScrollListener) list).onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
    }

    public static String text(Activity a, int id) {
        return text(a.getWindow().getDecorView(), id);
    }

    public static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    public static boolean shown(View v) {
        return v.getVisibility() == View.VISIBLE;
    }

    public static void click(View v) {
        v.performClick();
        // Idling runs what the click posted to the main thread, so callers may assert right away.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits for the activity the screen starts next. */
    public static Intent next(Activity activity) {
        // getNextStartedActivity removes the intent it returns, so the one found while polling is
        // kept in a one-element array the lambda can write to.
        Intent[] started = new Intent[1];
        Backend.waitFor(() -> (started[0] = shadowOf(activity).getNextStartedActivity()) != null);
        return started[0];
    }

    /** The question page for qid, as "my questions" opens it, once its first answers are shown. */
    public static AskDetailsActivity questionPage(String qid) {
        AskDetailsActivity page = Robolectric.buildActivity(AskDetailsActivity.class,
                new Intent(app(), AskDetailsActivity.class).putExtra("oid", qid)).setup().get();
        ListView list = page.findViewById(R.id.rl_veiw);
        // Waits until the list has rows and the first tv_nick in it is filled, so the answers and
        // their authors are shown.
        Backend.waitFor(() -> rows(list) > 0 && !text(list, R.id.tv_nick).isEmpty());
        return page;
    }

    /** The answer page as a tap on the question page's first answer opens it, once its comments are asked for. */
    public static QuestionDetailsActivity answerPage(String qid) {
        AskDetailsActivity page = questionPage(qid);
        // Clicking ll_content of the first answer row starts the answer page, which is then built
        // from that very intent.
        click(row(page.findViewById(R.id.rl_veiw), 0).findViewById(R.id.ll_content));
        QuestionDetailsActivity answer = Robolectric.buildActivity(QuestionDetailsActivity.class, next(page)).setup().get();
        ListView list = answer.findViewById(R.id.rl_veiw);
        // Either a comment row or the "暂无评论" label shows that the comment list has come back.
        Backend.waitFor(() -> rows(list) > 0 || text(list, R.id.tv_answer_num).equals("暂无评论"));
        return answer;
    }

    /** AskRelyActivity as the intent opens it, with the text typed in. */
    public static AskRelyActivity write(Intent intent, String text) {
        AskRelyActivity rely = Robolectric.buildActivity(AskRelyActivity.class, intent).setup().get();
        ((TextView) rely.findViewById(R.id.et_desc)).setText(text);
        return rely;
    }

    /** The camera of SeleteImgActivity takes a photo into the file it names; the picked list comes back. */
    public static void takePhoto(Activity screen) throws Exception {
        // The provider must be registered under MediaStore.AUTHORITY before the sheet is used.
        Robolectric.setupContentProvider(PictureActivityTest.Media.class, MediaStore.AUTHORITY);
        click(screen.findViewById(R.id.img_add));
        Intent sheet = next(screen);
        SeleteImgActivity selete = Robolectric.buildActivity(SeleteImgActivity.class, sheet).setup().get();
        click(selete.findViewById(R.id.tv_photo));
        Intent camera = next(selete);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // The camera intent names its output file in EXTRA_OUTPUT. A 20 by 20 red PNG is written
        // there before RESULT_OK arrives with no data, so the file exists and decodes.
        File photo = new File(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
        Bitmap bitmap = Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.RED);
        try (FileOutputStream out = new FileOutputStream(photo)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The sheet finishes on the camera result, and its own result code and intent are then
        // passed on to screen.
        shadowOf(selete).receiveResult(camera, Activity.RESULT_OK, null);
        assertTrue(selete.isFinishing());
        shadowOf(screen).receiveResult(sheet, shadowOf(selete).getResultCode(), shadowOf(selete).getResultIntent());
    }

    /** The next request to path is answered with this status; later ones are served as before. */
    public static void failOnce(String path, int status) {
        // The body "busy" is plain text, so the app gets an error status with no JSON to parse.
        answerOnce(path, Reply.raw(status, "text/plain", "busy".getBytes(StandardCharsets.UTF_8)));
    }

    /** The next request to path is answered with this body as JSON; later ones are served as before. */
    public static void answerOnce(String path, String body) {
        answerOnce(path, Reply.raw(200, "application/json", body.getBytes(StandardCharsets.UTF_8)));
    }

    /** The next request to path gets this reply; later ones are served as before. */
    public static void answerOnce(String path, Object reply) {
        // The route in place now is read from the server's private routes map so it can be put
        // back.
        Map<String, Endpoint> routes = ReflectionHelpers.getField(Backend.server(), "routes");
        Endpoint real = routes.get(path);
        // The temporary handler restores the saved route before returning reply, so only one
        // request sees it. If answerOnce runs twice for a path before any request, the second
        // saves the first's handler: the first request gets the second reply, the next gets the
        // first reply, and later ones reach the original route.
        Backend.server().on(path, r -> {
            Backend.server().on(path, real);
            return reply;
        });
    }
}
