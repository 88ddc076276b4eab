/*
 * Plays WlsdActivity with extras built from subject 201's first pok. Each of the two carrots opens
 * the content panel with its text and voice, and the box opens only after both are done; its find
 * button starts GameCheackReadActivity and finishes the map. Playback is checked through
 * GamesTesting.played and wasPlayed, which are cleared between steps so each check sees only new
 * playback. Other tests cover giving up through the doctor dialog and the release of the
 * MediaPlayer when the map is left.
 */
package com.elrotia.ui;

import static com.elrotia.ui.GamesTesting.app;
import static com.elrotia.ui.GamesTesting.await;
import static com.elrotia.ui.GamesTesting.click;
import static com.elrotia.ui.GamesTesting.idle;
import static com.elrotia.ui.GamesTesting.next;
import static com.elrotia.ui.GamesTesting.shown;
import static com.elrotia.ui.GamesTesting.text;
import static com.elrotia.ui.GamesTesting.wasPlayed;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.elrotia.Backend;
import com.elrotia.ElrotiaTestRunner;
import com.elrotia.R;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowDialog;

/** The treasure map, opened with the extras the other version's subject page passes for an indoor pok. */
@RunWith(ElrotiaTestRunner.class)
public class WlsdActivityTest {

    private static WlsdActivity open() {
        return GamesTesting.start(WlsdActivity.class, intent());
    }

    /**
     * Copies the eight fields from the pok's JSON under their own names; a missing field makes
     * getAsString throw. pokId, subid and played must match what the final check-read intent is
     * asserted to carry.
     */
    private static Intent intent() {
        GamesTesting.media();
        JsonObject pok = GamesTesting.subjectData("201").getAsJsonArray("poks").get(0).getAsJsonObject();
        Intent intent = new Intent(app(), WlsdActivity.class).putExtra("pokId", "2011").putExtra("subid", "201")
                .putExtra("played", "0").putExtra("pokName", "青铜鼎");
        for (String name : new String[] { "pokname", "locimgurl", "locvoiceurl", "locdes", "magimgurl", "magvoiceurl", "imgurl", "voiceurl" }) {
            JsonElement value = pok.get(name);
            intent.putExtra(name, value.getAsString());
        }
        return intent;
    }

    @Test
    public void digPullAndOpenTheBoxWithTheirPicturesAndVoicesThenCheckRead() {
        WlsdActivity map = open();
        String host = Backend.server().url();
        // the box stays shut until both carrots are done
        click(map, R.id.rl_finally);
        // Lets two seconds of delayed work run, so a hidden panel afterwards shows the box really
        // stayed shut.
        idle(2000);
        assertFalse(shown(map.findViewById(R.id.rl_content_all)));

        click(map, R.id.rl_one);
        await(() -> shown(map.findViewById(R.id.rl_content_all)));
        // The first carrot's panel builds its prompt from the pok name and plays voice.m4a from
        // the server.
        assertEquals("找一找青铜鼎在哪里", text(map, R.id.tv_name));
        assertTrue(wasPlayed(host + "/content/sound/voice.m4a"));
        click(map, R.id.ll_find);
        assertTrue(shown(map.findViewById(R.id.rl_way)));

        // Cleared so the second carrot's check cannot be met by the first carrot's playback of the
        // same url.
        GamesTesting.played.clear();
        click(map, R.id.rl_two);
        await(() -> shown(map.findViewById(R.id.rl_content_all)));
        assertTrue(wasPlayed(host + "/content/sound/voice.m4a"));
        click(map, R.id.ll_find);

        // With both carrots done, the box shows the pok name and plays voice.mp3, and find starts
        // check-read with the same pok, subject and played values.
        click(map, R.id.rl_finally);
        await(() -> text(map, R.id.tv_name).equals("青铜鼎"));
        assertTrue(wasPlayed(host + "/content/sound/voice.mp3"));
        click(map, R.id.ll_find);
        Intent reading = next(map);
        assertEquals(GameCheackReadActivity.class.getName(), reading.getComponent().getClassName());
        assertEquals("2011", reading.getStringExtra("pokId"));
        assertEquals("201", reading.getStringExtra("subid"));
        assertEquals("0", reading.getStringExtra("played"));
        assertTrue(map.isFinishing());
    }

    @Test
    public void givingUpToTheDoctorClosesTheGame() {
        WlsdActivity map = open();
        click(map, R.id.ll_doctor);
        // Choosing tv_no_find in the doctor dialog finishes the map without starting check-read.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_no_find).performClick();
        assertTrue(map.isFinishing());
    }

    @Test
    public void leavingTheMapReleasesItsVoicePlayer() {
        org.robolectric.android.controller.ActivityController<WlsdActivity> controller =
                org.robolectric.Robolectric.buildActivity(WlsdActivity.class, intent()).setup();
        WlsdActivity map = controller.get();
        click(map, R.id.rl_one);
        await(() -> shown(map.findViewById(R.id.rl_content_all)));
        // Taken by reflection before leaving, so the same player object can be examined after
        // destroy; END means it was released.
        android.media.MediaPlayer player = org.robolectric.util.ReflectionHelpers.getField(map, "myMediaPlayer");
        map.onBackPressed();
        controller.pause().stop().destroy();
        assertEquals(org.robolectric.shadows.ShadowMediaPlayer.State.END, org.robolectric.Shadows.shadowOf(player).getState());
    }
}
