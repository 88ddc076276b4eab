/*
 * Tests of the answer page, QuestionDetailsActivity, built either through QaTesting.answerPage
 * from a question page or from the intent that "my answers" sends. Each test seeds users, a
 * question, an answer and comments in the Backend store and drives the page with clicks and
 * scrolls. The results of screens the page starts are passed back with receiveResult. The checks
 * cover both the views and the rows the app writes to qa_comments, qa_praises and me_reports.
 * failOnce fails a single request to a route, so error toasts can be checked while later calls are
 * served normally.
 */
package com.elrotia.ui;

import static com.elrotia.ui.QaTesting.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.MotionEvent;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.elrotia.Backend;
import com.elrotia.ElrotiaTestRunner;
import com.elrotia.R;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** QuestionDetailsActivity as a tap on an answer of the question page opens it. */
@RunWith(ElrotiaTestRunner.class)
public class QuestionDetailsActivityTest {

    @Test
    public void showsTheAnswerPagesItsCommentsAndTogglesPraise() {
        login("u1", "小明");
        user("u2", "小红");
        String qid = question("u2", "1", "月亮为什么会变圆", "");
        String aid = answer(qid, "u2", "因为月亮绕着地球转");
        // 25 comments make one full page of 20 plus a second page of 5; the newest, 评论25, comes
        // first.
        for (int i = 1; i <= 25; i++) {
            comment(aid, "u2", "评论" + i);
        }
        QuestionDetailsActivity page = answerPage(qid);
        ListView list = page.findViewById(R.id.rl_veiw);
        assertEquals("问 ：月亮为什么会变圆", text(page, R.id.tv_question));
        assertEquals("因为月亮绕着地球转", text(list, R.id.tv_desc));
        assertEquals(20, rows(list));
        assertEquals("评论25", text(row(list, 0), R.id.tv_desc));
        loadMore(list);
        Backend.waitFor(() -> rows(list) == 25);
        assertEquals("评论1", text(row(list, 24), R.id.tv_desc));
        // With all 25 loaded, the next scroll toasts right away.
        loadMore(list);
        assertEquals("没有更多内容", ShadowToast.getTextOfLatestToast());
        // After a load-more, a comment and a return from the reply sheet reload the first page.
        click(page.findViewById(R.id.ll_comment));
        Intent comment = next(page);
        AskRelyActivity rely = write(comment, "评论26");
        // Sending posts 评论26 and finishes the reply screen; its result is then handed to the page.
        click(rely.findViewById(R.id.ll_send));
        Backend.waitFor(rely::isFinishing);
        shadowOf(page).receiveResult(comment, shadowOf(rely).getResultCode(), shadowOf(rely).getResultIntent());
        // The page reloads from its first page: 20 rows again, led by the new comment.
        Backend.waitFor(() -> rows(list) == 20 && text(row(list, 0), R.id.tv_desc).equals("评论26"));
        loadMore(list);
        Backend.waitFor(() -> rows(list) == 26);
        // Position 2 is the first comment, after the list's two header entries. The screen it
        // starts is left with RESULT_CANCELED, which also reloads the first page, so 26 rows drop
        // back to 20.
        list.performItemClick(row(list, 0), 2, 0);
        shadowOf(page).receiveResult(next(page), Activity.RESULT_CANCELED, null);
        Backend.waitFor(() -> rows(list) == 20);

        // The count changes at once, before the server stores the praise; the stored praise is
        // then checked against the answer id, and a second click takes both back.
        click(page.findViewById(R.id.ll_praise));
        assertEquals("1", text(page, R.id.tv_praise));
        Backend.waitFor(() -> Backend.store().table("qa_praises").size() == 1);
        assertEquals(aid, str(only("qa_praises"), "oid"));
        click(page.findViewById(R.id.ll_praise));
        assertEquals("0", text(page, R.id.tv_praise));
        Backend.waitFor(() -> Backend.store().table("qa_praises").isEmpty());
    }

