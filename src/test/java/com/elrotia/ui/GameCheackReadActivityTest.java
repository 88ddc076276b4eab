/*
 * Plays the check-read game opened from subject 101's reading button. Three hotspots on a
 * LabelImageView appear one at a time. Each opens a dialog with its text, a voice clip and an
 * image or GIF, and closing that dialog lights one of three result slots until rl_success shows.
 * Whether the win is scored depends on the faked location and on an existing row in the played
 * table. A first win near the pok records pok 1011, adds points and sets the application's success
 * flag. A replay, or a play from far away, shows the same success without changing server data.
 */
package com.elrotia.ui;

import static com.elrotia.ui.GamesTesting.click;
import static com.elrotia.ui.GamesTesting.locate;
import static com.elrotia.ui.GamesTesting.next;
import static com.elrotia.ui.GamesTesting.shown;
import static com.elrotia.ui.GamesTesting.subject;
import static com.elrotia.ui.GamesTesting.text;
import static com.elrotia.ui.GamesTesting.wasPlayed;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elrotia.Backend;
import com.elrotia.ElrotiaTestRunner;
import com.elrotia.R;
import com.elrotia.base.BaseApplication;
import com.elrotia.utils.FileUtils;
import com.elrotia.utils.SharedPreferencesUtils;
import com.elrotia.view.LabelImageView;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

import pl.droidsonroids.gif.GifImageView;

/** The check-read game as the subject page's "reading" opens it. */
@RunWith(ElrotiaTestRunner.class)
public class GameCheackReadActivityTest {
    /**
     * The dialog texts in hotspot order, and the result slots that light up as each hotspot is
     * finished.
     */
    private static final String[] READ1 = { "看，这里有一个小秘密。", "点一点，听听它的声音。", "数一数，一共有几个？" };
    private static final int[] SLOTS = { R.id.iv_out_0, R.id.iv_out_1, R.id.iv_out_2 };

    @Before
    public void sounds() {
        GamesTesting.media();
    }

    @After
    public void tidy() {
        // Resets the static success flag and the location, and removes any mnt directory, so one
        // test's outcome cannot leak into the next.
        BaseApplication.setIsSuccee(false);
        locate("39.9087,116.3975");
        FileUtils.deleteFile(new File("mnt"));
    }

    private static GameCheackReadActivity reading(String subid) {
        SubjectActivity page = subject(subid);
        click(page, R.id.tv_reading);
        return GamesTesting.start(GameCheackReadActivity.class, next(page));
    }

    /** Taps each hotspot in turn and finishes its dialog, checking what the dialog shows. */
    private static void playAll(GameCheackReadActivity game) {
        LabelImageView content = game.findViewById(R.id.ic_content);
        String url = Backend.server().url() + "/content/";
        for (int i = 0; i < READ1.length; i++) {
            int point = i;
            // Hotspot i appears only after the previous one is finished, and exactly one hotspot
            // is on screen at a time.
            GamesTesting.await(() -> content.getLabelViews().containsKey(point));
            assertEquals(1, content.getLabelViews().size());
            content.getLabelViews().get(i).performClick();
            Dialog dialog = ShadowDialog.getLatestDialog();
            assertTrue(dialog.isShowing());
            assertEquals(READ1[i], ((TextView) dialog.findViewById(R.id.tv_desc)).getText().toString());
            assertTrue(wasPlayed(url + "sound/voice.mp3"));
            // The second hotspot shows an animated GIF appended as the last child of rl_read; the
            // others show a still image in iv_img.
            if (i == 1) {
                LinearLayout frame = dialog.findViewById(R.id.rl_read);
                GamesTesting.await(() -> frame.getChildAt(frame.getChildCount() - 1) instanceof GifImageView
                        && ((GifImageView) frame.getChildAt(frame.getChildCount() - 1)).getDrawable() != null);
            } else {
                GamesTesting.await(() -> ((ImageView) dialog.findViewById(R.id.iv_img)).getDrawable() != null);
            }
            dialog.findViewById(R.id.iv_finish).performClick();
            // Advances the looper 600 ms so the dialog's closing completes before it is checked as
            // hidden.
            GamesTesting.idle(600);
            assertFalse(dialog.isShowing());
            GamesTesting.await(() -> shown(game.findViewById(SLOTS[point])));
        }
        assertTrue(shown(game.findViewById(R.id.rl_success)));
    }

    @Test
    public void aFirstWinRecordsThePokAndSavesThePoints() {
        JsonObject user = GamesTesting.login("20");
        // This point is near the pok, unlike the location restored after each test, which counts
        // as far away.
        locate("39.908303,116.397975");
        GameCheackReadActivity game = reading("101");
        LabelImageView content = game.findViewById(R.id.ic_content);
        GamesTesting.await(() -> content.getChildAt(0) instanceof ImageView
                && ((ImageView) content.getChildAt(0)).getDrawable() != null);
        assertEquals(View.GONE, game.findViewById(R.id.tv_preview).getVisibility());

        playAll(game);

        // The user starts with 20 points, and a first win brings the saved count to 30, so the win
        // is worth 10.
        GamesTesting.await(() -> "30".equals(SharedPreferencesUtils.getString(game, "game_num", "")));
        assertEquals("30", text(game, R.id.tv_number));
        assertEquals("30", user.get("radishes").getAsString());
        JsonObject row = Backend.store().<JsonObject>table("played").get(0);
        assertEquals("1011", row.get("pokid").getAsString());
        assertTrue(BaseApplication.getIsSuccee());
        assertTrue(shown(game.findViewById(R.id.iv_start)));
    }

    @Test
    public void aReplayOrAGameFromFarShowsGreatWithoutAServerCall() throws Exception {
        JsonObject user = GamesTesting.login("20");
        JsonObject won = new JsonObject();
        won.addProperty("wxbid", GamesTesting.WXBID);
        won.addProperty("pokid", "1011");
        // A played row for this user and pok makes the next play a replay.
        Backend.store().<JsonObject>table("played").add(won);
        locate("39.908303,116.397975");
        GameCheackReadActivity replay = reading("101");
        playAll(replay);
        // On a replay iv_start stays hidden, while after a first win it shows.
        assertEquals(View.GONE, replay.findViewById(R.id.iv_start).getVisibility());

        Backend.store().<JsonObject>table("played").clear();
        locate("39.9087,116.3975");
        GameCheackReadActivity far = reading("101");
        // From far away the game starts in preview and hides the point count.
        assertTrue(shown(far.findViewById(R.id.tv_preview)));
        assertEquals(View.GONE, far.findViewById(R.id.ll_number).getVisibility());
        playAll(far);
        assertEquals(View.GONE, far.findViewById(R.id.iv_start).getVisibility());

        // The sleep and idle give any stray request time to land. Unchanged points and an empty
        // played table then prove no score was sent.
        Thread.sleep(300);
        GamesTesting.idle(10);
        assertEquals("20", user.get("radishes").getAsString());
        assertTrue(Backend.store().<JsonObject>table("played").isEmpty());
        assertNotNull(far);
    }
}
