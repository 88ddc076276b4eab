/*
 * Static helpers shared by the launch and account tests. Screens are built and fully set up
 * through Robolectric. next() blocks until a start is recorded, then takes it and checks its
 * class, so its intent can be passed back to start() to walk from screen to screen. addUser puts a
 * record in the fake server's store and sentCode reads the codes that server records, tying UI
 * input to backend state.
 */
package com.elrotia.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.elrotia.Backend;
import com.elrotia.utils.Md5Utils;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.Timer;

/** What the launch and account tests share: screens started, typing, toasts, server users. */
final class Launch {
    /**
     * Private so the class is used only through its static helpers.
     */
    private Launch() {
    }

    static <T extends Activity> T start(Class<T> cls, Intent intent) {
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    /** The next activity started (waiting for background work), which must be of that class. */
    static Intent next(Class<?> cls) {
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        // peek waits without consuming; getNext then removes the intent, so each call sees the
        // following start.
        Backend.waitFor(() -> app.peekNextStartedActivity() != null);
        Intent intent = app.getNextStartedActivity();
        // Fails if a different screen was started first, since only the oldest pending start is
        // checked.
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        return intent;
    }

    static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    static void waitForToast(String text) {
        // Only the latest toast is compared, so a matching toast followed by another one never
        // satisfies the wait.
        Backend.waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** Stops the screen's code countdown, whose timer would outlive the test. */
    static void stopCountdown(Activity activity) {
        // Requires the activity to have a field named "timer" holding a Timer; idling the main
        // looper afterwards runs whatever callbacks were already posted.
        ReflectionHelpers.<Timer>getField(activity, "timer").cancel();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A registered user as the server keeps it (wxbid "wxb1", uid "1"). */
    static JsonObject addUser(String phone, String password) {
        JsonObject u = new JsonObject();
        u.addProperty("wxbid", "wxb1");
        u.addProperty("uid", "1");
        u.addProperty("phone", phone);
        // Stored hashed with Md5Utils, the same form LoginActivityTest expects after a
        // registration.
        u.addProperty("psw", Md5Utils.encode(password));
        u.addProperty("nikename", "小明");
        u.addProperty("faceurl", "");
        u.addProperty("age", "6");
        u.addProperty("gender", "0");
        // Login copies this value into the "game_num" preference, while "logined" "0" and the
        // empty "guid" are what login is checked to overwrite.
        u.addProperty("radishes", "12");
        u.add("interests", new JsonArray());
        u.addProperty("guid", "");
        u.addProperty("logined", "0");
        Backend.store().<JsonObject>table("users").add(u);
        return u;
    }

    /** The check code the server sent to the phone. */
    static String sentCode(String phone) {
        // findFirst returns the earliest code stored for the phone, so a second request for the
        // same number in one test still yields the first code.
        Backend.waitFor(() -> Backend.store().<JsonObject>table("launch_checkcodes").stream()
                .anyMatch(c -> c.get("phone").getAsString().equals(phone)));
        return Backend.store().<JsonObject>table("launch_checkcodes").stream()
                .filter(c -> c.get("phone").getAsString().equals(phone)).findFirst().get().get("code").getAsString();
    }
}
