/*
 * Checked exception base whose four constructors pass the message and the cause straight to
 * Exception.
 */
package com.vallenix.android.common.exception;

/**
 * Base of the app's checked exceptions.
 */
public class FbException extends Exception {
    public FbException() {
        super();
    }

    public FbException(String message) {
        super(message);
    }

    public FbException(Throwable cause) {
        super(cause);
    }

    public FbException(String message, Throwable cause) {
        super(message, cause);
    }
}
