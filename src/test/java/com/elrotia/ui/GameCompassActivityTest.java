/*
 * Drives GameCompassActivity, opened from subject 101's compass button. A Robolectric orientation
 * sensor is registered before setup. The activity takes location fixes set through locate and
 * shows the distance to pok 1011. It turns iv_pointer by the pok's bearing minus the phone's
 * heading. Close enough, it switches from rl_compass to the found view rl_pok, whose ll_find leads
 * to the check-read game. The doctor button offers the nearest other outdoor subject or, with none
 * left, a give-up dialog. The elrotia.location.error property makes locating fail so the refresh
 * panel shows.
 */
package com.elrotia.ui;

import static com.elrotia.ui.GamesTesting.await;
import static com.elrotia.ui.GamesTesting.click;
import static com.elrotia.ui.GamesTesting.idle;
import static com.elrotia.ui.GamesTesting.locate;
import static com.elrotia.ui.GamesTesting.next;
import static com.elrotia.ui.GamesTesting.shown;
import static com.elrotia.ui.GamesTesting.subject;
import static com.elrotia.ui.GamesTesting.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.TextView;

import com.elrotia.Backend;
import com.elrotia.ElrotiaTestRunner;
import com.elrotia.R;
import com.elrotia.utils.UIUtils;
import com.google.gson.JsonElement;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.util.ReflectionHelpers;

/** The compass hunt as the subject page's "compass" opens it for an outdoor subject. */
@RunWith(ElrotiaTestRunner.class)
public class GameCompassActivityTest {
    /**
     * Sensor, manager and controller are kept so tests can send heading events and tear down the
     * last activity.
     */
    private Sensor orientation;
    private SensorManager sensors;
    private ActivityController<GameCompassActivity> controller;

    @Before
    public void sounds() {
        GamesTesting.media();
    }

    @After
    public void tidy() {
        locate("39.9087,116.3975");
        System.clearProperty("elrotia.location.error");
    }

    /** Opens the subject page of subject 101, taps "compass" and starts the game it asks for, with an orientation sensor. */
    private GameCompassActivity compass() {
        SubjectActivity page = subject("101");
        click(page, R.id.tv_compass);
        Intent intent = next(page);
        assertEquals(GameCompassActivity.class.getName(), intent.getComponent().getClassName());
        controller = Robolectric.buildActivity(GameCompassActivity.class, intent);
        // The sensor is added to the shadow manager before setup runs, so it is present when the
        // activity starts up.
        sensors = (SensorManager) controller.get().getSystemService(Context.SENSOR_SERVICE);
        orientation = ShadowSensor.newInstance(Sensor.TYPE_ORIENTATION);
        shadowOf(sensors).addSensor(orientation);
        return controller.setup().get();
    }

    private static float pointerAngle(ImageView pointer) {
        // Reads the target angle of the pointer's current rotation through the animation's private
        // mToDegrees field.
        return ReflectionHelpers.getField(pointer.getAnimation(), "mToDegrees");
    }

    @Test
    public void thePointerLeadsToThePokAndNearItTheFoundViewLeadsToCheckRead() {
        // due west of the pok (116.398150), some 180 m away
        locate("39.908303,116.396");
        GameCompassActivity game = compass();
        // Uses the same UIUtils.getDistance call, longitude first, truncated to whole metres, so
        // the label can be matched exactly.
        int distance = (int) UIUtils.getDistance(116.396, 39.908303, 116.398150, 39.908303);
        await(() -> text(game, R.id.tv_distance).equals(distance + "米"));

        // the pok lies east (90°); the phone heads 60°, so the pointer turns to 30°
        shadowOf(sensors).sendSensorEventToListeners(
                SensorEventBuilder.newBuilder().setSensor(orientation).setValues(new float[] { 60, 0, 0 }).build());
        idle(800);
        ImageView pointer = game.findViewById(R.id.iv_pointer);
        assertEquals(30, pointerAngle(pointer), 0.5);

        // some 55 m away the next fix opens the found view, where the little compass points
        locate("39.908303,116.3975");
        // Gives the next location fix time to arrive and be handled.
        idle(2000);
        assertTrue(shown(game.findViewById(R.id.rl_pok)));
        assertFalse(shown(game.findViewById(R.id.rl_compass)));
        // Once the found view shows, the big pointer is no longer re-animated, and the little
        // pointer takes over the same 30° turn.
        Animation big = pointer.getAnimation();
        idle(800);
        assertSame(big, pointer.getAnimation());
        assertEquals(30, pointerAngle(game.findViewById(R.id.iv_little_pointer)), 0.5);

        // The first tap on ll_find shows the pok's name; the second opens check-read and finishes
        // the compass.
        click(game, R.id.ll_find);
        assertEquals("石狮子的秘密之一", text(game, R.id.tv_name));
        click(game, R.id.ll_find);
        Intent reading = next(game);
        assertEquals(GameCheackReadActivity.class.getName(), reading.getComponent().getClassName());
        assertEquals("1011", reading.getStringExtra("pokId"));
        // longDistance is true even at about 55 m, and check-read then treats the play as far
        // away.
        assertTrue(reading.getBooleanExtra("longDistance", false));
        assertTrue(game.isFinishing());
    }

