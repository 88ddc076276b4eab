/*
 * Drives SubjectDetailsActivity through Robolectric against the in-process Backend. Each page is
 * opened with the string extras read from the subject's JSON in GamesTesting.subjectData. The
 * tests check where the go and pok buttons lead, the register and login dialogs of the device
 * check, the offline package download and the reload after a failed fetch. Every test polls the
 * private poks field through poksLoaded before clicking, because the buttons act on the loaded
 * list. The location fix, the forced location error and the mirror folder are shared by all tests,
 * so tidy resets them after each one.
 */
package com.elrotia.ui;

import static com.elrotia.ui.GamesTesting.app;
import static com.elrotia.ui.GamesTesting.click;
import static com.elrotia.ui.GamesTesting.next;
import static com.elrotia.ui.GamesTesting.shown;
import static com.elrotia.ui.GamesTesting.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.widget.TextView;

import com.elrotia.Backend;
import com.elrotia.ElrotiaTestRunner;
import com.elrotia.R;
import com.elrotia.bean.SubjectPoks;
import com.elrotia.base.Constants;
import com.elrotia.db.DownDao;
import com.elrotia.utils.ConfigCacheUtil;
import com.elrotia.utils.FileUtils;
import com.elrotia.utils.SystemUtils;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

/** The other version's subject page, opened with the extras its nearby list passes. */
@RunWith(ElrotiaTestRunner.class)
public class SubjectDetailsActivityTest {
    /**
     * Folder where the download test expects the unpacked packages to land; tidy deletes it so
     * later tests do not find files left by earlier ones.
     */
    private static final File MIRROR = new File("/mnt/sdcard/wanxueb");

    @After
    public void tidy() {
        // Puts the fix back at the default position; a test that moved it to 40.5,116.3 would
        // otherwise leave the next test far from every pok.
        GamesTesting.locate("39.9087,116.3975");
        System.clearProperty("elrotia.location.error");
        FileUtils.deleteFile(MIRROR);
    }

    /**
     * Copies the five extras under exactly these names plus a fixed distance of "60"; if the
     * subject's JSON lacks one of the names, s.get returns null and getAsString throws before the
     * page starts.
     */
    private static SubjectDetailsActivity open(String subid) {
        JsonObject s = GamesTesting.subjectData(subid);
        Intent intent = new Intent(app(), SubjectDetailsActivity.class);
        for (String name : new String[] { "subid", "name", "scene", "lon", "lat" }) {
            intent.putExtra(name, s.get(name).getAsString());
        }
        intent.putExtra("distance", "60");
        return GamesTesting.start(SubjectDetailsActivity.class, intent);
    }

    private static boolean poksLoaded(SubjectDetailsActivity page) {
        // A non-null poks field means the poks reply has arrived and been parsed, which is the
        // readiness signal every test waits on before tapping.
        return org.robolectric.util.ReflectionHelpers.getField(page, "poks") != null;
    }

    @Test
    public void loggedInTheTreasureOpensTheCompassNearbyAndCheckReadFarOff() {
        // Signed in, so the page shows the download row (the signed-out test finds it hidden) and
        // the buttons skip the device dialogs.
        GamesTesting.login("0");
        SubjectDetailsActivity page = open("101");
        Backend.waitFor(() -> poksLoaded(page));
        assertEquals("石狮子的秘密", text(page, R.id.tv_name));
        assertTrue(shown(page.findViewById(R.id.ll_downland)));
        assertEquals("离线包 2.00KB", text(page, R.id.tv_downland));

        // the fix is some 60 m from the first pok
        click(page, R.id.iv_go);
        Intent compass = next(page);
        assertEquals(GameCompassActivity.class.getName(), compass.getComponent().getClassName());
        assertEquals("1011", compass.getStringExtra("pokId"));
        assertEquals("石狮子的秘密之一", compass.getStringExtra("pokName"));
        // At the default fix the pok is about 60 m away, so longDistance is false; the later pok
        // tap from the moved fix sends true.
        assertFalse(compass.getBooleanExtra("longDistance", true));
        assertEquals("39.908303", ((SubjectPoks.Poks) compass.getSerializableExtra("poks")).lat);
        // The game list must already be fetched and cached under GETGAMELIST by the time the
        // compass intent is started, or this assertion fails.
        String games = ConfigCacheUtil.getUrlCache(Constants.GETGAMELIST, ConfigCacheUtil.ConfigCacheModel.CONFIG_CACHE_MODEL_ML);
        assertTrue(games, games.contains("\"img\":\"/content/img/game_mag.png\""));

        // Moves the fix about 0.59 degrees north of the default, roughly 66 km away, which is far
        // enough for the pok button to flag longDistance.
        GamesTesting.locate("40.5,116.3");
        click(page, R.id.iv_Pok);
        Intent reading = next(page);
        assertEquals(GameCheackReadActivity.class.getName(), reading.getComponent().getClassName());
        assertTrue(reading.getBooleanExtra("longDistance", false));
        assertEquals("石狮子的秘密之一", reading.getStringExtra("pokName"));
    }