    @Test
    public void repliesToACommentThroughItsSheetAndReportsOne() {
        login("u1", "明明小朋友");
        user("u2", "小红");
        String qid = question("u2", "1", "月亮为什么会变圆", "");
        String aid = answer(qid, "u2", "因为月亮绕着地球转");
        String rid = comment(aid, "u2", "还有潮汐");
        QuestionDetailsActivity page = answerPage(qid);
        ListView list = page.findViewById(R.id.rl_veiw);
        // A click on a comment opens SeleteImgActivity as a sheet whose tv_photo reads "回复".
        list.performItemClick(row(list, 0), 2, 0);
        Intent sheetIntent = next(page);
        SeleteImgActivity sheet = Robolectric.buildActivity(SeleteImgActivity.class, sheetIntent).setup().get();
        assertEquals("回复", text(sheet, R.id.tv_photo));
        click(sheet.findViewById(R.id.tv_photo));
        Intent replyIntent = next(sheet);
        assertTrue(sheet.isFinishing());
        AskRelyActivity reply = Robolectric.buildActivity(AskRelyActivity.class, replyIntent).setup().get();
        EditText text = reply.findViewById(R.id.et_desc);
        // The reply text is prefilled with "回复" and the name of the comment's author.
        assertEquals("回复小红:", text.getText().toString());
        text.append("谢谢");
        click(reply.findViewById(R.id.ll_send));
        Backend.waitFor(reply::isFinishing);
        // The stored reply has type "1", the replied comment as oid, its author as tid and the
        // answer as aid.
        JsonObject c = only("qa_comments");
        assertEquals("1", str(c, "type"));
        assertEquals(rid, str(c, "oid"));
        assertEquals("u2", str(c, "tid"));
        assertEquals(aid, str(c, "aid"));

        // The sheet has already finished, so the reply's result code is handed back under the
        // sheet's request; the page then shows two comments, the reply first.
        shadowOf(page).receiveResult(sheetIntent, shadowOf(reply).getResultCode(), null);
        Backend.waitFor(() -> rows(list) == 2);
        TextView first = row(list, 0).findViewById(R.id.tv_desc);
        assertEquals("回复小红:谢谢", first.getText().toString());
        // In "回复小红:谢谢", one colour span starts within the first four characters and ends at index
        // 4, right after the replied name.
        assertEquals(1, ((Spanned) first.getText()).getSpans(0, 4, ForegroundColorSpan.class).length);
        Spanned spanned = (Spanned) first.getText();
        assertEquals(4, spanned.getSpanEnd(spanned.getSpans(0, 4, ForegroundColorSpan.class)[0])); // 小红, the one replied to

        // Position 3 is the second row, the original comment; in its sheet, tv_picture and then
        // tv_one file a report with the reason "广告".
        list.performItemClick(row(list, 1), 3, 0);
        SeleteImgActivity report = Robolectric.buildActivity(SeleteImgActivity.class, next(page)).setup().get();
        click(report.findViewById(R.id.tv_picture));
        click(report.findViewById(R.id.tv_one));
        Backend.waitFor(() -> Backend.store().table("me_reports").size() == 1);
        assertEquals(rid, str(only("me_reports"), "oid"));
        assertEquals("广告", str(only("me_reports"), "context"));
    }

