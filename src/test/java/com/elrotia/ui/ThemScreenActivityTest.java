/*
 * Opens ThemScreenActivity with an int scene extra and checks the theme chips, sort buttons and
 * switch against what they save. Chip toggles are written to ThemDao for that scene, and sorts go
 * to shared preferences under an outdoor or an indoor key. The back row finishes with result 100.
 * Scene 1 shows the outdoor set with a distance sort; scene 0 shows six venue types and hides the
 * distance sort and the seventh and eighth chips.
 */
package com.elrotia.ui;

import static com.elrotia.ui.GamesTesting.app;
import static com.elrotia.ui.GamesTesting.click;
import static com.elrotia.ui.GamesTesting.start;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import com.elrotia.ElrotiaTestRunner;
import com.elrotia.R;
import com.elrotia.db.ThemDao;
import com.elrotia.utils.SharedPreferencesUtils;

import org.junit.Test;
import org.junit.runner.RunWith;

import java.util.Arrays;

/** The filter screen as the other version's nearby list opens it (int "scene"). */
@RunWith(ElrotiaTestRunner.class)
public class ThemScreenActivityTest {

    private static ThemScreenActivity open(int scene) {
        return start(ThemScreenActivity.class, new Intent(app(), ThemScreenActivity.class).putExtra("scene", scene));
    }

    /**
     * Text colour is how the screen marks a choice: #ff9100 when chosen and #aeaeae when not.
     */
    private static int color(ThemScreenActivity screen, int id) {
        return ((TextView) screen.findViewById(id)).getCurrentTextColor();
    }

    @Test
    public void themesToggleInTheDaoTheSortAndSwitchAreSavedAndBackReturns100() {
        ThemScreenActivity screen = open(1);
        assertEquals("艺术", ((TextView) screen.findViewById(R.id.tv_them1)).getText().toString());
        assertEquals(Color.parseColor("#ff9100"), color(screen, R.id.tv_them1));

        // Turning 艺术 off removes it from the scene-1 names and leaves the other seven in order;
        // the second tap only has to bring it back, not to its old place.
        click(screen, R.id.tv_them1);
        assertEquals(Color.parseColor("#aeaeae"), color(screen, R.id.tv_them1));
        assertEquals(Arrays.asList("科学", "生活", "植物", "动物", "美食", "健康", "安全"), new ThemDao(app(), 1).findName());
        click(screen, R.id.tv_them1);
        assertTrue(new ThemDao(app(), 1).findName().contains("艺术"));

        // For scene 1 the moods sort is saved as 3 under sort_outdoor_id and recoloured as chosen.
        click(screen, R.id.tv_sort_moods);
        assertEquals(3, SharedPreferencesUtils.getInt(app(), "sort_outdoor_id", 0));
        assertEquals(Color.parseColor("#ff9100"), color(screen, R.id.tv_sort_moods));
        // the switch is saved under the name the lists read, off until first set
        click(screen, R.id.iv_stop_them);
        assertTrue(SharedPreferencesUtils.getBoolean(app(), "stop_them", false));

        click(screen, R.id.ll_back);
        assertTrue(screen.isFinishing());
        assertEquals(100, shadowOf(screen).getResultCode());
    }

    @Test
    public void venuesShowSixTypesWithoutTheDistanceSortAndSaveTheIndoorSort() {
        ThemScreenActivity screen = open(0);
        assertEquals("场馆", ((TextView) screen.findViewById(R.id.tv_scene)).getText().toString());
        assertEquals("主题乐园", ((TextView) screen.findViewById(R.id.tv_them5)).getText().toString());
        assertEquals(View.GONE, screen.findViewById(R.id.tv_them6).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.tv_them7).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.tv_sort_distance).getVisibility());

        // Turning off the first venue chip leaves ids 2 through 6 in the scene-0 table.
        click(screen, R.id.tv_them0);
        assertEquals(Arrays.asList("2", "3", "4", "5", "6"), new ThemDao(app(), 0).findId());
        click(screen, R.id.tv_sort_updata);
        // The update sort goes to sort_indoor_id as 4, while sort_outdoor_id stays at its default
        // 0, so the two scenes keep separate sorts.
        assertEquals(4, SharedPreferencesUtils.getInt(app(), "sort_indoor_id", 0));
        assertEquals(0, SharedPreferencesUtils.getInt(app(), "sort_outdoor_id", 0));
    }
}
