/*
 * Hosts BesideFragment in MainActivity through main.show and checks it against the test server's
 * nearby routes: the place header, subject rows and their detail launches, paging, filters
 * returned by ThemScreenActivity, indoor buildings and failure handling. Tests that override a
 * route rely on the @After hook to re-register NearbyApi's real handlers for the next test. Rows
 * are counted on the adapter wrapped by the list's header adapter.
 */
package com.elrotia.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.HeaderViewListAdapter;
import android.widget.TextView;

import com.elrotia.Backend;
import com.elrotia.ElrotiaTestRunner;
import com.elrotia.R;
import com.elrotia.bean.Buildings;
import com.elrotia.bean.SubjectsData;
import com.elrotia.server.NearbyApi;
import com.elrotia.server.Reply;
import com.elrotia.ui.IndoorThemActivity;
import com.elrotia.ui.MainActivity;
import com.elrotia.ui.ShareCardTest;
import com.elrotia.ui.SubjectDetailsActivity;
import com.elrotia.ui.ThemScreenActivity;
import com.elrotia.view.PullToListView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;

/** The other version's nearby page, hosted where its version had it: MainActivity's page container. */
@RunWith(ElrotiaTestRunner.class)
public class BesideFragmentTest {
    private MainActivity main;
    private PullToListView list;

    @After
    public void restore() {
        NearbyApi.register(Backend.server());
    }

