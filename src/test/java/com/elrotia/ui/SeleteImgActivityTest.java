/*
 * Tests SeleteImgActivity in two styles. With style 评论 its button opens the report reasons, and
 * picking one posts a report for the item given in the extras. With style 头像 it asks the gallery
 * for a picture, turns the returned content uri into a file path through the media provider, and
 * passes that path to TailorActivity for cropping. Gallery is a content provider that the second
 * test registers under the media authority, so a picked uri can resolve to a real PNG file.
 */
package com.elrotia.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.TextView;

import com.elrotia.Backend;
import com.elrotia.ElrotiaTestRunner;
import com.elrotia.R;
import com.elrotia.utils.FileUtils;
import com.elrotia.utils.SharedPreferencesUtils;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.List;

/** The bottom sheet: a comment's report reasons and the avatar picked from the gallery. */
@RunWith(ElrotiaTestRunner.class)
public class SeleteImgActivityTest {

    /**
     * Deletes the mnt/sdcard/wanxueb folder after each test so files written there do not carry
     * over into other tests.
     */
    @After
    public void removeAvatarFolder() {
        FileUtils.deleteFile(new File("mnt/sdcard/wanxueb"));
    }

    /** The media store of a gallery holding one picture at path. */
    public static class Gallery extends ContentProvider {
        /**
         * The file path that every query returns. The test sets it before registering the
         * provider.
         */
        static String path;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(new String[] {MediaStore.Images.Media.DATA});
            cursor.addRow(new Object[] {path});
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return "image/png";
        }

        /**
         * Writes are not supported: insert returns null, and delete and update change no rows.
         */
        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Test
    public void aCommentsReportSendsTheReasonForTheItem() {
        // The report is sent with this stored wxId, and the store records it as wxbid.
        SharedPreferencesUtils.putString(RuntimeEnvironment.getApplication(), "wxId", "wx1");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SeleteImgActivity.class)
                .putExtra("style", "评论").putExtra("oid", "r7").putExtra("type", "2")
                .putExtra("tid", "u3").putExtra("tname", "小明");
        SeleteImgActivity sheet = Robolectric.buildActivity(SeleteImgActivity.class, intent).setup().get();
        assertEquals("举报", ((TextView) sheet.findViewById(R.id.tv_picture)).getText().toString());

        // The first tap shows the reasons and relabels the button 其他. tv_one is the first reason,
        // stored as context 广告, and picking it closes the sheet.
        sheet.findViewById(R.id.tv_picture).performClick();
        assertEquals(View.VISIBLE, sheet.findViewById(R.id.ll_report).getVisibility());
        assertEquals("其他", ((TextView) sheet.findViewById(R.id.tv_picture)).getText().toString());
        sheet.findViewById(R.id.tv_one).performClick();
        assertTrue(sheet.isFinishing());

        List<JsonObject> reports = Backend.store().table("me_reports");
        // The report is posted in the background, so the test waits until its row appears in
        // me_reports.
        Backend.waitFor(() -> reports.size() == 1);
        JsonObject report = reports.get(0);
        assertEquals("r7", report.get("oid").getAsString());
        assertEquals("2", report.get("type").getAsString());
        assertEquals("广告", report.get("context").getAsString());
        assertEquals("wx1", report.get("wxbid").getAsString());
    }

    @Test
    public void aGalleryPictureGoesToTheCropAndAnUnknownOneIsRefused() throws Exception {
        // Writes a real 300x500 PNG so the crop screen has an image it can decode.
        File picture = new File(RuntimeEnvironment.getApplication().getFilesDir(), "DCIM/flower.png");
        picture.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(picture)) {
            Bitmap.createBitmap(300, 500, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SeleteImgActivity.class).putExtra("style", "头像");
        SeleteImgActivity sheet = Robolectric.buildActivity(SeleteImgActivity.class, intent).setup().get();
        sheet.findViewById(R.id.tv_picture).performClick();
        Intent pick = shadowOf(sheet).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());

        // No media provider is registered yet, so the uri cannot become a path. The sheet toasts
        // and starts nothing.
        Uri chosen = Uri.parse("content://media/external/images/media/1");
        shadowOf(sheet).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(chosen));
        assertEquals("请重新选择本地图片", ShadowToast.getTextOfLatestToast());
        assertEquals(null, shadowOf(sheet).getNextStartedActivity());

        Gallery.path = picture.getPath();
        // With Gallery registered under media, the same result resolves to the PNG's path, which
        // is passed on as realPath.
        ShadowContentResolver.registerProviderInternal("media", Robolectric.setupContentProvider(Gallery.class));
        shadowOf(sheet).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(chosen));
        Intent crop = shadowOf(sheet).getNextStartedActivity();
        assertEquals(TailorActivity.class.getName(), crop.getComponent().getClassName());
        assertEquals(picture.getPath(), crop.getStringExtra("realPath"));

        // visible() attaches the crop screen so its views get a layout. Pressing ok writes the
        // crop to the imagePath extra and sets RESULT_OK.
        TailorActivity tailor = Robolectric.buildActivity(TailorActivity.class, crop).setup().visible().get();
        tailor.findViewById(R.id.btn_ok).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(tailor).getResultCode());
        assertTrue(new File(crop.getStringExtra("imagePath")).length() > 0);
    }
}
