/*
 * IOException subclass that keeps its cause in its own field, which getCause returns and toString
 * appends; the message-only and no-argument constructors leave it null.
 */
package com.vallenix.android.retrofit.exception;

import java.io.IOException;

import retrofit2.HttpException;

public class ApiException extends IOException {

    private static final long serialVersionUID = -6206807135350368619L;

    private Throwable cause;

    public ApiException() {
        super();
    }

    public ApiException(String message, Throwable cause) {
        this(message);
        this.cause = cause;
    }

    public ApiException(String detailMessage) {
        super(detailMessage);
    }

    public ApiException(Throwable cause) {
        this("cause=" + cause);
        this.cause = cause;
    }

    @Override
    public Throwable getCause() {
        return cause;
    }

    /**
     * Returns the HTTP status of a Retrofit HttpException cause, otherwise -1, including when
     * cause is null.
     */
    public int getHttpCode() {
        if (cause instanceof HttpException) {
            return ((HttpException) cause).code();
        }
        return -1;
    }

    @Override
    public String toString() {
        return super.toString() + " \ncause is " + cause;
    }
}
