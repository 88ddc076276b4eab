/*
 * Helpers shared by the subject page and game tests. media() pauses frame callbacks and records
 * every MediaPlayer data source in the static played list. login() writes a user to the
 * preferences and the backend store. subject() opens a stored subject's page and waits until it
 * has loaded. The await, idle and click helpers move the main looper on, and next() waits for a
 * started intent. failOnce swaps one backend route for a single failing reply. Because played is
 * static, media() must run before each test's screens start, or sounds from earlier tests stay in
 * the list.
 */
package com.elrotia.ui;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.elrotia.Backend;
import com.elrotia.base.Constants;
import com.elrotia.server.Endpoint;
import com.elrotia.server.Reply;
import com.elrotia.utils.ConfigCacheUtil;
import com.elrotia.utils.SharedPreferencesUtils;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

/** What the subject page and game tests share: a user, the sounds played, the subject page as the nearby list opens it. */
final class GamesTesting {
    /**
     * The same id goes into the "wxId" preference and the user's wxbid, so the locally logged-in
     * user and the backend row match.
     */
    static final String WXBID = "wx_games";
    /** Every data source a MediaPlayer was given since {@link #media()}. */
    static final List<DataSource> played = new ArrayList<>();

    private GamesTesting() {
    }

    static Context app() {
        return RuntimeEnvironment.getApplication();
    }

    /**
     * Any sound the screens play is known to the MediaPlayer shadow and recorded; view animations
     * and the screens' repeating tasks run only as far as a test lets time pass ({@link #idle}).
     */
    static void media() {
        // With frames paused, view animations only advance when idle() or await() moves the clock,
        // so timing depends on the test alone.
        ShadowChoreographer.setPaused(true);
        played.clear();
        ShadowMediaPlayer.setMediaInfoProvider(ds -> {
            // Recording happens in the info provider, which runs each time a MediaPlayer is given
            // a data source, even if it is never started.
            played.add(ds);
            // MediaInfo(100, 0) gives every sound a 100 ms duration and no preparation delay, so
            // playback can complete within a short idle.
            return new ShadowMediaPlayer.MediaInfo(100, 0);
        });
    }

    static boolean wasPlayed(String url) {
        // The comparison uses DataSource equality on the converted string, so scheme, host, port
        // and path must all match exactly.
        return played.contains(DataSource.toDataSource(url));
    }

    /** A logged-in user with these points. */
    static JsonObject login(String radishes) {
        SharedPreferencesUtils.putString(app(), "wxId", WXBID);
        JsonObject user = new JsonObject();
        user.addProperty("wxbid", WXBID);
        user.addProperty("nikename", "");
        user.addProperty("radishes", radishes);
        // The user row goes into the backend store's users table, so server replies about this
        // user carry the given points.
        Backend.store().<JsonObject>table("users").add(user);
        return user;
    }

    static JsonObject subjectData(String subid) {
        for (JsonElement e : Backend.store().list("subjects")) {
            if (e.getAsJsonObject().get("subid").getAsString().equals(subid)) {
                return e.getAsJsonObject();
            }
        }
        // An unknown subid fails immediately, with the id as the message, instead of returning
        // null for later code to trip over.
        throw new AssertionError(subid);
    }

    static void locate(String latLon) {
        System.setProperty("elrotia.location", latLon);
    }

    /** Opens the subject page with the extras the nearby list passes and waits for its poks and game list. */
    static SubjectActivity subject(String subid) {
        JsonObject s = subjectData(subid);
        Intent intent = new Intent(app(), SubjectActivity.class);
        // All six fields are copied as strings; a stored subject missing one of them makes
        // get(name) return null and this line throw.
        for (String name : new String[] { "subid", "name", "lon", "lat", "scene", "type" }) {
            intent.putExtra(name, s.get(name).getAsString());
        }
        intent.putExtra("bGPS", false);
        SubjectActivity activity = Robolectric.buildActivity(SubjectActivity.class, intent).setup().get();
        String pokname = s.getAsJsonArray("poks").get(0).getAsJsonObject().get("pokname").getAsString();
        // The page counts as ready only when both the first pok name is shown and the game list
        // reply is cached; clicking the compass earlier could race the loading.
        await(() -> text(activity, com.elrotia.R.id.tv_name).equals(pokname)
                && ConfigCacheUtil.getUrlCache(Constants.GETGAMELIST, ConfigCacheUtil.ConfigCacheModel.CONFIG_CACHE_MODEL_ML) != null);
        return activity;
    }

    /** Waits for the activity the screen starts next. */
    static Intent next(Activity activity) {
        Intent[] started = new Intent[1];
        // The one-slot array carries the intent out of the lambda. getNextStartedActivity removes
        // what it returns, so each start is seen only once.
        await(() -> (started[0] = shadowOf(activity).getNextStartedActivity()) != null);
        return started[0];
    }

    static <T extends Activity> T start(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    static boolean shown(View view) {
        return view.getVisibility() == View.VISIBLE;
    }

    static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        // Draining the main looper after the click runs any work the click posted, such as a
        // started activity or a shown panel.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Lets time pass on the main looper until the condition holds (10 s at most): frames,
     * animations and the screens' delayed tasks run as they fall due, answers as they come.
     */
    static void await(BooleanSupplier condition) {
        // The 10 s limit is wall-clock time. Each round moves the looper 20 ms and sleeps 5 ms so
        // that answers from other threads can arrive; a condition met on the third round has moved
        // the looper clock 60 ms.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("condition not met within 10 s");
            }
            idle(20);
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Lets time pass on the main looper (frame animations, repeating fixes). */
    static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** The next request to path is answered with this status; later ones are served as before. */
    static void failOnce(String path, int status) {
        // The server's private routes map is read by reflection so the real endpoint can be put
        // back afterwards.
        Map<String, Endpoint> routes = ReflectionHelpers.getField(Backend.server(), "routes");
        Endpoint real = routes.get(path);
        // The replacement puts the real endpoint back before it answers, so only one request sees
        // the status. For example, failOnce(apk path, 500) makes the first download fail and a
        // retry get the file.
        Backend.server().on(path, r -> {
            Backend.server().on(path, real);
            return Reply.raw(status, "text/plain", "busy".getBytes(StandardCharsets.UTF_8));
        });
    }
}
