package com.lidroid.xutils.exception;

/**
 * Replacement of xUtils 2's HttpException (the library is not served): a failed request, with
 * the HTTP status as its code (0 when the request never got an answer).
 */
public class HttpException extends Exception {
    private int exceptionCode;

    public HttpException(int exceptionCode, String msg) {
        super(msg);
        this.exceptionCode = exceptionCode;
    }

    public HttpException(Throwable cause) {
        super(cause.getMessage(), cause);
    }

    public int getExceptionCode() {
        return exceptionCode;
    }
}
