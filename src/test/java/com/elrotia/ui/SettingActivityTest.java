/*
 * Tests SettingActivity. Clean, after the dialog is confirmed, empties the cache directory, the
 * DownDao records and the download folder. Three switches flip on the first tap and keep their
 * flags. Logout clears the login keys, starts GuideLoginActivity and hides the exit row the next
 * time settings opens. confirm() clicks ok on the latest dialog, so it must follow the click that
 * opened that dialog.
 */
package com.elrotia.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.elrotia.ElrotiaTestRunner;
import com.elrotia.R;
import com.elrotia.db.DownDao;
import com.elrotia.utils.SharedPreferencesUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

/** Settings: clearing the caches, the three switches, logging out. */
@RunWith(ElrotiaTestRunner.class)
public class SettingActivityTest {
    private final Context context = RuntimeEnvironment.getApplication();

    private static void confirm() {
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
    }

    /**
     * Reads which drawable resource a switch's ImageView was created from: open_key means on,
     * close_key means off.
     */
    private static int icon(SettingActivity activity, int id) {
        return shadowOf(((ImageView) activity.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void cleaningEmptiesTheCachesTheDownloadsAndTheDownloadFolder() throws Exception {
        // Fills all three places that clean must empty: a 4096-byte cache file, a DownDao row, and
        // a file under the download folder.
        File cached = new File(context.getCacheDir(), "config/answer");
        cached.getParentFile().mkdirs();
        Files.write(cached.toPath(), new byte[4096]);
        new DownDao(context);
        DownDao.add("101.zip", "1", "/content/offline/101.zip", 4096);
        File download = new File("mnt/sdcard/wanxueb/subImgs/101/pok.png");
        download.getParentFile().mkdirs();
        Files.write(download.toPath(), new byte[16]);

        SettingActivity activity = Robolectric.setupActivity(SettingActivity.class);
        TextView size = activity.findViewById(R.id.tv_cache);
        // With the 4096-byte file the size label ends in KB. The label text is the assertion
        // message, so a failure shows what was displayed.
        assertTrue(size.getText().toString(), size.getText().toString().endsWith("KB"));
        activity.findViewById(R.id.rl_clean).performClick();
        confirm();

        assertFalse(cached.exists());
        assertTrue(new DownDao(context).findAll().isEmpty());
        assertFalse(new File("mnt/sdcard/wanxueb").exists());
        // After cleaning the label reads 0, and a second clean only shows a toast saying the
        // cleaning was already done.
        assertEquals("0", size.getText().toString());
        activity.findViewById(R.id.rl_clean).performClick();
        assertEquals("已经清理过了", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void eachSwitchTurnsOverAtTheFirstTapAndKeepsItsState() {
        SettingActivity activity = Robolectric.setupActivity(SettingActivity.class);
        // By default no_wifi and btn_off start on and iv_stop_them starts off. Each tap flips
        // exactly one switch.
        assertEquals(R.drawable.open_key, icon(activity, R.id.no_wifi));
        assertEquals(R.drawable.close_key, icon(activity, R.id.iv_stop_them));
        assertEquals(R.drawable.open_key, icon(activity, R.id.btn_off));

        activity.findViewById(R.id.no_wifi).performClick();
        activity.findViewById(R.id.iv_stop_them).performClick();
        activity.findViewById(R.id.btn_off).performClick();
        assertEquals(R.drawable.close_key, icon(activity, R.id.no_wifi));
        assertEquals(R.drawable.open_key, icon(activity, R.id.iv_stop_them));
        assertEquals(R.drawable.close_key, icon(activity, R.id.btn_off));
        // Each flag is read with the opposite of its expected value as the default, so the check
        // fails if the key was never written.
        assertFalse(SharedPreferencesUtils.getBoolean(context, "temp_no_wifi", true));
        assertTrue(SharedPreferencesUtils.getBoolean(context, "stop_them", false));
        assertFalse(SharedPreferencesUtils.getBoolean(context, "temp_push", true));

        // A new activity shows the stored flags, and tapping no_wifi again stores true.
        SettingActivity again = Robolectric.setupActivity(SettingActivity.class);
        assertEquals(R.drawable.close_key, icon(again, R.id.no_wifi));
        assertEquals(R.drawable.open_key, icon(again, R.id.iv_stop_them));
        assertEquals(R.drawable.close_key, icon(again, R.id.btn_off));
        again.findViewById(R.id.no_wifi).performClick();
        assertTrue(SharedPreferencesUtils.getBoolean(context, "temp_no_wifi", false));
    }

    @Test
    public void logoutClearsTheLoginAndReturnsToTheGuide() {
        // Seeds a logged-in user so that the exit row shows.
        SharedPreferencesUtils.putBoolean(context, "isLogin", true);
        SharedPreferencesUtils.putString(context, "wxId", "wx1");
        SettingActivity activity = Robolectric.setupActivity(SettingActivity.class);
        TextView exit = activity.findViewById(R.id.tv_exit);
        assertEquals(View.VISIBLE, exit.getVisibility());

        exit.performClick();
        confirm();
        assertFalse(SharedPreferencesUtils.getBoolean(context, "isLogin", true));
        // wxId is left as an empty string, not removed: reading it with a null default still gives
        // empty text.
        assertEquals("", SharedPreferencesUtils.getString(context, "wxId", null));
        assertEquals(GuideLoginActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
        // Once isLogin is false, a fresh SettingActivity hides the exit row.
        assertEquals(View.GONE, Robolectric.setupActivity(SettingActivity.class).findViewById(R.id.tv_exit).getVisibility());
    }
}
