// Replacement for xUtils 2's HttpException (library not served): the failure handed to RequestCallBack.onFailure;
// the exception code is the HTTP status of a refused request, or 0 when no response came (network error).
package com.lidroid.xutils.exception;

public class HttpException extends Exception {
    private int exceptionCode;

    public HttpException(Throwable cause) {
        super(cause.getMessage(), cause);
    }

    public HttpException(int exceptionCode, String msg) {
        super(msg);
        this.exceptionCode = exceptionCode;
    }

    public int getExceptionCode() {
        return exceptionCode;
    }
}
