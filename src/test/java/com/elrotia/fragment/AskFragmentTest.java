/*
 * Drives MainActivity's second tab against the test server with the choreographer paused, so tests
 * step frames through ShareCardTest.frame and until. Each test seeds the played and cards tables
 * and opens the tab through askTab. It then waits for texts or row counts to appear and checks
 * clicks through the intents they start. The once helper swaps a route for a single request, so a
 * test can refuse that request or hold its reply until the test releases it.
 */
package com.elrotia.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.TextView;

import com.elrotia.Backend;
import com.elrotia.ElrotiaTestRunner;
import com.elrotia.R;
import com.elrotia.base.BaseApplication;
import com.elrotia.bean.Specfile;
import com.elrotia.server.Endpoint;
import com.elrotia.server.Reply;
import com.elrotia.ui.MainActivity;
import com.elrotia.ui.ShareCardTest;
import com.elrotia.ui.ShareFinishActivity;
import com.elrotia.ui.SubjectActivity;
import com.elrotia.utils.SharedPreferencesUtils;
import com.elrotia.view.XRefreshListView;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.util.ReflectionHelpers;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/** The Ask tab (MainActivity tab 1): the user's finds by date, and the user's share cards. */
@RunWith(ElrotiaTestRunner.class)
@Config(qualifiers = "h3000dp")
public class AskFragmentTest {
    /**
     * Kept in a field so tearDown can pause, stop and destroy the activity each test created.
     */
    private ActivityController<MainActivity> main;

    @Before
    public void setUp() {
        // With frames paused, frame callbacks wait until the test moves time on, which makes
        // layout and scroll positions repeatable.
        ShadowChoreographer.setPaused(true);
        // The signed-in user id; every row seeded through played uses the same wx42.
        SharedPreferencesUtils.putString(RuntimeEnvironment.getApplication(), "wxId", "wx42");
    }

    @After
    public void tearDown() {
        main.pause().stop().destroy();
    }

