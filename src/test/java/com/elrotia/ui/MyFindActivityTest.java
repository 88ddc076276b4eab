/*
 * Tests MyFindActivity, which lists a user's finds from the "played" table grouped by day and
 * loaded a week at a time. won() adds rows dated a number of days back from today. The list's own
 * scroll listener fetches the next seven days when scrolling stops at the last row. The helpers
 * unwrap the header adapter to read the day rows and each day's grid. One test replaces the
 * /api/mypoks handler, so @After registers MineApi again to restore it for later tests.
 */
package com.elrotia.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.AbsListView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.elrotia.Backend;
import com.elrotia.ElrotiaTestRunner;
import com.elrotia.R;
import com.elrotia.server.MineApi;
import com.elrotia.server.Reply;
import com.elrotia.utils.SharedPreferencesUtils;
import com.elrotia.utils.UIUtils;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** "My finds", opened directly (nothing in this version opens it). */
@RunWith(ElrotiaTestRunner.class)
public class MyFindActivityTest {
    private MyFindActivity finds;
    private ListView list;

    @After
    public void restore() {
        // Undoes the 500 handler installed by the second test so later tests use the normal API.
        MineApi.register(Backend.server());
    }

    /**
     * "subid" is the first three characters of the pok id, and the date is daysAgo days before
     * today at 10:00:00.
     */
    private void won(String wxbid, String pokid, int daysAgo) {
        JsonObject row = new JsonObject();
        row.addProperty("wxbid", wxbid);
        row.addProperty("subid", pokid.substring(0, 3));
        row.addProperty("pokid", pokid);
        row.addProperty("date", UIUtils.getTime(UIUtils.getDayTime(), -daysAgo) + " 10:00:00");
        Backend.store().<JsonObject>table("played").add(row);
    }

    private void open() {
        SharedPreferencesUtils.putString(RuntimeEnvironment.getApplication(), "wxId", "wx1");
        finds = Robolectric.buildActivity(MyFindActivity.class).setup().get();
        list = finds.findViewById(R.id.rl_list);
    }

    private ListAdapter days() {
        // The list has header or footer views, so the day adapter sits inside a
        // HeaderViewListAdapter; this returns null until the first page is loaded.
        return list.getAdapter() == null ? null : ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
    }

    private String day(int i) {
        return ((TextView) days().getView(i, null, list).findViewById(R.id.tv_day)).getText().toString();
    }

    private ListAdapter grid(int i) {
        return ((AbsListView) days().getView(i, null, list).findViewById(R.id.gv_find)).getAdapter();
    }

    private String find(int day, int i) {
        return ((TextView) grid(day).getView(i, null, list).findViewById(R.id.tv_desc)).getText().toString();
    }

    /**
     * Selects the last row, runs pending layout, then calls the list's own scroll callback with
     * SCROLL_STATE_IDLE; this relies on the list class implementing OnScrollListener.
     */
    private void loadMore() {
        list.setSelection(list.getCount() - 1);
        shadowOf(Looper.getMainLooper()).idle();
        ((AbsListView.OnScrollListener) list).onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
    }

    @Test
    public void showsTheLastSevenDaysByDateThenAddsTheSevenBeforeAndKeepsThemAfterAnEmptyWeek() {
        // Rows for "wx1" only: two today and one 3 days ago fall in the first seven days (2 day
        // rows); those 7 and 10 days ago fall in the next seven (4 rows). The "wx2" row is never
        // shown.
        won("wx1", "1011", 0);
        won("wx1", "1012", 0);
        won("wx1", "1021", 3);
        won("wx2", "1021", 1);
        won("wx1", "1012", 7);
        won("wx1", "1011", 10);
        open();
        Backend.waitFor(() -> days() != null);
        assertEquals(2, days().getCount());
        assertEquals("今天", day(0));
        assertEquals(2, grid(0).getCount());
        // Pok "1011" gives the same description today and 10 days ago, while "1012" gives the one
        // shown 7 days ago.
        assertEquals("石狮子的秘密之一", find(0, 0));
        assertEquals(1, grid(1).getCount());

        loadMore();
        Backend.waitFor(() -> days().getCount() == 4);
        assertEquals("今天", day(0));
        // Older days are labelled with UIUtils.getDay's value followed by "/", while today uses
        // its own label.
        assertEquals(UIUtils.getDay(UIUtils.getTime(UIUtils.getDayTime(), -7)) + "/", day(2));
        assertEquals("石狮子的秘密之二", find(2, 0));
        assertEquals("石狮子的秘密之一", find(3, 0));

        // an empty week after them keeps the days shown
        loadMore();
        // An empty week leaves the count at 4, so the test waits for the loading dialog to close
        // instead.
        Backend.waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        assertEquals(4, days().getCount());
        assertEquals(View.VISIBLE, list.getVisibility());
        assertEquals(View.GONE, finds.findViewById(R.id.rl_no_data).getVisibility());
    }

    @Test
    public void noFindsShowTheNoDataPanelAndAFailureAToast() {
        open();
        Backend.waitFor(() -> finds.findViewById(R.id.rl_no_data).getVisibility() == View.VISIBLE);

        // Every later /api/mypoks call now returns a 500 with an empty body, until @After restores
        // the handler.
        Backend.server().on("/api/mypoks", r -> Reply.raw(500, "text/plain", new byte[0]));
        open();
        Backend.waitFor(() -> "网络连接失败".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void anEmptyReplyShowsTheFailureToast() {
        // An empty body gives the same toast as a server error.
        QaTesting.answerOnce("/api/mypoks", "");
        open();
        Backend.waitFor(() -> "网络连接失败".equals(ShadowToast.getTextOfLatestToast()));
    }
}
