/*
 * Tests the launcher GuideLoginActivity. Without a stored wxId it shows a three-page pager with
 * login and register buttons, and these open LoginActivity with isLogin set to true or false. With
 * a wxId stored it finishes at once and starts LoginService. It hands on to GuideActivity, which
 * is then started with the launcher's own intent and goes on to MainActivity, whose tabs are
 * switched in turn.
 */
package com.elrotia.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.widget.ImageView;
import android.widget.TextView;

import com.elrotia.ElrotiaTestRunner;
import com.elrotia.R;
import com.elrotia.fragment.AskFragment;
import com.elrotia.fragment.MeFragment;
import com.elrotia.fragment.SideFragment;
import com.elrotia.service.LoginService;
import com.elrotia.utils.SharedPreferencesUtils;
import com.elrotia.view.HorizontalScrollViewPager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

/** Issue 3's start: the launcher, not logged in and logged in, up to the main tabs. */
@RunWith(ElrotiaTestRunner.class)
public class GuideLoginActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void notLoggedInTheLauncherShowsTheThreePageGuideWithLoginAndRegister() {
        GuideLoginActivity guide = Launch.start(GuideLoginActivity.class, new Intent(app, GuideLoginActivity.class));
        HorizontalScrollViewPager pager = guide.findViewById(R.id.ll_top);
        assertEquals(3, pager.getAdapter().getCount());
        // Moving to the third page (index 2) is what changes the pager background and selects the
        // third dot's drawable.
        pager.setCurrentItem(2);
        assertEquals(Color.parseColor("#fce06b"), ((ColorDrawable) pager.getBackground()).getColor());
        ImageView dot = guide.findViewById(R.id.iv_dot_2);
        assertEquals(R.drawable.dot_focus, shadowOf(dot.getDrawable()).getCreatedFromResId());
        assertEquals("登录", ((TextView) guide.findViewById(R.id.tv_login)).getText().toString());
        // When not logged in, the launcher starts no service.
        assertNull(shadowOf(app).getNextStartedService());

        guide.findViewById(R.id.tv_register).performClick();
        // Each default is the opposite of the expected value, so a missing isLogin extra fails the
        // assertion.
        assertFalse(Launch.next(LoginActivity.class).getBooleanExtra("isLogin", true));
        guide.findViewById(R.id.tv_login).performClick();
        assertTrue(Launch.next(LoginActivity.class).getBooleanExtra("isLogin", false));
    }

    @Test
    public void loggedInTheLauncherGoesOnToGuideActivityAndWithoutLaunchPageToTheMainTabs() {
        // A stored wxId is what the launcher takes as a logged-in user.
        SharedPreferencesUtils.putString(app, "wxId", "wxb1");
        GuideLoginActivity launcher = Launch.start(GuideLoginActivity.class, new Intent(app, GuideLoginActivity.class));
        assertTrue(launcher.isFinishing());
        assertEquals(LoginService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());

        // No launch page is stored, so GuideActivity goes on to MainActivity with type "no".
        Launch.start(GuideActivity.class, Launch.next(GuideActivity.class));
        Intent main = Launch.next(MainActivity.class);
        assertEquals("no", main.getStringExtra("type"));

        MainActivity tabs = Launch.start(MainActivity.class, main);
        // Idling commits the pending fragment transaction before findFragmentById looks for it.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(tab(tabs) instanceof SideFragment);
        tabs.findViewById(R.id.rb_content_state).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(tab(tabs) instanceof AskFragment);
        tabs.findViewById(R.id.rb_content_me).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(tab(tabs) instanceof MeFragment);
    }

    private static Fragment tab(MainActivity main) {
        // The current tab is the fragment held in the pager container.
        return main.getSupportFragmentManager().findFragmentById(R.id.pager);
    }
}
