package com.umeng.socialize.media;

import android.content.Context;

/**
 * Plain stand-in of the umeng share SDK's image: the URL or path of the image to share.
 */
public class UMImage {

    public final String url;

    /**
     * Only the URL or path form; umeng's UMImage can also be built from a File, a Bitmap or a
     * resource.
     */
    public UMImage(Context context, String url) {
        this.url = url;
    }
}