    @Test
    public void fromMyAnswersItShowsThePraiseAndCollectStateAndAMissingAnswersMessage() {
        login("u1", "小明");
        user("u2", "小红");
        String qid = question("u2", "1", "月亮为什么会变圆", "");
        String aid = answer(qid, "u1", "因为月亮绕着地球转");
        // u1, the logged-in author, and u2 both praise the answer, and u1 has also collected it.
        for (String who : new String[] {"u1", "u2"}) {
            JsonObject praise = new JsonObject();
            praise.addProperty("oid", aid);
            praise.addProperty("type", "1");
            praise.addProperty("wxbid", who);
            Backend.store().<JsonObject>table("qa_praises").add(praise);
        }
        JsonObject collect = new JsonObject();
        collect.addProperty("oid", aid);
        collect.addProperty("type", "1");
        collect.addProperty("wxbid", "u1");
        Backend.store().<JsonObject>table("qa_collects").add(collect);
        // MyStateDetailsActivity's "my answers" row opens it so.
        Intent mine = new Intent(app(), QuestionDetailsActivity.class).putExtra("oid", aid).putExtra("qid", qid).putExtra("title", "月亮为什么会变圆");
        QuestionDetailsActivity page = Robolectric.buildActivity(QuestionDetailsActivity.class, mine).setup().get();
        // With u1 among the praisers, the count is 2 and the icon is side_bar_like_or; the more
        // menu's dialog shows the collected state.
        Backend.waitFor(() -> text(page, R.id.tv_praise).equals("2"));
        assertEquals(R.drawable.side_bar_like_or, shadowOf(((ImageView) page.findViewById(R.id.iv_praise)).getDrawable()).getCreatedFromResId());
        click(page.findViewById(R.id.iv_more));
        assertEquals("已收藏", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_collect)).getText().toString());
        ShadowDialog.getLatestDialog().dismiss();
        // The click removes u1's praise: the count drops to 1 and only u2's row is left.
        click(page.findViewById(R.id.ll_praise));
        assertEquals("1", text(page, R.id.tv_praise));
        Backend.waitFor(() -> Backend.store().table("qa_praises").size() == 1);
        // The edit screen left with back returns nothing.
        click(page.findViewById(R.id.ll_alter));
        // A cancelled edit leaves the answer text as it was loaded.
        shadowOf(page).receiveResult(next(page), Activity.RESULT_CANCELED, null);
        assertEquals("因为月亮绕着地球转", text(page.findViewById(R.id.rl_veiw), R.id.tv_desc));

        // When the answer info fails to load, the page toasts the busy text, and a praise click
        // leaves the count at 0 and the store at its single row.
        failOnce("/api/getanswerinfo", 500);
        QuestionDetailsActivity failed = Robolectric.buildActivity(QuestionDetailsActivity.class, mine).setup().get();
        Backend.waitFor(() -> "系统繁忙，请稍候再试".equals(ShadowToast.getTextOfLatestToast()));
        click(failed.findViewById(R.id.ll_praise));
        assertEquals("0", text(failed, R.id.tv_praise));
        assertEquals(1, Backend.store().table("qa_praises").size());

        // An unknown answer id gets the server's "回答不存在" message as a toast.
        Robolectric.buildActivity(QuestionDetailsActivity.class, new Intent(mine).putExtra("oid", "a404")).setup();
        Backend.waitFor(() -> "回答不存在".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void asksALoggedOutUserToLogInAndReportsAFailedCommentList() {
        // wxId is never set in this test, so no user is logged in.
        user("u2", "小红");
        String qid = question("u2", "1", "月亮为什么会变圆", "");
        answer(qid, "u2", "因为月亮绕着地球转");
        QuestionDetailsActivity page = answerPage(qid);
        // Praising while logged out opens a dialog asking to log in and leaves the count at 0.
        click(page.findViewById(R.id.ll_praise));
        assertEquals("需要先登录!!!", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_title)).getText().toString());
        assertEquals("0", text(page, R.id.tv_praise));

        failOnce("/api/getrlist", 500);
        ListView list = page.findViewById(R.id.rl_veiw);
        // A drag from y 10 to 400 pulls the list down to refresh, and the failed comment request
        // then shows the busy toast.
        long t = SystemClock.uptimeMillis();
        list.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        list.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 10, 400, 0));
        list.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 10, 400, 0));
        Backend.waitFor(() -> "系统繁忙，请稍候再试".equals(ShadowToast.getTextOfLatestToast()));
    }
}
