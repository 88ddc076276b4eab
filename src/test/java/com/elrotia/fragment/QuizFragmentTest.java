/*
 * Hosts QuizFragment in a bare FragmentActivity and exercises its state and hot pager lists, its
 * search box, paging, pull-to-refresh and cancel, against the in-process backend. Most helpers
 * come from QaTesting: login, user, question, answer, rows, row, click, loadMore, failOnce, next
 * and shown. open() resets the fragment's static current page before adding it, so every test
 * starts on the state list. holdOnce, and a counting wrapper in one test, take the real
 * /api/getqlist endpoint from the server's private routes map. They delay or count single
 * requests, which lets the tests check replies that arrive after a tab switch or are sent twice.
 */
package com.elrotia.fragment;

import static com.elrotia.ui.QaTesting.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.support.v4.app.FragmentActivity;
import android.text.Spanned;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.elrotia.Backend;
import com.elrotia.ElrotiaTestRunner;
import com.elrotia.R;
import com.elrotia.bean.Question;
import com.elrotia.server.Endpoint;
import com.elrotia.ui.AskActivity;
import com.elrotia.ui.AskDetailsActivity;
import com.elrotia.ui.QaTesting;
import com.elrotia.ui.TopicActivity;
import com.elrotia.utils.ConfigCacheUtil;
import com.elrotia.utils.SharedPreferencesUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicInteger;

/** QuizFragment, hosted as a tab, against the backend replacement. */
@RunWith(ElrotiaTestRunner.class)
public class QuizFragmentTest {
    private FragmentActivity host;
    private QuizFragment quiz;

    private void open() {
        // The current page is static, so a page left selected by an earlier test would otherwise
        // carry over.
        QuizFragment.setCurrentItem(0);
        host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        quiz = new QuizFragment();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, quiz).commit();
        // Executing the pending transaction creates the fragment's views synchronously. Idling
        // then runs the list requests and other posted work it started.
        host.getSupportFragmentManager().executePendingTransactions();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private ListView list(int page) {
        // Page 0 of the pager is the state list and page 1 the hot list. This helper assumes the
        // pager has already created the child at that index.
        return (ListView) ((android.view.ViewGroup) host.findViewById(R.id.pager)).getChildAt(page).findViewById(R.id.list);
    }

    private String title(ListView list, int i) {
        return text(row(list, i), R.id.tv_ask);
    }

    @Test
    public void listsNewestAndMostAnsweredQuestionsOfTheChosenTopicsAndOpensThem() {
        login("u1", "小明");
        user("u2", "小红");
        // question returns the new question's id, which is kept where a test later answers it or
        // checks it in an intent.
        question("u2", "1", "月亮为什么会变圆", "");
        String leaf = question("u2", "2", "树叶为什么是绿的", "秋天会变黄");
        answer(leaf, "u1", "因为叶绿素");
        question("u2", "3", "长城有多长", "");
        question("u1", "1", "恐龙吃什么", "");
        // Only topics 1 and 2 are chosen, so the question in topic 3 is left out and the state
        // list has 3 rows.
        SharedPreferencesUtils.putArray(app(), "topicId_", Arrays.asList("1", "2"));
        open();
        ListView state = list(0);
        Backend.waitFor(() -> rows(state) == 3);
        // The state list is newest first: the question u1 added last is row 0, shown with its
        // topic label.
        assertEquals("恐龙吃什么", title(state, 0));
        assertEquals("科学", text(row(state, 0), R.id.tv_label));
        assertEquals("树叶为什么是绿的", title(state, 1));
        assertEquals("因为叶绿素", text(row(state, 1), R.id.tv_answer));

        // On the hot list, the only answered question ranks first, and the hot tab's text turns
        // orange.
        click(host.findViewById(R.id.rl_hot));
        ListView hot = list(1);
        Backend.waitFor(() -> rows(hot) == 3);
        assertEquals("树叶为什么是绿的", title(hot, 0));
        assertEquals(0xFFFA7440, ((TextView) host.findViewById(R.id.tv_hot)).getCurrentTextColor());

        // Row 0 is clicked as position 1 because position 0 is taken by the list's header view.
        hot.performItemClick(row(hot, 0), 1, 0);
        Intent details = next(host);
        assertEquals(AskDetailsActivity.class.getName(), details.getComponent().getClassName());
        // The details intent carries the whole question as the serializable "questionList" extra,
        // and its qid matches the id question returned.
        assertEquals(leaf, ((Question.QuestionList) details.getSerializableExtra("questionList")).qid);
        click(host.findViewById(R.id.ask));
        assertEquals(AskActivity.class.getName(), next(host).getComponent().getClassName());
        click(host.findViewById(R.id.topic));
        assertEquals(TopicActivity.class.getName(), next(host).getComponent().getClassName());
    }

