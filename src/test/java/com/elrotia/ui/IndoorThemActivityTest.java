/*
 * Tests IndoorThemActivity for a building, opened with the extras the Nearby tab passes. Its
 * subjects come from /api/getsubjects a page at a time; pull-down reloads page one and
 * QaTesting.loadMore asks for the next page. addSubjects copies stored subjects into the building
 * so there are enough for paging. Tests swap the route for refusals or 500 replies, and the @After
 * hook restores the real NearbyApi routes. Rows hold two cells each, so rows() counts pairs and
 * cell() picks one cell out of a row.
 */
package com.elrotia.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.elrotia.Backend;
import com.elrotia.ElrotiaTestRunner;
import com.elrotia.R;
import com.elrotia.server.NearbyApi;
import com.elrotia.server.Reply;
import com.elrotia.utils.SharedPreferencesUtils;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** IndoorThemActivity as a building row of the Nearby tab opens it. */
@RunWith(ElrotiaTestRunner.class)
public class IndoorThemActivityTest {
    private IndoorThemActivity them;
    private ListView list;

    @After
    public void restore() {
        NearbyApi.register(Backend.server());
    }

    private void open(String buildid) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), IndoorThemActivity.class);
        // Here sort and scene are strings, whereas the search screen receives scene as an int, as
        // checked further down.
        intent.putExtra("sort", "0");
        intent.putExtra("buildid", buildid);
        intent.putExtra("lon", "116.3975");
        intent.putExtra("lat", "39.9087");
        intent.putExtra("addr", "城市博物馆");
        intent.putExtra("scene", "0");
        intent.putExtra("bGPS", false);
        them = Robolectric.buildActivity(IndoorThemActivity.class, intent).setup().get();
        list = them.findViewById(R.id.listview);
    }

    private int rows() {
        // rows() is 0 until the first answer sets an adapter, so waitFor can poll it from the
        // start.
        return list.getAdapter() == null ? 0 : ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount();
    }

    private View cell(int i) {
        return ((ViewGroup) ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getView(i / 2, null, list)).getChildAt(i % 2);
    }

    /** Twenty copies of the stored subject at index in its building, with ids prefix0.. and hot 0.. . */
    static void addSubjects(int index, String prefix) {
        // The index points into the whole stored subjects list. Copies keep that subject's
        // building, so they appear in its list; addSubjects(25, "40") adds ids 400 to 4019 with
        // hot values 0 to 19.
        JsonObject subject = Backend.store().list("subjects").get(index).getAsJsonObject();
        for (int i = 0; i < 20; i++) {
            JsonObject copy = subject.deepCopy();
            copy.addProperty("subid", prefix + i);
            copy.addProperty("hot", String.valueOf(i));
            Backend.store().list("subjects").add(copy);
        }
    }

    private void pullDown() {
        // The list is set to the top and laid out first, so the drag counts as a pull to refresh
        // rather than a scroll.
        list.setSelection(0);
        shadowOf(Looper.getMainLooper()).idle();
        long t = SystemClock.uptimeMillis();
        // A single 390-pixel downward drag (y 10 to 400) is enough to trigger the refresh; all
        // three events share the timestamp t.
        list.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        list.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 10, 400, 0));
        list.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 10, 400, 0));
    }

    private Intent next() {
        return shadowOf(them).getNextStartedActivity();
    }

    @Test
    public void showsTheBuildingsSubjectsPagedAndOpensThemAndTheSearch() {
        addSubjects(25, "40");
        open("11");
        // 10 rows mean the first page has filled 20 cells.
        Backend.waitFor(() -> rows() == 10);
        assertEquals("城市博物馆", ((TextView) them.findViewById(R.id.tv_name)).getText().toString());
        assertEquals("城市博物馆", ((TextView) cell(1).findViewById(R.id.store_name)).getText().toString());

        QaTesting.loadMore(list);
        // The next page adds an 11th row; pulling down reloads only page one, so the list goes
        // back to 10 rows.
        Backend.waitFor(() -> rows() == 11);
        pullDown();
        Backend.waitFor(() -> rows() == 10);

        cell(0).performClick();
        Intent intent = next();
        assertEquals(SubjectActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("201", intent.getStringExtra("subid"));
        // The subject page receives the distance and the scene as strings, together with the
        // building id.
        assertEquals("350", intent.getStringExtra("distance"));
        assertEquals("11", intent.getStringExtra("buildid"));
        assertEquals("0", intent.getStringExtra("scene"));

        them.findViewById(R.id.ll_screen).performClick();
        intent = next();
        assertEquals(IndoorSearchActivity.class.getName(), intent.getComponent().getClassName());
        // The search screen gets scene as the int 1 and the longitude under "lang".
        assertEquals(1, intent.getIntExtra("scene", -1));
        assertEquals("11", intent.getStringExtra("buildid"));
        assertEquals("116.3975", intent.getStringExtra("lang"));

        them.findViewById(R.id.ll_back).performClick();
        assertTrue(them.isFinishing());
    }

    @Test
    public void stopThemHidesTheFinishedSubjects() {
        SharedPreferencesUtils.putString(RuntimeEnvironment.getApplication(), "wxId", "wx1");
        // With stop_them on and a played row for wx1 on pok 2011 of subject 201, that subject is
        // left out, so only one other subject remains.
        SharedPreferencesUtils.putBoolean(RuntimeEnvironment.getApplication(), "stop_them", true);
        JsonObject row = new JsonObject();
        row.addProperty("wxbid", "wx1");
        row.addProperty("subid", "201");
        row.addProperty("pokid", "2011");
        Backend.store().<JsonObject>table("played").add(row);
        open("11");
        Backend.waitFor(() -> rows() == 1);
        assertEquals("古代钱币", ((TextView) cell(0).findViewById(R.id.tv_name)).getText().toString());
    }

    @Test
    public void failuresRefusalsAndNoSubjectsAreShownAndTheMessageRetries() {
        Backend.server().on("/api/getsubjects", r -> Reply.status(500, Reply.fail("500", "error")));
        open("11");
        TextView message = them.findViewById(R.id.tv_no_found);
        // A 500 reply shows the network message in the no-data view. That message is clickable and
        // retries the load.
        Backend.waitFor(() -> message.getText().toString().equals("网络连接异常"));
        assertEquals(View.VISIBLE, them.findViewById(R.id.rl_no_data).getVisibility());

        NearbyApi.register(Backend.server());
        message.performClick();
        Backend.waitFor(() -> rows() == 1);
        assertEquals(View.VISIBLE, list.getVisibility());

        Backend.server().on("/api/getsubjects", r -> Reply.fail("1", "系统维护中"));
        pullDown();
        // A refusal during pull-down shows its message as a toast.
        Backend.waitFor(() -> "系统维护中".equals(ShadowToast.getTextOfLatestToast()));
        NearbyApi.register(Backend.server());
        QaTesting.loadMore(list);
        // Once the real route is back, loading more ends with the single row again.
        Backend.waitFor(() -> rows() == 1);

        NearbyApi.register(Backend.server());
        // Building 99 has no subjects, so the no-result message appears.
        open("99");
        TextView none = them.findViewById(R.id.tv_no_found);
        Backend.waitFor(() -> none.getText().toString().equals("没有相关兴趣点，请重新筛选"));
    }

    @Test
    public void aRefusedLaterPageKeepsTheListAndTheFilterReloadsPageOneWithItsSortForLaterPages() {
        addSubjects(25, "40");
        open("11");
        Backend.waitFor(() -> rows() == 10);
        Backend.server().on("/api/getsubjects", r -> Reply.fail("1", "系统维护中"));
        QaTesting.loadMore(list);
        Backend.waitFor(() -> "系统维护中".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(10, rows());
        NearbyApi.register(Backend.server());
        QaTesting.loadMore(list);
        Backend.waitFor(() -> rows() == 11);

        // The stored sort id 3 is applied when onActivityResult gets result code 100. That reloads
        // page one, and later pages keep the same sort.
        SharedPreferencesUtils.putInt(RuntimeEnvironment.getApplication(), "sort_outdoor_id", 3);
        them.onActivityResult(0, 100, null);
        Backend.waitFor(() -> rows() == 10);
        QaTesting.loadMore(list);
        Backend.waitFor(() -> rows() == 11);
        java.util.Set<String> shown = new java.util.HashSet<>();
        for (int i = 0; i < 21; i++) {
            cell(i).performClick();
            shown.add(next().getStringExtra("subid"));
        }
        // 21 distinct subids across 20 cells from page one and 1 from page two show that the pages
        // neither overlap nor repeat under the new sort.
        assertEquals(21, shown.size());
    }
}
