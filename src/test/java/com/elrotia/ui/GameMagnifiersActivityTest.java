/*
 * Runs GameMagnifiersActivity with the game list it reads from ConfigCacheUtil already in the
 * cache. open() fetches Constants.GETGAMELIST for pok 1011 of subject 101, caches the reply and
 * optionally empties every game's item array. It then starts the activity with played, pokId and
 * subid extras. The activity places one tag per item on a TagImageView over the picture and zooms
 * a tapped item under the magnifying glass. A 30 s countdown runs through a TimerTask whose last
 * tick plays a prompt only when nothing was zoomed. Both ll_have_find and ll_no_find finish the
 * game.
 */
package com.elrotia.ui;

import static com.elrotia.ui.GamesTesting.app;
import static com.elrotia.ui.GamesTesting.await;
import static com.elrotia.ui.GamesTesting.shown;
import static com.elrotia.ui.GamesTesting.wasPlayed;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.elrotia.Backend;
import com.elrotia.ElrotiaTestRunner;
import com.elrotia.R;
import com.elrotia.base.Constants;
import com.elrotia.utils.ConfigCacheUtil;
import com.elrotia.utils.XHttpUtils;
import com.elrotia.view.TagImageView;
import com.google.gson.JsonObject;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import org.junit.Test;
import org.robolectric.util.ReflectionHelpers;

import java.util.TimerTask;
import org.junit.runner.RunWith;


/** The magnifier game, opened as the route compass opens it, over the game list its subject page cached. */
@RunWith(ElrotiaTestRunner.class)
public class GameMagnifiersActivityTest {

    /**
     * Idles 20 ms after the click so work the click posts has run before the test checks the
     * screen.
     */
    static void clickOn(View view) {
        view.performClick();
        GamesTesting.idle(20);
    }

    /**
     * Kept static so a test can tear down the activity that open() built.
     */
    private static org.robolectric.android.controller.ActivityController<GameMagnifiersActivity> controller;

    private static GameMagnifiersActivity open() {
        return open(true);
    }

