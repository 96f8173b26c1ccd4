/*
 * Opens documents with the MuPDF library behind a small page interface: page count, page size and
 * rendering into a bitmap. Each page call destroys the previously held page, loads the requested
 * one and destroys it again when done, so there is no page cache. A document that failed to open
 * gives 0 pages, a 0×0 size and no rendering.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.PointF;

import com.artifex.mupdf.fitz.Document;
import com.artifex.mupdf.fitz.Matrix;
import com.artifex.mupdf.fitz.Page;
import com.artifex.mupdf.fitz.Rect;
import com.artifex.mupdf.fitz.android.AndroidDrawDevice;

public class MuPdfLoader {

    static {
        // Runs once, when the class is first used. A missing native library makes that first use
        // fail.
        System.loadLibrary("mupdf_java");
    }

    public interface PageSource {
        int countPages();

        PointF getPageSize(int pageNum);

        void renderPage(int index, Bitmap bitmap);

        void close();
    }

    public static PageSource open(String path) {
        return new MuPdfDocument(path);
    }

    /**
     * document stays null when opening throws. The exception is only printed.
     */
    public static class MuPdfDocument implements PageSource {
        /**
         * The last loaded page, destroyed at the start of the next page call and in close.
         */
        Page page;
        Document document;

        public MuPdfDocument(String path) {
            try {
                document = Document.openDocument(path);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public PointF getPageSize(int index) {
            if (page != null) {
                page.destroy();
            }
            if (document == null) {
                return new PointF(0, 0);
            }
            page = document.loadPage(index);
            if (page == null) {
                return new PointF(0, 0);
            }
            Rect bounds = page.getBounds();
            if (page != null) {
                page.destroy();
            }
            return new PointF(bounds.x1 - bounds.x0, bounds.y1 - bounds.y0);
        }

        @Override
        public void renderPage(int index, Bitmap bitmap) {
            if (page != null) {
                page.destroy();
            }
            if (document == null) {
                return;
            }
            page = document.loadPage(index);
            if (page == null) {
                return;
            }
            AndroidDrawDevice dev = new AndroidDrawDevice(bitmap, 0, 0);
            Matrix ctm = Matrix.Identity();
            int viewWidth = bitmap.getWidth();
            int viewHeight = bitmap.getHeight();
            Rect bounds = page.getBounds();
            int pageWidth = (int) (bounds.x1 - bounds.x0);
            int pageHeight = (int) (bounds.y1 - bounds.y0);
            // 按比例缩放，使页面完整放入位图
            float scale;
            if ((viewWidth * 1.0f) / viewHeight >= ((pageWidth * 1.0f) / pageHeight)) {
                scale = (viewHeight * 1.0f) / pageHeight;
            } else {
                scale = (viewWidth * 1.0f) / pageWidth;
            }
            ctm.scale(scale);
            try {
                page.run(dev, ctm, null);
            } finally {
                // The nested finally destroys the device even if closing it throws.
                try {
                    dev.close();
                } finally {
                    dev.destroy();
                }
            }
            if (page != null) {
                page.destroy();
            }
        }

        @Override
        public int countPages() {
            if (document == null) {
                return 0;
            }
            return document.countPages();
        }

        @Override
        public void close() {
            if (page != null) {
                page.destroy();
            }
            if (document != null) {
                document.destroy();
            }
            document = null;
        }
    }
}
