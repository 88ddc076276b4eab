/*
 * Drives the onboarding interests screen under Robolectric. Each test seeds the in-memory
 * backend's "users" table and the "wxId" preference. open() starts UserActivity and then
 * InternetActivity, so a confirm can be checked to close both screens. Clicking an interest label
 * changes its selection, and tv_ok sends the nickname, age and selected ids to the server.
 * Assertions wait through Backend.waitFor because the reply arrives off the click.
 */
package com.elrotia.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Color;
import android.widget.TextView;

import com.elrotia.Backend;
import com.elrotia.ElrotiaTestRunner;
import com.elrotia.R;
import com.elrotia.db.ThemDao;
import com.elrotia.utils.SharedPreferencesUtils;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The onboarding's interests page as UserActivity opens it. */
@RunWith(ElrotiaTestRunner.class)
public class InternetActivityTest {
    /**
     * Kept so the first test can assert that confirming also finishes the screen that came before.
     */
    private UserActivity user;
    private InternetActivity interests;

    private void open() {
        user = Robolectric.buildActivity(UserActivity.class).setup().get();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), InternetActivity.class);
        // The key is spelled "nikename" because that is how the screen reads it; the first test
        // expects both extras to land in the user record.
        intent.putExtra("nikename", "小米");
        intent.putExtra("age", "6");
        interests = Robolectric.buildActivity(InternetActivity.class, intent).setup().get();
    }

    @Test
    public void togglesInterestsAndConfirmSendsTheProfileAndClosesTheOnboarding() {
        JsonObject me = new JsonObject();
        me.addProperty("wxbid", "wx1");
        me.addProperty("uid", "7");
        // The assertions further down read fields from `me` itself, so they depend on the server
        // updating this very stored object.
        Backend.store().<JsonObject>table("users").add(me);
        // Must equal the record's "wxbid" so the server finds this user; without it the request
        // takes the unknown-user path tested below.
        SharedPreferencesUtils.putString(RuntimeEnvironment.getApplication(), "wxId", "wx1");
        open();
        TextView science = interests.findViewById(R.id.tv_science);
        science.performClick();
        assertEquals(Color.parseColor("#aeaeae"), science.getCurrentTextColor());
        // One click changes the label colour and leaves exactly one row with "ischeck" "1" in
        // ThemDao.
        assertEquals(1, new ThemDao(interests, 1).findIsCheck("ischeck", "1"));
        interests.findViewById(R.id.tv_ok).performClick();
        Backend.waitFor(() -> interests.isFinishing());
        assertTrue(user.isFinishing());
        assertEquals("小米", me.get("nikename").getAsString());
        assertEquals("6", me.get("age").getAsString());
        JsonArray ids = me.getAsJsonArray("interests");
        // Science toggled gives seven ids, "2" first and "8" last, so ids 2 to 8 are sent and
        // science's id "1" is dropped.
        assertEquals(7, ids.size());
        assertEquals("2", ids.get(0).getAsJsonObject().get("id").getAsString());
        assertEquals("8", ids.get(6).getAsJsonObject().get("id").getAsString());
    }

    @Test
    public void openedAgainTheStoredInterestsAreSent() {
        JsonObject me = new JsonObject();
        me.addProperty("wxbid", "wx1");
        Backend.store().<JsonObject>table("users").add(me);
        SharedPreferencesUtils.putString(RuntimeEnvironment.getApplication(), "wxId", "wx1");
        open();
        interests.findViewById(R.id.tv_art).performClick();
        // The toggle is kept after going back: the reopened screen sends ids 1 and 3 to 8, so
        // art's id "2" is the one dropped.
        interests.findViewById(R.id.iv_back).performClick();
        open();
        interests.findViewById(R.id.tv_ok).performClick();
        Backend.waitFor(() -> interests.isFinishing());
        assertEquals("[{\"id\":\"1\"},{\"id\":\"3\"},{\"id\":\"4\"},{\"id\":\"5\"},{\"id\":\"6\"},{\"id\":\"7\"},{\"id\":\"8\"}]",
                me.getAsJsonArray("interests").toString());
    }

    @Test
    public void anUnknownUserIsToldTheServersMessage() {
        // There is no user record or "wxId" here, so the server answers with its own message,
        // which appears as the toast.
        open();
        interests.findViewById(R.id.tv_ok).performClick();
        Backend.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("用户不存在", ShadowToast.getTextOfLatestToast());
        assertFalse(interests.isFinishing());
    }

    @Test
    public void anEmptyReplyShowsTheFailureToastAndTheScreenStays() {
        open();
        // answerOnce replaces only the next reply from this path, here with an empty body.
        QaTesting.answerOnce("/api/setuserinfo", "");
        interests.findViewById(R.id.tv_ok).performClick();
        Backend.waitFor(() -> "系统繁忙，请稍候再试".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(interests.isFinishing());
    }
}
