package com.vallenix.android.network.exception;

/** JSON text that could not be parsed or read. */
public class JsonException extends DecodeResponseException {

    public JsonException(Throwable cause) {
        super(cause);
    }

    public JsonException(String message, Throwable cause) {
        super(message, cause);
    }
}
