/*
 * Drives AskRelyActivity end to end through the pages that open it. Each test seeds users, a
 * question and sometimes an answer, then opens the writing screen from a page button or from a
 * hand-built intent with "style" and "qid" extras. It types text, taps ll_send and waits on
 * Backend until the activity finishes or a toast appears. Results are read back from the
 * qa_answers and qa_comments tables. Where the opening list should change, the writer's result
 * code and intent are handed to the page with receiveResult, so the page runs its result path.
 */
package com.elrotia.ui;

import static com.elrotia.ui.QaTesting.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import com.elrotia.Backend;
import com.elrotia.ElrotiaTestRunner;
import com.elrotia.R;
import com.elrotia.bean.Answer;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowToast;

/** AskRelyActivity as the question page ("回答") and the answer page ("评论") open it. */
@RunWith(ElrotiaTestRunner.class)
public class AskRelyActivityTest {

    @Test
    public void anAnswerWithAPhotoIsUploadedAndListedOnTheQuestionPage() throws Exception {
        // The writer is u1 while u2 owns the question, so the stored answer's wxbid proves the
        // logged-in user is the author.
        login("u1", "小明");
        user("u2", "小红");
        String qid = question("u2", "1", "月亮为什么会变圆", "");
        // This seeded answer gives the list a first row, so once the new answer arrives the list
        // holds 2 rows with the new one at row 0.
        answer(qid, "u2", "自己先答");
        AskDetailsActivity page = questionPage(qid);
        click(page.findViewById(R.id.ll_key));
        Intent intent = next(page);
        AskRelyActivity rely = write(intent, "因为月亮绕着地球转");
        assertEquals("回答", text(rely, R.id.tv_title));
        // One photo is attached here, which is why attachs must hold exactly one entry after the
        // send.
        takePhoto(rely);
        click(rely.findViewById(R.id.ll_send));
        Backend.waitFor(rely::isFinishing);
        JsonObject a = only("qa_answers");
        assertEquals("因为月亮绕着地球转", str(a, "context"));
        assertEquals(qid, str(a, "qid"));
        assertEquals("u1", str(a, "wxbid"));
        assertEquals(1, a.getAsJsonArray("attachs").size());

        // The writer's result is delivered by hand; without it the question page never reloads its
        // list.
        shadowOf(page).receiveResult(intent, shadowOf(rely).getResultCode(), shadowOf(rely).getResultIntent());
        ListView list = page.findViewById(R.id.rl_veiw);
        Backend.waitFor(() -> rows(list) == 2);
        assertEquals("因为月亮绕着地球转", text(row(list, 0), R.id.tv_desc));
        assertEquals("小明", text(row(list, 0), R.id.tv_nick));
    }

    @Test
    public void aResentAnswerSendsItsPhotoOnce() throws Exception {
        login("u1", "小明");
        String qid = question("u2", "1", "月亮为什么会变圆", "");
        AskRelyActivity rely = write(new Intent(app(), AskRelyActivity.class).putExtra("style", "回答").putExtra("qid", qid), "因为月亮绕着地球转");
        takePhoto(rely);
        // Only the first /api/setanswer call fails. The toast shows, the screen stays open and the
        // second tap succeeds, so one attachment proves the photo is not sent twice across the
        // retry.
        failOnce("/api/setanswer", 500);
        click(rely.findViewById(R.id.ll_send));
        Backend.waitFor(() -> "提交失败，请稍后重试".equals(ShadowToast.getTextOfLatestToast()));
        click(rely.findViewById(R.id.ll_send));
        Backend.waitFor(rely::isFinishing);
        assertEquals(1, only("qa_answers").getAsJsonArray("attachs").size());
    }

    @Test
    public void anAnswerWhosePhotoUploadIsRefusedIsSentWithoutIt() throws Exception {
        login("u1", "小明");
        String qid = question("u2", "1", "月亮为什么会变圆", "");
        AskRelyActivity rely = write(new Intent(app(), AskRelyActivity.class).putExtra("style", "回答").putExtra("qid", qid), "因为月亮绕着地球转");
        takePhoto(rely);
        // With the photo upload refused, the answer is still saved, with an empty attachs array.
        AskActivityTest.uploadRefusedOnce();
        click(rely.findViewById(R.id.ll_send));
        Backend.waitFor(rely::isFinishing);
        assertEquals("因为月亮绕着地球转", str(only("qa_answers"), "context"));
        assertEquals(0, only("qa_answers").getAsJsonArray("attachs").size());
    }

