package com.elrotia.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.elrotia.Backend;
import com.elrotia.ElrotiaTestRunner;
import com.elrotia.server.Endpoint;
import com.elrotia.server.Reply;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.nio.charset.StandardCharsets;
import java.util.Map;

/** The ranking as the Me tab's grade popup opens it (plain intent); its list is in MeFragmentTest. */
@RunWith(ElrotiaTestRunner.class)
public class RankingActivityTest {

    /** The next request to path is answered 200 with this body; later ones are served as before. */
    static void answerOnce(String path, String body) {
        Map<String, Endpoint> routes = ReflectionHelpers.getField(Backend.server(), "routes");
        Endpoint real = routes.get(path);
        Backend.server().on(path, r -> {
            Backend.server().on(path, real);
            return Reply.raw(200, "application/json", body.getBytes(StandardCharsets.UTF_8));
        });
    }

    @Test
    public void anEmptyReplyOrOneWithoutACodeShowsTheFailureToast() {
        Profiles.signIn(Profiles.addUser("wx1", "42", "小美", "25", "", "1"));
        for (String body : new String[] {"", "{}"}) {
            ShadowToast.reset();
            answerOnce("/api/getranking", body);
            RankingActivity ranking = Robolectric.setupActivity(RankingActivity.class);
            Backend.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
            assertEquals("系统繁忙，请稍候再试", ShadowToast.getTextOfLatestToast());
            assertFalse(ranking.isFinishing());
        }
    }
}
