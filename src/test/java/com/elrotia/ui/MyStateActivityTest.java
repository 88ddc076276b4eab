/*
 * Robolectric tests of the "my dynamics" screen and its four detail lists, run against the
 * in-process Backend. Each test seeds the "users" and qa_* tables with add and dynamics before it
 * builds an activity. The current user comes from the "wxId" pref, and Backend.waitFor polls until
 * the asynchronous replies are shown, after which counters, rows, toasts and started intents are
 * checked. Some tests reroute "/api/mydyn" or "/api/mydyndetail" with Backend.server().on, and
 * restore puts MineApi's routes back after every test. The list helpers share the list field that
 * details sets, so they always act on the details screen built last.
 */
package com.elrotia.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.elrotia.Backend;
import com.elrotia.ElrotiaTestRunner;
import com.elrotia.R;
import com.elrotia.server.MineApi;
import com.elrotia.server.Reply;
import com.elrotia.utils.SharedPreferencesUtils;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

/** "My dynamics" (MyStateActivity, opened from the Me tab) and its lists (MyStateDetailsActivity). */
@RunWith(ElrotiaTestRunner.class)
public class MyStateActivityTest {
    /**
     * Set by details; rows, row, click, loadMore and touchFirstRow all read it, so it must be
     * assigned before any of them runs.
     */
    private ListView list;

    /**
     * Runs after each test, so a route a test replaced with Backend.server().on does not carry
     * into later tests.
     */
    @After
    public void restore() {
        MineApi.register(Backend.server());
    }

    /**
     * Fields come as name, value pairs: add("users", "wxbid", "wx1") stores {"wxbid":"wx1"}; an
     * odd count throws ArrayIndexOutOfBoundsException on the unpaired name.
     */
    private static void add(String table, String... fields) {
        JsonObject row = new JsonObject();
        for (int i = 0; i < fields.length; i += 2) {
            row.addProperty(fields[i], fields[i + 1]);
        }
        Backend.store().<JsonObject>table(table).add(row);
    }

