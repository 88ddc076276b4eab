package com.lidroid.xutils.http;

/**
 * Replacement of xUtils 2's ResponseInfo: the result of a finished request (the body as a String,
 * or the downloaded File).
 */
public final class ResponseInfo<T> {
    /**
     * Holds only the result; xUtils' ResponseInfo also carries the status code, the reason phrase
     * and the headers.
     */
    public final T result;

    public ResponseInfo(T result) {
        this.result = result;
    }
}
