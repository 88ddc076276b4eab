/*
 * Exercises AskSearchActivity started on its own. The tv_search button searches while labelled
 * "搜索" and, once results show, reads "取消" and closes the screen on the next tap. Results come back
 * in pages of 20, matched on the question title. Loading more keeps the keyword that was searched,
 * not whatever the edit box holds at the time.
 */
package com.elrotia.ui;

import static com.elrotia.ui.QaTesting.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.elrotia.Backend;
import com.elrotia.ElrotiaTestRunner;
import com.elrotia.R;
import com.elrotia.bean.Question;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** AskSearchActivity, opened by its intent (nothing in this version opens it). */
@RunWith(ElrotiaTestRunner.class)
public class AskSearchActivityTest {

    @Test
    public void searchesByKeywordLoadsMoreAndOpensAQuestion() {
        user("u2", "小红");
        // This makes 25 questions: 22 titled 月亮1 to 月亮22 and 3 titled 问题23 to 问题25. A 月亮 search
        // therefore matches 22, which is 20 on the first page and 2 more after loadMore.
        for (int i = 1; i <= 25; i++) {
            question("u2", "1", (i <= 22 ? "月亮" : "问题") + i, "");
        }
        AskSearchActivity search = Robolectric.buildActivity(AskSearchActivity.class).setup().get();
        ((EditText) search.findViewById(R.id.auto_edit)).setText("月亮");
        assertEquals("搜索", text(search, R.id.tv_search));
        click(search.findViewById(R.id.tv_search));
        ListView list = search.findViewById(R.id.listview);
        Backend.waitFor(() -> rows(list) == 20);
        assertEquals("取消", text(search, R.id.tv_search));
        ((EditText) search.findViewById(R.id.auto_edit)).setText("月亮2"); // typed, not searched: more of 月亮 still load
        loadMore(list);
        Backend.waitFor(() -> rows(list) == 22);
        // The last row is 月亮1, so results are listed newest first.
        assertEquals("月亮1", text(row(list, 21), R.id.tv_ask));

        // The click position is one past the row index, yet 月亮1 still opens, so the activity
        // offsets item positions by one.
        list.performItemClick(row(list, 21), 22, 0);
        Intent details = next(search);
        assertEquals(AskDetailsActivity.class.getName(), details.getComponent().getClassName());
        assertEquals("月亮1", ((Question.QuestionList) details.getSerializableExtra("questionList")).title);

        ((EditText) search.findViewById(R.id.auto_edit)).setText("恐龙");
        click(search.findViewById(R.id.tv_search));
        // A search with no match shows rl_no_data and leaves the button in its cancel state, so
        // the next tap finishes the screen.
        Backend.waitFor(() -> shown(search.findViewById(R.id.rl_no_data)));
        click(search.findViewById(R.id.tv_search));
        assertTrue(search.isFinishing());
    }

    @Test
    public void aFailedSearchShowsTheBusyToast() {
        AskSearchActivity search = Robolectric.buildActivity(AskSearchActivity.class).setup().get();
        ((EditText) search.findViewById(R.id.auto_edit)).setText("月亮");
        failOnce("/api/getqlist", 500);
        click(search.findViewById(R.id.tv_search));
        // The expected toast ends with a space and must match exactly.
        Backend.waitFor(() -> "系统繁忙，请稍后重试 ".equals(ShadowToast.getTextOfLatestToast()));
    }
}
