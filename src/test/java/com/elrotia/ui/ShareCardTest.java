/*
 * Tests the share-card flow against the test backend. SharePhotosActivity takes a shot through
 * PictureCamera and saves a 600x600 crop. ShareRecordActivity takes a drawn mouth line and a voice
 * and uploads picture, voice and a spec to make a card. ShareFinishActivity plays a card and
 * shares it to four platforms. Because the choreographer is paused, frames only advance when
 * frame() or until() moves the looper clock, so UI waits go through until(). open() records each
 * controller in screens so tearDown can destroy it, and putCard seeds a finished card directly in
 * the store.
 */
package com.elrotia.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.hardware.Camera;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.elrotia.Backend;
import com.elrotia.ElrotiaTestRunner;
import com.elrotia.R;
import com.elrotia.bean.AdDatas;
import com.elrotia.bean.Specfile;
import com.elrotia.utils.CommonUtils;
import com.elrotia.utils.SharedPreferencesUtils;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.bean.SHARE_MEDIA;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/** The share-card screens: photo, mouth line and voice, the finished card and sharing it. */
@RunWith(ElrotiaTestRunner.class)
@Config(shadows = ShareCardTest.PictureCamera.class)
public class ShareCardTest {
    /**
     * Relative paths where the screens save the shot and the voice recording. They resolve against
     * the working directory, which is why setUp deletes them.
     */
    private static final String PHOTO = "mnt/sdcard/wanxueb/share.jpg";
    private static final String VOICE = "mnt/sdcard/wanxueb/share.mp3";
    /**
     * Shadows of every MediaPlayer created during a test, in creation order. The listener set in
     * setUp fills this list.
     */
    private final List<ShadowMediaPlayer> players = new ArrayList<>();
    /**
     * Every controller built by open(), kept so tearDown can destroy them.
     */
    private final List<ActivityController<?>> screens = new ArrayList<>();

    /** Robolectric's camera, whose shot is a JPEG of the picture size the app chose. */
    @Implements(Camera.class)
    public static class PictureCamera extends ShadowCamera {
        /**
         * The camera whose preview started most recently. Tests set it to null and then wait until
         * it is set again, which tells them a new preview began.
         */
        static volatile PictureCamera previewing;

        @Implementation
        protected void startPreview() {
            super.startPreview();
            previewing = this;
        }

        @Implementation
        protected void takePicture(Camera.ShutterCallback shutter, Camera.PictureCallback raw, Camera.PictureCallback jpeg) {
            Camera.Size size = getParameters().getPictureSize();
            jpeg.onPictureTaken(jpeg(size.width, size.height), null);
        }
    }

    /**
     * Encodes a solid red w by h bitmap as a JPEG at quality 90. It serves as the camera's shot
     * and as the uploaded card picture.
     */
    static byte[] jpeg(int w, int h) {
        Bitmap b = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        b.eraseColor(Color.RED);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        b.compress(Bitmap.CompressFormat.JPEG, 90, out);
        return out.toByteArray();
    }

    @Before
    public void setUp() throws IOException {
        // Deletes the photo, the voice, postFile.json and a downloaded card picture that earlier
        // tests may have left, so waits on these files start from nothing.
        for (String f : new String[] {PHOTO, VOICE, "mnt/sdcard/wanxuebpostFile.json", "mnt/sdcard/wanxueb/down/42_7_101_PostImg.jpg"}) {
            new File(f).delete();
        }
        // Cleared so that a preview from an earlier test cannot satisfy this test's waits.
        PictureCamera.previewing = null;
        // frames wait for the clock: the hint and mouth animations loop for as long as they run
        ShadowChoreographer.setPaused(true);
        // Each share made is appended here. Clearing the list lets the sharing test read the
        // shares from index 0.
        ShareAction.shared.clear();
        // Every media source reports a 2000 ms duration and no preparation delay, so playback
        // starts at once.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(2000, 0));
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
        // The uid and wxId used while making a card. The card's wxbid must come out as wx42.
        SharedPreferencesUtils.putString(RuntimeEnvironment.getApplication(), "uid", "42");
        SharedPreferencesUtils.putString(RuntimeEnvironment.getApplication(), "wxId", "wx42");
    }

