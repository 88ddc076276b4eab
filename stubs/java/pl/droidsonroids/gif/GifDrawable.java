/*
 * Extends BitmapDrawable, so the library's animation controls, such as start(), stop() and
 * getNumberOfFrames(), don't exist here.
 */
package pl.droidsonroids.gif;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;

import java.io.File;
import java.io.IOException;

/**
 * Plain stand-in of android-gif-drawable's drawable (the served library decodes in native code
 * that can't load on the JVM): shows the file's first frame, decoded by BitmapFactory, without
 * animating. Throws IOException when the file can't be read or decoded.
 */
public class GifDrawable extends BitmapDrawable {

    public GifDrawable(String filePath) throws IOException {
        super(null, decode(filePath));
    }

    private static Bitmap decode(String filePath) throws IOException {
        File file = new File(filePath);
        if (!file.isFile() || !file.canRead()) {
            throw new IOException("can't read " + filePath);
        }
        Bitmap bitmap = BitmapFactory.decodeFile(filePath);
        if (bitmap == null) {
            throw new IOException("can't decode " + filePath);
        }
        return bitmap;
    }
}
