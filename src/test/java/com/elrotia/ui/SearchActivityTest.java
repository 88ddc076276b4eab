/*
 * Drives SearchActivity as it opens with scene 1 and fixed coordinates, against the test backend.
 * Typing turns the cancel button into a search button. A search fills the open page, and a swipe
 * fills the other page. Rows open SubjectActivity or IndoorThemActivity, and paging, refusals and
 * HTTP failures each show their own state. open() maps the pager's two pages into lists and noData
 * by scene, and the helpers read those arrays, so open() must run first. restore() re-registers
 * the normal handlers after tests that replace the search endpoints.
 */
package com.elrotia.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.elrotia.Backend;
import com.elrotia.ElrotiaTestRunner;
import com.elrotia.R;
import com.elrotia.server.NearbyApi;
import com.elrotia.server.Reply;
import com.elrotia.view.MyViewPager;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** SearchActivity as the Nearby tab's search button opens it. */
@RunWith(ElrotiaTestRunner.class)
public class SearchActivityTest {
    private SearchActivity search;
    /**
     * Indexed by scene: 0 is the page whose no-data text mentions 场馆 and 1 is the other page. Both
     * arrays are empty until open() runs.
     */
    private final ListView[] lists = new ListView[2];
    private final TextView[] noData = new TextView[2];

    /**
     * Tests replace /api/getsubjects and /api/getbuildings on the shared server, so the NearbyApi
     * handlers are put back after every test.
     */
    @After
    public void restore() {
        NearbyApi.register(Backend.server());
    }

