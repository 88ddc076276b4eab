/*
 * Tests FindPwdActivity as LoginActivity starts it. The phone number typed on the login screen is
 * carried over, and tapping rl_code asks for an SMS code for a registered number. Submitting the
 * code and a new password through btn_register stores the new password's MD5 and logs the user in,
 * landing on GuideActivity. A countdown starts when a code is requested, and it is stopped after
 * every test so it does not outlive its activity.
 */
package com.elrotia.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.elrotia.ElrotiaTestRunner;
import com.elrotia.R;
import com.elrotia.utils.Md5Utils;
import com.elrotia.utils.SharedPreferencesUtils;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

/** FindPwdActivity as LoginActivity's "find password" opens it. */
@RunWith(ElrotiaTestRunner.class)
public class FindPwdActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private FindPwdActivity screen;

    @After
    public void stopCountdown() {
        if (screen != null) {
            Launch.stopCountdown(screen);
        }
    }

    /**
     * Goes through the login screen so the phone number reaches FindPwdActivity the way the app
     * passes it.
     */
    private FindPwdActivity open(String phone) {
        Intent intent = new Intent(app, LoginActivity.class);
        intent.putExtra("isLogin", true);
        LoginActivity login = Launch.start(LoginActivity.class, intent);
        Launch.type(login, R.id.et_phone, phone);
        login.findViewById(R.id.find_password).performClick();
        return screen = Launch.start(FindPwdActivity.class, Launch.next(FindPwdActivity.class));
    }

    @Test
    public void resetsThePasswordWithTheSmsCodeAndLogsIn() {
        // The returned object is the backend's stored user, so its psw field shows the result of
        // the reset.
        JsonObject user = Launch.addUser("13800000000", "secret1");
        FindPwdActivity find = open("13800000000");
        assertEquals("13800000000", ((TextView) find.findViewById(R.id.et_phone)).getText().toString());
        find.findViewById(R.id.rl_code).performClick();
        Launch.type(find, R.id.et_code, Launch.sentCode("13800000000"));
        Launch.type(find, R.id.et_password, "newpass1");
        assertTrue(find.findViewById(R.id.btn_register).isEnabled());
        find.findViewById(R.id.btn_register).performClick();

        Launch.next(GuideActivity.class);
        // The password is stored as the MD5 encoding of the new text, not as the plain text.
        assertEquals(Md5Utils.encode("newpass1"), user.get("psw").getAsString());
        // The login that follows the reset saves the backend id of this user under wxId.
        assertEquals("wxb1", SharedPreferencesUtils.getString(app, "wxId", null));
    }

    @Test
    public void anUnknownPhoneOrAWrongCodeIsRefused() {
        FindPwdActivity find = open("13900000000");
        find.findViewById(R.id.rl_code).performClick();
        // An unregistered number is refused when the code is requested. The same screen then asks
        // again once the user exists.
        Launch.waitForToast("该号码尚未注册");

        Launch.addUser("13900000000", "secret1");
        find.findViewById(R.id.rl_code).performClick();
        String code = Launch.sentCode("13900000000");
        // Picks a code certain to differ from the one sent: 1111 if the sent code is 0000,
        // otherwise 0000.
        Launch.type(find, R.id.et_code, code.equals("0000") ? "1111" : "0000");
        Launch.type(find, R.id.et_password, "newpass1");
        find.findViewById(R.id.btn_register).performClick();
        Launch.waitForToast("验证码错误");
    }

    @Test
    public void aTapOnTheBlankAreaShowsTheCircleAgain() {
        FindPwdActivity find = open("");
        find.findViewById(R.id.et_phone).requestFocus();
        // Focusing the phone field hides img_circle, and a tap on the blank ll_overall area shows
        // it again.
        assertEquals(View.GONE, find.findViewById(R.id.img_circle).getVisibility());
        find.findViewById(R.id.ll_overall).performClick();
        assertEquals(View.VISIBLE, find.findViewById(R.id.img_circle).getVisibility());
    }
}
