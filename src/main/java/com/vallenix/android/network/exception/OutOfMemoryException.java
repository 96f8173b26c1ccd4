package com.vallenix.android.network.exception;

/** The response could not be handled for lack of memory. */
public class OutOfMemoryException extends ApiException {

    public OutOfMemoryException() {
        super("out of memory");
    }

    public OutOfMemoryException(Throwable cause) {
        super(cause);
    }
}
