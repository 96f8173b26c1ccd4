// Stand-in for MuPDF's Device.
package com.artifex.mupdf.fitz;

public abstract class Device {

    public void close() {
    }

    public void destroy() {
    }
}
