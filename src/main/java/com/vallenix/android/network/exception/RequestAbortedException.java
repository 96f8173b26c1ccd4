package com.vallenix.android.network.exception;

import java.io.IOException;

/** The request was cancelled or claimed before its result was delivered. */
public class RequestAbortedException extends IOException {

    public RequestAbortedException() {
        super("request aborted");
    }
}
