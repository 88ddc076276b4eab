/*
 * Drives the question form's picture flow. AskActivity's add button opens the SeleteImgActivity
 * sheet, whose album entry starts PictureActivity, and a thumbnail on the form opens
 * PreviewActivity. Results are passed by hand with receiveResult from each screen to the one that
 * started it, in back-stack order: album to sheet, sheet to form, preview to form. Media answers
 * MediaStore image queries from IMAGES as a content provider, and QaTesting.takePhoto registers it
 * too.
 */
package com.elrotia.ui;

import static com.elrotia.ui.QaTesting.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.GridView;

import com.elrotia.ElrotiaTestRunner;
import com.elrotia.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** PictureActivity and PreviewActivity as the question form's album pick and thumbnails open them. */
@RunWith(ElrotiaTestRunner.class)
public class PictureActivityTest {
    /**
     * Six entries with b.jpg listed twice; the album grid is expected to hold five, one per
     * distinct path.
     */
    static final List<String> IMAGES = Arrays.asList("/sdcard/DCIM/a.jpg", "/sdcard/DCIM/b.jpg",
            "/sdcard/DCIM/b.jpg", "/sdcard/DCIM/c.png", "/sdcard/DCIM/d.jpg", "/sdcard/DCIM/e.jpg");

    /** The device's images as MediaStore lists them, newest first, and its media scan, which leaves a file where it is. */
    public static class Media extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Bundle call(String method, String path, Bundle extras) {
            Bundle out = new Bundle();
            out.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(path)));
            return out;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(new String[] {MediaStore.Images.Media.DATA, MediaStore.Images.Media.MIME_TYPE});
            for (String path : IMAGES) {
                cursor.addRow(new Object[] {path, path.endsWith(".png") ? "image/png" : "image/jpeg"});
            }
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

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

    /**
     * Binds a fresh view for grid position i and clicks its R.id.img, which picks or unpicks that
     * image.
     */
    private static void tap(GridView grid, int i) {
        click(grid.getAdapter().getView(i, null, grid).findViewById(R.id.img));
    }

    @Test
    public void picksUpToFourDeviceImagesPreviewsAndDeletesOne() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Registers Media under the "media" authority, which MediaStore's image Uris use, before
        // the album queries it.
        Robolectric.buildContentProvider(Media.class).create("media");
        login("u1", "小明");
        AskActivity ask = Robolectric.buildActivity(AskActivity.class).setup().get();
        click(ask.findViewById(R.id.img_add));
        Intent sheetIntent = next(ask);
        SeleteImgActivity sheet = Robolectric.buildActivity(SeleteImgActivity.class, sheetIntent).setup().get();
        click(sheet.findViewById(R.id.tv_picture));
        Intent albumIntent = shadowOf(sheet).getNextStartedActivityForResult().intent;
        assertEquals(PictureActivity.class.getName(), albumIntent.getComponent().getClassName());

        PictureActivity album = Robolectric.buildActivity(PictureActivity.class, albumIntent).setup().get();
        GridView grid = album.findViewById(R.id.gv_img);
        assertEquals(5, grid.getAdapter().getCount());
        // Five taps on five images: the fifth goes past the limit of four and is refused with a
        // toast, leaving 4/4.
        for (int i = 0; i < 5; i++) {
            tap(grid, i);
        }
        assertEquals("最多选择4张图片！", ShadowToast.getTextOfLatestToast());
        assertEquals("4/4", text(album, R.id.tv_number));
        // Tapping position 1 again unpicks b.jpg, so a, c and d remain (3/4).
        tap(grid, 1);
        assertEquals("3/4", text(album, R.id.tv_number));
        click(album.findViewById(R.id.tv_preview));
        assertEquals(3, next(album).getStringArrayListExtra("imgItem").size());
        click(album.findViewById(R.id.tv_finish));
        assertEquals(Activity.RESULT_OK, shadowOf(album).getResultCode());

        // The album's result goes to the sheet, which finishes, and the sheet's own result then
        // goes to the form; with three pictures, img2 is shown and img3 is not.
        shadowOf(sheet).receiveResult(albumIntent, Activity.RESULT_OK, shadowOf(album).getResultIntent());
        assertTrue(sheet.isFinishing());
        shadowOf(ask).receiveResult(sheetIntent, shadowOf(sheet).getResultCode(), shadowOf(sheet).getResultIntent());
        assertTrue(shown(ask.findViewById(R.id.img2)));
        assertTrue(!shown(ask.findViewById(R.id.img3)));

        // img1 is the second thumbnail, hence "2/3". Deleting it removes c.png, so back returns
        // a.jpg and d.jpg under "listItem".
        click(ask.findViewById(R.id.img1));
        Intent previewIntent = next(ask);
        PreviewActivity preview = Robolectric.buildActivity(PreviewActivity.class, previewIntent).setup().get();
        assertEquals("2/3", text(preview, R.id.tv_number));
        click(preview.findViewById(R.id.tv_delete));
        assertEquals("2/2", text(preview, R.id.tv_number));
        click(preview.findViewById(R.id.iv_back));
        ArrayList<String> left = shadowOf(preview).getResultIntent().getStringArrayListExtra("listItem");
        assertEquals(Arrays.asList("/sdcard/DCIM/a.jpg", "/sdcard/DCIM/d.jpg"), left);
        // Fed back to the form, two pictures leave img2 hidden.
        shadowOf(ask).receiveResult(previewIntent, shadowOf(preview).getResultCode(), shadowOf(preview).getResultIntent());
        assertTrue(!shown(ask.findViewById(R.id.img2)));
    }
}
