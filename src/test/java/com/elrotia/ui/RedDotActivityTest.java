/*
 * Opens RedDotActivity through the settings row and checks that all five switches start on. A tap
 * flips one switch's icon and writes its flag to shared preferences, and a later RedDotActivity
 * reads that flag back.
 */
package com.elrotia.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ImageView;

import com.elrotia.ElrotiaTestRunner;
import com.elrotia.R;
import com.elrotia.utils.SharedPreferencesUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

/** The red-dot switches, opened from the settings' "红点提醒" row. */
@RunWith(ElrotiaTestRunner.class)
public class RedDotActivityTest {

    /**
     * Returns the drawable resource the switch's ImageView was created from: open_key shows the
     * switch as on, close_key as off.
     */
    private static int icon(RedDotActivity dots, int id) {
        return shadowOf(((ImageView) dots.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void theFiveSwitchesStartOnAndATapPersists() {
        SettingActivity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
        setting.findViewById(R.id.rl_dot).performClick();
        Intent intent = shadowOf(setting).getNextStartedActivity();
        assertEquals(RedDotActivity.class.getName(), intent.getComponent().getClassName());

        RedDotActivity dots = Robolectric.buildActivity(RedDotActivity.class, intent).setup().get();
        int[] ids = {R.id.btn_letter, R.id.btn_updata, R.id.btn_answer, R.id.btn_collect, R.id.btn_applaud};
        for (int id : ids) {
            assertEquals(R.drawable.open_key, icon(dots, id));
        }
        dots.findViewById(R.id.btn_collect).performClick();
        assertEquals(R.drawable.close_key, icon(dots, R.id.btn_collect));
        // The default passed here is true, so reading false proves the tap wrote false and that
        // the key is not simply missing.
        assertFalse(SharedPreferencesUtils.getBoolean(dots, "temp_collect", true));

        // This second instance is built without the settings intent. It must show btn_collect off
        // from the stored flag while the untouched btn_letter stays on, and one tap stores true
        // again.
        dots = Robolectric.buildActivity(RedDotActivity.class).setup().get();
        assertEquals(R.drawable.close_key, icon(dots, R.id.btn_collect));
        assertEquals(R.drawable.open_key, icon(dots, R.id.btn_letter));
        dots.findViewById(R.id.btn_collect).performClick();
        assertTrue(SharedPreferencesUtils.getBoolean(dots, "temp_collect", false));
    }
}
