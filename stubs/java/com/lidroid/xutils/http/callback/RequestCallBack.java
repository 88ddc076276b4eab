/*
 * Unlike xUtils' RequestCallBack, this one has no onStart or onCancelled.
 */
package com.lidroid.xutils.http.callback;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;

/**
 * Replacement of xUtils 2's RequestCallBack. HttpUtils calls every method on the main thread.
 */
public abstract class RequestCallBack<T> {

    /** Progress of a download: bytes expected in all and bytes received so far. */
    public void onLoading(long total, long current, boolean isUploading) {
    }

    public abstract void onSuccess(ResponseInfo<T> responseInfo);

    public abstract void onFailure(HttpException error, String msg);
}
