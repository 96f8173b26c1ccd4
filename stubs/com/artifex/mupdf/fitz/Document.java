// Stand-in for MuPDF's Document, rendering through Android's PdfRenderer instead of MuPDF.
package com.artifex.mupdf.fitz;

import android.graphics.pdf.PdfRenderer;
import android.os.ParcelFileDescriptor;

import java.io.File;
import java.io.IOException;

public class Document {
    private final ParcelFileDescriptor descriptor;
    final PdfRenderer renderer;

    private Document(ParcelFileDescriptor descriptor, PdfRenderer renderer) {
        this.descriptor = descriptor;
        this.renderer = renderer;
    }

    /**
     * Only PDF files open here, through Android's PdfRenderer, whereas MuPDF's openDocument also
     * opens other formats such as XPS and EPUB.
     */
    public static Document openDocument(String path) {
        ParcelFileDescriptor descriptor = null;
        try {
            descriptor = ParcelFileDescriptor.open(new File(path), ParcelFileDescriptor.MODE_READ_ONLY);
            return new Document(descriptor, new PdfRenderer(descriptor));
        } catch (IOException e) {
            if (descriptor != null) {
                try {
                    descriptor.close();
                } catch (IOException ignored) {
                }
            }
            throw new RuntimeException("cannot open document " + path, e);
        }
    }

    public int countPages() {
        return renderer.getPageCount();
    }

    /** Only one page may be open at a time; destroy the previous one first. */
    public Page loadPage(int number) {
        if (number < 0 || number >= renderer.getPageCount()) {
            return null;
        }
        return new Page(renderer.openPage(number));
    }

    public void destroy() {
        renderer.close();
        try {
            descriptor.close();
        } catch (IOException ignored) {
        }
    }
}