    /** MainActivity as GuideActivity starts it, then its second tab button. */
    private View askTab() {
        // setup() drives create, start and resume; a frame is stepped before and after the tab
        // click so the pager has laid out the second page.
        main = Robolectric.buildActivity(MainActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)).setup();
        ShareCardTest.frame();
        main.get().findViewById(R.id.rb_content_state).performClick();
        ShareCardTest.frame();
        return main.get().findViewById(R.id.pager);
    }

    private static String day(int daysAgo) {
        // The long constant keeps the product in long arithmetic: 25 days alone is 2,160,000,000
        // ms, past int's maximum of 2,147,483,647.
        return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date(System.currentTimeMillis() - daysAgo * 86400000L));
    }

    /**
     * pokid is the subject id with "1" appended, e.g. 101 gives 1011.
     */
    private static void played(String subid, String date) {
        JsonObject p = new JsonObject();
        p.addProperty("wxbid", "wx42");
        p.addProperty("subid", subid);
        p.addProperty("pokid", subid + "1");
        p.addProperty("date", date);
        Backend.store().<JsonObject>table("played").add(p);
    }

    /** The visible view showing that text, or null. */
    private static View find(View v, String text) {
        // Depth-first, returning the first match in child order; the text must match exactly.
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString()) && v.isShown()) {
            return v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = find(((ViewGroup) v).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static View shown(View root, String text) {
        // Searches again after the wait to return the view, since the lambda cannot hand it out.
        ShareCardTest.until(() -> find(root, text) != null);
        return find(root, text);
    }

    private static Intent next() {
        // peek leaves the intent queued; getNextStartedActivity then removes it, so the next call
        // waits for a fresh launch.
        ShareCardTest.until(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @Test
    public void findsAreListedByDayAndACellOpensItsSubjectWithItsOwnCard() {
        played("101", day(0) + " 09:00:00");
        played("102", day(0) + " 10:00:00");
        played("103", day(1) + " 10:00:00");
        // A find from an earlier year lands under day "5/" and month "3月".
        played("104", "2016-03-05 10:00:00");
        Specfile card = ShareCardTest.putCard("2001");
        View tab = askTab();

        shown(tab, "今天");
        shown(tab, "昨天");
        shown(tab, "5/");
        shown(tab, "3月");
        shown(tab, "古柏探秘");
        shown(tab, "护城河里的鱼");
        // 101 has a card: once its cell has fetched the card's spec, a tap sends it along; 102 has none
        Specfile[] sent = new Specfile[1];
        // The whole click is retried because the cell fetches its card's spec asynchronously. A
        // tap made before the spec arrives starts SubjectActivity without one, and next() consumes
        // that intent, so the loop repeats until a specfile is sent.
        ShareCardTest.until(() -> {
            ((View) shown(tab, "石狮子的秘密").getParent()).performClick();
            Intent subject = next();
            assertEquals(SubjectActivity.class.getName(), subject.getComponent().getClassName());
            assertEquals("101", subject.getStringExtra("subid"));
            assertEquals("-1", subject.getStringExtra("type"));
            sent[0] = (Specfile) subject.getSerializableExtra("specfile");
            return sent[0] != null;
        });
        assertEquals(card.image.path, sent[0].image.path);
        ((View) shown(tab, "华表的故事").getParent()).performClick();
        Intent subject = next();
        assertEquals("102", subject.getStringExtra("subid"));
        assertNull(subject.getSerializableExtra("specfile"));
    }

    private static XRefreshListView list(View tab) {
        return tab.findViewById(R.id.listview);
    }

    /** The number of rows of the list's own adapter (without the refresh header and footer). */
    private static int rows(View tab) {
        android.widget.HeaderViewListAdapter a = (android.widget.HeaderViewListAdapter) list(tab).getAdapter();
        // Before any adapter is set the count is 0.
        return a == null ? 0 : a.getWrappedAdapter().getCount();
    }

    private static void drag(View v, float fromY, float toY) {
        long t = SystemClock.uptimeMillis();
        // All three events share one timestamp, and the single MOVE carries the whole distance
        // from fromY to toY.
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, fromY, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 100, toY, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 100, toY, 0));
    }

    @Test
    public void theEndOfTheListLoadsTheNextPageAndPullingDownReloads() {
        // 21 finds from 2 to 22 days back: a page holds 20, so one is left for the second page.
        for (int i = 0; i < 21; i++) {
            played(String.valueOf(101 + i), day(i + 2) + " 10:00:00");
        }
        View tab = askTab();
        ShareCardTest.until(() -> rows(tab) == 20);

        XRefreshListView list = list(tab);
        // Jumping to the last position and reporting an idle scroll is what triggers the list's
        // load-more check.
        list.setSelection(list.getCount() - 1);
        ShareCardTest.frame();
        list.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        ShareCardTest.until(() -> rows(tab) == 21);

        // A new find for today; the pull-down reload shows it and goes back to the first page of
        // 20 rows.
        played("122", day(0) + " 10:00:00");
        list.setSelection(0);
        ShareCardTest.frame();
        drag(list, 10, 1500);
        shown(tab, "今天");
        assertEquals(20, rows(tab));
    }

    @Test
    public void aRefusedListOffersRefreshAndEmptyListsSaySo() {
        // An empty user id gets the list refused, so the tab shows its login prompt and a refresh
        // button.
        SharedPreferencesUtils.putString(RuntimeEnvironment.getApplication(), "wxId", "");
        View tab = askTab();
        shown(tab, "请先登录");
        TextView refresh = tab.findViewById(R.id.tv_no_button);
        assertEquals("刷新", refresh.getText().toString());

        SharedPreferencesUtils.putString(RuntimeEnvironment.getApplication(), "wxId", "wx42");
        // With the id restored, refresh reloads; the empty result replaces the prompt and hides
        // the button.
        refresh.performClick();
        shown(tab, "你还没有发现过宝藏哦");
        assertEquals(View.GONE, refresh.getVisibility());
        // ll_mouth switches to the share-card list, which has its own empty message.
        tab.findViewById(R.id.ll_mouth).performClick();
        shown(tab, "你还没有制作过分享卡哦");
    }

    /** Another card of the user, like the first one but of another subject. */
    private static void addCard(String id, String subjectname) {
        JsonObject card = Backend.store().<JsonObject>table("cards").get(0).deepCopy();
        card.addProperty("id", id);
        card.addProperty("subjectname", subjectname);
        Backend.store().<JsonObject>table("cards").add(card);
    }

    @Test
    public void cardsShowTwoARowACardOpensItsFinishScreenAndANewCardReloadsTheList() {
        ShareCardTest.putCard("2001");
        addCard("2002", "华表的故事");
        addCard("2003", "古柏探秘");
        View tab = askTab();
        shown(tab, "你还没有发现过宝藏哦");
        tab.findViewById(R.id.ll_mouth).performClick();
        shown(tab, "石狮子的秘密");
        shown(tab, "古柏探秘");
        // Three cards at two per row make two list rows.
        assertEquals(2, rows(tab));

        ((View) shown(tab, "华表的故事").getParent()).performClick();
        Intent finish = next();
        assertEquals(ShareFinishActivity.class.getName(), finish.getComponent().getClassName());
        assertEquals("2002", finish.getStringExtra("postcardid"));
        assertEquals("华表的故事", finish.getStringExtra("subjectName"));
        assertNotNull(((Specfile) finish.getSerializableExtra("specfile")).mouth.line);

        // a card made meanwhile: back on the tab, the list reloads
        addCard("2004", "城门上的门钉");
        // setIsShare(true) plus a pause and resume makes the tab reload; with four cards at two
        // per row there are still two rows.
        BaseApplication.setIsShare(true);
        main.pause().resume();
        shown(tab, "城门上的门钉");
        assertEquals(2, rows(tab));
    }

    @Test
    public void todaysRowScrolledBackToShowsNoMonth() {
        played("101", day(0) + " 10:00:00");
        // One find today and 19 from 40 to 58 days back: exactly 20 rows on one page, the older
        // ones in other months.
        for (int i = 0; i < 19; i++) {
            played(String.valueOf(102 + i), day(i + 40) + " 10:00:00");
        }
        View tab = askTab();
        ShareCardTest.until(() -> rows(tab) == 20);
        // a fling down to the older days and back up: rows are reused for other days
        XRefreshListView list = list(tab);
        // Scrolls in 1000 px steps, one frame each, to the end and back, so the row now showing
        // today has been reused from another day.
        while (list.getLastVisiblePosition() < list.getCount() - 1) {
            list.scrollListBy(1000);
            ShareCardTest.frame();
        }
        while (list.getFirstVisiblePosition() > 0) {
            list.scrollListBy(-1000);
            ShareCardTest.frame();
        }
        View today = (View) shown(tab, "今天").getParent();
        assertEquals("", ((TextView) today.findViewById(R.id.tv_month)).getText().toString());
    }

    private static void loadMore(XRefreshListView list) {
        list.setSelection(list.getCount() - 1);
        ShareCardTest.frame();
        list.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
    }

    /** The next request to path is answered by reply (or, with reply null, waits for the latch). */
    private static CountDownLatch once(String path, Object reply) {
        // Reads the server's private route map to keep the real handler for the one-shot handler
        // to reinstall.
        Map<String, Endpoint> routes = ReflectionHelpers.getField(Backend.server(), "routes");
        Endpoint real = routes.get(path);
        CountDownLatch held = new CountDownLatch(1);
        Backend.server().on(path, r -> {
            // The real route goes back first, so later requests reach it even while this one is
            // held or refused.
            Backend.server().on(path, real);
            if (reply != null) {
                return reply;
            }
            // A held request waits at most 10 s for the latch, then gets the real answer.
            held.await(10, TimeUnit.SECONDS);
            return real.handle(r);
        });
        return held;
    }

    @Test
    public void aTabShownAgainLoadsItsOwnNextPage() {
        for (int i = 0; i < 21; i++) {
            played(String.valueOf(101 + i), day(i + 2) + " 10:00:00");
        }
        ShareCardTest.putCard("2001");
        View tab = askTab();
        ShareCardTest.until(() -> rows(tab) == 20);
        tab.findViewById(R.id.ll_mouth).performClick();
        ShareCardTest.until(() -> rows(tab) == 1);
        tab.findViewById(R.id.ll_wlsd).performClick();
        // The finds' rows are back as soon as the tab switches, with no reload.
        assertEquals(20, rows(tab));
        loadMore(list(tab));
        ShareCardTest.until(() -> rows(tab) == 21);
    }

    @Test
    public void aLaterPageRefusedShowsItsMessageAndRefreshReloads() {
        for (int i = 0; i < 21; i++) {
            played(String.valueOf(101 + i), day(i + 2) + " 10:00:00");
        }
        View tab = askTab();
        ShareCardTest.until(() -> rows(tab) == 20);
        // Only the next page request is refused; its message shows, and the 刷新 button reloads the
        // first page.
        once("/api/getusersubjects", Reply.fail("1", "系统繁忙"));
        loadMore(list(tab));
        shown(tab, "系统繁忙");
        shown(tab, "刷新").performClick();
        ShareCardTest.until(() -> rows(tab) == 20 && list(tab).isShown());
    }

    @Test
    public void aPullDownAnsweredAfterSwitchingTabsLeavesTheCardsShown() {
        played("101", day(0) + " 09:00:00");
        played("102", day(1) + " 10:00:00");
        played("103", day(2) + " 10:00:00");
        ShareCardTest.putCard("2001");
        View tab = askTab();
        ShareCardTest.until(() -> rows(tab) == 3);
        tab.findViewById(R.id.ll_mouth).performClick();
        ShareCardTest.until(() -> rows(tab) == 1);
        tab.findViewById(R.id.ll_wlsd).performClick();
        XRefreshListView list = list(tab);
        // Holds the pull-down's request so its answer arrives after the switch to cards.
        CountDownLatch held = once("/api/getusersubjects", null);
        list.setSelection(0);
        ShareCardTest.frame();
        drag(list, 10, 1500);
        tab.findViewById(R.id.ll_mouth).performClick();
        // The finds reply lands while cards are shown; the list's currentState must still return
        // to 0 and the single card row must stay.
        held.countDown();
        ShareCardTest.until(() -> (int) ReflectionHelpers.getField(list, "currentState") == 0);
        assertEquals(1, rows(tab));
        tab.findViewById(R.id.ll_wlsd).performClick();
        ShareCardTest.until(() -> rows(tab) == 3);
    }
}
