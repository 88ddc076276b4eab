/*
 * Drives MainActivity's Me tab under Robolectric against the in-process backend. Each test seeds
 * users with Profiles.addUser and optionally signs one in, then opens the tab and checks the
 * profile header, the grade popup, the ranking screen the popup leads to, and which activity each
 * button or row starts. openMeTab leaves the started-activity queue empty, so each
 * getNextStartedActivity call sees only what the test's own click started. A test that replaces a
 * server route relies on restore() to put MeApi's routes back before the next test.
 */
package com.elrotia.fragment;

import static com.elrotia.ui.Profiles.addUser;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.elrotia.Backend;
import com.elrotia.ElrotiaTestRunner;
import com.elrotia.R;
import com.elrotia.base.Constants;
import com.elrotia.server.MeApi;
import com.elrotia.server.Reply;
import com.elrotia.ui.AboutActivity;
import com.elrotia.ui.LoginActivity;
import com.elrotia.ui.MainActivity;
import com.elrotia.ui.Profiles;
import com.elrotia.ui.RankingActivity;
import com.elrotia.ui.SettingActivity;
import com.elrotia.ui.SuggestActivity;
import com.elrotia.ui.UserInfoActivity;
import com.elrotia.utils.ConfigCacheUtil;
import com.elrotia.utils.SharedPreferencesUtils;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The Me tab (tab 2 of MainActivity): profile header, grade popup, ranking, the rows' screens. */
@RunWith(ElrotiaTestRunner.class)
public class MeFragmentTest {

    /**
     * Runs after every test and re-registers MeApi on the shared server. A route replaced with
     * Backend.server().on, as the 500 reply in aFailedRequestShowsTheSavedNickname is, would
     * otherwise stay in place for later tests.
     */
    @After
    public void restore() {
        MeApi.register(Backend.server());
    }

