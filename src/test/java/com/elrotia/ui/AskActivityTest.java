/*
 * Exercises AskActivity both as a new question and as an edit started from AskDetailsActivity.
 * QaTesting helpers log in, seed rows and read the backend store. Each test picks a topic, types a
 * title, may take a photo, taps submit, and then checks the saved qa_questions row, the toast and
 * the result code. Failures are injected one request at a time with failOnce or answerOnce, so a
 * retry or a refused upload can be followed through.
 */
package com.elrotia.ui;

import static com.elrotia.ui.QaTesting.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.elrotia.Backend;
import com.elrotia.ElrotiaTestRunner;
import com.elrotia.R;
import com.elrotia.server.Reply;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;



/** AskActivity as the question list's ask button (new) and the question page's edit button open it. */
@RunWith(ElrotiaTestRunner.class)
public class AskActivityTest {

    /**
     * Builds and resumes the activity from the intent, then waits until the topic list has its
     * four entries. Filling a topic earlier would click a row that is not there yet.
     */
    private static AskActivity open(Intent intent) {
        AskActivity ask = Robolectric.buildActivity(AskActivity.class, intent).setup().get();
        ListView topics = ask.findViewById(R.id.lv_topic);
        Backend.waitFor(() -> topics.getAdapter() != null && topics.getAdapter().getCount() == 4);
        return ask;
    }

    /**
     * Opens the topic chooser and clicks the given row. Positions are zero-based while the saved
     * topicid is one more; for example, position 1 is saved as "2".
     */
    private static void fill(AskActivity ask, int topic, String title) {
        click(ask.findViewById(R.id.ll_select_topic));
        ListView topics = ask.findViewById(R.id.lv_topic);
        // The click gets a freshly made row view and uses the position as its id.
        topics.performItemClick(topics.getAdapter().getView(topic, null, topics), topic, topic);
        ((EditText) ask.findViewById(R.id.et_title)).setText(title);
    }

    @Test
    public void asksANewQuestionWithAPhotoUploadedAndReturnsToTheList() throws Exception {
        login("u1", "小明");
        AskActivity ask = open(new Intent(app(), AskActivity.class));
        fill(ask, 1, "天为什么是蓝的");
        ((EditText) ask.findViewById(R.id.et_desc)).setText("白天和晚上不一样");
        takePhoto(ask);
        assertTrue(shown(ask.findViewById(R.id.img0)));

        click(ask.findViewById(R.id.tv_ok));
        Backend.waitFor(ask::isFinishing);
        assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
        // A new question finishes with result code 300.
        assertEquals(300, shadowOf(ask).getResultCode());
        JsonObject q = only("qa_questions");
        assertEquals("天为什么是蓝的", str(q, "title"));
        assertEquals("白天和晚上不一样", str(q, "context"));
        assertEquals("2", str(q, "topicid"));
        assertEquals("u1", str(q, "wxbid"));
        // The first attachment is a URL on the backend's /files/ path. The text after "/files/"
        // (skipping its 7 characters) is the stored file's key.
        String url = q.getAsJsonArray("attachs").get(0).getAsString();
        assertTrue(url.startsWith(Backend.server().url() + "/files/"));
        byte[] stored = Backend.store().file(url.substring(url.indexOf("/files/") + 7));
        assertTrue(stored.length > 0);
    }

    @Test
    public void editsAnOwnQuestionFromItsPageKeepingItsImages() {
        login("u1", "小明");
        // The question is seeded with one backend image URL, which the edit must keep.
        String qid = question("u1", "1", "月亮为什么会变圆", "", Backend.server().url() + "/content/img/pok.png");
        Intent page = new Intent(app(), AskDetailsActivity.class).putExtra("oid", qid);
        AskDetailsActivity details = Robolectric.buildActivity(AskDetailsActivity.class, page).setup().get();
        Backend.waitFor(() -> text(details.findViewById(R.id.rl_veiw), R.id.tv_title).equals("月亮为什么会变圆"));
        // On the user's own question, the key button opens the edit screen.
        click(details.findViewById(R.id.ll_key));
        Intent edit = next(details);
        AskActivity ask = open(edit);
        assertEquals("月亮为什么会变圆", ((TextView) ask.findViewById(R.id.et_title)).getText().toString());
        fill(ask, 2, "月亮为什么有圆缺");

        click(ask.findViewById(R.id.tv_ok));
        Backend.waitFor(ask::isFinishing);
        // An edit finishes with RESULT_CANCELED, unlike the 300 of a new question, and the details
        // page still refreshes on it.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(ask).getResultCode());
        JsonObject q = only("qa_questions");
        assertEquals("月亮为什么有圆缺", str(q, "title"));
        // Topic position 2 is saved as "3" and shown on the page by its topic name.
        assertEquals("3", str(q, "topicid"));
        assertEquals(1, q.getAsJsonArray("attachs").size());
        // Handing the edit's result to the details page makes it reload the title and topic.
        shadowOf(details).receiveResult(edit, shadowOf(ask).getResultCode(), shadowOf(ask).getResultIntent());
        assertEquals("月亮为什么有圆缺", text(details.findViewById(R.id.rl_veiw), R.id.tv_title));
        assertEquals("历史", text(details.findViewById(R.id.rl_veiw), R.id.tv_topic));
    }