    @Test
    public void pagesTheStateListAndTheSearchByKeywordThenCancelsBackToTheTab() {
        login("u1", "小明");
        // 25 questions: titles 1 to 22 contain the search keyword and 23 to 25 do not.
        for (int i = 1; i <= 25; i++) {
            question("u1", "1", (i <= 22 ? "月亮" : "问题") + i, "");
        }
        open();
        ListView state = list(0);
        // A page holds 20 rows, so the first load shows 20 and one loadMore brings in the
        // remaining 5.
        Backend.waitFor(() -> rows(state) == 20);
        loadMore(state);
        Backend.waitFor(() -> rows(state) == 25);
        // Newest first, so the oldest question, number 1, ends up at index 24.
        assertEquals("月亮1", title(state, 24));

        click(host.findViewById(R.id.search));
        ((EditText) host.findViewById(R.id.auto_edit)).setText("月亮");
        ListView search = host.findViewById(R.id.lv_search);
        Backend.waitFor(() -> rows(search) == 20);
        // The search is also newest first among the 22 matches, starting with number 22.
        assertEquals("月亮22", title(search, 0));
        Spanned marked = (Spanned) ((TextView) row(search, 0).findViewById(R.id.tv_ask)).getText();
        // The keyword, the first two characters of the title, carries exactly one span marking it.
        assertEquals(1, marked.getSpans(0, 2, Object.class).length);
        loadMore(search);
        Backend.waitFor(() -> rows(search) == 22);
        // 22 matches: a page of 20 plus 2 from loadMore.
        assertEquals("月亮1", title(search, 21));

        // Cancel hides the search and shows the tab content again. The state list reloads to its
        // first page of 20, and paging then reaches 25.
        click(host.findViewById(R.id.tv_cancle));
        assertTrue(shown(host.findViewById(R.id.ll_content)));
        Backend.waitFor(() -> rows(state) == 20);
        loadMore(state);
        Backend.waitFor(() -> rows(state) == 25);
        loadMore(state);
        // A loadMore with no rows left only shows the no-more-content toast.
        assertEquals("没有更多内容", ShadowToast.getTextOfLatestToast());
        state.performItemClick(row(state, 0), 1, 0);
        // After the reload, row 0 is still the newest question, number 25.
        assertEquals("问题25", ((Question.QuestionList) next(host).getSerializableExtra("questionList")).title);
    }

    @Test
    public void theFirstQuestionAskedReplacesTheNoDataView() {
        login("u1", "小明");
        open();
        android.view.View noData = ((android.view.ViewGroup) host.findViewById(R.id.pager)).getChildAt(0).findViewById(R.id.rl_no_data);
        Backend.waitFor(() -> shown(noData));
        question("u1", "1", "月亮为什么会变圆", "");
        // Request code 300 with a null intent, as the host passes AskActivity's result on. This
        // makes the fragment reload the list.
        quiz.refrushView(300, null); // AskActivity's result, as a host hands it on
        Backend.waitFor(() -> rows(list(0)) == 1);
        assertTrue(shown(list(0)));
        assertFalse(shown(noData));
    }

    @Test
    public void aRefusedOrFailedListShowsTheBusyToast() {
        // Only the first list request fails with HTTP 500. The expected toast ends in a space and
        // differs from the one for a refused reply.
        failOnce("/api/getqlist", 500);
        open();
        Backend.waitFor(() -> "系统繁忙，请稍后重试 ".equals(ShadowToast.getTextOfLatestToast()));
    }

