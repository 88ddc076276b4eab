/*
 * Robolectric tests of SubjectActivity run against the in-process Backend fake, whose store holds
 * subjects, cards and files and whose server can fail a route once or hold it with a custom
 * handler. Each test starts the page through GamesTesting.subject or startWithoutWaiting, waits
 * with await for visible state, taps views with click, and checks the Intent that next returns,
 * the files written under mnt or the DownDao record. The application's fix, its share flag and the
 * shadowed external storage state are shared static state, so tests set them first and reset them
 * afterwards. tidy runs after every test.
 */
package com.elrotia.ui;

import static com.elrotia.ui.GamesTesting.app;
import static com.elrotia.ui.GamesTesting.click;
import static com.elrotia.ui.GamesTesting.next;
import static com.elrotia.ui.GamesTesting.subject;
import static com.elrotia.ui.GamesTesting.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Environment;
import android.view.View;

import com.elrotia.Backend;
import com.elrotia.ElrotiaTestRunner;
import com.elrotia.R;
import com.elrotia.base.BaseApplication;
import com.elrotia.base.Constants;
import com.elrotia.db.DownDao;
import com.elrotia.server.Reply;
import com.elrotia.utils.ConfigCacheUtil;
import com.elrotia.utils.FileUtils;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Random;
import java.util.concurrent.CountDownLatch;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/** The subject page: its content and location fix, the offline package, the game-list retry and the share card. */
@RunWith(ElrotiaTestRunner.class)
public class SubjectActivityTest {

    /**
     * Puts back the fix that the first test sets and deletes the whole mnt tree where packages are
     * downloaded and unpacked, so no file written by one test is there when the next one starts.
     */
    @After
    public void tidy() {
        GamesTesting.locate("39.9087,116.3975");
        FileUtils.deleteFile(new File("mnt"));
    }

    /**
     * subject waits for the page to load. The reading intent must carry longDistance true, pokId
     * 1011 and the subject's title. getLat must still return the value set before the page opened,
     * even though the page is given its own lat/lon.
     */
    @Test
    public void opensWithTheSubjectItsFirstPokAndAFixThatSetsTheLongDistanceFlag() {
        // the nearby list's fix, where the user still is
        BaseApplication.getApplication().setLatLon(39.9087, 116.3975);
        SubjectActivity page = subject("101");

        assertEquals("石狮子的秘密", text(page, R.id.tv_sub_name));
        assertEquals("石狮子的秘密之一", text(page, R.id.tv_name));
        assertEquals("罗盘", text(page, R.id.tv_compass));
        assertEquals("离线包 2.30KB", text(page, R.id.tv_downland));
        GamesTesting.await(() -> ((android.widget.ImageView) page.findViewById(R.id.iv_Pok)).getDrawable() != null);
        assertEquals(39.9087, BaseApplication.getApplication().getLat(), 1e-9);

        // the fix is about 60 m from the subject: more than the 20 m of an outdoor pok
        click(page, R.id.tv_reading);
        Intent reading = next(page);
        assertEquals(GameCheackReadActivity.class.getName(), reading.getComponent().getClassName());
        assertTrue(reading.getBooleanExtra("longDistance", false));
        assertEquals("1011", reading.getStringExtra("pokId"));
        assertEquals("我家宝宝的石狮子的秘密之旅", reading.getStringExtra("title"));
    }

