// Stand-in for MuPDF's AndroidDrawDevice: draws pages into a bitmap at an origin.
package com.artifex.mupdf.fitz.android;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.pdf.PdfRenderer;

import com.artifex.mupdf.fitz.Device;

public class AndroidDrawDevice extends Device {
    private final Bitmap bitmap;
    private final int xOrigin;
    private final int yOrigin;

    public AndroidDrawDevice(Bitmap bitmap, int xOrigin, int yOrigin) {
        this.bitmap = bitmap;
        this.xOrigin = xOrigin;
        this.yOrigin = yOrigin;
    }

    public void render(PdfRenderer.Page page, Matrix transform) {
        transform.postTranslate(-xOrigin, -yOrigin);
        // Draws through Android's PdfRenderer here, unlike MuPDF's own native renderer.
        page.render(bitmap, null, transform, PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY);
    }
}
