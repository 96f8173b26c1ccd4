package com.vallenix.android.business.common.exception;

import com.vallenix.android.common.exception.FbException;

/**
 * Thrown when an operation needs a logged-in user and nobody is logged in.
 */
public class NotLoginException extends FbException {
    public NotLoginException() {
        super("Not login");
    }
}
