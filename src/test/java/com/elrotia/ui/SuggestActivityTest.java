/*
 * Exercises SuggestActivity against the Backend's me_feedback table. The tests cover typing past
 * the length limit, a successful send stored under the saved wxId that finishes with result 300,
 * whitespace refused before any request, and a failed send that keeps the screen open. The second
 * test replaces the /api/sendfeedback handler on the shared server, so restore registers MeApi
 * again after each test.
 */
package com.elrotia.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;
import android.widget.TextView;

import com.elrotia.Backend;
import com.elrotia.ElrotiaTestRunner;
import com.elrotia.R;
import com.elrotia.server.MeApi;
import com.elrotia.server.Reply;
import com.elrotia.utils.SharedPreferencesUtils;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/** Feedback: the counter stops at 200 characters, "发送" keeps the text on the server and closes. */
@RunWith(ElrotiaTestRunner.class)
public class SuggestActivityTest {

    /**
     * Builds n zero characters and replaces each with s: "好" and 3 give "好好好", and n of 0 gives
     * "".
     */
    private static String repeat(String s, int n) {
        return new String(new char[n]).replace("\0", s);
    }

    @Test
    public void sendKeepsTheFeedbackOfAtMost200CharactersAndCloses() {
        SharedPreferencesUtils.putString(RuntimeEnvironment.getApplication(), "wxId", "wx1");
        SuggestActivity activity = Robolectric.setupActivity(SuggestActivity.class);
        EditText text = activity.findViewById(R.id.et_suggest);
        // 150 characters followed by 51 more inserted at the end make 201; the field keeps 200, so
        // the stored text ends with 50 of the second character.
        text.setText(repeat("好", 150));
        text.setSelection(150);
        text.getText().insert(150, repeat("玩", 51));
        assertEquals("200/200", ((TextView) activity.findViewById(R.id.tv_number)).getText().toString());

        activity.findViewById(R.id.tv_send).performClick();
        // Read after the activity has finished, so the assertions below see the row that the send
        // added.
        List<JsonObject> feedback = Backend.store().table("me_feedback");
        Backend.waitFor(activity::isFinishing);
        assertEquals(1, feedback.size());
        assertEquals("wx1", feedback.get(0).get("wxbid").getAsString());
        assertEquals(repeat("好", 150) + repeat("玩", 50), feedback.get(0).get("context").getAsString());
        assertEquals(300, shadowOf(activity).getResultCode());
    }

    @After
    public void restore() {
        MeApi.register(Backend.server());
    }

    @Test
    public void blankTextIsRefusedAndAFailedSendKeepsTheScreen() {
        SuggestActivity activity = Robolectric.setupActivity(SuggestActivity.class);
        EditText text = activity.findViewById(R.id.et_suggest);
        // Whitespace counts as empty: the toast appears and nothing reaches the table.
        text.setText("   ");
        activity.findViewById(R.id.tv_send).performClick();
        assertEquals("内容不能为空", ShadowToast.getTextOfLatestToast());
        assertTrue(Backend.store().table("me_feedback").isEmpty());

        Backend.server().on("/api/sendfeedback", r -> Reply.status(500, Reply.fail("500", "error")));
        text.setText("地图打不开");
        activity.findViewById(R.id.tv_send).performClick();
        Backend.waitFor(() -> "网络连接失败，请重发".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(activity.isFinishing());
        // Whatever dialog the send showed has been dismissed after the failure, even though the
        // activity stays.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }
}
