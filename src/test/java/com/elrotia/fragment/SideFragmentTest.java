/*
 * Drives MainActivity's first tab, Nearby, against the in-process backend. Once located, it shows
 * a toast naming the place and a grid of subjects two per row. It also has a buildings segment,
 * paging by scroll-to-idle and pull-down, pass marks from the "played" table, an ad icon whose
 * dialog plays sounds and a gif, and a no-data panel with a retry button. Location errors are
 * injected through the system property "elrotia.location.error". restore() clears that property
 * and re-registers NearbyApi after each test. The activity controller is kept so a test can pause
 * and resume the activity.
 */
package com.elrotia.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.elrotia.Backend;
import com.elrotia.ElrotiaTestRunner;
import com.elrotia.R;
import com.elrotia.server.NearbyApi;
import com.elrotia.server.Reply;
import com.elrotia.ui.IndoorThemActivity;
import com.elrotia.ui.MainActivity;
import com.elrotia.ui.SearchActivity;
import com.elrotia.ui.SubjectActivity;
import com.elrotia.utils.SharedPreferencesUtils;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/** The Nearby tab (tab 0 of MainActivity) against the backend replacement. */
@RunWith(ElrotiaTestRunner.class)
public class SideFragmentTest {
    private org.robolectric.android.controller.ActivityController<MainActivity> controller;
    private MainActivity main;
    private ListView list;

    @After
    public void restore() {
        NearbyApi.register(Backend.server());
        System.clearProperty("elrotia.location.error");
    }

    private void open() {
        // Nearby is the tab MainActivity starts on, so no tab click is needed. The list is the
        // tab's ListView.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        main = controller.get();
        list = main.findViewById(R.id.listview);
    }

    private int rows() {
        // Counts only the wrapped adapter's rows, leaving out header and footer views, and 0
        // before any adapter is set. In the grid a row holds two subjects, so 10 rows means up to
        // 20 subjects.
        return list.getAdapter() == null ? 0 : ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount();
    }

    /** The i-th subject cell of the grid, or the i-th building row. */
    private View item(int i, boolean grid) {
        HeaderViewListAdapter adapter = (HeaderViewListAdapter) list.getAdapter();
        if (!grid) {
            // For buildings, i + 1 skips the header at position 0 of the HeaderViewListAdapter.
            return adapter.getView(i + 1, null, list);
        }
        // Subject i is in grid row i / 2, cell i % 2. For example, i = 24 is the first cell of row
        // 12, the thirteenth row.
        return ((ViewGroup) adapter.getWrappedAdapter().getView(i / 2, null, list)).getChildAt(i % 2);
    }

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    private View view(int id) {
        return main.findViewById(id);
    }

    private Intent next() {
        return shadowOf(main).getNextStartedActivity();
    }

    private void loadMore() {
        // Selects the last position and idles so the list really is at its bottom. It then calls
        // the scroll-idle callback directly, on the list itself, which is cast to its own
        // OnScrollListener.
        list.setSelection(list.getCount() - 1);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        ((AbsListView.OnScrollListener) list).onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
    }

