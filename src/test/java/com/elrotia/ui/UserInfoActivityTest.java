/*
 * Drives UserInfoActivity against Backend users made by Profiles. The avatar goes from the row
 * click through SeleteImgActivity, the camera and TailorActivity's crop, then uploads under a new
 * key while the old stored file is removed. The nickname and age go through the text dialog, the
 * sex through the same sheet activity and the interests through a chip dialog, each saved to the
 * user row and to preferences. Each result is handed back with receiveResult, because Robolectric
 * does not run the started activities on its own. Further tests cover missing cached info, a
 * refused save and an empty reply.
 */
package com.elrotia.ui;

import static com.elrotia.ui.Profiles.field;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.EditText;
import android.widget.TextView;

import com.elrotia.Backend;
import com.elrotia.R;
import com.elrotia.base.Constants;
import com.elrotia.utils.ConfigCacheUtil;
import com.elrotia.utils.FileUtils;
import com.elrotia.utils.SharedPreferencesUtils;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.nio.file.Files;

/** The profile screen: avatar from the camera through the crop, nickname, age, sex and interests. */
@RunWith(com.elrotia.ElrotiaTestRunner.class)
public class UserInfoActivityTest {
    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Runs both before and after each test, so a crop file from an earlier run can never satisfy
     * the avatar assertions.
     */
    @Before
    @After
    public void removeAvatarFolder() {
        FileUtils.deleteFile(new File("mnt/sdcard/wanxueb"));
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Opens SeleteImgActivity as the row's click does; returns the started intent. */
    private static Intent click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        return shadowOf(activity).getNextStartedActivity();
    }

