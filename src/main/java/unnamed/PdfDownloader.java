/*
 * Queues PDF downloads on three worker threads and stores each file under a per-user root on
 * external storage. Under that root, a directory named by type plus finished or unfinished holds
 * files named by id with a .pdf ending. download skips a paper that is already queued or already
 * on disk, registers its task in a concurrent map, and runs it. The task's onFinished removes the
 * entry again. Success and failure toasts are posted to the main thread. getDownloadedSizes walks
 * the same layout to report file sizes.
 */
package unnamed;

import android.os.Handler;
import android.os.Looper;

import com.vallenix.android.essay.exception.NoSdcardException;
import com.vallenix.android.essay.feature.smartcheck.data.PaperPdf;

import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class PdfDownloader {
    /**
     * volatile together with the double-checked lock in getInstance, so other threads see a fully
     * built instance.
     */
    private static volatile PdfDownloader instance;

    /**
     * Core and maximum size are both three and the queue is unbounded, so at most three downloads
     * run at once and the rest wait.
     */
    private ThreadPoolExecutor executor = new ThreadPoolExecutor(3, 3, 0, TimeUnit.MILLISECONDS,
            new LinkedBlockingDeque<Runnable>());

    /**
     * Keyed by PaperPdf, so spotting a duplicate depends on its equals and hashCode.
     */
    private Map<PaperPdf, PdfDownloadTask> downloadTasks = new ConcurrentHashMap<>();

    public static PdfDownloader getInstance() {
        if (instance == null) {
            synchronized (PdfDownloader.class) {
                if (instance == null) {
                    instance = new PdfDownloader();
                }
            }
        }
        return instance;
    }

    private PdfDownloader() {
    }

    public void download(final PaperPdf paper) throws NoSdcardException {
        long paperId = paper.getId();
        String paperType = paper.getType();
        boolean isFinished = paper.isFinished();

        // Checked before the disk, so a paper whose task is still queued or running is ignored.
        if (downloadTasks.containsKey(paper)) {
            return;
        }
        if (isDownloaded(paperId, paperType, isFinished)) {
            return;
        }
        PdfDownloadTask downloadTask = new PdfDownloadTask(paper, new PdfDownloadTask.DownloadCallback() {
            @Override
            public void onSuccess(PaperPdf paper) {
                // Toasts are posted to the main looper because these callbacks may run off the UI
                // thread.
                new Handler(Looper.getMainLooper()).post(() -> showSuccessToast(paper));
            }

            private void showSuccessToast(PaperPdf paper) {
                UiHelper.showToast(paper.getName() + " 下载成功");
            }

            @Override
            public void onFailure(PaperPdf paper, int statusCode) {
                new Handler(Looper.getMainLooper()).post(() -> showFailureToast(paper, statusCode));

            }

            private void showFailureToast(PaperPdf paper, int statusCode) {
                UiHelper.showToast(paper.getName() + " 下载失败，网络错误" + statusCode);
            }

            @Override
            public void onFinished() {
                // Removing the entry on finish lets a later download call start this paper again.
                downloadTasks.remove(paper);
            }
        });
        // The task is registered before it is queued, so a second call made while it waits is
        // ignored.
        downloadTasks.put(paper, downloadTask);
        executor.execute(downloadTask);
        UiHelper.showToast("已加入下载队列");
    }

    public boolean isDownloaded(long paperId, String paperType, boolean isFinished) {
        // Gives false when external storage is unavailable, because no path can be built then.
        try {
            String filePath = getFilePath(paperId, paperType, isFinished);
            return new File(filePath).exists();
        } catch (NoSdcardException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Each key joins the user id, the type directory name and the file name without .pdf, with no
     * separator. For example, user id 7, directory exercisefinished and file 12.pdf give the key
     * 7exercisefinished12. The map is empty when the root is missing or storage is not mounted.
     */
    public HashMap<String, Long> getDownloadedSizes() {
        final HashMap<String, Long> downloadSizeMap = new HashMap<>();
        try {
            File root = new File(getRootDir());
            if (!root.exists()) {
                return downloadSizeMap;
            }
            File[] rootChildren = root.listFiles();
            for (File pdfDirFile : rootChildren) {
                File[] fileChildren = pdfDirFile.listFiles();
                // Entries with no children, or that listFiles cannot list, are skipped.
                if (fileChildren == null || fileChildren.length == 0) {
                    continue;
                }
                for (File pdfFile : fileChildren) {
                    String paperType = pdfDirFile.getName();
                    String pdfName = pdfFile.getName();
                    if (pdfName.endsWith(".pdf")) {
                        pdfName = pdfName.replace(".pdf", "");
                    }
                    downloadSizeMap.put(UserSession.getInstance().getUserId() + paperType + pdfName,
                            pdfFile.length());
                }
            }
        } catch (NoSdcardException e) {
            e.printStackTrace();
        }
        return downloadSizeMap;
    }

    public static String getFilePath(long paperId, String paperType, boolean isFinished)
            throws NoSdcardException {
        // For example, id 42, type jam and finished give <root>/jamfinished/42.pdf.
        return String.format("%s/%s/%s.pdf", getRootDir(),
                paperType + (isFinished ? "finished" : "unfinished"), paperId);
    }

    private static String getRootDir() throws NoSdcardException {
        // The root directory is named after the user id inside the storage dir, so each user's
        // PDFs are kept apart.
        if (!EnvironmentInfo.getInstance().isExternalStorageMounted()) {
            throw new NoSdcardException();
        }
        return String.format("%s/paper_pdfs_%s",
                EnvironmentInfo.getInstance().getStorageDir(),
                UserSession.getInstance().getUserId());
    }
}
