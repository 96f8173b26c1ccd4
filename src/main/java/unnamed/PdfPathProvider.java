/*
 * Supplies the PDF download path as a lazily created singleton. The path is the storage directory,
 * then the current user id, then a fixed error_pdf_download folder, then the file name.
 */
package unnamed;

import com.vallenix.android.essay.exception.NoSdcardException;

public class PdfPathProvider extends PaperPdfDownloader {
    private static volatile PdfPathProvider instance = null;
    public static PdfPathProvider getInstance() {
        if (instance == null) {
            synchronized (PdfPathProvider.class) {
                if (instance == null) {
                    instance = new PdfPathProvider();
                }
            }
        }
        return instance;
    }
    private PdfPathProvider() {
    }
    @Override
    public String getDownloadDir(String fileName) throws NoSdcardException {
        // Throws NoSdcardException when external storage is not mounted. Otherwise root /s, user 5
        // and a.pdf give /s/5/error_pdf_download/a.pdf.
        if (!EnvironmentInfo.getInstance().isExternalStorageMounted()) {
            throw new NoSdcardException();
        }
        return EnvironmentInfo.getInstance().getStorageDir() + "/" + UserSession.getInstance().getUserId()
                + "/" + "error_pdf_download" + "/" + fileName;
    }
}
