/*
 * Tests AskDetailsActivity, which loads a question by its "oid" extra and lists its answers 20 at
 * a time in the rl_veiw list, with the question as the header. Tests seed users, a question and
 * answers through QaTesting. They then drive the key button (answer or edit), praise, and the
 * share board's collect, share and report actions. They also cover the failure paths for the
 * header and the answer list. The fields hold the activity, its list and the question id set by
 * open().
 */
package com.elrotia.ui;

import static com.elrotia.ui.QaTesting.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.elrotia.Backend;
import com.elrotia.ElrotiaTestRunner;
import com.elrotia.R;
import com.google.gson.JsonObject;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.bean.SHARE_MEDIA;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** AskDetailsActivity as a question row or "my questions" (by id) opens it. */
@RunWith(ElrotiaTestRunner.class)
public class AskDetailsActivityTest {
    private AskDetailsActivity details;
    private ListView list;
    private String qid;

    /**
     * Seeds user u2, one question by u2 and 25 answers, opens the page, and waits for the first
     * page: 20 rows and the header nickname.
     */
    private void open() {
        user("u2", "小红");
        qid = question("u2", "1", "月亮为什么会变圆", "想知道");
        // 25 answers make one full page of 20 and a second page of 5, so load-more meets a partial
        // last page.
        for (int i = 1; i <= 25; i++) {
            answer(qid, "u2", "回答" + i);
        }
        details = Robolectric.buildActivity(AskDetailsActivity.class, new Intent(app(), AskDetailsActivity.class).putExtra("oid", qid)).setup().get();
        list = details.findViewById(R.id.rl_veiw);
        Backend.waitFor(() -> rows(list) == 20 && text(list, R.id.tv_nick).equals("小红"));
    }

    @Test
    public void showsTheQuestionAndPagesItsAnswersWithOneLoadingDialog() {
        login("u1", "小明");
        open();
        assertEquals("月亮为什么会变圆", text(list, R.id.tv_title));
        assertEquals("回答", text(details, R.id.tv_content));
        // Answers are listed newest first: the last one added, "回答25", is row 0, and "回答1" is row
        // 24 once the second page is loaded.
        assertEquals("回答25", text(row(list, 0), R.id.tv_desc));
        loadMore(list);
        Backend.waitFor(() -> rows(list) == 25);
        assertEquals("回答1", text(row(list, 24), R.id.tv_desc));
        // A third load finds nothing after 25 rows and only shows the no-more toast.
        loadMore(list);
        assertEquals("没有更多内容", ShadowToast.getTextOfLatestToast());
        // Every dialog shown during paging must be closed, so no loading dialog is left open.
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            assertFalse(d.isShowing());
        }

