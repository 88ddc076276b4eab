/*
 * Checks that RankingActivity, opened with a plain intent by a signed-in user, shows the busy
 * toast and stays open when the ranking request is answered with an empty body or with a JSON
 * object that has no code.
 */
package com.elrotia.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.elrotia.Backend;
import com.elrotia.ElrotiaTestRunner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** The ranking as the Me tab's grade popup opens it (plain intent); its list is in MeFragmentTest. */
@RunWith(ElrotiaTestRunner.class)
public class RankingActivityTest {

    @Test
    public void anEmptyReplyOrOneWithoutACodeShowsTheFailureToast() {
        Profiles.signIn(Profiles.addUser("wx1", "42", "小美", "25", "", "1"));
        // Each body gets its own new activity. The toast shadow is reset first, so waitFor only
        // sees the toast from this round.
        for (String body : new String[] {"", "{}"}) {
            ShadowToast.reset();
            QaTesting.answerOnce("/api/getranking", body);
            RankingActivity ranking = Robolectric.setupActivity(RankingActivity.class);
            Backend.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
            assertEquals("系统繁忙，请稍候再试", ShadowToast.getTextOfLatestToast());
            assertFalse(ranking.isFinishing());
        }
    }
}
