package com.umeng.socialize;

import android.content.Context;
import android.content.Intent;

/**
 * Plain stand-in of the umeng share SDK's entry point. Shares report straight to their listener
 * (see {@link ShareAction}), so activity results carry nothing for it.
 */
public class UMShareAPI {

    private static final UMShareAPI INSTANCE = new UMShareAPI();

    public static UMShareAPI get(Context context) {
        return INSTANCE;
    }

    /**
     * Empty, whereas umeng's onActivityResult passes the result on to the platform's share
     * handler.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