        click(details.findViewById(R.id.ll_key));
        Intent answer = next(details);
        assertEquals(AskRelyActivity.class.getName(), answer.getComponent().getClassName());
        // The question belongs to u2, not u1, so the key button opens AskRelyActivity with a style
        // and the qid.
        assertEquals("回答", answer.getStringExtra("style"));
        assertEquals(qid, answer.getStringExtra("qid"));
        // After a load-more, an answer and a return from an answer's page reload the first page.
        AskRelyActivity rely = write(answer, "回答26");
        click(rely.findViewById(R.id.ll_send));
        Backend.waitFor(rely::isFinishing);
        shadowOf(details).receiveResult(answer, shadowOf(rely).getResultCode(), shadowOf(rely).getResultIntent());
        // After the new answer, the list drops back to one page of 20 with the new answer first;
        // loading more then gives all 26.
        Backend.waitFor(() -> rows(list) == 20 && text(row(list, 0), R.id.tv_desc).equals("回答26"));
        loadMore(list);
        Backend.waitFor(() -> rows(list) == 26);
        click(row(list, 0).findViewById(R.id.ll_content));
        // Returning RESULT_OK from an answer's page also reloads only the first page.
        shadowOf(details).receiveResult(next(details), Activity.RESULT_OK, null);
        Backend.waitFor(() -> rows(list) == 20);
    }

    @Test
    public void praiseTogglesTheAnswersCountAndIconForTheUser() {
        login("u1", "小明");
        open();
        View row = row(list, 0);
        // The count changes at once on click, before the store holds the praise row that is waited
        // for below.
        click(row.findViewById(R.id.ll_like));
        TextView count = row.findViewById(R.id.tv_like);
        assertEquals("1", count.getText().toString());
        assertEquals(0xFFFA7440, count.getCurrentTextColor());
        Backend.waitFor(() -> Backend.store().table("qa_praises").size() == 1);
        JsonObject praise = only("qa_praises");
        assertEquals("u1", str(praise, "wxbid"));
        // The praise row records the praiser u1, the answer's author u2 as toid, and type "1".
        assertEquals("u2", str(praise, "toid"));
        assertEquals("1", str(praise, "type"));
        // A second click undoes the praise: the count returns to 0 and the row is removed.
        click(row.findViewById(R.id.ll_like));
        assertEquals("0", count.getText().toString());
        Backend.waitFor(() -> Backend.store().table("qa_praises").isEmpty());
    }

    @Test
    public void theShareBoardSharesCollectsAndReports() {
        login("u1", "小明");
        open();
        click(details.findViewById(R.id.ll_more));
        Dialog board = ShadowDialog.getLatestDialog();
        TextView collect = board.findViewById(R.id.tv_collect);
        // Collecting is asynchronous; the label changes once the backend has stored a row of type
        // "2" for this question.
        click(collect);
        Backend.waitFor(() -> collect.getText().toString().equals("已收藏"));
        JsonObject row = only("qa_collects");
        assertEquals(qid, str(row, "oid"));
        assertEquals("2", str(row, "type"));
        assertEquals("u1", str(row, "wxbid"));

        // ShareAction.shared records share calls; it is cleared so index 0 is this share.
        ShareAction.shared.clear();
        click(board.findViewById(R.id.iv_wechat));
        assertEquals(SHARE_MEDIA.WEIXIN, ShareAction.shared.get(0).platform);
        // Sharing closes the board.
        assertFalse(board.isShowing());

        click(details.findViewById(R.id.ll_more));
        board = ShadowDialog.getLatestDialog();
        // A newly opened board starts in the collected state.
        assertEquals("已收藏", ((TextView) board.findViewById(R.id.tv_collect)).getText().toString());
        click(board.findViewById(R.id.tv_report));
        Intent report = next(details);
        // Report opens SeleteImgActivity with the report style and the question's oid.
        assertEquals(SeleteImgActivity.class.getName(), report.getComponent().getClassName());
        assertEquals("举报", report.getStringExtra("style"));
        assertEquals(qid, report.getStringExtra("oid"));
    }

    @Test
    public void withoutItsHeaderTheQuestionCanStillBeAnsweredAndAMissingOneShowsItsMessage() {
        user("u2", "小红");
        qid = question("u2", "1", "月亮为什么会变圆", "想知道");
        // Only the question-info request fails. The page shows the failure toast, whose text ends
        // in a space, but the key button still works.
        failOnce("/api/getquestioninfo", 500);
        details = Robolectric.buildActivity(AskDetailsActivity.class, new Intent(app(), AskDetailsActivity.class).putExtra("oid", qid)).setup().get();
        Backend.waitFor(() -> "加载失败，请稍后重试 ".equals(ShadowToast.getTextOfLatestToast()));
        click(details.findViewById(R.id.ll_key));
        // When logged out, the key button shows a dialog whose confirm opens LoginActivity.
        click(ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok));
        Intent loginIntent = next(details);
        assertEquals(LoginActivity.class.getName(), loginIntent.getComponent().getClassName());
        login("u1", "小明");
        // After login, the RESULT_OK return lets the key button open the answer screen with the
        // qid from the extra.
        shadowOf(details).receiveResult(loginIntent, Activity.RESULT_OK, null);
        assertEquals("回答", text(details, R.id.tv_content));
        click(details.findViewById(R.id.ll_key));
        Intent answer = next(details);
        assertEquals(AskRelyActivity.class.getName(), answer.getComponent().getClassName());
        assertEquals(qid, answer.getStringExtra("qid"));

        // An unknown id shows the question-missing toast.
        Robolectric.buildActivity(AskDetailsActivity.class, new Intent(app(), AskDetailsActivity.class).putExtra("oid", "q404")).setup();
        Backend.waitFor(() -> "问题不存在".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void asksALoggedOutUserToLogInAndReportsAFailedAnswerList() {
        open();
        // Praising while logged out shows a login dialog and writes no praise row.
        click(row(list, 0).findViewById(R.id.ll_like));
        assertEquals("登录后才可以点赞", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_title)).getText().toString());
        click(ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok));
        assertEquals(LoginActivity.class.getName(), next(details).getComponent().getClassName());
        assertTrue(Backend.store().table("qa_praises").isEmpty());

        // A failed answer-list load shows the same failure toast as a failed header.
        failOnce("/api/getalist", 500);
        loadMore(list);
        Backend.waitFor(() -> "加载失败，请稍后重试 ".equals(ShadowToast.getTextOfLatestToast()));
    }
}
