package com.vallenix.android.common.exception;

/**
 * Thrown when a scanned QR code cannot be decoded.
 */
public class DecodeQrException extends FbException {
    public DecodeQrException(Throwable cause) {
        super(cause);
    }
}