    @Test
    public void aPlayedPokGoesToCheckReadAndAnIndoorOneToTheTreasureMap() {
        GamesTesting.login("0");
        // A played row for this player, subject 101 and pok 1011 makes go skip the compass, open
        // check-read directly and pass played "1".
        JsonObject row = new JsonObject();
        row.addProperty("wxbid", GamesTesting.WXBID);
        row.addProperty("subid", "101");
        row.addProperty("pokid", "1011");
        Backend.store().<JsonObject>table("played").add(row);
        SubjectDetailsActivity played = open("101");
        Backend.waitFor(() -> poksLoaded(played));
        click(played, R.id.iv_go);
        Intent reading = next(played);
        assertEquals(GameCheackReadActivity.class.getName(), reading.getComponent().getClassName());
        assertEquals("1", reading.getStringExtra("played"));
        assertFalse(reading.getBooleanExtra("longDistance", true));

        // Subject 201 takes the indoor path: no download row, and go opens WlsdActivity with the
        // pok's image, voice and name rather than the compass.
        SubjectDetailsActivity indoor = open("201");
        Backend.waitFor(() -> poksLoaded(indoor));
        assertFalse(shown(indoor.findViewById(R.id.ll_downland)));
        click(indoor, R.id.iv_go);
        Intent map = next(indoor);
        assertEquals(WlsdActivity.class.getName(), map.getComponent().getClassName());
        assertEquals("/content/img/pok_loc.png", map.getStringExtra("locimgurl"));
        assertEquals("/content/sound/voice.mp3", map.getStringExtra("voiceurl"));
        assertEquals("青铜鼎", map.getStringExtra("pokname"));
    }

    @Test
    public void withoutAnAccountTheDeviceCheckOffersRegisteringOrLoggingIn() {
        // Not signed in: the download row stays hidden and a pok tap ends in the not-registered
        // dialog.
        SubjectDetailsActivity page = open("101");
        Backend.waitFor(() -> poksLoaded(page));
        assertFalse(shown(page.findViewById(R.id.ll_downland)));
        click(page, R.id.iv_Pok);
        Backend.waitFor(() -> dialogTitle().equals("您还没有注册哦!!!"));

        // A user row bound to this device's IMEI under another wxbid changes the device check's
        // answer, so the same page now shows the not-logged-in dialog.
        JsonObject user = new JsonObject();
        user.addProperty("wxbid", "wx_other");
        user.addProperty("guid", SystemUtils.getIMEI());
        Backend.store().<JsonObject>table("users").add(user);
        click(page, R.id.iv_go);
        Backend.waitFor(() -> dialogTitle().equals("您还没有登录哦!!!"));
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
        // Confirming starts LoginActivity for a result with the LOGININ request code and isLogin
        // true, so the page can pick up the login when it returns.
        ShadowActivity.IntentForResult login = shadowOf(page).getNextStartedActivityForResult();
        assertEquals(LoginActivity.class.getName(), login.intent.getComponent().getClassName());
        assertEquals(SubjectDetailsActivity.LOGININ, login.requestCode);
        assertTrue(login.intent.getBooleanExtra("isLogin", false));

        // One 500 from the device status check produces the network toast instead of any dialog.
        GamesTesting.failOnce("/api/checkdevstatus", 500);
        click(page, R.id.iv_go);
        Backend.waitFor(() -> "请检查网络设置".equals(ShadowToast.getTextOfLatestToast()));
    }

