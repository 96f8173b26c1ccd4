/*
 * Reuses the downloaded-PDF loader but reads sizes and paths from the PdfPathProvider store rather
 * than the default downloader.
 */
package unnamed;

public class CourseDownloadPdfLoader extends DownloadPdfLoader {
    public CourseDownloadPdfLoader(String courseSet, Transformer<Long, Boolean> sizeCallback) {
        super(courseSet, sizeCallback);
    }

    @Override
    protected PaperPdfDownloader getStore() {
        return PdfPathProvider.getInstance();
    }
}