    /** The next upload is answered with code "1" and no data; later ones are served as before. */
    static void uploadRefusedOnce() {
        answerOnce("/api/uploadfile", Reply.fail("1", "上传失败"));
    }

    @Test
    public void aRetriedSubmissionSendsItsPhotoOnce() throws Exception {
        login("u1", "小明");
        AskActivity ask = open(new Intent(app(), AskActivity.class));
        fill(ask, 1, "天为什么是蓝的");
        takePhoto(ask);
        // Only the first submit fails. The retry must not add the photo again, so the saved row
        // ends with exactly one attachment.
        failOnce("/api/setquestion", 500);
        click(ask.findViewById(R.id.tv_ok));
        Backend.waitFor(() -> "系统繁忙，请稍后重试".equals(ShadowToast.getTextOfLatestToast()));
        click(ask.findViewById(R.id.tv_ok));
        Backend.waitFor(ask::isFinishing);
        assertEquals(1, only("qa_questions").getAsJsonArray("attachs").size());
    }

    @Test
    public void anEditWhosePhotoUploadIsRefusedKeepsTheQuestionsImages() throws Exception {
        login("u1", "小明");
        String qid = question("u1", "1", "月亮为什么会变圆", "", Backend.server().url() + "/content/img/pok.png");
        Intent page = new Intent(app(), AskDetailsActivity.class).putExtra("oid", qid);
        AskDetailsActivity details = Robolectric.buildActivity(AskDetailsActivity.class, page).setup().get();
        Backend.waitFor(() -> text(details.findViewById(R.id.rl_veiw), R.id.tv_title).equals("月亮为什么会变圆"));
        click(details.findViewById(R.id.ll_key));
        AskActivity edit = open(next(details));
        fill(edit, 2, "月亮为什么有圆缺");
        takePhoto(edit);
        // The photo's upload is refused, yet the edit still saves the new title and keeps the
        // question's single existing image.
        uploadRefusedOnce();
        click(edit.findViewById(R.id.tv_ok));
        Backend.waitFor(edit::isFinishing);
        assertEquals("月亮为什么有圆缺", str(only("qa_questions"), "title"));
        assertEquals(1, only("qa_questions").getAsJsonArray("attachs").size());
    }

    @Test
    public void asksForLoginATopicAndATitleAndReportsAFailedSubmission() {
        // When logged out, submit opens LoginActivity even with a topic and title filled.
        AskActivity loggedOut = open(new Intent(app(), AskActivity.class));
        fill(loggedOut, 0, "天为什么是蓝的");
        click(loggedOut.findViewById(R.id.tv_ok));
        assertEquals(LoginActivity.class.getName(), next(loggedOut).getComponent().getClassName());

        login("u1", "小明");
        AskActivity ask = open(new Intent(app(), AskActivity.class));
        // Checks run in order, topic first and then title; a title of one space counts as empty.
        click(ask.findViewById(R.id.tv_ok));
        assertEquals("必须指定一个标签", ShadowToast.getTextOfLatestToast());
        fill(ask, 0, " ");
        click(ask.findViewById(R.id.tv_ok));
        assertEquals("标题不能为空", ShadowToast.getTextOfLatestToast());
        ((EditText) ask.findViewById(R.id.et_title)).setText("天为什么是蓝的");
        // With valid input, a 500 from setquestion shows the busy toast and saves no row.
        failOnce("/api/setquestion", 500);
        click(ask.findViewById(R.id.tv_ok));
        Backend.waitFor(() -> "系统繁忙，请稍后重试".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(0, Backend.store().table("qa_questions").size());
    }
}