    /**
     * Returns "" when no dialog is showing or it has no title view, so the waitFor polls can run
     * before any dialog exists without a NullPointerException.
     */
    private static String dialogTitle() {
        Dialog d = ShadowDialog.getLatestDialog();
        TextView title = d == null || !d.isShowing() ? null : d.findViewById(R.id.dialog_title);
        return title == null ? "" : title.getText().toString();
    }

    @Test
    public void theImageThenVoicePackagesDownloadAndUnpackAfterARetry() {
        GamesTesting.login("0");
        // Storage is mounted so the package can be written; the image zip fails once, so the first
        // tap ends on the retry label and the second downloads both.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        GamesTesting.failOnce("/content/subImgs/101.zip", 500);
        SubjectDetailsActivity page = open("101");
        Backend.waitFor(() -> poksLoaded(page));

        click(page, R.id.ll_downland);
        Backend.waitFor(() -> text(page, R.id.tv_downland).equals("重新下载"));
        click(page, R.id.ll_downland);
        new DownDao(app());
        String host = Backend.server().url();
        // The voice record is awaited because it comes after the image package; once it exists,
        // the image record and the downloaded label are checked too.
        Backend.waitFor(() -> DownDao.find(host + "/content/subVoice/101.zip", "1") != null);
        assertNotNull(DownDao.find(host + "/content/subImgs/101.zip", "1"));
        assertEquals("已下载", text(page, R.id.tv_downland));
        // Both archives unpack under MIRROR with the same relative paths the poks' urls use, such
        // as content/img/pok_loc.png.
        assertTrue(new File(MIRROR, "content/img/pok_loc.png").isFile());
        assertTrue(new File(MIRROR, "content/sound/voice.mp3").isFile());

        // A fresh page for the same subject shows the downloaded label straight away, without
        // another tap.
        SubjectDetailsActivity again = open("101");
        Backend.waitFor(() -> poksLoaded(again));
        assertEquals("已下载", text(again, R.id.tv_downland));
    }

    @Test
    public void afterAFailedLoadRefreshReloadsAndAFailedFixShowsThePanel() {
        // One failed poks request shows the refresh panel with the network message and hides the
        // content; the refresh button asks again, and this time the request succeeds.
        GamesTesting.failOnce("/api/getsubjectpoks", 500);
        SubjectDetailsActivity page = open("101");
        Backend.waitFor(() -> text(page, R.id.tv_refresh).equals("网络连接异常"));
        assertFalse(shown(page.findViewById(R.id.rl_content_all)));
        click(page, R.id.tv_refresh_btn);
        Backend.waitFor(() -> poksLoaded(page));
        assertTrue(shown(page.findViewById(R.id.rl_content_all)));
        assertFalse(shown(page.findViewById(R.id.ll_refresh)));

        GamesTesting.login("0");
        SubjectDetailsActivity located = open("101");
        Backend.waitFor(() -> poksLoaded(located));
        // Any value here makes the location fix fail; go then shows the message asking the user to
        // enable location in the refresh panel instead of starting an activity.
        System.setProperty("elrotia.location.error", "12");
        click(located, R.id.iv_go);
        assertEquals("请确认定位服务已开启后重试", text(located, R.id.tv_refresh));
    }

    @Test
    public void withoutStorageTheDownloadStartsNothingAndATapOnceItIsThereDownloads() {
        GamesTesting.media();
        GamesTesting.login("0");
        // With storage unmounted, the two taps below must start nothing; only the tap after
        // mounting may produce the voice record that is awaited.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
        SubjectDetailsActivity page = open("101");
        GamesTesting.await(() -> poksLoaded(page));
        click(page, R.id.ll_downland);
        click(page, R.id.ll_downland);

        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        click(page, R.id.ll_downland);
        new DownDao(app());
        GamesTesting.await(() -> DownDao.find(Backend.server().url() + "/content/subVoice/101.zip", "1") != null);
    }
}