    private void open() {
        // a "js" launch of neither scene sets no tab of its own
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("type", "js").putExtra("scene", 2);
        // setup() runs create through resume; idle lets the fragment transaction and its first
        // request be processed.
        main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        main.show(new BesideFragment());
        idle();
        list = main.findViewById(R.id.listview);
        Backend.waitFor(() -> rows() > 0);
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private int rows() {
        return list.getAdapter() == null ? 0 : ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount();
    }

    private String text(int position, int id) {
        // Binds a fresh row with no convertView, so the text read is what getView sets for that
        // position.
        View row = list.getAdapter().getView(position, null, list);
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private void click(int position) {
        list.performItemClick(null, position, 0);
    }

    private void pullDown() {
        list.setSelection(0);
        idle();
        long t = SystemClock.uptimeMillis();
        // Events go to onTouchEvent directly, and the single MOVE pulls 390 px, from y 10 to 400,
        // before UP.
        list.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        list.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 10, 400, 0));
        list.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 10, 400, 0));
    }

    private void loadMore() {
        list.setSelection(list.getCount() - 1);
        idle();
        ((AbsListView.OnScrollListener) list).onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
    }

    @Test
    public void subjectsLoadAfterThePlaceIsFoundPageOnAndOpenTheOtherSubjectPage() {
        open();
        assertEquals(20, rows());
        assertEquals("定位至 ：城区附近", ((TextView) ReflectionHelpers.getField(list, "tv_address")).getText().toString());
        // Position 0 is taken by a list header, so the first subject is at 1 and the twentieth at
        // 20.
        SubjectsData.SubjectsList first = (SubjectsData.SubjectsList) list.getItemAtPosition(1);
        assertEquals("/content/img/subject.png", first.imgurl);
        assertEquals(first.name, text(1, R.id.tv_them));
        assertEquals(first.distance + "米", text(1, R.id.tv_distance));
        assertEquals(first.label.get(0).name, text(1, R.id.tv_them0));

        // the last row opens too
        SubjectsData.SubjectsList last = (SubjectsData.SubjectsList) list.getItemAtPosition(20);
        click(20);
        // Details open for a result; scene "1" and the subject's lat and distance travel as string
        // extras.
        ShadowActivity.IntentForResult detail = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(SubjectDetailsActivity.class.getName(), detail.intent.getComponent().getClassName());
        assertEquals(last.subid, detail.intent.getStringExtra("subid"));
        assertEquals(last.name, detail.intent.getStringExtra("name"));
        assertEquals("1", detail.intent.getStringExtra("scene"));
        assertEquals(last.lat, detail.intent.getStringExtra("lat"));
        assertEquals(last.distance, detail.intent.getStringExtra("distance"));

        loadMore();
        // The second page adds 5 for 25 rows; a pull-down then reloads only the first 20.
        Backend.waitFor(() -> rows() == 25);
        pullDown();
        Backend.waitFor(() -> rows() == 20);
    }

    /** Opens the filter screen as "screen" does, lets it choose, and hands its result back as the host does. */
    private void filter(int scene, int... clicks) {
        main.findViewById(R.id.ll_screen).performClick();
        ShadowActivity.IntentForResult screen = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(ThemScreenActivity.class.getName(), screen.intent.getComponent().getClassName());
        assertEquals(scene, screen.intent.getIntExtra("scene", -1));
        ThemScreenActivity filter = Robolectric.buildActivity(ThemScreenActivity.class, screen.intent).setup().get();
        for (int id : clicks) {
            filter.findViewById(id).performClick();
        }
        filter.findViewById(R.id.ll_back).performClick();
        // Hands the filter's result code and intent to MainActivity as the system would on return.
        shadowOf(main).receiveResult(screen.intent, shadowOf(filter).getResultCode(), shadowOf(filter).getResultIntent());
    }

    private boolean listed(String name) {
        for (int i = 1; i <= rows(); i++) {
            Object item = list.getItemAtPosition(i);
            String shown = item instanceof SubjectsData.SubjectsList ? ((SubjectsData.SubjectsList) item).name : ((Buildings.BuildingsList) item).buildname;
            if (name.equals(shown)) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void theFilterScreensThemesVenuesAndSortReloadTheListsAndTheChooserShowsBuildings() {
        open();
        assertTrue(listed("红墙黄瓦"));
        loadMore();
        Backend.waitFor(() -> rows() == 25);
        // A new filter restarts from page one, so the count drops from 25 to 20 and the first row
        // is the most popular.
        filter(1, R.id.tv_them1, R.id.tv_sort_moods); // 艺术 off, most popular first: the first page again
        Backend.waitFor(() -> rows() == 20 && !listed("红墙黄瓦"));
        assertEquals("铜鹤和铜龟", text(1, R.id.tv_them));

        main.findViewById(R.id.iv_theme).performClick();
        assertEquals(View.VISIBLE, main.findViewById(R.id.rl_them).getVisibility());
        main.findViewById(R.id.iv_intdoors).performClick();
        // Advances the main looper 900 ms so the delayed switch to buildings runs.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(900));
        Backend.waitFor(() -> rows() == 4);
        Buildings.BuildingsList building = (Buildings.BuildingsList) list.getItemAtPosition(4);
        click(4);
        Intent indoor = shadowOf(main).getNextStartedActivity();
        assertEquals(IndoorThemActivity.class.getName(), indoor.getComponent().getClassName());
        assertEquals(building.buildId, indoor.getStringExtra("buildid"));

        filter(0, R.id.tv_them1); // 博物馆 off
        Backend.waitFor(() -> rows() == 2);
        assertTrue(listed("少儿图书馆"));
        assertTrue(listed("小动物园"));
    }

    @Test
    public void aLaterPageOfBuildingsRefusedShowsItsMessage() {
        com.google.gson.JsonArray buildings = Backend.store().list("buildings");
        // The 4 stored buildings plus 20 copies with fresh ids give 24: 20 on the first page and 4
        // on the next.
        for (int i = 0; i < 20; i++) {
            com.google.gson.JsonObject copy = buildings.get(0).getAsJsonObject().deepCopy();
            copy.addProperty("id", String.valueOf(900 + i));
            buildings.add(copy);
        }
        open();
        main.findViewById(R.id.iv_theme).performClick();
        main.findViewById(R.id.iv_intdoors).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(900));
        Backend.waitFor(() -> rows() == 20 && list.getItemAtPosition(1) instanceof Buildings.BuildingsList);
        // Every buildings request now gets a refusal, whose message becomes a toast while the 20
        // rows stay.
        Backend.server().on("/api/getbuildings", r -> Reply.fail("1", "系统维护中"));
        ShadowToast.reset();
        loadMore();
        ShareCardTest.until(() -> "系统维护中".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(20, rows());
        NearbyApi.register(Backend.server());
        loadMore();
        Backend.waitFor(() -> rows() == 24);
    }

    @Test
    public void aFailedLoadShowsTheCachedListAndARefusalItsMessage() {
        open();
        loadMore();
        Backend.waitFor(() -> rows() == 25);
        // An HTTP 500 with an empty body counts as a network failure: the cached 20 rows show,
        // together with the network toast.
        Backend.server().on("/api/getsubjects", r -> Reply.raw(500, "text/plain", new byte[0]));
        pullDown();
        Backend.waitFor(() -> rows() == 20);
        assertEquals("请检查网络设置", ShadowToast.getTextOfLatestToast());

        Backend.server().on("/api/getsubjects", r -> Reply.fail("1", "服务器维护中"));
        pullDown();
        Backend.waitFor(() -> "服务器维护中".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(20, rows());

        // a later page refused: its message, and the rows stay
        NearbyApi.register(Backend.server());
        // Remembers the current adapter so the wait below can tell when a pull-down on the real
        // route has installed a new one.
        Object shown = ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
        pullDown();
        ShareCardTest.until(() -> ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter() != shown);
        Backend.server().on("/api/getsubjects", r -> Reply.fail("1", "服务器维护中"));
        ShadowToast.reset();
        loadMore();
        ShareCardTest.until(() -> "服务器维护中".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(20, rows());
    }
}
