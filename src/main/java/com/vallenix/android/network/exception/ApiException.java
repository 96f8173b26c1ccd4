package com.vallenix.android.network.exception;

/** Base of the errors an api call reports: transport, HTTP status and decoding failures. */
public class ApiException extends Exception {

    public ApiException() {
        super();
    }

    public ApiException(String message) {
        super(message);
    }

    public ApiException(String message, Throwable cause) {
        super(message, cause);
    }

    public ApiException(Throwable cause) {
        super(cause);
    }
}
