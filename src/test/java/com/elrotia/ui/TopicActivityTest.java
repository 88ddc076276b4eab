/*
 * Checks TopicActivity's topic list loaded from /api/gettopics. Each switch is saved at once as
 * the topicId_ array in shared preferences, and turning off the last topic is refused with a
 * toast. tv_ok finishes with result 2457, and a failed load shows the busy toast. The list
 * helpers, click, failOnce and app come from QaTesting.
 */
package com.elrotia.ui;

import static com.elrotia.ui.QaTesting.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.ListView;

import com.elrotia.Backend;
import com.elrotia.ElrotiaTestRunner;
import com.elrotia.R;
import com.elrotia.utils.SharedPreferencesUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

/** TopicActivity as the question list's topic button opens it. */
@RunWith(ElrotiaTestRunner.class)
public class TopicActivityTest {

    @Test
    public void keepsTheSwitchedOnTopicsButNeverNoneAndReturnsToTheCaller() {
        TopicActivity topics = Robolectric.buildActivity(TopicActivity.class).setup().get();
        ListView list = topics.findViewById(R.id.rl_veiw);
        Backend.waitFor(() -> rows(list) == 4);
        assertEquals("科学", text(row(list, 0), R.id.tv_title));
        // All four topics start on; switching off rows 0, 2 and 3 leaves only row 1's id "2".
        click(row(list, 0).findViewById(R.id.btn_open));
        click(row(list, 2).findViewById(R.id.btn_open));
        click(row(list, 3).findViewById(R.id.btn_open));
        assertEquals(Arrays.asList("2"), SharedPreferencesUtils.getArray(app(), "topicId_"));
        // Switching off row 1 would leave no topic, so it is refused and the saved array stays
        // ["2"]; switching row 3 back on then gives ["2", "4"].
        click(row(list, 1).findViewById(R.id.btn_open));
        assertEquals("至少选择一个话题", ShadowToast.getTextOfLatestToast());
        click(row(list, 3).findViewById(R.id.btn_open));
        assertEquals(Arrays.asList("2", "4"), SharedPreferencesUtils.getArray(app(), "topicId_"));

        click(topics.findViewById(R.id.tv_ok));
        assertTrue(topics.isFinishing());
        assertEquals(2457, shadowOf(topics).getResultCode());
    }

    @Test
    public void aFailedTopicListShowsTheBusyToast() {
        failOnce("/api/gettopics", 500);
        Robolectric.buildActivity(TopicActivity.class).setup();
        Backend.waitFor(() -> "系统繁忙，请稍候再试".equals(ShadowToast.getTextOfLatestToast()));
    }
}
