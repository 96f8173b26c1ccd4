// Stand-in for MuPDF's Page, backed by a PdfRenderer page.
package com.artifex.mupdf.fitz;

import android.graphics.pdf.PdfRenderer;

import com.artifex.mupdf.fitz.android.AndroidDrawDevice;

public class Page {
    private PdfRenderer.Page page;

    Page(PdfRenderer.Page page) {
        this.page = page;
    }

    /** Page bounds in points. */
    public Rect getBounds() {
        return new Rect(0, 0, page.getWidth(), page.getHeight());
    }

    /** Draws the page through ctm onto the device; the cookie is not used. */
    public void run(Device device, Matrix ctm, Object cookie) {
        if (device instanceof AndroidDrawDevice) {
            ((AndroidDrawDevice) device).render(page, ctm.toAndroid());
        }
    }

    public void destroy() {
        if (page != null) {
            page.close();
            page = null;
        }
    }
}