    /** wx1 asked q1, q3 and answered q2; wx2 asked q2 and answered q1; each praised and collected. */
    private static void dynamics() {
        // Makes wx1 the app's user, so every counter and list below is seen from wx1's side of
        // these rows.
        SharedPreferencesUtils.putString(RuntimeEnvironment.getApplication(), "wxId", "wx1");
        add("users", "wxbid", "wx1", "nikename", "小米", "faceurl", "face1.png");
        add("users", "wxbid", "wx2", "nikename", "大米", "faceurl", "");
        add("qa_questions", "qid", "q1", "wxbid", "wx1", "title", "天为什么是蓝的", "context", "", "date", "2016-05-01 10:00:00");
        add("qa_questions", "qid", "q2", "wxbid", "wx2", "title", "鱼会睡觉吗", "context", "", "date", "2016-05-02 10:00:00");
        add("qa_questions", "qid", "q3", "wxbid", "wx1", "title", "月亮为什么会变", "context", "", "date", "2016-05-03 10:00:00");
        add("qa_answers", "aid", "a1", "qid", "q2", "wxbid", "wx1", "context", "会的，睁着眼睡", "date", "2016-05-04 10:00:00");
        add("qa_answers", "aid", "a2", "qid", "q1", "wxbid", "wx2", "context", "因为散射", "date", "2016-05-05 10:00:00");
        add("qa_praises", "oid", "a1", "toid", "wx1", "type", "1", "wxbid", "wx2");
        add("qa_praises", "oid", "q1", "toid", "wx1", "type", "2", "wxbid", "wx2");
        add("qa_praises", "oid", "a2", "toid", "wx2", "type", "1", "wxbid", "wx1");
        add("qa_collects", "oid", "q1", "type", "2", "wxbid", "wx2");
        add("qa_collects", "oid", "q2", "type", "2", "wxbid", "wx1");
        add("qa_collects", "oid", "a2", "type", "1", "wxbid", "wx1");
    }

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    private MyStateDetailsActivity details(int pager) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MyStateDetailsActivity.class);
        intent.putExtra("pager", pager);
        MyStateDetailsActivity details = Robolectric.buildActivity(MyStateDetailsActivity.class, intent).setup().get();
        list = details.findViewById(R.id.rl_view);
        return details;
    }

    /**
     * The adapter holds one entry before the rows and one after them (row(i) reads position i +
     * 1), hence the minus 2; no adapter yet counts as zero rows, so waitFor can poll before the
     * first reply.
     */
    private int rows() {
        return list.getAdapter() == null ? 0 : list.getAdapter().getCount() - 2;
    }

    /**
     * Binds a fresh view for data row i, with no recycled view, skipping the leading entry.
     */
    private View row(int i) {
        return list.getAdapter().getView(i + 1, null, list);
    }

    /**
     * Clicks row i with position and id i + 1 and returns the activity it started, or null when it
     * started none; getNextStartedActivity consumes that intent.
     */
    private Intent click(MyStateDetailsActivity details, int i) {
        list.performItemClick(row(i), i + 1, i + 1);
        return shadowOf(details).getNextStartedActivity();
    }

    @Test
    public void theMeTabOpensItWithTheAvatarNameAndSixCountersAndEachRowOpensItsList() throws Exception {
        dynamics();
        SharedPreferencesUtils.putString(RuntimeEnvironment.getApplication(), "nikename", "小米");
        SharedPreferencesUtils.putString(RuntimeEnvironment.getApplication(), "imageHead", "face1.png");
        Backend.store().putFile("face1.png", Files.readAllBytes(new File("src/main/res/drawable/defalut.png").toPath()));
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((RadioGroup) main.findViewById(R.id.rg_content)).check(R.id.rb_content_me);
        // Running the posted work of the tab switch lets the Me tab's views exist before ll_msg is
        // clicked.
        shadowOf(Looper.getMainLooper()).idle();
        main.findViewById(R.id.ll_msg).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(MyStateActivity.class.getName(), intent.getComponent().getClassName());

        MyStateActivity state = Robolectric.buildActivity(MyStateActivity.class, intent).setup().get();
        // The counters fill in asynchronously; my_issue reaching "2" (q1 and q3) marks the reply
        // as applied.
        Backend.waitFor(() -> text(state.getWindow().getDecorView(), R.id.my_issue).equals("2"));
        View v = state.getWindow().getDecorView();
        assertEquals("小米", text(v, R.id.tv_name));
        // These match dynamics seen from wx1: tv_like 2 for the praises with toid wx1 (a1, q1),
        // tv_collect 1 for wx2's collect of q1, my_applaud 1 for wx1's praise of a2, my_collect 2
        // for q2 and a2, my_answer 1 for a1.
        assertEquals("2", text(v, R.id.tv_like));
        assertEquals("1", text(v, R.id.tv_collect));
        assertEquals("1", text(v, R.id.my_applaud));
        assertEquals("2", text(v, R.id.my_collect));
        assertEquals("1", text(v, R.id.my_answer));
        ImageView head = state.findViewById(R.id.img_head);
        // The avatar starts as R.drawable.defaults and changes once face1.png, stored above with
        // the bytes of defalut.png, has loaded; waiting on the resource id avoids depending on the
        // image content.
        Backend.waitFor(() -> shadowOf(head.getDrawable()).getCreatedFromResId() != R.drawable.defaults);

        // The rows open the details screen with pager 0 to 3 in this order (praises, collects,
        // questions, answers), the same numbers details(int) passes.
        int[] rows = {R.id.ll_applaud, R.id.ll_collect, R.id.ll_issue, R.id.ll_answer};
        for (int i = 0; i < rows.length; i++) {
            state.findViewById(rows[i]).performClick();
            intent = shadowOf(state).getNextStartedActivity();
            assertEquals(MyStateDetailsActivity.class.getName(), intent.getComponent().getClassName());
            assertEquals(i, intent.getIntExtra("pager", -1));
        }
    }

    @Test
    public void withoutLoginTheServersMessageAndOnFailureAToast() {
        // No wxId is set here, so the toast shows the server's refusal text.
        Robolectric.buildActivity(MyStateActivity.class).setup();
        Backend.waitFor(() -> "请先登录".equals(ShadowToast.getTextOfLatestToast()));

        // An empty 500 reply makes the screen show its own busy message instead.
        Backend.server().on("/api/mydyn", r -> Reply.raw(500, "text/plain", new byte[0]));
        Robolectric.buildActivity(MyStateActivity.class).setup();
        Backend.waitFor(() -> "系统繁忙，请稍候再试".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void praisesAndAnswersListTheItemsAndAnAnswerOpensItsQuestion() {
        dynamics();
        // Pager 0 lists wx1's praises, which is only a2, wx2's answer to q1; the row shows its
        // author 大米, the question title and the answer text.
        MyStateDetailsActivity praised = details(0);
        Backend.waitFor(() -> rows() == 1);
        assertEquals("我赞同的", text(praised.getWindow().getDecorView(), R.id.tv_title));
        assertEquals("大米", text(row(0), R.id.tv_name));
        assertEquals("赞同了", text(row(0), R.id.tv_type));
        assertEquals("天为什么是蓝的", text(row(0), R.id.tv_desc));
        assertEquals("因为散射", text(row(0), R.id.tv_details));
        // A praise row starts nothing, and neither does position 2, the trailing entry after the
        // single row.
        assertNull(click(praised, 0));
        list.performItemClick(null, 2, 2);
        assertNull(shadowOf(praised).getNextStartedActivity());

        MyStateDetailsActivity answers = details(3);
        Backend.waitFor(() -> rows() == 1);
        assertEquals("回答了", text(row(0), R.id.tv_type));
        // The stored "2016-05-04 10:00:00" is shown without its seconds.
        assertEquals("2016-05-04 10:00", text(row(0), R.id.tv_time));
        // An answer row opens the answer page with the answer id as oid plus the question's qid
        // and title.
        Intent intent = click(answers, 0);
        assertEquals(QuestionDetailsActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("a1", intent.getStringExtra("oid"));
        assertEquals("q2", intent.getStringExtra("qid"));
        assertEquals("鱼会睡觉吗", intent.getStringExtra("title"));
    }

    @Test
    public void questionsLoadMoreAndAPullDownShowsTheNewestAndOpensAskDetails() {
        dynamics();
        // q10 to q28 (dated June 10 to 28) plus q1 and q3 give wx1 21 questions; the first page
        // holds 20, newest first, so 问题28 leads.
        for (int i = 10; i < 29; i++) {
            add("qa_questions", "qid", "q" + i, "wxbid", "wx1", "title", "问题" + i, "date", "2016-06-" + i + " 10:00:00");
        }
        MyStateDetailsActivity questions = details(2);
        Backend.waitFor(() -> rows() == 20);
        assertEquals("问题28", text(row(0), R.id.tv_desc));
        assertEquals("提了问题", text(row(0), R.id.tv_type));
        Backend.server().on("/api/mydyndetail", r -> Reply.fail("1", "请先登录")); // a refused page keeps the list and paging
        loadMore();
        Backend.waitFor(() -> "请先登录".equals(ShadowToast.getTextOfLatestToast()));
        // The real route is back, so the same page is asked again and brings the 21st, oldest
        // question, q1.
        MineApi.register(Backend.server());
        loadMore();
        Backend.waitFor(() -> rows() == 21);
        assertEquals("天为什么是蓝的", text(row(20), R.id.tv_desc));
        // With all 21 loaded, the next scroll toasts at once; the assertion does not wait on the
        // server.
        loadMore();
        assertEquals("没有更多内容", ShadowToast.getTextOfLatestToast());

        // q30 is newer than every other question, so it must head the reloaded first page of 20
        // after the pull.
        add("qa_questions", "qid", "q30", "wxbid", "wx1", "title", "新问题", "date", "2016-06-30 10:00:00");
        // A 400-pixel drag that starts on the first row triggers the pull-down refresh.
        touchFirstRow(400);
        Backend.waitFor(() -> rows() == 20 && text(row(0), R.id.tv_desc).equals("新问题"));
        assertNull(shadowOf(questions).getNextStartedActivity()); // the pull began on a row and opened none
        // A touch without movement is a tap on the first row, now q30, which opens its question
        // page.
        touchFirstRow(0);
        Intent intent = shadowOf(questions).getNextStartedActivity();
        assertEquals(AskDetailsActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("q30", intent.getStringExtra("oid"));
    }

    @Test
    public void anEmptyListShowsNoDataAndAFailureAToast() {
        // wx1 is set but no rows are seeded, so the collects list comes back empty.
        SharedPreferencesUtils.putString(RuntimeEnvironment.getApplication(), "wxId", "wx1");
        MyStateDetailsActivity collects = details(1);
        Backend.waitFor(() -> collects.findViewById(R.id.rl_no_data).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, list.getVisibility());

        // On the details list an empty 500 reply toasts the network-failure text, not the busy
        // text of "/api/mydyn".
        Backend.server().on("/api/mydyndetail", r -> Reply.raw(500, "text/plain", new byte[0]));
        details(1);
        Backend.waitFor(() -> "网络连接失败".equals(ShadowToast.getTextOfLatestToast()));
    }

    private void loadMore() {
        // Selecting the last entry and idling lays the list out at its end. No real fling occurs,
        // so the scroll-idle callback is called directly on the list, which implements
        // OnScrollListener itself.
        list.setSelection(list.getCount() - 1);
        shadowOf(Looper.getMainLooper()).idle();
        ((AbsListView.OnScrollListener) list).onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
    }

    /** A touch on the first row, moved down by dy before it is lifted (0: a tap). */
    private void touchFirstRow(int dy) {
        // Scrolls to the top and lays out, so the first data row is a child at a known place.
        list.setSelection(0);
        shadowOf(Looper.getMainLooper()).idle();
        // Five pixels below the top of the first child after the headers keeps the touch inside
        // the first data row.
        int y = list.getChildAt(list.getHeaderViewsCount()).getTop() + 5;
        long t = SystemClock.uptimeMillis();
        list.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, y, 0));
        list.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 10, y + dy, 0));
        list.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 10, y + dy, 0));
        // Advancing the clock a second lets delayed work posted by the gesture, such as the
        // refresh or the click, run before the caller checks.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }
}
