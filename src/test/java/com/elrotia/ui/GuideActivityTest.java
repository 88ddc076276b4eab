/*
 * Tests GuideActivity, started through Launch.start. The store's version decides whether the
 * update dialog appears. clickInDialog waits for that dialog by moving the clock and presses one
 * of its buttons, and Launch.next checks which screen is started next. launchPage() is the shared
 * way to the launch page: the update is declined, the type-"2" page loads into the bridge web
 * view, and it is marked finished. pageOpen then imitates the page calling the bridge's page.open
 * handler, so each jump and its extras can be checked. Other tests cover the upload of stored user
 * logs and replies that are empty, incomplete or failing.
 */
package com.elrotia.ui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.elrotia.Backend;
import com.elrotia.ElrotiaTestRunner;
import com.elrotia.R;
import com.elrotia.bean.SubjectPoks;
import com.elrotia.db.UserLogDao;
import com.elrotia.jsbridge.BridgeWebView;
import com.elrotia.server.Store;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

/** GuideActivity: version check and update, user logs, the launch page and its page.open jumps. */
@RunWith(ElrotiaTestRunner.class)
public class GuideActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();

    private GuideActivity start() {
        return Launch.start(GuideActivity.class, new Intent(app, GuideActivity.class));
    }

    /** Waits (moving the clock on) for the dialog with that title and clicks its button. */
    private static void clickInDialog(String title, int button) {
        // Each poll moves the looper 500 ms so a delayed dialog can show. It succeeds only when
        // the latest dialog is showing with this title, so an earlier dismissed dialog never
        // matches.
        Backend.waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            Dialog d = ShadowDialog.getLatestDialog();
            TextView shown = d == null || !d.isShowing() ? null : (TextView) d.findViewById(R.id.dialog_title);
            return shown != null && title.equals(shown.getText().toString());
        });
        // The dialog is looked up again after the wait; the button id has to belong to that
        // dialog's layout.
        ShadowDialog.getLatestDialog().findViewById(button).performClick();
    }

    @Test
    public void aNewerVersionOffersTheUpdateWhichDownloadsTheApkForTheInstaller() throws Exception {
        // With a server version of 1.0.1 the update dialog appears; accepting it starts the
        // download of the backend's apk.
        Backend.store().setVersion("1.0.1");
        start();
        clickInDialog("升级提醒", R.id.btn_ok);

        // The installer intent is peeked on the application's shadow, not on the activity's,
        // because that is where this start is recorded.
        Backend.waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent install = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        File apk = new File(Environment.getExternalStorageDirectory(), "elrotia.apk");
        assertEquals(apk.getAbsolutePath(), install.getData().getPath());
        // The saved file must match, byte for byte, the content file the backend serves under
        // app/elrotia.apk.
        assertArrayEquals(Files.readAllBytes(Store.contentFile("app/elrotia.apk").toPath()), Files.readAllBytes(apk.toPath()));
    }

    /** "下次再说" goes on to the first launch page of the asked types; loaded, it hides the overlay. */
    private GuideActivity launchPage() {
        Backend.store().setVersion("2.0.0");
        // Two pages are stored and type "5" comes first. The load of page.html below shows that
        // only the type-"2" page is picked.
        Backend.store().addLaunchPage("5", "/content/launch/other.html");
        Backend.store().addLaunchPage("2", "/content/launch/page.html");
        GuideActivity guide = start();
        clickInDialog("升级提醒", R.id.btn_cancel);
        ShadowWebView web = shadowOf((BridgeWebView) guide.findViewById(R.id.web));
        Backend.waitFor(() -> web.getLastLoadedUrl() != null);
        assertEquals(Backend.server().url() + "/content/launch/page.html", web.getLastLoadedUrl());
        View loading = guide.findViewById(R.id.rl_loding);
        // The loading overlay stays up until the web view client reports the page finished.
        // Calling onPageFinished by hand stands for the real load, which the shadow web view does
        // not perform.
        assertEquals(View.VISIBLE, loading.getVisibility());
        web.getWebViewClient().onPageFinished(guide.findViewById(R.id.web), web.getLastLoadedUrl());
        assertEquals(View.GONE, loading.getVisibility());
        // Finishing the page also injects the bridge script; pageOpen relies on that bridge being
        // set up.
        assertTrue(web.getLastEvaluatedJavascript().contains("window.WebViewJavascriptBridge = {"));
        return guide;
    }

    @Test
    public void laterGoesToTheLaunchPage() {
        launchPage();
    }

    @Test
    public void aVersionOfOneNumberIsComparedByItsNumber() {
        // A one-part version such as "2" still reaches the update dialog, so the comparison does
        // not need dotted parts.
        Backend.store().setVersion("2");
        start();
        clickInDialog("升级提醒", R.id.btn_cancel);
    }

    @Test
    public void anEmptyServerVersionGoesOnAsNoUpdate() {
        // An empty version goes straight on to MainActivity with type "no", without any dialog.
        Backend.store().setVersion("");
        start();
        assertEquals("no", Launch.next(MainActivity.class).getStringExtra("type"));
    }

    @Test
    public void anEmptyVersionReplyGoesOnAsNoUpdate() {
        // answerOnce changes only the next /api/versions reply, here to an empty body.
        QaTesting.answerOnce("/api/versions", "");
        start();
        assertEquals("no", Launch.next(MainActivity.class).getStringExtra("type"));
    }

    @Test
    public void aLaunchPageReplyWithoutACodeGoesOnToTheMainScreen() {
        // A reply object that has no code field is treated like no launch page at all.
        QaTesting.answerOnce("/api/getlaunchpageurl", "{}");
        start();
        assertEquals("no", Launch.next(MainActivity.class).getStringExtra("type"));
    }

    /** The page's call WebViewJavascriptBridge.callHandler("page.open", {name, param}). */
    static void pageOpen(BridgeWebView web, String name, JsonObject param) {
        // The structure matches a bridge message: a handlerName plus data. The data is itself a
        // JSON string inside the message, so it is added via toString rather than as a nested
        // object.
        JsonObject data = new JsonObject();
        data.addProperty("name", name);
        data.add("param", param);
        JsonObject message = new JsonObject();
        message.addProperty("handlerName", "page.open");
        message.addProperty("data", data.toString());
        Object nativePort = shadowOf(web).getJavascriptInterface("WebViewJavascriptBridgeNative");
        // post is called by reflection on the object the web view registered as
        // WebViewJavascriptBridgeNative, the same entry point the page's script uses.
        ReflectionHelpers.callInstanceMethod(nativePort, "post", ClassParameter.from(String.class, message.toString()));
        // Draining the looper lets the handler's startActivity run before Launch.next looks for
        // it.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static JsonObject param(String... pairs) {
        JsonObject o = new JsonObject();
        // Arguments are read as key, value pairs; an odd count throws on the last key when it
        // reads pairs[i + 1].
        for (int i = 0; i < pairs.length; i += 2) {
            o.addProperty(pairs[i], pairs[i + 1]);
        }
        return o;
    }

    @Test
    public void pageOpenGoesToEachJumpsScreenWithItsExtras() {
        GuideActivity guide = launchPage();
        BridgeWebView web = guide.findViewById(R.id.web);

        // apppoi opens MainActivity with type "js" and scene 0, passes poiid as buildid and name
        // as addr, and finishes the guide.
        pageOpen(web, "apppoi", param("poiid", "7", "name", "科技馆"));
        Intent main = Launch.next(MainActivity.class);
        assertEquals("js", main.getStringExtra("type"));
        assertEquals(0, main.getIntExtra("scene", -1));
        assertEquals("7", main.getStringExtra("buildid"));
        assertEquals("科技馆", main.getStringExtra("addr"));
        assertTrue(guide.isFinishing());

        pageOpen(web, "appsubject", param("subid", "3", "name", "恐龙"));
        main = Launch.next(MainActivity.class);
        // appsubject goes to the same screen with scene 1 and the subid.
        assertEquals(1, main.getIntExtra("scene", -1));
        assertEquals("3", main.getStringExtra("subid"));

        pageOpen(web, "web", param("url", "http://127.0.0.1/x.html"));
        assertEquals("http://127.0.0.1/x.html", Launch.next(HtmlActivity.class).getStringExtra("url"));

        pageOpen(web, "apppokclick", param("pokid", "11", "name", "恐龙", "subid", "3"));
        assertEquals("11", Launch.next(GameCheackReadActivity.class).getStringExtra("pokId"));

        JsonObject pok = param("pokid", "12", "subid", "3");
        // The nested poks object arrives as a serialized SubjectPoks.Poks extra; the compass and
        // map screens read lat and lon from it.
        pok.add("poks", param("pokid", "12", "lat", "39.9", "lon", "116.4"));
        pageOpen(web, "apppokcompass", pok);
        assertEquals("39.9", ((SubjectPoks.Poks) Launch.next(GameCompassActivity.class).getSerializableExtra("poks")).lat);
        pageOpen(web, "apppokmap", pok);
        assertEquals("116.4", ((SubjectPoks.Poks) Launch.next(GameWlsdActivity.class).getSerializableExtra("poks")).lon);

        pageOpen(web, "appmakepostcard", param("maintitle", "宝宝>的贺卡", "subjectid", "3", "subtitle", "新年", "subname", "恐龙"));
        Intent card = Launch.next(SharePhotosActivity.class);
        // The title extra is not the raw maintitle: the expected value shows that the screen
        // rewrites it before passing it on.
        assertEquals("我家宝宝的贺卡", card.getStringExtra("title"));
        assertEquals("3", card.getStringExtra("subjectid"));

        pageOpen(web, "apppostcard", param("postcardid", "21", "name", "恐龙", "subid", "3"));
        Intent postcard = Launch.next(ShareFinishActivity.class);
        // apppostcard passes its name on as subjectName.
        assertEquals("21", postcard.getStringExtra("postcardid"));
        assertEquals("恐龙", postcard.getStringExtra("subjectName"));
    }

    @Test
    public void theStoredUserLogsAreUploadedAndTheTableEmptied() {
        UserLogDao dao = new UserLogDao(app);
        // One log row is stored locally before start. Uploading it and emptying the table both
        // happen while GuideActivity starts.
        dao.add("39.9", "116.4", "2016-05-10 10:00:00", "2001");
        start();
        Backend.waitFor(() -> dao.findAll().isEmpty());
        // The backend row keeps the tag and latitude of the local row.
        JsonObject log = Backend.store().<JsonObject>table("launch_userlogs").get(0);
        assertEquals("2001", log.get("tag").getAsString());
        assertEquals("39.9", log.get("lat").getAsString());
        // After the upload the screen still goes on to MainActivity.
        Launch.next(MainActivity.class);
    }

    @Test
    public void aFailedUpdateDownloadClosesItsProgressAndGoesToTheLaunchPage() {
        Backend.store().setVersion("1.0.1");
        Backend.store().addLaunchPage("2", "/content/launch/page.html");
        // Only the first apk request gets a 500, so the accepted update fails while later requests
        // are served as usual.
        GamesTesting.failOnce("/content/app/elrotia.apk", 500);
        GuideActivity guide = start();
        clickInDialog("升级提醒", R.id.btn_ok);
        Dialog progress = ShadowDialog.getLatestDialog();
        ShadowWebView web = shadowOf((BridgeWebView) guide.findViewById(R.id.web));
        Backend.waitFor(() -> web.getLastLoadedUrl() != null);
        assertEquals(Backend.server().url() + "/content/launch/page.html", web.getLastLoadedUrl());
        assertTrue(progress instanceof android.app.ProgressDialog);
        // After the failed download the progress dialog is closed, the launch page is loaded
        // instead, and no installer is started.
        assertTrue(!progress.isShowing());
        assertTrue(shadowOf(app).peekNextStartedActivity() == null);
    }
}
