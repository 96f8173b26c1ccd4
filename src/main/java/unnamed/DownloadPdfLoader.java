/*
 * Loads the PDFs downloaded for one course set as a single page and reports their combined size.
 * Each load asks the store which ids are on disk and their sizes, looks up the matching database
 * records, converts them, and delivers the list on the main thread through the page callback,
 * after which the size callback receives the sum. Subclasses can change the store, the record
 * class and the conversion. deleteFiles may resend through the callback saved by the last load, so
 * a load must have run before that path is taken.
 */
package unnamed;

import com.blankj.utilcode.util.FileUtils;
import android.os.Handler;

import com.vallenix.android.uni.feature.download.DownloadPdf;
import com.vallenix.android.uni.feature.download.DownloadPdfBean;
import com.j256.ormlite.stmt.QueryBuilder;

import java.io.File;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

public class DownloadPdfLoader extends PagingViewModel<DownloadPdf, Integer> {
    private String courseSet;
    private PageLoadCallback<DownloadPdf> resultCallback;
    private List<DownloadPdf> pdfs;
    /**
     * Receives the summed size of the current list after every load and every deleteFiles call.
     */
    private final Transformer<Long, Boolean>  sizeCallback;

    public DownloadPdfLoader(String courseSet, final Transformer<Long, Boolean>  sizeCallback) {
        super(Integer.MAX_VALUE);
        this.courseSet = courseSet;
        this.sizeCallback = sizeCallback;
    }

    @Override
    protected void loadData(Integer key, int loadSize, PageLoadCallback<DownloadPdf> resultCallback) {
        loadPdfs(key, loadSize, resultCallback);
    }

    @Override
    protected Integer initialKey() {
        return firstPageKey();
    }

    @Override
    protected Integer nextKey(Integer key, List<DownloadPdf> data) {
        return nextPageKey(key, data);
    }

    protected void loadPdfs(Integer key, int loadSize, PageLoadCallback<DownloadPdf> resultCallback) {
        // Saved so deliverResult can resend the list later; the query ignores key and loadSize, so
        // every load returns every matching PDF.
        this.resultCallback = resultCallback;
        NetworkCalls
                .requestAsync(this::queryPdfs)
                .observeOn(MainThreadScheduler.get())
                .subscribe(
                        new ResultObserver() {
                            @Override
                            public void onNext(Object result) {
                                onResult((List<DownloadPdf>) result);
                            }

                            public void onResult(List<DownloadPdf> pdfs) {
                                super.onNext(pdfs);
                                resultCallback.onSuccess(pdfs);
                                // Stored before the size callback runs, since getTotalSize sums
                                // this field.
                                DownloadPdfLoader.this.pdfs = pdfs;
                                sizeCallback.apply(getTotalSize());
                            }

                            @Override
                            public void onError(Throwable e) {
                                super.onError(e);
                                resultCallback.onError(e);
                            }
                        }
                );
    }

    private List<DownloadPdf> queryPdfs() throws Exception {
        List<DownloadPdf> downloadPdfs = new ArrayList<>();
        // Maps each downloaded id to its size as the store reports it; with none, the database is
        // not queried and an empty list is delivered.
        HashMap<Long, Long> sizes = getStore().getDownloadedSizes(courseSet);
        if (sizes.size() == 0) {
            return downloadPdfs;
        }

        QueryBuilder builder = DbHelper.getDao(getBeanClass()).queryBuilder();
        // A record must match both the id and the current course set; an id whose lookup throws
        // SQLException, finds no record or converts to null is left out instead of failing the
        // whole load.
        for (Long id : sizes.keySet()) {
            Long downloadPdfSize = sizes.get(id);
            DownloadPdfBean bean = null;
            try {
                bean = (DownloadPdfBean) builder.where()
                        .eq("id", id)
                        .and()
                        .eq("course_set", courseSet)
                        .queryForFirst();
            } catch (SQLException e) {
                e.printStackTrace();
            }
            if (bean == null) {
                continue;
            }

            // The size from the store replaces whatever size the converted PDF carried.
            DownloadPdf downloadPdf = toDownloadPdf(bean);
            if (downloadPdf == null) {
                continue;
            }
            // Change download pdf size.
            downloadPdf.setSize(downloadPdfSize);
            downloadPdfs.add(downloadPdf);
        }
        // Download pdfs are sort by last modified time, the latest modified one stays first.
        Collections.sort(downloadPdfs, (p0, p1) -> compareByModified(p0, p1));
        return downloadPdfs;
    }

    /**
     * Newest first: with p0 modified at 200 and p1 at 100 the result is -1, so p0 goes first;
     * equal times give 0, and Collections.sort is stable, so such PDFs keep the order they were
     * added in.
     */
    private static int compareByModified(DownloadPdf p0, DownloadPdf p1) {
        if (p0.getLastModified() > p1.getLastModified()) {
            return -1;
        }
        return p0.getLastModified() < p1.getLastModified() ? 1 : 0;
    }

    /**
     * Both key methods return 0, so every page is requested with key 0.
     */
    protected Integer nextPageKey(Integer key, List<DownloadPdf> data) {
        return 0;
    }

    protected Integer firstPageKey() {
        return 0;
    }

    /**
     * Each file path comes from the store for the PDF's course prefix, id and name; a failure on
     * one file is printed and the others are still deleted. The total passed to the size callback
     * is summed from the loader's list, which this method does not edit.
     */
    public void deleteFiles(Set<DownloadPdf> pdfs) {
        if (CollectionHelper.isEmpty(pdfs)) {
            return;
        }

        // Remove local files
        for (DownloadPdf pdf : pdfs) {
            try {
                String path = getStore().getPdfPath(
                        pdf.getCoursePrefix(), pdf.getId(), pdf.getName()
                );
                File file = new File(path);
                FileUtils.delete(file);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        if (CollectionHelper.isEmpty(this.pdfs)) {
            // Postponed by 130 ms through a Handler made on the calling thread, which therefore
            // needs a Looper.
            new Handler().postDelayed(this::deliverResult, 130);
        }
        sizeCallback.apply(getTotalSize());
    }

    private void deliverResult() {
        // Sends the current list, which may be null or empty, to the callback kept by the last
        // load.
        resultCallback.onSuccess(pdfs);
    }

    protected DownloadPdf toDownloadPdf(DownloadPdfBean bean) {
        return  bean.getDownloadPdf();
    }

    /**
     * Default store; CourseDownloadPdfLoader returns its own instead.
     */
    protected PaperPdfDownloader getStore() {
        return PaperPdfDownloader.getInstance();
    }

    protected Class getBeanClass() {
        return DownloadPdfBean.class;
    }

    public long getTotalSize() {
        // 0 when nothing has been loaded; otherwise the sum of every PDF's size, which after a
        // load are the sizes the store gave.
        if (CollectionHelper.isEmpty(this.pdfs)) {
            return 0;
        }
        long totalSize = 0;
        for (DownloadPdf pdf : pdfs) {
            totalSize += pdf.getSize();
        }
        return totalSize;
    }
}
