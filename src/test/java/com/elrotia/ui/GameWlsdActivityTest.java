/*
 * Drives the treasure-map game for subject "201" from its subject page. map() opens the page
 * through GamesTesting, clicks the compass label, checks that the started activity is
 * GameWlsdActivity, and builds that activity with the same intent. Each test then clicks the step
 * spots, the find button and the box, and asserts three things: whether the content panel is
 * visible, the name text, and the sound URLs recorded by the MediaPlayer shadow. The @Before hook
 * has to run before any screen starts, so that played sounds are recorded from an empty list.
 */
package com.elrotia.ui;

import static com.elrotia.ui.GamesTesting.click;
import static com.elrotia.ui.GamesTesting.next;
import static com.elrotia.ui.GamesTesting.shown;
import static com.elrotia.ui.GamesTesting.subject;
import static com.elrotia.ui.GamesTesting.text;
import static com.elrotia.ui.GamesTesting.wasPlayed;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;

import com.elrotia.Backend;
import com.elrotia.ElrotiaTestRunner;
import com.elrotia.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowDialog;

/** The treasure map as the subject page's "compass" opens it for an indoor subject. */
@RunWith(ElrotiaTestRunner.class)
public class GameWlsdActivityTest {

    @Before
    public void sounds() {
        GamesTesting.media();
    }

    private static GameWlsdActivity map() {
        // The subject's first pok name must be showing before subject() returns, so the compass
        // label is already in its final state here.
        SubjectActivity page = subject("201");
        assertEquals("寻宝", text(page, R.id.tv_compass));
        click(page, R.id.tv_compass);
        Intent intent = next(page);
        // The compass label decides which game to start; any other class here means the page chose
        // a different game for this subject.
        assertEquals(GameWlsdActivity.class.getName(), intent.getComponent().getClassName());
        // start runs the whole lifecycle through setup(), so the map's views exist before the
        // first click.
        return GamesTesting.start(GameWlsdActivity.class, intent);
    }

    @Test
    public void eachStepShowsItsPictureTextAndVoiceThenTheBoxOpensAndLeadsToCheckRead() {
        GameWlsdActivity game = map();
        // wasPlayed compares whole URLs, so the expected ones are built from the backend's own
        // base URL plus the content path.
        String content = Backend.server().url() + "/content/";

        // the box stays shut until the steps are done
        click(game, R.id.rl_finally);
        assertFalse(shown(game.findViewById(R.id.rl_content_all)));

        click(game, R.id.rl_one);
        assertTrue(shown(game.findViewById(R.id.rl_content_all)));
        assertEquals("找一找青铜鼎在哪里", text(game, R.id.tv_name));
        assertTrue(wasPlayed(content + "sound/voice.m4a"));
        click(game, R.id.ll_find);
        assertTrue(shown(game.findViewById(R.id.rl_way)));

        // Clearing the record makes the step-two check prove the voice was played again, not just
        // matched against step one's entry.
        GamesTesting.played.clear();
        click(game, R.id.rl_two);
        assertTrue(shown(game.findViewById(R.id.rl_content_all)));
        assertTrue(wasPlayed(content + "sound/voice.m4a"));
        click(game, R.id.ll_find);

        click(game, R.id.rl_finally);
        assertEquals("青铜鼎", text(game, R.id.tv_name));
        assertTrue(wasPlayed(content + "sound/voice.mp3"));
        click(game, R.id.ll_find);

        // Moves the main clock on so the delayed jump after the last find falls due; next() then
        // idles further until the intent appears.
        GamesTesting.idle(700);
        Intent reading = next(game);
        assertEquals(GameCheackReadActivity.class.getName(), reading.getComponent().getClassName());
        // The extras carry the first pok of subject 201 as stored in the backend, not values typed
        // on the map.
        assertEquals("2011", reading.getStringExtra("pokId"));
        assertEquals("青铜鼎", reading.getStringExtra("pokName"));
        assertEquals("0", reading.getStringExtra("played"));
        assertTrue(game.isFinishing());
    }

    @Test
    public void onAMapWithoutAStepTwoItsSpotDoesNothingAndTheBoxEndsTheGame() {
        // The data is changed before map() because the page reads its poks when it opens; an empty
        // magimgurl leaves the map without a usable step two.
        GamesTesting.subjectData("201").getAsJsonArray("poks").get(0).getAsJsonObject().addProperty("magimgurl", "");
        GameWlsdActivity game = map();
        click(game, R.id.rl_one);
        click(game, R.id.ll_find);
        click(game, R.id.rl_two);
        assertFalse(shown(game.findViewById(R.id.rl_content_all)));
        click(game, R.id.rl_finally);
        assertEquals("青铜鼎", text(game, R.id.tv_name));
    }

    @Test
    public void theDoctorLetsTheChildGiveUp() {
        GameWlsdActivity game = map();
        click(game, R.id.ll_doctor);
        // The latest dialog is the doctor's one just opened; its cancel icon must leave the game
        // running, while tv_no_find must finish it.
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.iv_cancle).performClick();
        assertFalse(game.isFinishing());

        click(game, R.id.ll_doctor);
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_no_find).performClick();
        assertTrue(game.isFinishing());
    }
}