    private void open() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SearchActivity.class);
        intent.putExtra("scene", 1);
        intent.putExtra("lat", "39.9087");
        intent.putExtra("lang", "116.3975");
        intent.putExtra("bGPS", false);
        search = Robolectric.buildActivity(SearchActivity.class, intent).setup().get();
        ViewGroup pager = search.findViewById(R.id.pager);
        for (int i = 0; i < pager.getChildCount(); i++) {
            View page = pager.getChildAt(i);
            // Pages are told apart by their no-data text, so the mapping does not depend on the
            // order in which the pager holds its children.
            int scene = ((TextView) page.findViewById(R.id.tv_no_data)).getText().toString().contains("场馆") ? 0 : 1;
            lists[scene] = page.findViewById(R.id.list);
            noData[scene] = page.findViewById(R.id.tv_no_data);
        }
    }

    private void type(String text) {
        ((EditText) search.findViewById(R.id.auto_edit)).setText(text);
    }

    private TextView button() {
        return search.findViewById(R.id.tv_search);
    }

    private int rows(int scene) {
        ListView list = lists[scene];
        // Counts only the wrapped adapter's items, leaving out the list's header and footer views.
        // A list that has no adapter yet counts as 0 rows.
        return list.getAdapter() == null ? 0 : ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount();
    }

    private Intent next() {
        return shadowOf(search).getNextStartedActivity();
    }

    @Test
    public void typingSearchesTheOpenTabAndTheOtherOnSwipeAndResultsOpenTheirScreens() {
        open();
        assertEquals("取消", button().getText().toString());
        type("园");
        assertEquals("搜索", button().getText().toString());
        assertEquals(View.VISIBLE, search.findViewById(R.id.delete_all).getVisibility());
        button().performClick();
        Backend.waitFor(() -> rows(1) == 1);
        // A subject row holds its items as children. Child 0 carries the name, and clicking it
        // starts SubjectActivity with the subid and distance extras.
        ViewGroup row = (ViewGroup) ((HeaderViewListAdapter) lists[1].getAdapter()).getWrappedAdapter().getView(0, null, lists[1]);
        assertEquals("公园里的荷花", ((TextView) row.getChildAt(0).findViewById(R.id.tv_name)).getText().toString());
        row.getChildAt(0).performClick();
        Intent intent = next();
        assertEquals(SubjectActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("117", intent.getStringExtra("subid"));
        assertEquals("1019", intent.getStringExtra("distance"));

        ((MyViewPager) search.findViewById(R.id.pager)).setCurrentItem(0);
        // Moving to page 0 searches the same text for venues without another button click.
        Backend.waitFor(() -> rows(0) == 1);
        // The venue list's own adapter is used here, and it puts its one result at position 1. A
        // click at position 2 falls past that result and starts nothing.
        TextView name = (TextView) lists[0].getAdapter().getView(1, null, lists[0]).findViewById(R.id.tv_addr);
        assertEquals("小动物园", name.getText().toString());
        lists[0].performItemClick(null, 1, 1);
        intent = next();
        assertEquals(IndoorThemActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("14", intent.getStringExtra("buildid"));
        assertEquals("小动物园", intent.getStringExtra("addr"));
        assertEquals("0", intent.getStringExtra("scene"));
        assertEquals("116.3975", intent.getStringExtra("lon"));
        lists[0].performItemClick(null, 2, 2);
        assertNull(next());

        type("石");
        // Enter on the edit text searches like the button does. No venue matches 石, so page 0
        // shows its no-data text.
        search.findViewById(R.id.auto_edit).dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        Backend.waitFor(() -> noData[0].getVisibility() == View.VISIBLE);
        assertEquals("没有搜索到相关场馆", noData[0].getText().toString());

        // Clearing the text empties the field and hides page 0's list and no-data text. The empty
        // field turns the button back into cancel, which closes the screen.
        search.findViewById(R.id.delete_all).performClick();
        assertEquals("", ((EditText) search.findViewById(R.id.auto_edit)).getText().toString());
        assertEquals(View.GONE, noData[0].getVisibility());
        assertEquals(View.GONE, lists[0].getVisibility());
        button().performClick();
        assertTrue(search.isFinishing());
    }

    @Test
    public void theBottomOfTheResultsLoadsTheNextPage() {
        // Adds 25 copies of the first stored subject, named 石头0 to 石头24, so the search for 石头 has
        // more results than the first page holds.
        JsonObject subject = Backend.store().list("subjects").get(0).getAsJsonObject();
        for (int i = 0; i < 25; i++) {
            JsonObject copy = subject.deepCopy();
            copy.addProperty("subid", "30" + i);
            copy.addProperty("name", "石头" + i);
            Backend.store().list("subjects").add(copy);
        }
        open();
        type("石头");
        button().performClick();
        Backend.waitFor(() -> rows(1) == 10);
        // Typing without searching shows that the next page is fetched for the last text that was
        // searched, not for the text in the field.
        type("石头1"); // typed, not searched: the next page is still 石头's
        lists[1].setSelection(lists[1].getCount() - 1);
        // Idling the main looper lets the selection lay out. The list is then cast to its own
        // OnScrollListener and told it went idle, which runs the check for the bottom of the list.
        shadowOf(Looper.getMainLooper()).idle();
        ((AbsListView.OnScrollListener) lists[1]).onScrollStateChanged(lists[1], AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        Backend.waitFor(() -> rows(1) == 13);
    }

    @Test
    public void refusalsAndFailuresAreShown() {
        // Both endpoints refuse with a message. The subject tab shows that message as a toast.
        Backend.server().on("/api/getsubjects", r -> Reply.fail("1", "系统维护中"));
        Backend.server().on("/api/getbuildings", r -> Reply.fail("1", "系统维护中"));
        open();
        type("园");
        button().performClick();
        Backend.waitFor(() -> "系统维护中".equals(ShadowToast.getTextOfLatestToast()));
        // Switching to the venue tab searches venues. The toast for that refusal is the busy text,
        // not the server's message.
        search.findViewById(R.id.ll_venue).performClick();
        Backend.waitFor(() -> "系統繁忙，请稍候再试".equals(ShadowToast.getTextOfLatestToast()));
        // Once the server answers again, the same text searched again finds its results.
        NearbyApi.register(Backend.server());
        // With the handlers restored, Enter repeats the search on the venue tab, and ll_list then
        // fills the subject tab.
        search.findViewById(R.id.auto_edit).dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        Backend.waitFor(() -> rows(0) == 1);
        search.findViewById(R.id.ll_list).performClick();
        Backend.waitFor(() -> rows(1) == 1);
        search.findViewById(R.id.ll_venue).performClick();

        // A 500 status makes each page show its network-error text in place of the list, with no
        // toast.
        Backend.server().on("/api/getsubjects", r -> Reply.status(500, Reply.fail("500", "error")));
        Backend.server().on("/api/getbuildings", r -> Reply.status(500, Reply.fail("500", "error")));
        type("石");
        button().performClick();
        Backend.waitFor(() -> noData[0].getVisibility() == View.VISIBLE);
        assertEquals("网络连接异常", noData[0].getText().toString());
        search.findViewById(R.id.ll_list).performClick();
        Backend.waitFor(() -> noData[1].getVisibility() == View.VISIBLE);
        assertEquals("网络连接异常", noData[1].getText().toString());
        assertEquals(View.GONE, lists[1].getVisibility());

        NearbyApi.register(Backend.server());
        // A building named 石桥馆 is added, so the same 石 search now finds a venue. Both pages must
        // show rows and hide their no-data text.
        JsonObject building = Backend.store().list("buildings").get(0).getAsJsonObject().deepCopy();
        building.addProperty("buildname", "石桥馆");
        Backend.store().list("buildings").add(building);
        search.findViewById(R.id.auto_edit).dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        Backend.waitFor(() -> rows(1) > 0 && noData[1].getVisibility() == View.GONE);
        search.findViewById(R.id.ll_venue).performClick();
        Backend.waitFor(() -> rows(0) == 1 && noData[0].getVisibility() == View.GONE);
    }
}