    private void pullDown() {
        list.setSelection(0);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        long t = SystemClock.uptimeMillis();
        // The events go straight to onTouchEvent and drag from y 10 to y 400 before release, which
        // is enough to trigger a refresh from the top.
        list.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        list.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 10, 400, 0));
        list.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 10, 400, 0));
    }

    @Test
    public void opensOnTheFixWithThePlaceToastAndTheNearestSubjectsTwoARow() {
        open();
        Backend.waitFor(() -> rows() == 10);
        // The first page loads only after a location has been found, which the place toast
        // announces.
        assertEquals("定位至 ：城区附近", ShadowToast.getTextOfLatestToast());
        assertEquals("石狮子的秘密", text(item(0, true), R.id.tv_name));
        assertEquals("60米", text(item(0, true), R.id.store_name));
        assertEquals("华表的故事", text(item(1, true), R.id.tv_name));

        item(1, true).performClick();
        Intent intent = next();
        assertEquals(SubjectActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("102", intent.getStringExtra("subid"));
        assertEquals("华表的故事", intent.getStringExtra("name"));
        // A subject's intent carries its own latitude string, while the search intent below
        // carries the current location's rounded coordinates. scene is the string "1" in one
        // intent and the int 1 in the other.
        assertEquals("39.908794", intent.getStringExtra("lat"));
        assertEquals("1", intent.getStringExtra("scene"));
        assertEquals("0", intent.getStringExtra("type"));

        view(R.id.iv_search).performClick();
        intent = next();
        assertEquals(SearchActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(1, intent.getIntExtra("scene", -1));
        assertEquals("39.9087", intent.getStringExtra("lat"));
        assertEquals("116.3975", intent.getStringExtra("lang"));
    }

    @Test
    public void theBottomLoadsTheNextPageWhilePagesAreLeftAndPullDownOrRelocatingReloadsPageOne() {
        open();
        Backend.waitFor(() -> rows() == 10);
        loadMore();
        // The second page adds 3 rows, 13 in all. A further loadMore with nothing left keeps 13.
        Backend.waitFor(() -> rows() == 13);
        assertEquals("松鼠在哪里", text(item(24, true), R.id.tv_name));
        loadMore();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(13, rows());

        // Pulling down, and later the retry button that relocates, both reload page one, back to
        // 10 rows.
        pullDown();
        Backend.waitFor(() -> rows() == 10);
        loadMore();
        Backend.waitFor(() -> rows() == 13);
        view(R.id.tv_again).performClick();
        Backend.waitFor(() -> rows() == 10);
        // a later page refused shows the no-data panel, as a refused first page does
        Backend.server().on("/api/getsubjects", r -> Reply.fail("1", "系统维护中"));
        loadMore();
        Backend.waitFor(() -> view(R.id.rl_no_data).getVisibility() == View.VISIBLE);
        assertEquals("网络连接异常", text(main.getWindow().getDecorView(), R.id.tv_no_found));
    }

    @Test
    public void playedSubjectsShowThePassMarkAndAWonGameAddsIt() {
        // The user id must match the wxbid that played() writes, or none of the played rows would
        // count.
        SharedPreferencesUtils.putString(main(), "wxId", "wx1");
        played("101", "1011");
        open();
        Backend.waitFor(() -> rows() == 10);
        assertEquals(View.VISIBLE, item(0, true).findViewById(R.id.iv_pass).getVisibility());
        assertEquals(View.GONE, item(2, true).findViewById(R.id.iv_pass).getVisibility());

        item(2, true).performClick();
        // Marking a won game and pausing then resuming the activity adds the pass mark to the
        // tapped subject and resets the flag.
        com.elrotia.base.BaseApplication.setIsSuccee(true);
        controller.pause().resume();
        assertEquals(View.VISIBLE, item(2, true).findViewById(R.id.iv_pass).getVisibility());
        assertFalse(com.elrotia.base.BaseApplication.getIsSuccee());
    }

    @Test
    public void stopThemHidesTheSubjectsTheUserHasFinished() {
        SharedPreferencesUtils.putString(main(), "wxId", "wx1");
        // With stop_them on, subject 101, which has two played rows, drops out of the grid.
        // Subject 102, with one, stays and moves to the first cell with its pass mark.
        SharedPreferencesUtils.putBoolean(main(), "stop_them", true);
        played("101", "1011");
        played("101", "1012");
        played("102", "1021");
        open();
        Backend.waitFor(() -> rows() == 10);
        assertEquals("华表的故事", text(item(0, true), R.id.tv_name));
        assertEquals(View.VISIBLE, item(0, true).findViewById(R.id.iv_pass).getVisibility());
    }

    @Test
    public void thePlaceSegmentListsBuildingsARowOpensItsSubjectsAndTheListKeepsItsPaging() {
        open();
        Backend.waitFor(() -> rows() == 10);
        view(R.id.ll_place).performClick();
        // The raw adapter count of 6 is the header, 4 buildings and the footer, so positions 1 to
        // 4 are buildings and 5 is the footer.
        Backend.waitFor(() -> list.getAdapter().getCount() == 6);
        assertEquals("城市博物馆", text(item(0, false), R.id.tv_addr));
        assertEquals("350米", text(item(0, false), R.id.tv_distance));

        list.performItemClick(null, 1, 1);
        Intent intent = next();
        assertEquals(IndoorThemActivity.class.getName(), intent.getComponent().getClassName());
        // Buildings open IndoorThemActivity with scene "0", while grid subjects use "1".
        assertEquals("0", intent.getStringExtra("sort"));
        assertEquals("11", intent.getStringExtra("buildid"));
        assertEquals("116.3975", intent.getStringExtra("lon"));
        assertEquals("39.9087", intent.getStringExtra("lat"));
        assertEquals("城市博物馆", intent.getStringExtra("addr"));
        assertEquals("0", intent.getStringExtra("scene"));
        // the footer row opens nothing
        list.performItemClick(null, 5, 5);
        assertEquals(null, next());

        // Switching back to the list segment keeps the 10 subject rows already loaded, and paging
        // carries on from there.
        view(R.id.ll_list).performClick();
        assertEquals(10, rows());
        loadMore();
        Backend.waitFor(() -> rows() == 13);
    }

    @Test
    public void aLaterPageOfBuildingsRefusedShowsTheNoDataPanel() {
        JsonArray buildings = Backend.store().list("buildings");
        // Adds 20 copies of the first building with ids 900 to 919, enough for a second page. 4
        // original buildings plus 20 copies make the 24 rows expected at the end.
        for (int i = 0; i < 20; i++) {
            JsonObject copy = buildings.get(0).getAsJsonObject().deepCopy();
            copy.addProperty("id", String.valueOf(900 + i));
            buildings.add(copy);
        }
        open();
        Backend.waitFor(() -> rows() == 10);
        view(R.id.ll_place).performClick();
        Backend.waitFor(() -> rows() == 20);
        Backend.server().on("/api/getbuildings", r -> Reply.fail("1", "系统维护中"));
        loadMore();
        Backend.waitFor(() -> view(R.id.rl_no_data).getVisibility() == View.VISIBLE);
        assertEquals("网络连接异常", text(main.getWindow().getDecorView(), R.id.tv_no_found));
        // shown again from its list, the buildings still page on
        NearbyApi.register(Backend.server());
        view(R.id.ll_list).performClick();
        view(R.id.ll_place).performClick();
        loadMore();
        Backend.waitFor(() -> rows() == 24);
    }

    @Test
    public void aLocationErrorShowsItsMessageAndAgainRelocates() {
        // A code alone selects one of the fragment's own messages. The "code,message" form further
        // down is shown with the message after a fixed prefix.
        System.setProperty("elrotia.location.error", "12");
        open();
        TextView message = (TextView) view(R.id.tv_no_found);
        Backend.waitFor(() -> message.getText().length() > 0);
        assertEquals("请确认定位服务已开启后重试", message.getText().toString());
        assertEquals(View.VISIBLE, view(R.id.rl_no_data).getVisibility());

        System.setProperty("elrotia.location.error", "4,网络连接失败");
        view(R.id.tv_again).performClick();
        Backend.waitFor(() -> message.getText().toString().equals("定位出现异常：网络连接失败"));

        // With the property cleared, locating succeeds, and the retry loads the list and shows it.
        System.clearProperty("elrotia.location.error");
        view(R.id.tv_again).performClick();
        Backend.waitFor(() -> rows() == 10);
        assertEquals(View.VISIBLE, list.getVisibility());
    }

    @Test
    public void theAdIconOpensTheDialogWithItsGifAndSoundsAndItsContentJumps() {
        // The second ad is turned into a gif, downloaded to the relative path below.
        JsonObject content = Backend.store().list("ads").get(1).getAsJsonObject();
        content.addProperty("filetype", "gif");
        content.addProperty("filename", "img/item.gif");
        String url = Backend.server().url() + "/content/sound/voice.";
        // ShadowMediaPlayer needs media info for every data source it is given. The mp3 is played
        // when the dialog opens, and the m4a when it closes.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url + "mp3"), new ShadowMediaPlayer.MediaInfo(100, 0));
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url + "m4a"), new ShadowMediaPlayer.MediaInfo(100, 0));
        List<ShadowMediaPlayer> players = new ArrayList<>();
        // Keeps the shadow of every player created, so the test can read which source each one was
        // given.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
        // The downloaded gif and its parent directories are deleted in finally, from the innermost
        // outwards, because File.delete removes only empty directories.
        File gif = new File("mnt/sdcard/wanxueb/down/adv.gif");
        try {
            open();
            ImageView icon = (ImageView) view(R.id.iv_ad_icon);
            Backend.waitFor(() -> icon.getDrawable() != null && gif.isFile());
            // Once an ad loads, the icon is 120 px wide. Without an ad it stays WRAP_CONTENT, as
            // checked later in this class.
            assertEquals(120, icon.getLayoutParams().width);
            icon.performClick();
            Dialog dialog = ShadowDialog.getLatestDialog();
            assertTrue(dialog.isShowing());
            assertEquals(DataSource.toDataSource(url + "mp3"), players.get(0).getDataSource());
            ViewGroup ads = dialog.findViewById(R.id.rl_content);
            Backend.waitFor(() -> ((ImageView) ads.getChildAt(0)).getDrawable() != null);

            dialog.findViewById(R.id.iv_cancle).performClick();
            assertFalse(dialog.isShowing());
            // Closing the dialog gives the same player the m4a source.
            assertEquals(DataSource.toDataSource(url + "m4a"), players.get(0).getDataSource());

            icon.performClick();
            // Tapping the ad content closes the dialog and starts MainActivity with the subject id
            // and type "js".
            ads.getChildAt(0).performClick();
            assertFalse(dialog.isShowing());
            Intent intent = next();
            assertEquals(MainActivity.class.getName(), intent.getComponent().getClassName());
            assertEquals("101", intent.getStringExtra("subid"));
            assertEquals("js", intent.getStringExtra("type"));
        } finally {
            gif.delete();
            new File("mnt/sdcard/wanxueb/down").delete();
            new File("mnt/sdcard/wanxueb").delete();
            new File("mnt/sdcard").delete();
            new File("mnt").delete();
        }
    }

    @Test
    public void serverRefusalsFailuresAndEmptyListsShowTheNoDataPanel() {
        // Both the ad request and the subjects request are refused. The panel shows the network
        // message and the icon keeps its unloaded width.
        Backend.server().on("/api/getaddata", r -> Reply.fail("1", "无广告"));
        Backend.server().on("/api/getsubjects", r -> Reply.fail("1", "系统维护中"));
        open();
        TextView message = (TextView) view(R.id.tv_no_found);
        Backend.waitFor(() -> message.getText().length() > 0);
        assertEquals("网络连接异常", message.getText().toString());
        assertEquals(View.VISIBLE, view(R.id.rl_no_data).getVisibility());
        assertEquals(ViewGroup.LayoutParams.WRAP_CONTENT, view(R.id.iv_ad_icon).getLayoutParams().width);

        NearbyApi.register(Backend.server());
        // An empty subjects array makes the next load succeed but return nothing, so the panel
        // shows the no-results message instead.
        Backend.store().content().add("subjects", new JsonArray());
        view(R.id.tv_again).performClick();
        Backend.waitFor(() -> message.getText().toString().equals("没有相关兴趣点，请重新筛选"));

        Backend.server().on("/api/getbuildings", r -> Reply.status(500, Reply.fail("500", "error")));
        // The old message is cleared before the buildings request fails with HTTP 500. The test
        // waits for the progress bar to hide, then checks that the panel is shown and the list
        // hidden.
        message.setText("");
        view(R.id.ll_place).performClick();
        Backend.waitFor(() -> view(R.id.pb).getVisibility() == View.GONE);
        assertEquals(View.VISIBLE, view(R.id.rl_no_data).getVisibility());
        assertEquals(View.GONE, list.getVisibility());
    }

    /**
     * Returns the Robolectric application context, used for the preference writes.
     */
    private static android.content.Context main() {
        return org.robolectric.RuntimeEnvironment.getApplication();
    }

    /**
     * Adds one row to the backend's "played" table for user wx1, pairing the subject id with a
     * pokid.
     */
    private static void played(String subid, String pokid) {
        JsonObject row = new JsonObject();
        row.addProperty("wxbid", "wx1");
        row.addProperty("subid", subid);
        row.addProperty("pokid", pokid);
        row.addProperty("date", "2016-06-01 10:00:00");
        Backend.store().<JsonObject>table("played").add(row);
    }
}
