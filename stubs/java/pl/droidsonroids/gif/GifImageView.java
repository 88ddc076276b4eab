package pl.droidsonroids.gif;

import android.content.Context;
import android.widget.ImageView;

/**
 * Plain stand-in of android-gif-drawable's view (the served library decodes in native code that
 * can't load on the JVM): a plain ImageView, shown a {@link GifDrawable}'s first frame.
 */
public class GifImageView extends ImageView {

    /**
     * Has only the Context constructor, so it can't be inflated from layout XML the way the
     * library's view can.
     */
    public GifImageView(Context context) {
        super(context);
    }
}
