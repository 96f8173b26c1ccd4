/*
 * Paged source of the downloaded PDFs of one type, which loads the whole list in one request and
 * keeps it for size totals and later re-delivery. loadPdfList queries off the main thread, reports
 * the list to the paging callback on the main thread, stores it, and pushes the total size to
 * sizeConsumer. deletePdfs removes entries from the object cache and reports the new total,
 * reusing the callback from the last load to re-deliver an empty list.
 */
package unnamed;

import io.reactivex.android.schedulers.AndroidSchedulers;
import android.os.Handler;
import android.text.TextUtils;

import com.vallenix.android.essay.feature.smartcheck.data.PaperPdf;
import com.vallenix.android.essay.feature.smartcheck.table.PaperPdfBean;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

public class PaperPdfCache2 extends PagingViewModel<PaperPdf, Integer> {
    private final String pdfType;
    private final Transformer<Long, Boolean> sizeConsumer;
    private List<PaperPdf> pdfList;
    private PageLoadCallback<PaperPdf> resultCallback;

    public PaperPdfCache2(String pdfType, Transformer<Long, Boolean> sizeConsumer2) {
        // Integer.MAX_VALUE is handed to the superclass; loading ignores the key and count anyway
        // and returns every matching PDF.
        super(Integer.MAX_VALUE);
        this.pdfType = pdfType;
        this.sizeConsumer = sizeConsumer2;
    }

    @Override
    protected void loadData(Integer key, int count, PageLoadCallback<PaperPdf> callback) {
        loadPdfList(key, count, callback);
    }

    protected void loadPdfList(Integer key, int count, PageLoadCallback<PaperPdf> callback) {
        // Kept so deletePdfs can re-deliver the list later through the same callback.
        this.resultCallback = callback;
        NetworkCalls.requestAsync(() -> queryDownloadedPdfs())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ResultObserver<List<PaperPdf>>() {
                    @Override
                    public void onNext(List<PaperPdf> data) {
                        super.onNext(data);
                        // The callback gets the list before pdfList is set, so getTotalSize reads
                        // the new list only after the assignment below.
                        callback.onSuccess(data);
                        pdfList = data;
                        sizeConsumer.apply(getTotalSize());
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        callback.onError(e);
                    }
                });
    }

    private List<PaperPdf> queryDownloadedPdfs() throws Exception {
        List<PaperPdf> result = new ArrayList<>();

        // Each key of the downloaded map looks up cached PDF metadata; entries with no cached
        // record or with a different type are skipped, and each kept entry takes its size from the
        // map.
        HashMap<String, Long> downloadedFiles = PdfDownloader.getInstance().getDownloadedSizes();
        if (downloadedFiles.size() == 0) {
            return result;
        }

        ObjectCache<PaperPdfBean> cache = new ObjectCache<PaperPdfBean>(PaperPdfBean.class);
        for (String key : downloadedFiles.keySet()) {
            Long fileSize = downloadedFiles.get(key);
            PaperPdf paperPdf = cache.get(key, PaperPdf.class);

            // TextUtils.equals treats two nulls as equal, so a null pdfType matches records that
            // have no type.
            if (paperPdf != null && TextUtils.equals(paperPdf.getPdfType(), pdfType)) {
                paperPdf.setSize(fileSize);
                result.add(paperPdf);
            }
        }

        // Sorted newest first: download times 200 and 100 put the 200 record at index 0.
        Collections.sort(result, (p1, p2) -> {
            return Long.compare(p2.getDownloadTime(), p1.getDownloadTime());
        });
        return result;
    }

    @Override
    protected Integer nextKey(Integer key, List<PaperPdf> items) {
        return resultForPdfs(key, items);
    }

    /**
     * Always 0, like initialResult; the key has no effect on what loadPdfList returns.
     */
    protected Integer resultForPdfs(Integer key, List<PaperPdf> items) {
        return 0;
    }

    @Override
    protected Integer initialKey() {
        return initialResult();
    }

    protected Integer initialResult() {
        return 0;
    }

    /**
     * A null or empty set does nothing. pdfList is not changed here: it is the list the adapter
     * shows, and the caller removes the deleted entries from it first, so the size reported below
     * is the total of the remaining list.
     */
    public void deletePdfs(Set<PaperPdf> deleteSet) {
        if (CollectionUtils.isEmpty(deleteSet)) {
            return;
        }

        ObjectCache<PaperPdfBean> objectCache = new ObjectCache<>(PaperPdfBean.class);
        PaperPdfCache.delete(objectCache, deleteSet);

        // Only when the remaining list is empty is it re-delivered, 130 ms later. new Handler()
        // binds to the calling thread's Looper, so this must be called on a thread that has one.
        if (CollectionUtils.isEmpty(pdfList)) {
            // 列表为空时延迟通知回调
            new Handler().postDelayed(this::notifyPdfList, 130);
        }

        sizeConsumer.apply(getTotalSize());
    }

    private void notifyPdfList() {
        resultCallback.onSuccess(pdfList);
    }

    /**
     * Sums the size of each stored PDF; returns 0 before the first load or when the list is empty.
     */
    public long getTotalSize() {
        long totalSize = 0;
        if (CollectionUtils.isEmpty(pdfList)) {
            return totalSize;
        }

        for (PaperPdf pdf : pdfList) {
            totalSize += pdf.getSize();
        }
        return totalSize;
    }
}