    @Test
    public void anEditedAnswerWhosePhotoUploadIsRefusedComesBackWithoutIt() throws Exception {
        login("u1", "小明");
        user("u2", "小红");
        String qid = question("u2", "1", "月亮为什么会变圆", "");
        // The answer belongs to u1, the logged-in user, and the answer page's ll_alter opens the
        // editor on it.
        answer(qid, "u1", "自己先答");
        QuestionDetailsActivity page = answerPage(qid);
        click(page.findViewById(R.id.ll_alter));
        Intent edit = next(page);
        AskRelyActivity rely = write(edit, "因为月亮绕着地球转");
        takePhoto(rely);
        AskActivityTest.uploadRefusedOnce();
        click(rely.findViewById(R.id.ll_send));
        Backend.waitFor(rely::isFinishing);
        assertEquals("因为月亮绕着地球转", str(only("qa_answers"), "context"));
        // The edited answer returns to the caller as an Answer.AnswerList under "answerList"; its
        // attachs list is empty after the refused upload.
        Answer.AnswerList back = (Answer.AnswerList) shadowOf(rely).getResultIntent().getSerializableExtra("answerList");
        assertEquals("因为月亮绕着地球转", back.context);
        assertTrue(back.attachs.isEmpty());
    }

    @Test
    public void aRefusedAnswerOrCommentKeepsTheScreenWithTheServersMessage() {
        login("u1", "小明");
        user("u2", "小红");
        String qid = question("u2", "1", "月亮为什么会变圆", "");
        answer(qid, "u2", "因为月亮绕着地球转");
        // A single space counts as empty for an answer: the toast appears and the screen stays
        // open.
        AskRelyActivity rely = write(new Intent(app(), AskRelyActivity.class).putExtra("style", "回答").putExtra("qid", qid), " ");
        click(rely.findViewById(R.id.ll_send));
        Backend.waitFor(() -> "回答不能为空".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(rely.isFinishing());

        QuestionDetailsActivity page = answerPage(qid);
        click(page.findViewById(R.id.ll_comment));
        // The comment screen refuses empty text with its own message, "内容不能为空", instead of the
        // answer's.
        AskRelyActivity comment = write(next(page), "");
        click(comment.findViewById(R.id.ll_send));
        Backend.waitFor(() -> "内容不能为空".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(comment.isFinishing());
    }

    @Test
    public void aCommentOnAnAnswerIsListedOnTheAnswerPage() {
        login("u1", "小明");
        user("u2", "小红");
        String qid = question("u2", "1", "月亮为什么会变圆", "");
        String aid = answer(qid, "u2", "因为月亮绕着地球转");
        QuestionDetailsActivity page = answerPage(qid);
        click(page.findViewById(R.id.ll_comment));
        Intent intent = next(page);
        AskRelyActivity rely = write(intent, "说得对");
        click(rely.findViewById(R.id.ll_send));
        Backend.waitFor(rely::isFinishing);
        JsonObject c = only("qa_comments");
        assertEquals(aid, str(c, "aid"));
        assertEquals("0", str(c, "type"));
        assertEquals("u1", str(c, "wxbid"));

        // As with answers, the page only refreshes after it receives the writer's result.
        shadowOf(page).receiveResult(intent, shadowOf(rely).getResultCode(), shadowOf(rely).getResultIntent());
        ListView list = page.findViewById(R.id.rl_veiw);
        Backend.waitFor(() -> rows(list) == 1);
        assertEquals("说得对", text(row(list, 0), R.id.tv_desc));
        // The count text is found inside the list view, and it reflects the one new comment.
        assertEquals("评论（1）", text(list, R.id.tv_answer_num));
    }

    @Test
    public void asksALoggedOutUserToLogInAndReportsAFailedAnswer() {
        user("u2", "小红");
        String qid = question("u2", "1", "月亮为什么会变圆", "");
        Intent intent = new Intent(app(), AskRelyActivity.class).putExtra("style", "回答").putExtra("qid", qid);
        // Logged out, the refusal toast is already present right after the click, with no wait on
        // Backend.
        click(write(intent, "因为").findViewById(R.id.ll_send));
        assertEquals("请先登录", ShadowToast.getTextOfLatestToast());

        login("u1", "小明");
        // The same intent is reused after login, so only the login state differs from the first
        // attempt.
        AskRelyActivity rely = write(intent, "因为");
        failOnce("/api/setanswer", 500);
        click(rely.findViewById(R.id.ll_send));
        Backend.waitFor(() -> "提交失败，请稍后重试".equals(ShadowToast.getTextOfLatestToast()));
        // A failed send stores nothing.
        assertTrue(Backend.store().table("qa_answers").isEmpty());
    }
}