    @Test
    public void theDoctorOffersTheNearestOtherSubjectAndGoesThere() {
        // at the next stop (subject 102's first pok), some 165 m from this one
        locate("39.908794,116.396276");
        GameCompassActivity game = compass();
        ImageView pok = game.findViewById(R.id.iv_Pok);
        await(() -> pok.getDrawable() != null && text(game, R.id.tv_distance).endsWith("米"));
        Drawable before = pok.getDrawable();

        click(game, R.id.ll_doctor);
        Dialog doctor = ShadowDialog.getLatestDialog();
        assertEquals("找一找华表的故事之一在哪里", ((TextView) doctor.findViewById(R.id.tv_name)).getText().toString());
        assertTrue(GamesTesting.wasPlayed(Backend.server().url() + "/content/sound/voice.m4a"));
        doctor.findViewById(R.id.tv_to_see).performClick();

        assertFalse(doctor.isShowing());
        // After going to the offered subject, the distance reads 0米 because the device already
        // stands at its pok, and the pok image changes to the new one.
        assertEquals("0米", text(game, R.id.tv_distance));
        assertTrue(shown(game.findViewById(R.id.rl_pok)));
        await(() -> pok.getDrawable() != before);
    }

    @Test
    public void withoutANextStopTheDoctorLetsTheChildGiveUpAndALocationErrorShowsRefresh() {
        // the only outdoor subject left is this one
        java.util.Iterator<JsonElement> subjects = Backend.store().list("subjects").iterator();
        while (subjects.hasNext()) {
            JsonElement s = subjects.next();
            String id = s.getAsJsonObject().get("subid").getAsString();
            if (!id.equals("101") && s.getAsJsonObject().get("scene").getAsString().equals("1")) {
                subjects.remove();
            }
        }
        GameCompassActivity game = compass();
        click(game, R.id.ll_doctor);
        Dialog giveUp = ShadowDialog.getLatestDialog();
        assertNotNull(giveUp.findViewById(R.id.iv_cancle));
        giveUp.findViewById(R.id.tv_no_find).performClick();
        assertTrue(game.isFinishing());

        // Sets a location error through a system property, which tidy clears after the test.
        System.setProperty("elrotia.location.error", "12");
        GameCompassActivity lost = compass();
        await(() -> shown(lost.findViewById(R.id.ll_refresh)));
        assertEquals("请确认定位服务已开启后重试", text(lost, R.id.tv_refresh));
        assertFalse(shown(lost.findViewById(R.id.rl_content)));

        // with the location service back, refresh brings the compass back on one client
        System.clearProperty("elrotia.location.error");
        // The client held before the refresh has its listener cleared afterwards, so it no longer
        // delivers fixes alongside the one the refresh uses.
        Object client = ReflectionHelpers.getField(lost, "mLocationClient");
        click(lost, R.id.tv_refresh_btn);
        assertTrue(shown(lost.findViewById(R.id.rl_content)));
        assertFalse(shown(lost.findViewById(R.id.ll_refresh)));
        assertEquals(null, ReflectionHelpers.getField(client, "listener"));
        await(() -> text(lost, R.id.tv_distance).endsWith("米"));
        // Takes the last activity through pause, stop and destroy before the test ends.
        controller.pause().stop().destroy();
    }
}