    /** Destroys the screens, which takes them off the app's static ActivityManager list. */
    @After
    public void tearDown() {
        for (ActivityController<?> c : screens) {
            // A screen that is already finishing can throw on pause or stop. destroy alone is
            // still tried, so the screen leaves the static list.
            try {
                c.pause().stop().destroy();
            } catch (RuntimeException e) {
                c.destroy();
            }
        }
    }

    /**
     * Sets up the screen, records it for tearDown, and lets one frame run so the first layout is
     * done before the test reads views.
     */
    private <T extends Activity> T open(Class<T> screen, Intent intent) {
        ActivityController<T> c = Robolectric.buildActivity(screen, intent).setup();
        screens.add(c);
        frame();
        return c.get();
    }

    /** The extras SubjectActivity passes to SharePhotos (and SharePhotos on to ShareRecord). */
    private static Intent subjectExtras(Class<?> screen) {
        return new Intent(RuntimeEnvironment.getApplication(), screen)
                .putExtra("subjectid", "101").putExtra("subjectName", "石狮子的秘密")
                .putExtra("pokName", "石狮子的秘密之一").putExtra("title", "宝宝的石狮子")
                .putExtra("subtitle", "和宝宝一起发现石狮子的秘密");
    }

    /** Lets a frame (layout, animation step) happen. */
    public static void frame() {
        // Moves the looper clock 20 ms ahead, running the messages and choreographer frames that
        // come due in that time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
    }

    /** Backend.waitFor, with frames: a pending layout holds the main looper's messages back. */
    public static void until(BooleanSupplier condition) {
        // Each poll lets a frame pass first, so conditions that wait on a layout or an animation
        // step can come true.
        Backend.waitFor(() -> {
            frame();
            return condition.getAsBoolean();
        });
    }

