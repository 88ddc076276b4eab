/*
 * Drives LoginActivity in its login and register modes, usually reached by tapping a button on
 * GuideLoginActivity. Server users come from Launch.addUser, SMS codes from Launch.sentCode, and
 * the next screen from Launch.next. Results are checked in three places: the saved preferences,
 * the store's user records and the toasts. QaTesting.answerOnce replaces one server reply with an
 * empty body to test failure handling. Every opened screen is kept in `screen` so @After can
 * cancel its countdown timer.
 */
package com.elrotia.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.elrotia.Backend;
import com.elrotia.ElrotiaTestRunner;
import com.elrotia.R;
import com.elrotia.utils.Md5Utils;
import com.elrotia.utils.SharedPreferencesUtils;
import com.elrotia.utils.SystemUtils;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

/** LoginActivity as the guide's login and register buttons open it. */
@RunWith(ElrotiaTestRunner.class)
public class LoginActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private LoginActivity screen;

    @After
    public void stopCountdown() {
        // Stays null if a test fails before reaching the login screen.
        if (screen != null) {
            Launch.stopCountdown(screen);
        }
    }

    private LoginActivity open(int button) {
        // The screen is reached through the guide, so it gets the intent the tapped button builds;
        // tv_login and tv_register pick the mode.
        GuideLoginActivity guide = Launch.start(GuideLoginActivity.class, new Intent(app, GuideLoginActivity.class));
        guide.findViewById(button).performClick();
        return screen = Launch.start(LoginActivity.class, Launch.next(LoginActivity.class));
    }

    /**
     * All three fields are retyped on every call, so each check starts only from the values passed
     * in.
     */
    private static boolean buttonEnabled(LoginActivity login, String phone, String password, String code) {
        Launch.type(login, R.id.et_phone, phone);
        Launch.type(login, R.id.et_password, password);
        Launch.type(login, R.id.et_code, code);
        return login.findViewById(R.id.btn_login).isEnabled();
    }

    @Test
    public void loginSavesTheUserAndGoesToGuideActivity() {
        JsonObject user = Launch.addUser("13800000000", "secret1");
        LoginActivity login = open(R.id.tv_login);
        // An empty code still enables the button in login mode.
        assertTrue(buttonEnabled(login, "13800000000", "secret1", ""));
        login.findViewById(R.id.btn_login).performClick();

        Launch.next(GuideActivity.class);
        assertEquals("wxb1", SharedPreferencesUtils.getString(app, "wxId", null));
        assertEquals("1", SharedPreferencesUtils.getString(app, "uid", null));
        assertEquals("小明", SharedPreferencesUtils.getString(app, "nikename", null));
        assertEquals("12", SharedPreferencesUtils.getString(app, "game_num", null));
        assertEquals("1", user.get("logined").getAsString());
        // Login marks the record as logged in and stores the device IMEI as its "guid".
        assertEquals(SystemUtils.getIMEI(), user.get("guid").getAsString());
    }

    @Test
    public void loginFromTheMeTabGoesBackToIt() {
        Launch.addUser("13800000000", "secret1");
        MainActivity main = Launch.start(MainActivity.class, new Intent(app, MainActivity.class));
        main.findViewById(R.id.rb_content_me).performClick();
        // Runs the tab switch's posted work, then clears the earlier starts so next() sees only
        // the login screen.
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(app).clearNextStartedActivities();
        main.findViewById(R.id.tv_login).performClick();
        LoginActivity login = screen = Launch.start(LoginActivity.class, Launch.next(LoginActivity.class));
        assertTrue(buttonEnabled(login, "13800000000", "secret1", ""));
        login.findViewById(R.id.btn_login).performClick();
        Backend.waitFor(login::isFinishing);
        assertEquals("wxb1", SharedPreferencesUtils.getString(app, "wxId", null));
        // Logging in from the me tab finishes the login screen and returns to MainActivity instead
        // of starting GuideActivity.
        assertFalse(main.isFinishing());
    }

    @Test
    public void aWrongPasswordShowsTheServersMessageAndBadInputKeepsTheButtonOff() {
        Launch.addUser("13800000000", "secret1");
        LoginActivity login = open(R.id.tv_login);
        // A number starting with 2, a ten-digit number and an empty password each keep the button
        // off; a wrong password in a valid format turns it on.
        assertFalse(buttonEnabled(login, "23800000000", "secret1", ""));
        assertFalse(buttonEnabled(login, "1380000000", "secret1", ""));
        assertFalse(buttonEnabled(login, "13800000000", "", ""));
        assertTrue(buttonEnabled(login, "13800000000", "secret2", ""));
        login.findViewById(R.id.btn_login).performClick();
        Launch.waitForToast("密码错误");
        // The wrong-password reply saves no user, so the default is returned.
        assertEquals("", SharedPreferencesUtils.getString(app, "wxId", ""));
    }

    @Test
    public void registerWithTheSmsCodeThenLogsIn() {
        LoginActivity login = open(R.id.tv_register);
        Launch.type(login, R.id.et_phone, "13900000000");
        login.findViewById(R.id.rl_code).performClick();
        String code = Launch.sentCode("13900000000");
        TextView countdown = login.findViewById(R.id.tv_code);
        // The code button stays disabled while the countdown label is showing.
        Backend.waitFor(() -> countdown.getText().toString().startsWith("重发"));
        assertFalse(login.findViewById(R.id.rl_code).isEnabled());

        // Dropping the code's first character leaves the button off, so the full code is required.
        assertFalse(buttonEnabled(login, "13900000000", "secret1", code.substring(1)));
        assertTrue(buttonEnabled(login, "13900000000", "secret1", code));
        login.findViewById(R.id.btn_login).performClick();

        Launch.next(GuideActivity.class);
        // The store starts empty in this test, so index 0 is the newly registered user.
        JsonObject user = Backend.store().<JsonObject>table("users").get(0);
        assertEquals("13900000000", user.get("phone").getAsString());
        assertEquals(Md5Utils.encode("secret1"), user.get("psw").getAsString());
        assertEquals(user.get("wxbid").getAsString(), SharedPreferencesUtils.getString(app, "wxId", null));
        // A fresh registration saves an empty nickname.
        assertEquals("", SharedPreferencesUtils.getString(app, "nikename", null));
        assertEquals("13900000000", SharedPreferencesUtils.getString(app, "phone", null));
    }

    @Test
    public void registeringAKnownPhoneOrWithAWrongCodeIsRefused() {
        Launch.addUser("13800000000", "secret1");
        LoginActivity login = open(R.id.tv_register);
        Launch.type(login, R.id.et_phone, "13800000000");
        login.findViewById(R.id.rl_code).performClick();
        Launch.waitForToast("该号码已经注册，请直接登录");

        Launch.type(login, R.id.et_phone, "13900000000");
        login.findViewById(R.id.rl_code).performClick();
        String code = Launch.sentCode("13900000000");
        // Guarantees a code different from the one sent: "0000" unless that was the code, then
        // "1111".
        String wrong = code.equals("0000") ? "1111" : "0000";
        assertTrue(buttonEnabled(login, "13900000000", "secret1", wrong));
        login.findViewById(R.id.btn_login).performClick();
        Launch.waitForToast("验证码错误");
        // Only the seeded user remains, so the wrong code created no account.
        assertEquals(1, Backend.store().table("users").size());
    }

    @Test
    public void anEmptyReplyToLoginOrRegisterShowsTheFailureToast() {
        Launch.addUser("13800000000", "secret1");
        LoginActivity login = open(R.id.tv_login);
        assertTrue(buttonEnabled(login, "13800000000", "secret1", ""));
        QaTesting.answerOnce("/api/getlogin", "");
        login.findViewById(R.id.btn_login).performClick();
        Launch.waitForToast("系统繁忙，请稍候再试");
        assertEquals("", SharedPreferencesUtils.getString(app, "wxId", ""));
    }

    @Test
    public void anEmptyReplyToTheRegisteredCheckOrTheRegistrationIsNoCrash() {
        LoginActivity login = open(R.id.tv_register);
        Launch.type(login, R.id.et_phone, "13900000000");
        QaTesting.answerOnce("/api/isgetreg", "");
        login.findViewById(R.id.rl_code).performClick();
        // Waits for the screen's log line under tag "elrotia" because an empty reply gives no
        // toast; the code button stays enabled so it can be tapped again.
        Backend.waitFor(() -> ShadowLog.getLogsForTag("elrotia").stream().anyMatch(l -> l.msg.startsWith("==是否注册-==")));
        assertTrue(login.findViewById(R.id.rl_code).isEnabled());

        login.findViewById(R.id.rl_code).performClick();
        String code = Launch.sentCode("13900000000");
        assertTrue(buttonEnabled(login, "13900000000", "secret1", code));
        QaTesting.answerOnce("/api/reg", "");
        login.findViewById(R.id.btn_login).performClick();
        Launch.waitForToast("系统繁忙，请稍候再试");
        // An empty reply to registration adds no user.
        assertTrue(Backend.store().table("users").isEmpty());
    }
}
