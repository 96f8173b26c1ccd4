/*
 * Lists downloaded paper PDFs by querying DownloadPaperPdfBean records and converting them with
 * getPaperPdf.
 */
package unnamed;

import com.vallenix.android.uni.feature.download.DownloadPaperPdfBean;
import com.vallenix.android.uni.feature.download.DownloadPdf;
import com.vallenix.android.uni.feature.download.DownloadPdfBean;

public class PaperDownloadPdfLoader extends DownloadPdfLoader {
    public PaperDownloadPdfLoader(String courseSet, Transformer<Long, Boolean> sizeCallback) {
        super(courseSet, sizeCallback);
    }

    @Override
    protected DownloadPdf toDownloadPdf(DownloadPdfBean bean) {
        // The cast holds because getBeanClass makes queryPdfs load DownloadPaperPdfBean records.
        return ((DownloadPaperPdfBean) bean).getPaperPdf();
    }

    @Override
    protected Class getBeanClass() {
        return DownloadPaperPdfBean.class;
    }
}
