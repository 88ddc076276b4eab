/*
 * Has no isOK() and no request id, which qiniu's ResponseInfo has.
 */
package com.qiniu.android.http;

/**
 * Replacement of the qiniu SDK's ResponseInfo: the HTTP status of an upload (200 = stored), or -1
 * when the upload could not be sent.
 */
public final class ResponseInfo {
    public final int statusCode;
    public final String error;

    public ResponseInfo(int statusCode, String error) {
        this.statusCode = statusCode;
        this.error = error;
    }

    @Override
    public String toString() {
        return "{statusCode:" + statusCode + ", error:" + error + "}";
    }
}