    /**
     * The subjects list is emptied of its first entry, so the subject request gets a server error
     * and the busy text. add puts the entry back at the end of the list, not at index 0. After
     * that the refresh button must load the content and hide the panel. failOnce then gives the
     * poks request one 500 response, which must show the network text and hide rl_content_all.
     */
    @Test
    public void aServerErrorOrFailureShowsTheRefreshPanelAndRefreshReloads() {
        JsonElement removed = Backend.store().list("subjects").remove(0);
        SubjectActivity busy = startWithoutWaiting("101");
        GamesTesting.await(() -> busy.findViewById(R.id.ll_refresh).getVisibility() == View.VISIBLE);
        assertEquals("系统繁忙，请稍候再试", text(busy, R.id.tv_refresh));

        Backend.store().list("subjects").add(removed);
        click(busy, R.id.tv_refresh_btn);
        GamesTesting.await(() -> text(busy, R.id.tv_name).equals("石狮子的秘密之一"));
        assertEquals(View.GONE, busy.findViewById(R.id.ll_refresh).getVisibility());

        GamesTesting.failOnce("/api/getsubjectpoks", 500);
        SubjectActivity failed = startWithoutWaiting("101");
        GamesTesting.await(() -> text(failed, R.id.tv_refresh).equals("网络连接异常"));
        assertEquals(View.GONE, failed.findViewById(R.id.rl_content_all).getVisibility());
    }

    /**
     * Builds the page intent by hand, with lat and lon as strings, and returns as soon as the
     * activity starts. Callers then await whatever state they need, which lets them see the
     * refresh panel or a page with no poks before any load finishes.
     */
    private static SubjectActivity startWithoutWaiting(String subid) {
        Intent intent = new Intent(app(), SubjectActivity.class).putExtra("subid", subid).putExtra("name", "石狮子的秘密")
                .putExtra("scene", "1").putExtra("type", "0").putExtra("lat", "39.908303").putExtra("lon", "116.397975");
        return GamesTesting.start(SubjectActivity.class, intent);
    }

    @Test
    public void theOfflinePackageDownloadsPausesResumesUnpacksAndIsRemembered() throws Exception {
        // Points the subject's offline data at a larger zip, with version 2. The size is given in
        // KB as a decimal string; for example, 20480 bytes becomes "20.0".
        byte[] zip = bigZip();
        Backend.store().putFile("offline/big.zip", zip);
        JsonObject offline = GamesTesting.subjectData("101").getAsJsonObject("offlinedata");
        offline.addProperty("url", "/files/offline/big.zip");
        offline.addProperty("version", "2");
        offline.addProperty("size", String.valueOf(zip.length / 1024.0));
        // the first request waits until the test has paused the download
        CountDownLatch gate = new CountDownLatch(1);
        CountDownLatch asked = new CountDownLatch(1);
        // The handler counts down asked so the test knows the request is in flight. It then blocks
        // on gate and removes itself, so no later request for this path is held by this handler.
        Backend.server().on("/files/offline/big.zip", r -> {
            asked.countDown();
            gate.await();
            Backend.server().on("/files/offline/big.zip", null);
            return Reply.raw(200, "application/zip", zip);
        });
        // Storage must be mounted for a tap to start a download; the storage test below checks the
        // unmounted case.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        SubjectActivity page = subject("101");

        click(page, R.id.tv_downland);
        assertEquals("下载中", text(page, R.id.tv_downland));
        GamesTesting.await(() -> asked.getCount() == 0);
        // This second tap comes only after the request has reached the server, so it pauses a
        // running download rather than racing its start.
        click(page, R.id.tv_downland);
        assertEquals("暂停中", text(page, R.id.tv_downland));
        // Releasing the gate lets the paused download write its first bytes and then stop. The
        // file is still shorter than the zip 300 ms later, which shows the pause took effect
        // partway through.
        gate.countDown();
        File local = new File("mnt/sdcard/wanxueb/down/big.zip");
        GamesTesting.await(() -> local.length() > 0);
        GamesTesting.idle(300);
        assertTrue(local.length() < zip.length);
        assertEquals("暂停中", text(page, R.id.tv_downland));

        // The third tap resumes the download. Completion is recorded in DownDao under the full URL
        // and version 2. The whole file must equal the served bytes, and big.bin must be unpacked
        // with the 4000 bytes of noise.
        click(page, R.id.tv_downland);
        String url = Backend.server().url() + "/files/offline/big.zip";
        new DownDao(app());
        GamesTesting.await(() -> DownDao.find(url, "2") != null);
        assertEquals("已下载", text(page, R.id.tv_downland));
        assertTrue(java.util.Arrays.equals(zip, Files.readAllBytes(local.toPath())));
        assertEquals(4000, new File("mnt/sdcard/wanxueb/down/content/big.bin").length());

        // A fresh page for the same subject must read the stored record and show the downloaded
        // label without any tap.
        SubjectActivity again = subject("101");
        assertEquals("已下载", text(again, R.id.tv_downland));
    }

