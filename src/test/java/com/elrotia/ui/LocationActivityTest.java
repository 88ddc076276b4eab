/*
 * Tests LocationActivity, which guides the player to a target using a fake position from
 * GamesTesting.locate and a fake orientation sensor. open() registers a TYPE_ORIENTATION sensor
 * with the shadow SensorManager before set-up so the activity can find it. It then starts the
 * screen with the target and pok extras. heading() pushes azimuth readings to the registered
 * listeners. The sound players are read from private fields by name to see which clip was loaded.
 * The @After method puts the position back so a test's move does not carry over.
 */
package com.elrotia.ui;

import static com.elrotia.ui.GamesTesting.app;
import static com.elrotia.ui.GamesTesting.await;
import static com.elrotia.ui.GamesTesting.idle;
import static com.elrotia.ui.GamesTesting.next;
import static com.elrotia.ui.GamesTesting.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.media.MediaPlayer;

import com.elrotia.ElrotiaTestRunner;
import com.elrotia.R;
import com.elrotia.view.RingView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.util.ReflectionHelpers;

/** The route compass, opened with the target and pok its (missing) caller would pass. */
@RunWith(ElrotiaTestRunner.class)
public class LocationActivityTest {
    /**
     * The sensor the activity listens to; heading() needs this same instance for the shadow to
     * deliver events.
     */
    private Sensor orientation;
    /**
     * Kept so a test can pause, resume and tear down the screen.
     */
    private org.robolectric.android.controller.ActivityController<LocationActivity> controller;

    @After
    public void tidy() {
        GamesTesting.locate("39.9087,116.3975");
    }

    private LocationActivity open() {
        GamesTesting.media();
        orientation = ShadowSensor.newInstance(Sensor.TYPE_ORIENTATION);
        // Must be added before setup() runs, or the activity's lookup during creation would find
        // no orientation sensor.
        shadowOf((SensorManager) app().getSystemService(Context.SENSOR_SERVICE)).addSensor(orientation);
        // The target is at 39.9100, 116.3975; "checkId" is an int extra while the others are
        // strings.
        Intent intent = new Intent(app(), LocationActivity.class).putExtra("subid", "101").putExtra("pokId", "1011")
                .putExtra("played", "0").putExtra("endLat", "39.9100").putExtra("endLang", "116.3975").putExtra("checkId", 2);
        controller = org.robolectric.Robolectric.buildActivity(LocationActivity.class, intent).setup();
        return controller.get();
    }

    private void heading(float degrees) {
        shadowOf((SensorManager) app().getSystemService(Context.SENSOR_SERVICE))
                .sendSensorEventToListeners(SensorEventBuilder.newBuilder(orientation, new float[] { degrees, 0, 0 }).build());
    }

    private static MediaPlayer player(LocationActivity compass, String name) {
        return ReflectionHelpers.getField(compass, name);
    }

    @Test
    public void theArrowAndRingFollowTheTargetTheDistanceVoicesItAndArrivalOpensTheMagnifier() {
        // some 150 m due south of the target
        GamesTesting.locate("39.90865,116.3975");
        LocationActivity compass = open();
        RingView ring = compass.findViewById(R.id.ring);
        await(() -> text(compass, R.id.tv_distance).endsWith("米"));
        int metres = Integer.parseInt(text(compass, R.id.tv_distance).replace("米", ""));
        // 39.9100 − 39.90865 = 0.00135° of latitude, about 111 km per degree, gives roughly 150 m;
        // the 2 m margin allows for the distance formula used.
        assertTrue(text(compass, R.id.tv_distance), Math.abs(metres - 150) <= 2);

        // the ring spins four times, then the go prompt plays and the voices start
        idle(4500);
        // The target lies due north, so here the ring progress equals the heading: 0 gives 0 and
        // 90 gives 90.
        heading(0);
        idle(300);
        assertEquals(0, ring.getProgress());
        // At about 150 m the 200 clip gets a data source and the 100 clip does not.
        await(() -> shadowOf(player(compass, "compass_find_200_media")).getDataSource() != null);
        assertNull(shadowOf(player(compass, "compass_find_100_media")).getDataSource());
        heading(90);
        idle(300);
        assertEquals(90, ring.getProgress());

        // 0.00002° south is about 2 m from the target, close enough to count as arrival and start
        // the magnifier.
        GamesTesting.locate("39.90998,116.3975");
        Intent magnifier = next(compass);
        assertEquals(GameMagnifiersActivity.class.getName(), magnifier.getComponent().getClassName());
        assertEquals("1011", magnifier.getStringExtra("pokId"));
        assertEquals("101", magnifier.getStringExtra("subid"));
        assertEquals("0", magnifier.getStringExtra("played"));
        assertNotNull(shadowOf(player(compass, "compass_find_arrive_media")).getDataSource());
    }

    @Test
    public void nextStepOpensTheMagnifier() {
        LocationActivity compass = open();
        // Skips the walk altogether; the "checkId" given to the compass is passed on to the
        // magnifier.
        compass.findViewById(R.id.ll_next_step).performClick();
        Intent magnifier = next(compass);
        assertEquals(GameMagnifiersActivity.class.getName(), magnifier.getComponent().getClassName());
        assertEquals(2, magnifier.getIntExtra("checkId", 0));
    }

    @Test
    public void whilePausedTheArrowRestsAndItMovesAgainOnResume() {
        LocationActivity compass = open();
        idle(2000);
        android.widget.ImageView white = compass.findViewById(R.id.iv_white);
        controller.pause();
        // While the screen is paused the arrow keeps the same Animation object; after resume a new
        // one replaces it.
        android.view.animation.Animation before = white.getAnimation();
        idle(3000);
        org.junit.Assert.assertSame(before, white.getAnimation());
        controller.resume();
        idle(2000);
        org.junit.Assert.assertNotSame(before, white.getAnimation());
        // Tears the screen down in lifecycle order so it does not stay alive after the test.
        controller.pause().stop().destroy();
    }
}
