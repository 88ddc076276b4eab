/*
 * Renders MouthViews and MyDrowMouth into off-screen bitmaps and checks them in two ways: by pixel
 * colour, and by reading the mesh vertices from the private field mVerts. The helper mouth()
 * builds a 200 by 200 view over a red picture with a line from (0,100) to (200,100), and arcAt
 * reads the point for one pixel column out of mVerts. Every check on mVerts draws first, so the
 * vertices are read as the last draw left them.
 */
package com.elrotia.view;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;

import com.elrotia.ElrotiaTestRunner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.util.ReflectionHelpers;

import static org.robolectric.Shadows.shadowOf;

/** The mouth view over a red picture with a level line 200 px long across its middle. */
@RunWith(ElrotiaTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MouthViewsTest {
    private final Context context = RuntimeEnvironment.getApplication();

    private MouthViews mouth() {
        Bitmap picture = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
        picture.eraseColor(Color.RED);
        // The last four numbers are the line's ends, (0,100) and (200,100), as the arc checks
        // below read them.
        MouthViews mouth = new MouthViews(context, picture, 200, 200, 0, 100, 200, 100);
        // Laid out at 200 by 200 so that draw has an area to fill.
        mouth.layout(0, 0, 200, 200);
        return mouth;
    }

    private static Bitmap drawn(MouthViews mouth) {
        Bitmap screen = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
        mouth.draw(new Canvas(screen));
        return screen;
    }

    /** Where the arc puts the line's point at x (one point per pixel column from the start). */
    private static float[] arcAt(MouthViews mouth, int x) {
        // mVerts holds x,y pairs, so point x sits at indices 2x and 2x+1; for x = 100 these are
        // indices 200 and 201.
        float[] verts = ReflectionHelpers.getField(mouth, "mVerts");
        return new float[] { verts[x * 2], verts[x * 2 + 1] };
    }

    @Test
    public void thePictureIsShownThroughTheMesh() {
        Bitmap screen = drawn(mouth());
        // Two points away from the line, one below it and one above, both show the picture's red.
        assertEquals(Color.RED, screen.getPixel(100, 180));
        assertEquals(Color.RED, screen.getPixel(20, 60));
    }

    @Test
    public void theArcRunsThroughTheLineEndsWithItsHeightBelowTheMiddle() {
        MouthViews mouth = mouth();
        drawn(mouth);
        assertEquals(0, arcAt(mouth, 0)[0], 0.01);
        assertEquals(100, arcAt(mouth, 0)[1], 0.01);
        // At column 100, the middle of the 200 px line, the arc lies 50 px below the line (y 150);
        // at both ends it meets the line at y 100.
        assertEquals(100, arcAt(mouth, 100)[0], 0.01);
        assertEquals(150, arcAt(mouth, 100)[1], 0.01);
        assertEquals(200, arcAt(mouth, 200)[0], 0.01);
        assertEquals(100, arcAt(mouth, 200)[1], 0.01);
    }

    @Test
    public void eachStepOfTheAnimationKeepsTheArcOnTheLineEnds() {
        MouthViews mouth = mouth();
        mouth.startAnim();
        // Idling the main looper runs the animation steps posted so far, and stopAnim then holds
        // the arc where they left it before the draw.
        shadowOf(Looper.getMainLooper()).idle();
        mouth.stopAnim();
        drawn(mouth);
        // the arc is 60 high now
        assertEquals(160, arcAt(mouth, 100)[1], 0.01);
        assertEquals(100, arcAt(mouth, 0)[1], 0.01);
        assertEquals(100, arcAt(mouth, 200)[1], 0.01);
    }

    @Test
    public void theShareMouthViewDrawsThePhoto() throws Exception {
        Bitmap photo = Bitmap.createBitmap(600, 600, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.RED);
        // The photo is written to mnt/sdcard/wanxueb/share.jpg, the file this view is expected to
        // draw, because MyDrowMouth is given no file; the finally block deletes it.
        java.io.File file = new java.io.File("mnt/sdcard/wanxueb/share.jpg");
        file.getParentFile().mkdirs();
        try (java.io.FileOutputStream out = new java.io.FileOutputStream(file)) {
            photo.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        try {
            MyDrowMouth mouth = new MyDrowMouth(context);
            mouth.layout(0, 0, 600, 600);
            Bitmap screen = Bitmap.createBitmap(600, 600, Bitmap.Config.ARGB_8888);
            mouth.draw(new Canvas(screen));
            int pixel = screen.getPixel(300, 300);
            assertEquals(255, Color.alpha(pixel));
            // JPEG compression can shift colours slightly, so red and green are allowed within 8
            // of 255 and 0.
            assertEquals(255, Color.red(pixel), 8);
            assertEquals(0, Color.green(pixel), 8);
        } finally {
            file.delete();
        }
    }

    @Test
    public void aSlopingLineGetsAnArcFromEndToEnd() {
        Bitmap picture = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
        // Unlike mouth(), this view is not laid out and its picture stays transparent; only the
        // vertices are checked, not pixels.
        MouthViews mouth = new MouthViews(context, picture, 200, 200, 0, 0, 100, 100);
        drawn(mouth);
        // one point per pixel column: the first and last are the line ends, give or take a pixel
        assertEquals(0, arcAt(mouth, 0)[0], 3);
        assertEquals(0, arcAt(mouth, 0)[1], 3);
        // Column 100 is the last point of this line from (0,0) to (100,100), so it must be the
        // line's lower end.
        assertEquals(100, arcAt(mouth, 100)[0], 3);
        assertEquals(100, arcAt(mouth, 100)[1], 3);
    }
}