    /** A package of some 20 KB that doesn't compress, so that it takes several reads. */
    private static byte[] bigZip() throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] noise = new byte[4000];
        new Random(6).nextBytes(noise);
        try (ZipOutputStream out = new ZipOutputStream(bytes)) {
            for (String name : new String[] { "content/big.bin", "content/a.bin", "content/b.bin", "content/c.bin", "content/d.bin" }) {
                out.putNextEntry(new ZipEntry(name));
                out.write(noise);
                out.closeEntry();
            }
        }
        return bytes.toByteArray();
    }

    @Test
    public void aFailedDownloadIsReportedAndRetryStartsItAgain() {
        // The default package for subject 101 is version 1. Its first request fails, so the first
        // tap must end in the retry label, and the second tap must download and unpack
        // img/pok.png.
        GamesTesting.failOnce("/content/offline/101.zip", 500);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        SubjectActivity page = subject("101");

        click(page, R.id.tv_downland);
        GamesTesting.await(() -> text(page, R.id.tv_downland).equals("重新下载"));

        click(page, R.id.tv_downland);
        new DownDao(app());
        GamesTesting.await(() -> DownDao.find(Backend.server().url() + "/content/offline/101.zip", "1") != null);
        assertEquals("已下载", text(page, R.id.tv_downland));
        assertTrue(new File("mnt/sdcard/wanxueb/down/content/img/pok.png").isFile());
    }

    @Test
    public void aFailedGameListIsFetchedAgainOnTheNextTapAndCachedForTheGame() {
        // The cache is filled with an empty game list before the request fails. The final check
        // therefore passes only if the tap on reading fetched the list again and cached the new
        // reply, not if the page fell back to the old cache.
        ConfigCacheUtil.setUrlCache("{\"code\":\"0\",\"data\":[]}", Constants.GETGAMELIST);
        GamesTesting.failOnce("/api/getgamelist", 500);
        SubjectActivity page = subject("101");
        GamesTesting.await(() -> "请检查网络设置".equals(ShadowToast.getTextOfLatestToast()));

        click(page, R.id.tv_reading);
        Intent reading = next(page);
        assertEquals(GameCheackReadActivity.class.getName(), reading.getComponent().getClassName());
        String cached = ConfigCacheUtil.getUrlCache(Constants.GETGAMELIST, ConfigCacheUtil.ConfigCacheModel.CONFIG_CACHE_MODEL_ML);
        assertTrue(cached, cached.contains("看，这里有一个小秘密。"));
    }

    @Test
    public void theShareCardOpensThePhotoScreenOrTheFinishedCard() {
        // With no card for this user, the share tap opens SharePhotosActivity with the subject and
        // pok names, the title and the subtitle.
        GamesTesting.login("0");
        SubjectActivity page = subject("101");
        click(page, R.id.ll_share);
        Intent photo = next(page);
        assertEquals(SharePhotosActivity.class.getName(), photo.getComponent().getClassName());
        assertEquals("101", photo.getStringExtra("subjectid"));
        assertEquals("石狮子的秘密", photo.getStringExtra("subjectName"));
        assertEquals("石狮子的秘密之一", photo.getStringExtra("pokName"));
        assertEquals("我家宝宝的石狮子的秘密之旅", photo.getStringExtra("title"));
        assertEquals("和宝宝一起发现石狮子的秘密", photo.getStringExtra("subtitle"));

        String spec = "{\"image\":{\"path\":\"img/pok.png\",\"width\":300,\"height\":200},\"audio\":{\"path\":\"sound/voice.mp3\"},"
                + "\"mouth\":{\"type\":\"1\",\"line\":{\"startX\":1,\"startY\":2,\"endX\":3,\"endY\":4}}}";
        // A card row with this user's wxbid and subject 101 points at a spec file. A new page
        // loads the card, and its image appears in iv_share. The tap then opens
        // ShareFinishActivity, and imagePath is built as server URL + "/content/" + the spec image
        // path, for example url + "/content/img/pok.png".
        Backend.store().putFile("cards/1.json", spec.getBytes(StandardCharsets.UTF_8));
        JsonObject card = new JsonObject();
        card.addProperty("id", "77");
        card.addProperty("wxbid", GamesTesting.WXBID);
        card.addProperty("subjectid", "101");
        card.addProperty("specfile", "cards/1.json");
        Backend.store().<JsonObject>table("cards").add(card);
        SubjectActivity withCard = subject("101");
        GamesTesting.await(() -> ((android.widget.ImageView) withCard.findViewById(R.id.iv_share)).getDrawable() != null);
        click(withCard, R.id.ll_share);
        Intent finished = next(withCard);
        assertEquals(ShareFinishActivity.class.getName(), finished.getComponent().getClassName());
        assertEquals("77", finished.getStringExtra("postcardid"));
        assertEquals(Backend.server().url() + "/content/img/pok.png", finished.getStringExtra("imagePath"));
        assertEquals("石狮子的秘密之一", finished.getStringExtra("pokName"));
        assertNotNull(finished.getSerializableExtra("specfile"));
    }

    @Test
    public void withoutStorageTheDownloadStartsNothingAndATapOnceItIsThereDownloads() {
        // Two taps are made while storage is unmounted. After mounting, a single tap must still
        // run a full download to the downloaded label, so the earlier taps can't have left a
        // started or paused state behind.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
        SubjectActivity page = subject("101");
        click(page, R.id.tv_downland);
        click(page, R.id.tv_downland);

        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        click(page, R.id.tv_downland);
        new DownDao(app());
        GamesTesting.await(() -> DownDao.find(Backend.server().url() + "/content/offline/101.zip", "1") != null);
        assertEquals("已下载", text(page, R.id.tv_downland));
    }

    @Test
    public void onASubjectWithoutPoksTheButtonsOpenNothing() {
        // poks is replaced by an empty array. The wait on the offline label ensures the page has
        // loaded before the taps, and the 500 ms idle gives any delayed start the time to show up.
        GamesTesting.subjectData("101").add("poks", new com.google.gson.JsonArray());
        SubjectActivity page = startWithoutWaiting("101");
        GamesTesting.await(() -> text(page, R.id.tv_downland).startsWith("离线包"));
        click(page, R.id.tv_compass);
        click(page, R.id.tv_reading);
        click(page, R.id.ll_share);
        GamesTesting.idle(500);
        assertNull(org.robolectric.Shadows.shadowOf(page).getNextStartedActivity());
    }

    @Test
    public void afterASharedCardThePageLoadsOnceAndClosesItsDialogEvenWithoutAType() {
        // The share flag is static application state, so finally clears it even when an assertion
        // fails. The intent has no type extra. After loading, no shown dialog may still be
        // showing, and the page must have reset the flag itself.
        BaseApplication.setIsShare(true);
        try {
            Intent intent = new Intent(app(), SubjectActivity.class).putExtra("subid", "101").putExtra("name", "石狮子的秘密")
                    .putExtra("scene", "1").putExtra("lat", "39.908303").putExtra("lon", "116.397975");
            SubjectActivity page = GamesTesting.start(SubjectActivity.class, intent);
            GamesTesting.await(() -> text(page, R.id.tv_name).equals("石狮子的秘密之一"));
            GamesTesting.idle(500);
            for (android.app.Dialog d : org.robolectric.shadows.ShadowDialog.getShownDialogs()) {
                assertFalse(d.isShowing());
            }
            assertFalse(BaseApplication.getIsShare());
        } finally {
            BaseApplication.setIsShare(false);
        }
    }
}
