/*
 * Tests IndoorSearchActivity, opened with building 11's extras. It searches that building's
 * subjects through the backend's /api/getsubjects route. Results fill a list in which each row
 * holds two cells, and cell() picks them out. Some tests swap that route for refusals or 500
 * replies, and the @After hook registers the real NearbyApi routes again so a swapped handler
 * never carries over to another test.
 */
package com.elrotia.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.elrotia.Backend;
import com.elrotia.ElrotiaTestRunner;
import com.elrotia.R;
import com.elrotia.server.NearbyApi;
import com.elrotia.server.Reply;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** IndoorSearchActivity as the building screen's search button opens it. */
@RunWith(ElrotiaTestRunner.class)
public class IndoorSearchActivityTest {
    private IndoorSearchActivity search;
    private ListView list;

    @After
    public void restore() {
        NearbyApi.register(Backend.server());
    }

    private void open() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), IndoorSearchActivity.class);
        intent.putExtra("scene", 1);
        intent.putExtra("buildid", "11");
        intent.putExtra("lat", "39.9087");
        // The longitude is passed under the key "lang", the same key IndoorThemActivity uses when
        // it opens this screen.
        intent.putExtra("lang", "116.3975");
        intent.putExtra("bGPS", false);
        search = Robolectric.buildActivity(IndoorSearchActivity.class, intent).setup().get();
        list = search.findViewById(R.id.listview);
    }

    private void type(String text) {
        ((EditText) search.findViewById(R.id.auto_edit)).setText(text);
    }

    private View cell(int i) {
        // The list wraps its adapter in a HeaderViewListAdapter, so the inner adapter is unwrapped
        // first. Cell i is child i % 2 of row i / 2; for example, cell 3 is the second child of
        // row 1.
        return ((ViewGroup) ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getView(i / 2, null, list)).getChildAt(i % 2);
    }

    private String name(int i) {
        return ((TextView) cell(i).findViewById(R.id.tv_name)).getText().toString();
    }

    @Test
    public void searchesTheKeywordInsideTheBuilding() {
        open();
        type("古");
        TextView button = search.findViewById(R.id.tv_search);
        assertEquals("搜索", button.getText().toString());
        button.performClick();
        Backend.waitFor(() -> list.getAdapter() != null);
        // One row holding one result. Its second cell has no name view, as the check on cell(1)
        // confirms.
        assertEquals(1, ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount());
        assertEquals("古代钱币", name(0));
        assertEquals(null, cell(1).findViewById(R.id.tv_name));
        cell(0).performClick();
        Intent intent = shadowOf(search).getNextStartedActivity();
        assertEquals(SubjectActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("202", intent.getStringExtra("subid"));

        type("鼎");
        // Pressing Enter in the field searches just as the button does.
        search.findViewById(R.id.auto_edit).dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        Backend.waitFor(() -> name(0).equals("青铜鼎"));

        type("恐龙");
        button.performClick();
        // A search with no results shows the no-data view and hides the list.
        Backend.waitFor(() -> search.findViewById(R.id.rl_no_data).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, list.getVisibility());

        // Clearing the field turns the button into cancel, and pressing it then closes the screen.
        search.findViewById(R.id.delete_all).performClick();
        assertEquals("取消", button.getText().toString());
        button.performClick();
        assertTrue(search.isFinishing());
    }

    @Test
    public void refusalsAndFailuresAreShown() {
        // A refusal reply shows its own message as a toast.
        Backend.server().on("/api/getsubjects", r -> Reply.fail("1", "系统维护中"));
        open();
        type("古");
        search.findViewById(R.id.tv_search).performClick();
        Backend.waitFor(() -> "系统维护中".equals(ShadowToast.getTextOfLatestToast()));

        // An HTTP 500 shows the no-data view instead of a toast.
        Backend.server().on("/api/getsubjects", r -> Reply.status(500, Reply.fail("500", "error")));
        type("鼎");
        search.findViewById(R.id.tv_search).performClick();
        Backend.waitFor(() -> search.findViewById(R.id.rl_no_data).getVisibility() == View.VISIBLE);
    }

    private int rows() {
        return ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount();
    }

    @Test
    public void aRefusedLaterPageKeepsTheResultsAndTheNextScrollLoadsIt() {
        // Adds 20 copies of subject 26, ids 500 to 5019, so the search has a second page. The
        // first page fills 10 rows with 20 cells, and the next match adds row 11.
        IndoorThemActivityTest.addSubjects(26, "50");
        open();
        type("古");
        search.findViewById(R.id.tv_search).performClick();
        Backend.waitFor(() -> list.getAdapter() != null);
        Backend.server().on("/api/getsubjects", r -> Reply.fail("1", "系统维护中"));
        QaTesting.loadMore(list);
        Backend.waitFor(() -> "系统维护中".equals(ShadowToast.getTextOfLatestToast()));
        // The refused page leaves the 10 rows already loaded untouched.
        assertEquals(10, rows());
        // The real route is put back before the next scroll, so the same page is asked for again
        // and succeeds.
        NearbyApi.register(Backend.server());
        QaTesting.loadMore(list);
        Backend.waitFor(() -> rows() == 11);
    }
}