    private static GameMagnifiersActivity open(boolean withItems) {
        GamesTesting.media();
        // the other version's subject page caches the pok's game list as it asks for it
        JsonObject data = new JsonObject();
        data.addProperty("pageno", "0");
        data.addProperty("subjectId", "101");
        data.addProperty("pokid", "1011");
        // A failed fetch does nothing, which leaves the cache empty, so the wait below does not
        // pass.
        XHttpUtils.getHttp(HttpRequest.HttpMethod.POST, Constants.GETGAMELIST, XHttpUtils.getParameter("1", "20", "0", data),
                new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        ConfigCacheUtil.setUrlCache(responseInfo.result, Constants.GETGAMELIST);
                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                    }
                });
        await(() -> ConfigCacheUtil.getUrlCache(Constants.GETGAMELIST, ConfigCacheUtil.ConfigCacheModel.CONFIG_CACHE_MODEL_ML) != null);
        // Without items, every game's item array is replaced by an empty one and written back. The
        // content view then holds 1 child instead of 3, since the two items add one tag each.
        if (!withItems) {
            JsonObject games = com.google.gson.JsonParser.parseString(
                    ConfigCacheUtil.getUrlCache(Constants.GETGAMELIST, ConfigCacheUtil.ConfigCacheModel.CONFIG_CACHE_MODEL_ML)).getAsJsonObject();
            for (com.google.gson.JsonElement g : games.getAsJsonArray("data")) {
                g.getAsJsonObject().add("item", new com.google.gson.JsonArray());
            }
            ConfigCacheUtil.setUrlCache(games.toString(), Constants.GETGAMELIST);
        }
        Intent intent = new Intent(app(), GameMagnifiersActivity.class).putExtra("played", "0").putExtra("pokId", "1011")
                .putExtra("subid", "101");
        controller = org.robolectric.Robolectric.buildActivity(GameMagnifiersActivity.class, intent).setup();
        GameMagnifiersActivity game = controller.get();
        TagImageView tags = game.findViewById(R.id.iv_content);
        await(() -> tags.getChildCount() == (withItems ? 3 : 1));
        return game;
    }

    /** The countdown's tick at 0 s, as its Timer runs it 30 s after the start. */
    private static void lastTick(GameMagnifiersActivity game) {
        // Sets the remaining time to 0 and runs the task directly, which stands in for waiting the
        // full 30 s.
        ReflectionHelpers.setField(game, "time", 0);
        ((TimerTask) ReflectionHelpers.getField(game, "task")).run();
        GamesTesting.idle(20);
    }

    @Test
    public void eachItemHasATagAtItsPlaceATagZoomsUnderTheGlassAndFoundEndsTheGame() {
        GameMagnifiersActivity game = open();
        String host = Backend.server().url();
        assertTrue(wasPlayed(host + "/content/sound/voice.m4a"));
        View border = game.findViewById(R.id.ll_border_bg);
        TagImageView tags = game.findViewById(R.id.iv_content);
        // items at (200, 300) and (560, 640) of a 750 x 1000 picture
        RelativeLayout.LayoutParams second = (RelativeLayout.LayoutParams) tags.getChildAt(2).getLayoutParams();
        // Tags are placed by scaling picture coordinates to the border's size with integer
        // division. For a 375 px wide border, 375 * 560 / 750 gives a left margin of 280.
        assertEquals(border.getWidth() * 560 / 750, second.leftMargin);
        assertEquals(border.getHeight() * 640 / 1000, second.topMargin);

        clickOn(tags.getChildAt(2));
        assertTrue(shown(game.findViewById(R.id.ll_dim_bg)));
        assertTrue(shown(game.findViewById(R.id.iv_magnifying_glass)));
        ImageView zoom = game.findViewById(R.id.iv_zoom);
        await(() -> zoom.getDrawable() != null);
        int sounds = GamesTesting.played.size();
        // With an item zoomed, the final tick plays no sound, as the unchanged count shows.
        lastTick(game);
        assertEquals(sounds, GamesTesting.played.size());

        clickOn(game.findViewById(R.id.iv_magnifying_glass));
        assertFalse(shown(game.findViewById(R.id.ll_dim_bg)));

        clickOn(game.findViewById(R.id.ll_have_find));
        assertTrue(game.isFinishing());
    }

    @Test
    public void thirtySecondsWithoutATapPlayTheNotFoundPromptAndNotFoundLeavesTheGame() {
        GameMagnifiersActivity game = open();
        int sounds = GamesTesting.played.size();
        lastTick(game);
        // With no tap, the final tick plays exactly one sound, the not-found prompt.
        assertEquals(sounds + 1, GamesTesting.played.size());
        clickOn(game.findViewById(R.id.ll_no_find));
        assertTrue(game.isFinishing());
    }

    @Test
    public void aGameWithoutItemsStillClosesItsLoadingDialog() {
        open(false);
        // Even with nothing to place, the loading dialog is closed.
        assertFalse(org.robolectric.shadows.ShadowDialog.getLatestDialog().isShowing());
        controller.pause().stop().destroy();
    }

    @Test
    public void leavingByTheBackKeyEndsTheCountdownAndThePlayer() {
        GameMagnifiersActivity game = open();
        android.media.MediaPlayer player = ReflectionHelpers.getField(game, "myMediaPlayer");
        game.onBackPressed();
        controller.pause().stop().destroy();
        // cancel() returns false on a task already cancelled, which proves leaving stopped the
        // countdown. The END state shows the player was released.
        assertFalse(((TimerTask) ReflectionHelpers.getField(game, "task")).cancel());
        assertEquals(org.robolectric.shadows.ShadowMediaPlayer.State.END, org.robolectric.Shadows.shadowOf(player).getState());
    }
}