    private static MainActivity openMeTab() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.rb_content_me).performClick();
        // Idling the main looper runs the tab switch and the fragment's posted work before any
        // test reads its views.
        shadowOf(Looper.getMainLooper()).idle();
        // Activities started while MainActivity was being set up are dropped here, so later queue
        // reads return only activities started by the test's own clicks.
        shadowOf(main).clearNextStartedActivities();
        return main;
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /**
     * Clicks the view and returns the class name of the activity it started. If the click started
     * nothing, getNextStartedActivity returns null and the chained call throws.
     */
    private static String next(MainActivity main, int id) {
        main.findViewById(id).performClick();
        return shadowOf(main).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void profileGradeAndRankingByPoints() {
        // The fourth argument is the radish count that the grade popup and the ranking show: 25
        // here, 80 and 3 for the other two users.
        JsonObject me = addUser("wx1", "42", "小美", "25", "42_face.jpg", "1");
        addUser("wx2", "43", "大壮", "80", "", "0");
        // An empty nickname: the ranking's third row is expected to show the user id "44" in its
        // place.
        addUser("wx3", "44", "", "3", "", "0");
        Profiles.signIn(me);
        MainActivity main = openMeTab();
        View tab = main.findViewById(R.id.ll_all);
        // The user-info request is asynchronous, so the test polls until the name has been filled
        // in before it reads anything else.
        Backend.waitFor(() -> text(tab, R.id.tv_name).equals("小美"));
        assertEquals("见习士兵", text(tab, R.id.tv_grade));
        // The cached getuserinfo reply must contain the face file name resolved against the test
        // server's URL.
        assertTrue(ConfigCacheUtil.getUrlCache(Constants.GETUSERINFO, ConfigCacheUtil.ConfigCacheModel.CONFIG_CACHE_MODEL_ML)
                .contains(Backend.server().url() + "/files/42_face.jpg"));

        main.findViewById(R.id.ll_grade).performClick();
        Dialog popup = ShadowDialog.getLatestDialog();
        // The popup's views are read from the root of its window, reached through one known child.
        View grade = popup.findViewById(R.id.tv_myradishes).getRootView();
        // At 25 radishes the popup shows the current tier and the next tier with its threshold of
        // 30.
        assertEquals("25", text(grade, R.id.tv_myradishes));
        assertEquals("见习士兵", text(grade, R.id.tv_now));
        assertEquals("森林侦查员", text(grade, R.id.tv_next));
        assertEquals("30", text(grade, R.id.tv_next_number));
        popup.findViewById(R.id.tv_look_ranking).performClick();
        // Tapping the look-ranking link also dismisses the popup before RankingActivity starts.
        assertFalse(popup.isShowing());

        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(RankingActivity.class.getName(), intent.getComponent().getClassName());
        // The intent the popup started is replayed into a real RankingActivity, so its own request
        // runs against the same backend.
        RankingActivity ranking = Robolectric.buildActivity(RankingActivity.class, intent).setup().get();
        ListView list = ranking.findViewById(R.id.rl_veiw);
        Backend.waitFor(() -> list.getAdapter() != null);
        // The HeaderViewListAdapter is unwrapped so that the count and positions cover only user
        // rows, without the header or footer views.
        android.widget.ListAdapter rows = ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
        assertEquals(3, rows.getCount());
        // Rows are ranked by radishes in descending order (80, 25, 3), with ranks 1 to 3 and each
        // user's tier name.
        String[][] expected = {{"1", "大壮", "精英守卫", "80"}, {"2", "小美", "见习士兵", "25"}, {"3", "44", "彩虹村民", "3"}};
        for (int i = 0; i < 3; i++) {
            View row = rows.getView(i, null, list);
            assertEquals(expected[i][0], text(row, R.id.tv_id));
            assertEquals(expected[i][1], text(row, R.id.tv_name));
            assertEquals(expected[i][2], text(row, R.id.tv_military));
            assertEquals(expected[i][3], text(row, R.id.tv_num));
            int color = ((ColorDrawable) row.findViewById(R.id.ll_all).getBackground()).getColor();
            // Only the signed-in user's row, index 1 with 25 radishes, gets the tinted background.
            // Every other row is plain white.
            assertEquals(i == 1 ? 0xfffeeae3 : 0xffffffff, color);
        }
    }

    @Test
    public void loggedOutTheButtonsOpenLoginOrRegisterAndTheRowsTheirScreens() {
        // No one is signed in here, so the header shows login and register buttons.
        MainActivity main = openMeTab();
        main.findViewById(R.id.tv_login).performClick();
        Intent login = shadowOf(main).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        // Both buttons open LoginActivity. isLogin tells them apart, and isMe is true for both.
        assertTrue(login.getBooleanExtra("isLogin", false));
        assertTrue(login.getBooleanExtra("isMe", false));
        main.findViewById(R.id.tv_register).performClick();
        Intent register = shadowOf(main).getNextStartedActivity();
        // The default passed here is true, so this assertion only passes if the register button
        // set isLogin to false explicitly.
        assertFalse(register.getBooleanExtra("isLogin", true));
        assertTrue(register.getBooleanExtra("isMe", false));

        // Even logged out, the head image opens UserInfoActivity.
        assertEquals(UserInfoActivity.class.getName(), next(main, R.id.img_head));
        assertEquals(SuggestActivity.class.getName(), next(main, R.id.ll_help));
        assertEquals(SettingActivity.class.getName(), next(main, R.id.ll_setting));
        assertEquals(AboutActivity.class.getName(), next(main, R.id.ll_about));
    }

    @Test
    public void aFailedRequestShowsTheSavedNickname() {
        // The nickname is saved under the key "nikename", spelled as the fragment reads it.
        SharedPreferencesUtils.putString(RuntimeEnvironment.getApplication(), "nikename", "小美");
        // getuserinfo answers with HTTP 500, so the fragment shows its busy toast and falls back
        // to the saved nickname.
        Backend.server().on("/api/getuserinfo", r -> Reply.status(500, Reply.fail("500", "error")));
        MainActivity main = openMeTab();
        Backend.waitFor(() -> "系统繁忙，请稍候再试".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("小美", text(main.findViewById(R.id.ll_all), R.id.tv_name));
    }

    @Test
    public void oneHundredFiftyRadishesAndMoreShowTheTopTier() {
        // 150 radishes puts the user in the top tier. The popup is checked only for the count and
        // the current tier.
        Profiles.signIn(addUser("wx1", "42", "小美", "150", "", "1"));
        MainActivity main = openMeTab();
        assertEquals("森林守卫长", text(main.findViewById(R.id.ll_all), R.id.tv_grade));
        main.findViewById(R.id.ll_grade).performClick();
        View grade = ShadowDialog.getLatestDialog().findViewById(R.id.tv_myradishes).getRootView();
        assertEquals("150", text(grade, R.id.tv_myradishes));
        assertEquals("森林守卫长", text(grade, R.id.tv_now));
    }
}