    private static Map<String, Endpoint> routes() {
        // The server's route table is a private field, read by reflection so that an endpoint can
        // be wrapped and put back later.
        return ReflectionHelpers.getField(Backend.server(), "routes");
    }

    /** The next question-list request waits for the returned latch before it is answered. */
    private static CountDownLatch holdOnce() {
        // The real endpoint is kept so the wrapper can answer with it and put it back.
        Endpoint real = routes().get("/api/getqlist");
        CountDownLatch held = new CountDownLatch(1);
        Backend.server().on("/api/getqlist", r -> {
            // The real endpoint goes back in first, so only this one request is held and any
            // request arriving meanwhile is answered at once.
            Backend.server().on("/api/getqlist", real);
            // Waits at most 200 × 50 ms, about 10 s, and stops early once the latch is counted
            // down. The held request is answered in either case.
            for (int i = 0; i < 200 && held.getCount() > 0; i++) {
                Backend.store().wait(50); // lets the server answer other requests meanwhile
            }
            return real.handle(r);
        });
        return held;
    }

    /** Pulls the list down from its top as a user does to refresh it, and waits for the reply. */
    private static void pull(ListView list) {
        // The gesture must start at the top of the list, or the drag would scroll instead of
        // pulling.
        list.setSelection(0);
        shadowOf(Looper.getMainLooper()).idle();
        long t = SystemClock.uptimeMillis();
        // The three events drag from y 10 to y 1500 and release, a pull of 1490 px.
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 10, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 100, 1500, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 100, 1500, 0));
        // The private currentState must be 2 just after release. The test then waits until it is
        // back to 0, which happens once the refresh reply has been handled.
        assertEquals(2, (int) ReflectionHelpers.getField(list, "currentState"));
        Backend.waitFor(() -> (int) ReflectionHelpers.getField(list, "currentState") == 0);
    }

    /**
     * Shared setup: 25 questions, 22 of them matching, with the state list on its first page and a
     * search for the keyword showing its first 20 matches.
     */
    private void twentyFiveQuestionsAndTheirSearch() {
        login("u1", "小明");
        for (int i = 1; i <= 25; i++) {
            question("u1", "1", (i <= 22 ? "月亮" : "问题") + i, "");
        }
        open();
        Backend.waitFor(() -> rows(list(0)) == 20);
        click(host.findViewById(R.id.search));
        ((EditText) host.findViewById(R.id.auto_edit)).setText("月亮");
        Backend.waitFor(() -> rows(host.findViewById(R.id.lv_search)) == 20);
    }

    @Test
    public void theStateReplyArrivingAfterTheSwitchToHotStaysOnTheStateTab() {
        login("u1", "小明");
        String moon = question("u1", "1", "月亮为什么会变圆", "");
        answer(moon, "u1", "月亮不会变");
        question("u1", "1", "长城有多长呢", "");
        // The state list's first request is held, so its reply arrives only after the switch to
        // hot.
        CountDownLatch held = holdOnce();
        open();
        click(host.findViewById(R.id.rl_hot));
        ListView hot = list(1);
        // The hot request is not held, because holdOnce re-registered the real endpoint when the
        // first request came in.
        Backend.waitFor(() -> rows(hot) == 2);
        held.countDown();
        // The released state reply is handled once it appears in the "state" cache. Only after
        // that are the lists checked.
        Backend.waitFor(() -> String.valueOf(ConfigCacheUtil.getUrlCache("state", ConfigCacheUtil.ConfigCacheModel.CONFIG_CACHE_MODEL_ML)).contains("长城有多长呢"));
        // The late state reply must not replace the hot list.
        assertEquals("月亮为什么会变圆", title(hot, 0));
        click(host.findViewById(R.id.rl_state));
        assertEquals("长城有多长呢", title(list(0), 0));
    }

    @Test
    public void aSearchPulledDownWithItsBoxClearedOpensTheRowTapped() {
        twentyFiveQuestionsAndTheirSearch();
        ListView search = host.findViewById(R.id.lv_search);
        ((EditText) host.findViewById(R.id.auto_edit)).setText("");
        pull(search);
        search.performItemClick(row(search, 0), 1, 0);
        assertEquals("月亮22", ((Question.QuestionList) next(host).getSerializableExtra("questionList")).title);
    }

    @Test
    public void aFailedPullDownOrLoadMoreEndsAndTheListsGoOn() {
        twentyFiveQuestionsAndTheirSearch();
        ListView search = host.findViewById(R.id.lv_search);
        // The failed loadMore shows the busy toast. A retry afterwards still appends the last 2
        // matches.
        failOnce("/api/getqlist", 500);
        loadMore(search);
        Backend.waitFor(() -> "系统繁忙，请稍后重试 ".equals(ShadowToast.getTextOfLatestToast()));
        loadMore(search);
        Backend.waitFor(() -> rows(search) == 22);

        click(host.findViewById(R.id.tv_cancle));
        ListView state = list(0);
        Backend.waitFor(() -> rows(state) == 20);
        // The pull-down's request fails. pull still sees currentState return to 0, and the state
        // list keeps its rows and opens row 0.
        failOnce("/api/getqlist", 500);
        pull(state);
        state.performItemClick(row(state, 0), 1, 0);
        assertEquals("问题25", ((Question.QuestionList) next(host).getSerializableExtra("questionList")).title);
    }

    @Test
    public void theSearchBoxClearedBeforeAnyRowsAndOpenedTwiceSearchesOnce() throws InterruptedException {
        login("u1", "小明");
        open();
        EditText box = host.findViewById(R.id.auto_edit);
        click(host.findViewById(R.id.search));
        // Typing and then clearing the box before any results arrive must not leave a search
        // pending after cancel and reopen.
        box.setText("月");
        box.setText("");
        click(host.findViewById(R.id.tv_cancle));
        click(host.findViewById(R.id.search));
        // Searches are counted only from here on, after the reopen, so the earlier typing cannot
        // add to the count.
        Endpoint real = routes().get("/api/getqlist");
        AtomicInteger searches = new AtomicInteger();
        Backend.server().on("/api/getqlist", r -> {
            searches.incrementAndGet();
            return real.handle(r);
        });
        box.setText("月亮");
        Backend.waitFor(() -> searches.get() > 0);
        // Any second request sent together with the first would arrive during this wait. The idle
        // then handles its reply.
        Thread.sleep(500); // a second request sent with the first arrives meanwhile
        shadowOf(Looper.getMainLooper()).idle();
        Backend.server().on("/api/getqlist", real);
        assertEquals(1, searches.get());
    }

    @Test
    public void aLaterPageRefusedShowsTheBusyToast() {
        login("u1", "小明");
        for (int i = 1; i <= 25; i++) {
            question("u1", "1", "问题" + i, "");
        }
        open();
        ListView state = list(0);
        Backend.waitFor(() -> rows(state) == 20);
        // This time the reply is a refusal with code "1", not an HTTP failure. It expects a
        // different busy toast, without the trailing space.
        QaTesting.answerOnce("/api/getqlist", com.elrotia.server.Reply.fail("1", "系统维护中"));
        loadMore(state);
        Backend.waitFor(() -> "系统繁忙，请稍后再试".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void aStatePageArrivingAfterTheSwitchToHotIsNotAddedToTheHotList() throws InterruptedException {
        login("u1", "小明");
        for (int i = 1; i <= 25; i++) {
            question("u1", "1", "问题" + i, "");
        }
        open();
        ListView state = list(0);
        Backend.waitFor(() -> rows(state) == 20);
        // The request for the state list's second page is held while the user switches to hot.
        CountDownLatch held = holdOnce();
        loadMore(state);
        click(host.findViewById(R.id.rl_hot));
        ListView hot = list(1);
        Backend.waitFor(() -> rows(hot) == 20);
        held.countDown();
        // Polls for about 1 s, 50 × 20 ms, idling the looper so the released page's reply is
        // handled on the main thread.
        for (int i = 0; i < 50; i++) { // the held page's reply arrives meanwhile
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // The late state page adds nothing to the hot list, which stays at 20 rows.
        assertEquals(20, rows(hot));
        click(host.findViewById(R.id.rl_state));
        // Returning to state reloads its first page, and paging still reaches 25 rows afterwards.
        Backend.waitFor(() -> rows(state) == 20);
        loadMore(state);
        Backend.waitFor(() -> rows(state) == 25);
    }
}
