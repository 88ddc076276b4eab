/*
 * Fills UserActivity's name and age and presses ok. Valid input is saved under nikename and age
 * and passed as extras to InternetActivity, and tv_go opens InternetActivity with no extras. An
 * age of 16 and an empty form are refused with toasts and start nothing. The activity is a field
 * initializer, so JUnit builds a fresh one for every test method.
 */
package com.elrotia.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import com.elrotia.ElrotiaTestRunner;
import com.elrotia.R;
import com.elrotia.utils.SharedPreferencesUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The onboarding's first page: nickname and age, then the interests. */
@RunWith(ElrotiaTestRunner.class)
public class UserActivityTest {
    private UserActivity user = Robolectric.buildActivity(UserActivity.class).setup().get();

    private void fill(String name, String age) {
        ((EditText) user.findViewById(R.id.et_name)).setText(name);
        ((EditText) user.findViewById(R.id.et_age)).setText(age);
        // Sets both fields before pressing ok, so each call checks a whole form.
        user.findViewById(R.id.btn_ok).performClick();
    }

    @Test
    public void savesNicknameAndAgeAndOpensTheInterestsOrSkipsWithout() {
        fill("小米", "15");
        assertEquals("小米", SharedPreferencesUtils.getString(user, "nikename", ""));
        assertEquals("15", SharedPreferencesUtils.getString(user, "age", ""));
        Intent next = shadowOf(user).getNextStartedActivity();
        assertEquals(InternetActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("小米", next.getStringExtra("nikename"));
        assertEquals("15", next.getStringExtra("age"));

        user.findViewById(R.id.tv_go).performClick();
        next = shadowOf(user).getNextStartedActivity();
        assertEquals(InternetActivity.class.getName(), next.getComponent().getClassName());
        // Skipping passes no extras at all, not even empty ones.
        assertNull(next.getExtras());
    }

    @Test
    public void refusesAnAgeOver15AndAnEmptyForm() {
        // 15 was accepted above and 16 is refused, so 15 is the highest age allowed.
        fill("小米", "16");
        assertEquals("宝宝年龄不能超过15岁", ShadowToast.getTextOfLatestToast());
        fill("", "");
        assertEquals("请先填写资料。再提交", ShadowToast.getTextOfLatestToast());
        // The empty form shows both a toast and a dialog; neither refusal starts an activity or
        // saves a nickname.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertNull(shadowOf(user).getNextStartedActivity());
        assertEquals("", SharedPreferencesUtils.getString(user, "nikename", ""));
    }
}
