package com.vallenix.android.network.exception;

/** The request could not reach the server. */
public class NetworkNotAvailableException extends ApiException {

    public NetworkNotAvailableException() {
        super("network not available");
    }
}