    /**
     * Fills the latest dialog's et_content and presses the given button; a dialog must already be
     * showing.
     */
    private static void type(int button, String text) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.et_content)).setText(text);
        dialog.findViewById(button).performClick();
    }

    @Test
    public void cameraPhotoIsCroppedUploadedAndReplacesTheOldAvatar() throws Exception {
        JsonObject user = Profiles.addUser("wx1", "42", "小美", "25", "42_old.jpg", "1");
        // The old avatar has bytes in the store, so the test can see it deleted once the new one
        // is in place.
        Backend.store().putFile("42_old.jpg", new byte[] {1, 2, 3});
        Profiles.signIn(user);
        Profiles.cacheUserInfo(user);
        UserInfoActivity info = Robolectric.setupActivity(UserInfoActivity.class);

        Intent sheet = click(info, R.id.rl_head);
        assertEquals("头像", sheet.getStringExtra("style"));
        SeleteImgActivity selete = Robolectric.buildActivity(SeleteImgActivity.class, sheet).setup().get();
        Intent camera = click(selete, R.id.tv_photo);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // The capture intent names the output file; the test writes a red 400x300 PNG there to
        // stand for the shot.
        File shot = new File(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
        Bitmap photo = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.RED);
        shot.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(shot)) {
            photo.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // Answering the camera with RESULT_OK makes the sheet start the crop on that file.
        shadowOf(selete).receiveResult(camera, Activity.RESULT_OK, null);

        Intent crop = shadowOf(selete).getNextStartedActivity();
        assertEquals(TailorActivity.class.getName(), crop.getComponent().getClassName());
        TailorActivity tailor = Robolectric.buildActivity(TailorActivity.class, crop).setup().visible().get();
        tailor.findViewById(R.id.btn_ok).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(tailor).getResultCode());
        Bitmap cropped = BitmapFactory.decodeFile(shot.getPath());
        // The crop overwrites the same file with a square, so the 400x300 shot comes back with
        // equal sides.
        assertEquals(cropped.getWidth(), cropped.getHeight());

        shadowOf(selete).receiveResult(crop, Activity.RESULT_OK, null);
        ShadowActivity sheetResult = shadowOf(selete);
        // The sheet answers with code 1 and a photo extra; that intent is handed to the profile
        // screen as the result of its sheet request.
        assertEquals(1, sheetResult.getResultCode());
        assertNotNull(sheetResult.getResultIntent().getExtras().get("photo"));
        shadowOf(info).receiveResult(sheet, 1, sheetResult.getResultIntent());

        // Waits until the key has changed and the old file is gone; the new key looks like
        // 42_<digits>UserFace.jpg and holds exactly the cropped file's bytes.
        Backend.waitFor(() -> !field(user, "faceurl").equals("42_old.jpg") && Backend.store().file("42_old.jpg") == null);
        String key = field(user, "faceurl");
        assertTrue(key, key.matches("42_\\d+UserFace\\.jpg"));
        assertArrayEquals(Files.readAllBytes(shot.toPath()), Backend.store().file(key));
        assertEquals(key, SharedPreferencesUtils.getString(context, "imageHead", ""));
        // The avatar save leaves the gender as it was.
        assertEquals("1", field(user, "gender"));
    }

    @Test
    public void aFailedUploadKeepsTheOldAvatar() {
        JsonObject user = Profiles.addUser("wx1", "42", "小美", "25", "42_old.jpg", "1");
        Backend.store().putFile("42_old.jpg", new byte[] {1, 2, 3});
        Profiles.signIn(user);
        Profiles.cacheUserInfo(user);
        UserInfoActivity info = Robolectric.setupActivity(UserInfoActivity.class);
        Intent sheet = click(info, R.id.rl_head);

        // the sheet's answer without the cropped file it should have left
        Intent answer = new Intent().putExtra("photo", Bitmap.createBitmap(45, 45, Bitmap.Config.ARGB_8888));
        shadowOf(info).receiveResult(sheet, 1, answer);

        // With no cropped file on disk the upload fails, so the toast appears and both the old key
        // and its file remain.
        Backend.waitFor(() -> "头像上传失败，请稍候再试".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("42_old.jpg", field(user, "faceurl"));
        assertNotNull(Backend.store().file("42_old.jpg"));
    }

    @Test
    public void nicknameAgeSexAndInterestsAreSaved() {
        JsonObject user = Profiles.addUser("wx1", "42", "小美", "25", "", "1");
        Profiles.signIn(user);
        Profiles.cacheUserInfo(user);
        UserInfoActivity info = Robolectric.setupActivity(UserInfoActivity.class);
        // Gender "1" reads 女孩, and the id row shows "138" followed by the user's id 42.
        assertEquals("女孩", text(info, R.id.tv_sex));
        assertEquals("138" + "42", text(info, R.id.tv_id));

        info.findViewById(R.id.ll_nick).performClick();
        type(R.id.btn_ok, "小红");
        Backend.waitFor(() -> field(user, "nikename").equals("小红"));
        assertEquals("小红", text(info, R.id.tv_nick));
        assertEquals("小红", SharedPreferencesUtils.getString(context, "nikename", ""));

        info.findViewById(R.id.ll_age).performClick();
        EditText age = ShadowDialog.getLatestDialog().findViewById(R.id.et_content);
        // A leading "0" is cleared at once, and "123" is cut to its first two digits, so the saved
        // age is "12".
        age.setText("0");
        assertEquals("", age.getText().toString());
        type(R.id.btn_ok, "123");
        Backend.waitFor(() -> field(user, "age").equals("12"));
        assertEquals("12", text(info, R.id.tv_age));

        Intent sheet = click(info, R.id.ll_sex);
        assertEquals("性别", sheet.getStringExtra("style"));
        SeleteImgActivity selete = Robolectric.buildActivity(SeleteImgActivity.class, sheet).setup().get();
        // In the sex sheet, tv_photo answers with code 0, which saves gender "0" and shows 男孩.
        selete.findViewById(R.id.tv_photo).performClick();
        assertEquals(0, shadowOf(selete).getResultCode());
        shadowOf(info).receiveResult(sheet, 0, shadowOf(selete).getResultIntent());
        Backend.waitFor(() -> field(user, "gender").equals("0"));
        assertEquals("男孩", text(info, R.id.tv_sex));
        assertEquals("男孩", SharedPreferencesUtils.getString(context, "sex", ""));

        info.findViewById(R.id.ll_interest).performClick();
        Dialog chips = ShadowDialog.getLatestDialog();
        // the first opening seeds the interests, all chosen, and shows them so
        assertEquals(Color.parseColor("#FA7440"), ((TextView) chips.findViewById(R.id.tv_safety)).getCurrentTextColor());
        // All eight interests start chosen; tapping these two removes ids 2 and 6, leaving six
        // entries and the label 已选 6个.
        chips.findViewById(R.id.tv_art).performClick();
        chips.findViewById(R.id.tv_cate).performClick();
        chips.findViewById(R.id.tv_ok).performClick();
        Backend.waitFor(() -> user.getAsJsonArray("interests").size() == 6);
        assertEquals("[{\"id\":\"1\"},{\"id\":\"3\"},{\"id\":\"4\"},{\"id\":\"5\"},{\"id\":\"7\"},{\"id\":\"8\"}]",
                user.getAsJsonArray("interests").toString());
        assertEquals("已选 6个", text(info, R.id.tv_interest));
        // The interests save keeps the nickname and gender saved earlier.
        assertEquals("小红", field(user, "nikename"));
        assertEquals("0", field(user, "gender"));
    }

    @Test
    public void withoutCachedInfoTheScreenOpensAndARefusedSaveShowsTheServersMessage() {
        // Only a wxId is saved, with no cached user info; the screen must still open.
        SharedPreferencesUtils.putString(context, "wxId", "wx9");
        Robolectric.setupActivity(UserInfoActivity.class);
        // an empty cached reply is no cached info either
        ConfigCacheUtil.setUrlCache("", Constants.GETUSERINFO);
        UserInfoActivity info = Robolectric.setupActivity(UserInfoActivity.class);
        assertEquals("请填写", text(info, R.id.tv_nick));

        info.findViewById(R.id.ll_nick).performClick();
        type(R.id.btn_ok, "小明");
        // The label changes before the reply comes; wx9 has no user row, so the server's message
        // is shown as the toast.
        assertEquals("小明", text(info, R.id.tv_nick));
        Backend.waitFor(() -> "用户不存在".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void anEmptyReplyToASaveShowsTheFailureToast() {
        Profiles.signIn(Profiles.addUser("wx1", "42", "小美", "25", "", "1"));
        UserInfoActivity info = Robolectric.setupActivity(UserInfoActivity.class);
        // One empty reply body to the save is treated as a network failure.
        QaTesting.answerOnce("/api/setuserinfo", "");
        info.findViewById(R.id.ll_nick).performClick();
        type(R.id.btn_ok, "小红");
        Backend.waitFor(() -> "请检查网络设置".equals(ShadowToast.getTextOfLatestToast()));
    }
}
