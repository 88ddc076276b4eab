/*
 * Drives LoginService under Robolectric against the in-process Backend store. A user row marked as
 * logged in on this device is seeded, the service is created, and its private timer task is then
 * run by hand so each check happens at a known moment. Progress is read from log lines under the
 * "elrotia" tag. The test then follows the effects: a dialog activity is started, the service is
 * stopped, and the dialog's confirm button clears the stored id and opens the guide login screen.
 */
package com.elrotia.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.elrotia.Backend;
import com.elrotia.ElrotiaTestRunner;
import com.elrotia.R;
import com.elrotia.ui.DiaLogActivity;
import com.elrotia.ui.GuideLoginActivity;
import com.elrotia.utils.SharedPreferencesUtils;
import com.elrotia.utils.SystemUtils;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

import java.util.TimerTask;

/** LoginService's check (its timer task runs at once, then every 60 s; here each run is called). */
@RunWith(ElrotiaTestRunner.class)
public class LoginServiceTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final ShadowApplication shadowApp = shadowOf(app);

    /**
     * Polls until a log under the "elrotia" tag has exactly this message. It then clears the log
     * so a later wait for the same text cannot match an old entry.
     */
    private static void waitForLog(String msg) {
        Backend.waitFor(() -> ShadowLog.getLogsForTag("elrotia").stream().anyMatch(log -> log.msg.equals(msg)));
        ShadowLog.clear();
    }

    @Test
    public void aLoginOnAnotherDeviceOpensTheDialogWhichLogsOut() {
        // The seeded row's guid equals this device's IMEI and logined is "1", so the first check
        // sees the same device and must start nothing.
        JsonObject user = new JsonObject();
        user.addProperty("wxbid", "wxb1");
        user.addProperty("guid", SystemUtils.getIMEI());
        user.addProperty("logined", "1");
        Backend.store().<JsonObject>table("users").add(user);
        // The stored wxId ties the service to the seeded row through its wxbid.
        SharedPreferencesUtils.putString(app, "wxId", "wxb1");

        // create() alone triggers the first check; the test waits for its log rather than calling
        // the task.
        ServiceController<LoginService> service = Robolectric.buildService(LoginService.class).create();
        waitForLog("同一个机主");
        assertNull(shadowApp.getNextStartedActivity());

        // The guid is changed on the seeded row object so the next check sees a login from another
        // device.
        user.addProperty("guid", "another-device");
        // The task field is read by reflection so a check runs now instead of after the 60 s
        // period.
        TimerTask check = ReflectionHelpers.getField(service.get(), "task");
        check.run();
        waitForLog("发送广播成功");
        // The main looper is idled before the started dialog activity is read.
        shadowOf(Looper.getMainLooper()).idle();
        Intent dialog = shadowApp.getNextStartedActivity();
        assertEquals(DiaLogActivity.class.getName(), dialog.getComponent().getClassName());

        // A second check stops the service; the stopped intent is polled because the stop need not
        // happen on the test thread.
        check.run();
        Intent[] stopped = new Intent[1];
        Backend.waitFor(() -> (stopped[0] = shadowApp.getNextStoppedService()) != null);
        assertEquals(LoginService.class.getName(), stopped[0].getComponent().getClassName());
        service.destroy();

        // The dialog is built from the very intent the service sent, so its extras reach the
        // activity.
        DiaLogActivity out = Robolectric.buildActivity(DiaLogActivity.class, dialog).setup().get();
        out.findViewById(R.id.btn_ok).performClick();
        // Confirming leaves wxId as the empty string; a removed key would instead return the null
        // default.
        assertEquals("", SharedPreferencesUtils.getString(app, "wxId", null));
        assertEquals(GuideLoginActivity.class.getName(), shadowApp.getNextStartedActivity().getComponent().getClassName());
    }
}
