/*
 * Exception with the fixed message "No sdcard!", caught by CacheOpen when resolving a PDF path.
 */
package com.vallenix.android.essay.exception;

import com.vallenix.android.common.exception.FbException;

public class NoSdcardException extends FbException {
    public NoSdcardException(){
        super("No sdcard!");
    }
}