    private static void touch(View v, int action, float x, float y) {
        // Sends one touch with the given action at x, y, with down time and event time both set to
        // now. Several calls in a row form a gesture.
        v.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), action, x, y, 0));
    }

    /**
     * Creates the parent folders and then writes the bytes, replacing any file already there.
     */
    private static void write(String path, byte[] bytes) throws IOException {
        new File(path).getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(path)) {
            out.write(bytes);
        }
    }

    @Test
    public void theShotIsCroppedToTheCircleAndSavedAgainRetakesOkOpensTheRecordScreen() {
        // Built directly rather than through open() because the test pauses, stops and destroys
        // this controller itself at the end.
        ActivityController<SharePhotosActivity> c = Robolectric.buildActivity(SharePhotosActivity.class,
                subjectExtras(SharePhotosActivity.class)).setup();
        SharePhotosActivity a = c.get();
        frame();
        assertEquals("宝宝的石狮子", ((TextView) a.findViewById(R.id.tv_cf_cloud)).getText().toString());
        // The camera is opened on another path than the click, so the test waits for a preview
        // before shooting.
        until(() -> PictureCamera.previewing != null);
        PictureCamera first = PictureCamera.previewing;
        a.findViewById(R.id.iv_camera_button).performClick();

        // After the shot the circle mask and ok show. The saved photo is 600x600 whatever the
        // camera's picture size, and the camera that took it has been released.
        assertEquals(View.VISIBLE, a.findViewById(R.id.iv_circle).getVisibility());
        assertEquals(View.VISIBLE, a.findViewById(R.id.iv_ok).getVisibility());
        Bitmap saved = BitmapFactory.decodeFile(PHOTO);
        assertEquals(600, saved.getWidth());
        assertEquals(600, saved.getHeight());
        assertTrue(first.isReleased());

        // Reset so the wait below passes only once retaking has started a new preview.
        PictureCamera.previewing = null;
        a.findViewById(R.id.iv_again).performClick();
        until(() -> PictureCamera.previewing != null);
        assertEquals(View.VISIBLE, a.findViewById(R.id.iv_camera_button).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.iv_ok).getVisibility());
        a.findViewById(R.id.iv_camera_button).performClick();

        // Ok starts ShareRecordActivity for result with request code 100 and the subject extras.
        // longChieck is -1 on this first visit and 1 once a recording has come back, as the
        // retake-and-reopen test shows.
        a.findViewById(R.id.iv_ok).performClick();
        ShadowActivity.IntentForResult started = shadowOf(a).getNextStartedActivityForResult();
        Intent next = started.intent;
        assertEquals(ShareRecordActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(100, started.requestCode);
        assertEquals("101", next.getStringExtra("subjectid"));
        assertEquals("石狮子的秘密之一", next.getStringExtra("pokName"));
        assertEquals(-1, next.getIntExtra("longChieck", 0));

        // leaving the screen gives the camera back, so the next visit previews again
        PictureCamera.previewing = null;
        a.findViewById(R.id.iv_again).performClick();
        until(() -> PictureCamera.previewing != null);
        PictureCamera open = PictureCamera.previewing;
        c.pause().stop().destroy();
        assertTrue(open.isReleased());
    }

    /** ShareRecord opened by SharePhotos, with the photo from the shot. */
    private ShareRecordActivity recordScreen(Intent intent) throws IOException {
        // Writes the 600x600 photo that SharePhotos would have saved, because ShareRecord reads
        // the photo from PHOTO.
        write(PHOTO, jpeg(600, 600));
        return open(ShareRecordActivity.class, intent);
    }

    /** A long press on the record button, the microphone's file, and the touch ended (up or cancelled). */
    private static void record(ShareRecordActivity a, int end) throws IOException {
        // A long press starts recording and shows the counter. The test writes the voice file at
        // VOICE before ending the touch. Then the finish controls show and ll_mouth gets exactly
        // one mouth view.
        View button = a.findViewById(R.id.iv_record_button);
        button.performLongClick();
        assertEquals(View.VISIBLE, a.findViewById(R.id.ll_number_bg).getVisibility());
        write(VOICE, "ID3 voice".getBytes(StandardCharsets.UTF_8));
        touch(button, end, 10, 10);
        assertEquals(View.VISIBLE, a.findViewById(R.id.ll_finish).getVisibility());
        until(() -> ((ViewGroup) a.findViewById(R.id.ll_mouth)).getChildCount() == 1);
    }

    @Test
    public void aLineAndAVoiceMakeACardThatPlaysByItselfAndFinishClosesTheMakingScreens() throws IOException {
        // longChieck -1 with no line extras is a first visit, so the hand hint shows until a line
        // is drawn.
        ShareRecordActivity a = recordScreen(subjectExtras(ShareRecordActivity.class).putExtra("longChieck", -1));
        View lines = a.findViewById(R.id.drawlin);
        // Drags from (40,120) to (200,130) on the line view. Finishing the line hides the hand and
        // shows the record hint.
        touch(lines, MotionEvent.ACTION_DOWN, 40, 120);
        touch(lines, MotionEvent.ACTION_MOVE, 200, 130);
        touch(lines, MotionEvent.ACTION_UP, 200, 130);
        assertEquals(View.GONE, a.findViewById(R.id.iv_hand).getVisibility());
        assertEquals(View.VISIBLE, a.findViewById(R.id.iv_record_anim).getVisibility());
        record(a, MotionEvent.ACTION_UP);

        // Start shows the mouth and plays the recording through the first player created.
        a.findViewById(R.id.iv_start_button).performClick();
        assertEquals(View.VISIBLE, a.findViewById(R.id.ll_mouth).getVisibility());
        assertTrue(players.get(0).isReallyPlaying());

        // Ok uploads photo, voice and spec, creates the card row, and starts ShareFinishActivity
        // with the card's id.
        a.findViewById(R.id.iv_ok_button).performClick();
        until(() -> shadowOf(a).peekNextStartedActivity() != null);
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(ShareFinishActivity.class.getName(), next.getComponent().getClassName());
        List<JsonObject> cards = Backend.store().table("cards");
        assertEquals(1, cards.size());
        JsonObject card = cards.get(0);
        assertEquals(card.get("id").getAsString(), next.getStringExtra("postcardid"));
        assertEquals("wx42", card.get("wxbid").getAsString());
        assertEquals("101", card.get("subjectid").getAsString());
        assertEquals("石狮子的秘密之一", card.get("name").getAsString());
        Specfile spec = new Gson().fromJson(new String(Backend.store().file(card.get("specfile").getAsString()),
                StandardCharsets.UTF_8), Specfile.class);
        assertNotNull(Backend.store().file(spec.image.path));
        assertEquals("ID3 voice", new String(Backend.store().file(spec.audio.path), StandardCharsets.UTF_8));
        // the line in the 600x600 picture: the 240 px square scaled by 2.5
        assertEquals(100, spec.mouth.line.startX);
        assertEquals(300, spec.mouth.line.startY);
        assertEquals(500, spec.mouth.line.endX);
        assertEquals(325, spec.mouth.line.endY);
        assertEquals("宝宝的石狮子", spec.data.maintitle);

        // Opened with only postcardid, the finish screen fetches the card and shows the subject
        // name. Three seconds of looper time pass the 2000 ms voice, after which the finish button
        // shows. Finish closes this screen and leaves the making screen finishing too.
        ShareFinishActivity f = open(ShareFinishActivity.class, next);
        until(() -> f.findViewById(R.id.ll_mouth).getVisibility() == View.VISIBLE);
        assertEquals("石狮子的秘密", ((TextView) f.findViewById(R.id.tv_name)).getText().toString());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(View.VISIBLE, f.findViewById(R.id.iv_finish).getVisibility());
        f.findViewById(R.id.iv_finish).performClick();
        assertTrue(f.isFinishing());
        assertTrue(a.isFinishing());
    }

    /** A card of user wx42 (uid 42) for subject 101, with its picture, voice and spec uploaded. */
    public static Specfile putCard(String id) {
        // Uploads the picture, voice and spec under the names that the card row and the spec point
        // to, then adds the card row with the given id.
        Backend.store().putFile("42_7_101_PostImg.jpg", jpeg(600, 600));
        Backend.store().putFile("42_7_101_PostSound.mp3", "ID3".getBytes(StandardCharsets.UTF_8));
        // Single quotes keep the JSON readable inside Java. They are swapped for double quotes
        // before the spec is stored, and Gson's default lenient reading accepts the single-quoted
        // text for the returned Specfile.
        String spec = "{'duration':2000,'image':{'path':'42_7_101_PostImg.jpg','type':'jpg','size':1,'width':600,'height':600},"
                + "'audio':{'path':'42_7_101_PostSound.mp3','size':3,'sample':44100},'mouth':{'type':'line','line':"
                + "{'startX':100,'startY':300,'endX':500,'endY':320}},'data':{'subid':'101','subname':'石狮子的秘密',"
                + "'maintitle':'宝宝的石狮子','subtitle':'和宝宝一起发现石狮子的秘密'}}";
        Backend.store().putFile("42_7_101_PostCfg.json", spec.replace('\'', '"').getBytes(StandardCharsets.UTF_8));
        JsonObject card = JsonParser.parseString("{'wxbid':'wx42','subjectid':'101','subjectname':'石狮子的秘密',"
                + "'name':'石狮子的秘密之一','specfile':'42_7_101_PostCfg.json','date':'2016-05-10 10:00:00'}").getAsJsonObject();
        card.addProperty("id", id);
        Backend.store().<JsonObject>table("cards").add(card);
        return new Gson().fromJson(spec, Specfile.class);
    }

    private ShareFinishActivity finishScreen(Intent intent) {
        ShareFinishActivity f = open(ShareFinishActivity.class, intent);
        // The screen is treated as ready once the mouth image has a drawable.
        until(() -> ((ImageView) f.findViewById(R.id.iv_mouth)).getDrawable() != null);
        return f;
    }

    @Test
    public void aCardFromTheListFetchesItsPictureAndVoicePlaysAndSharesToEachPlatform() {
        Specfile spec = putCard("2001");
        // the extras AskFragment passes
        ShareFinishActivity f = finishScreen(new Intent(RuntimeEnvironment.getApplication(), ShareFinishActivity.class)
                .putExtra("postcardid", "2001").putExtra("subjectid", "101").putExtra("subjectName", "石狮子的秘密")
                .putExtra("specfile", spec).putExtra("pokName", "石狮子的秘密之一"));
        // The card picture is downloaded to the down folder. Waiting for the full byte length
        // means the download has finished, not merely started.
        until(() -> new File("mnt/sdcard/wanxueb/down/42_7_101_PostImg.jpg").length() == Backend.store().file("42_7_101_PostImg.jpg").length);
        assertEquals("宝宝的石狮子", ((TextView) f.findViewById(R.id.tv_desc)).getText().toString());
        // the loading dialog stays up until the voice's address has come
        until(() -> !ShadowDialog.getLatestDialog().isShowing());

        // Start plays the voice from the server's file URL, not from a local copy.
        f.findViewById(R.id.iv_start_button).performClick();
        assertEquals(View.VISIBLE, f.findViewById(R.id.ll_mouth).getVisibility());
        ShadowMediaPlayer player = players.get(players.size() - 1);
        assertTrue(player.isReallyPlaying());
        assertEquals(DataSource.toDataSource(Backend.server().url() + "/files/42_7_101_PostSound.mp3"), player.getDataSource());

        // Each round opens the share dialog, picks one platform and checks that the dialog closed.
        // ShareAction.shared then holds the four shares in this order, each with the spec's
        // titles, the card link and the picture URL.
        for (int button : new int[] {R.id.iv_wechat, R.id.iv_friend_moment, R.id.iv_qq, R.id.iv_weibo}) {
            f.findViewById(R.id.iv_share_button).performClick();
            Dialog dialog = ShadowDialog.getLatestDialog();
            dialog.findViewById(button).performClick();
            frame();
            assertFalse(dialog.isShowing());
        }
        assertEquals(4, ShareAction.shared.size());
        SHARE_MEDIA[] platforms = {SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.QQ, SHARE_MEDIA.SINA};
        for (int i = 0; i < 4; i++) {
            ShareAction shared = ShareAction.shared.get(i);
            assertEquals(platforms[i], shared.platform);
            assertEquals("宝宝的石狮子", shared.title);
            assertEquals("和宝宝一起发现石狮子的秘密", shared.text);
            assertTrue(shared.targetUrl.endsWith("postcardid=2001"));
            assertEquals(Backend.server().url() + "/files/42_7_101_PostImg.jpg", shared.media.url);
        }
        // Only the last platform's success toast is still the latest one.
        assertEquals("SINA 分享成功啦", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void apppostcardOpensTheCardByItsId() {
        // checkSkip with apppostcard and the card's id starts ShareFinishActivity from any
        // activity, so a plain Activity hosts it here.
        putCard("2001");
        Activity host = open(Activity.class, new Intent());
        AdDatas.Gotopara go = new Gson().fromJson("{\"postcardid\":\"2001\",\"name\":\"石狮子的秘密之一\",\"subid\":\"101\"}",
                AdDatas.Gotopara.class);
        new CommonUtils(host).checkSkip("apppostcard", go);

        ShareFinishActivity f = finishScreen(shadowOf(host).getNextStartedActivity());
        assertEquals("石狮子的秘密", ((TextView) f.findViewById(R.id.tv_name)).getText().toString());
        assertEquals("宝宝的石狮子", ((TextView) f.findViewById(R.id.tv_desc)).getText().toString());
    }

    /** ShareRecord back from SharePhotos with the line drawn before, after a recording whose touch was cancelled. */
    private ShareRecordActivity recorded() throws IOException {
        // The downX to endY extras carry the line drawn earlier, so the screen starts with that
        // line set. The photo upload that runs when the screen opens is awaited through its log
        // line before recording.
        ShareRecordActivity a = recordScreen(subjectExtras(ShareRecordActivity.class).putExtra("downX", 40)
                .putExtra("downY", 120).putExtra("endX", 200).putExtra("endY", 130));
        until(() -> logged("====圖片上传成功===200"));
        record(a, MotionEvent.ACTION_CANCEL);
        return a;
    }

    private static boolean logged(String msg) {
        // True if any log entry under the elrotia tag has exactly this message.
        return ShadowLog.getLogsForTag("elrotia").stream().anyMatch(log -> log.msg.equals(msg));
    }

    @Test
    public void aRefusedUploadTokenMakesNoCard() throws IOException {
        ShareRecordActivity a = recorded();
        // The store now expects a different secret, so the token request is refused and no upload
        // or card follows.
        Backend.store().secret = "another secret";
        a.findViewById(R.id.iv_ok_button).performClick();
        until(() -> logged("====getToke===appid或secret错误"));
        // One more frame lets anything queued after the refusal run before the test checks that
        // nothing was made.
        frame();
        assertTrue(Backend.store().table("cards").isEmpty());
        assertNull(shadowOf(a).getNextStartedActivity());
    }

    @Test
    public void aRefusedCardClosesTheMakingDialogAndTheScreenStays() throws IOException {
        // An empty wxId makes the card request be refused. The making dialog must close and the
        // screen must stay open.
        SharedPreferencesUtils.putString(RuntimeEnvironment.getApplication(), "wxId", "");
        ShareRecordActivity a = recorded();
        a.findViewById(R.id.iv_ok_button).performClick();
        Dialog making = ShadowDialog.getLatestDialog();
        assertTrue(making.isShowing());
        until(() -> !making.isShowing());
        assertTrue(Backend.store().table("cards").isEmpty());
        assertNull(shadowOf(a).getNextStartedActivity());
        assertFalse(a.isFinishing());
    }

    @Test
    public void aLineViewMadeInCodeDrawsTheLineAndReportsIt() throws IOException {
        ShareRecordActivity a = recordScreen(subjectExtras(ShareRecordActivity.class).putExtra("longChieck", -1));
        // This DrawLines is built in code, not inflated, and the activity is set as its listener
        // by hand. The drag still reaches the activity, and drawing the line on a 240x240 canvas
        // must not throw.
        com.elrotia.view.DrawLines lines = new com.elrotia.view.DrawLines(a);
        lines.setOncheckUpListener(a);
        touch(lines, MotionEvent.ACTION_DOWN, 40, 120);
        touch(lines, MotionEvent.ACTION_MOVE, 200, 130);
        touch(lines, MotionEvent.ACTION_UP, 200, 130);
        lines.draw(new android.graphics.Canvas(Bitmap.createBitmap(240, 240, Bitmap.Config.ARGB_8888)));
        assertEquals(View.GONE, a.findViewById(R.id.iv_hand).getVisibility());
        assertEquals(View.VISIBLE, a.findViewById(R.id.iv_record_anim).getVisibility());
    }

    @Test
    public void aLineViewWithDrawingOffTakesNoLine() throws IOException {
        ShareRecordActivity a = recordScreen(subjectExtras(ShareRecordActivity.class).putExtra("longChieck", -1));
        com.elrotia.view.DrawLines lines = a.findViewById(R.id.drawlin);
        // With drawing off, the same drag reports no line, so the hand hint stays and the record
        // hint does not show.
        lines.setIsCanDraw(false);
        touch(lines, MotionEvent.ACTION_DOWN, 40, 120);
        touch(lines, MotionEvent.ACTION_MOVE, 200, 130);
        touch(lines, MotionEvent.ACTION_UP, 200, 130);
        assertEquals(View.VISIBLE, a.findViewById(R.id.iv_hand).getVisibility());
        assertFalse(a.findViewById(R.id.iv_record_anim).getVisibility() == View.VISIBLE);
    }

    @Test
    public void aFailedVoiceUploadMakesNoCard() throws IOException {
        ShareRecordActivity a = recorded();
        // recorded() already waited for the photo upload, so the failure hits the next upload, the
        // voice. The card is not made and a failure toast shows.
        QaTesting.failOnce("/qiniu/upload", 500);
        a.findViewById(R.id.iv_ok_button).performClick();
        Dialog making = ShadowDialog.getLatestDialog();
        until(() -> !making.isShowing());
        assertEquals("制作分享卡失败", ShadowToast.getTextOfLatestToast());
        assertTrue(Backend.store().table("cards").isEmpty());
        assertNull(shadowOf(a).getNextStartedActivity());
    }

    @Test
    public void withoutThePhotoAVoiceCanBeRecordedAgainAndSent() throws IOException {
        // setUp deleted the photo, so recording, retrying and sending all run without a picture
        // file.
        ShareRecordActivity a = open(ShareRecordActivity.class, subjectExtras(ShareRecordActivity.class));
        View button = a.findViewById(R.id.iv_record_button);
        button.performLongClick();
        write(VOICE, "ID3 voice".getBytes(StandardCharsets.UTF_8));
        touch(button, MotionEvent.ACTION_UP, 10, 10);
        assertEquals(View.VISIBLE, a.findViewById(R.id.ll_finish).getVisibility());
        // Again returns to the record controls. The second recording ends with the voice file
        // written before still at VOICE.
        a.findViewById(R.id.iv_again_button).performClick();
        assertEquals(View.VISIBLE, a.findViewById(R.id.rl_record).getVisibility());
        button.performLongClick();
        touch(button, MotionEvent.ACTION_UP, 10, 10);
        a.findViewById(R.id.iv_ok_button).performClick();
        Dialog making = ShadowDialog.getLatestDialog();
        assertTrue(making.isShowing());
        // the uploads end in this test, not in the next one
        until(() -> !making.isShowing());
    }

    @Test
    public void aShotThatCannotBeSavedOpensTheCameraAgainForAnother() {
        SharePhotosActivity a = open(SharePhotosActivity.class, subjectExtras(SharePhotosActivity.class));
        until(() -> PictureCamera.previewing != null);
        PictureCamera.previewing = null;
        // the file cannot be written where the shot is saved
        new File(PHOTO).mkdirs();
        // A folder sits at PHOTO, so the shot cannot be saved. Ok stays hidden, and the camera
        // previews again for another shot.
        a.findViewById(R.id.iv_camera_button).performClick();
        assertEquals(View.GONE, a.findViewById(R.id.iv_ok).getVisibility());
        until(() -> PictureCamera.previewing != null);
        // With the folder removed, the next shot saves and ok shows.
        new File(PHOTO).delete();
        assertEquals(View.VISIBLE, a.findViewById(R.id.iv_camera_button).getVisibility());
        a.findViewById(R.id.iv_camera_button).performClick();
        assertEquals(View.VISIBLE, a.findViewById(R.id.iv_ok).getVisibility());
    }

    @Test
    public void aRecordingTakenBackToThePhotoAndReopenedKeepsItsDuration() throws Exception {
        SharePhotosActivity photos = open(SharePhotosActivity.class, subjectExtras(SharePhotosActivity.class));
        until(() -> PictureCamera.previewing != null);
        photos.findViewById(R.id.iv_camera_button).performClick();
        photos.findViewById(R.id.iv_ok).performClick();
        Intent first = shadowOf(photos).getNextStartedActivityForResult().intent;
        ShareRecordActivity a = open(ShareRecordActivity.class, first);
        View button = a.findViewById(R.id.iv_record_button);
        button.performLongClick();
        write(VOICE, "ID3 voice".getBytes(StandardCharsets.UTF_8));
        Thread.sleep(100); // the recording's times are the wall clock's
        touch(button, MotionEvent.ACTION_UP, 10, 10);
        // Going back to the photo sets the recording as this screen's result. The test hands that
        // result to SharePhotos by hand, as the answer to the first request.
        a.findViewById(R.id.iv_back_pok).performClick();
        shadowOf(photos).receiveResult(first, shadowOf(a).getResultCode(), shadowOf(a).getResultIntent());

        // Reopening passes longChieck 1 along with the recording, so ok makes a card without
        // recording again. The spec's duration covers at least the 100 ms slept.
        photos.findViewById(R.id.iv_ok).performClick();
        Intent again = shadowOf(photos).getNextStartedActivityForResult().intent;
        assertEquals(1, again.getIntExtra("longChieck", -1));
        ShareRecordActivity b = open(ShareRecordActivity.class, again);
        b.findViewById(R.id.iv_ok_button).performClick();
        Dialog making = ShadowDialog.getLatestDialog();
        until(() -> !making.isShowing());
        JsonObject card = Backend.store().<JsonObject>table("cards").get(0);
        Specfile spec = new Gson().fromJson(new String(Backend.store().file(card.get("specfile").getAsString()),
                StandardCharsets.UTF_8), Specfile.class);
        assertTrue(String.valueOf(spec.duration), spec.duration >= 100);
    }

    @Test
    public void anEmptyReplyToTheCardClosesTheMakingDialogAndTheScreenStays() throws IOException {
        ShareRecordActivity a = recorded();
        // The card request is answered once with an empty body. The making dialog closes, nothing
        // starts, and the screen stays open.
        QaTesting.answerOnce("/api/setsharecard", "");
        a.findViewById(R.id.iv_ok_button).performClick();
        Dialog making = ShadowDialog.getLatestDialog();
        until(() -> !making.isShowing());
        assertNull(shadowOf(a).getNextStartedActivity());
        assertFalse(a.isFinishing());
    }
}
