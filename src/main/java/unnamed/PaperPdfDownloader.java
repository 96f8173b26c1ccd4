/*
 * Downloads paper PDFs in the background, one task per paper id, and reports progress through
 * local broadcasts. A request gets an "in progress" or an "exists" broadcast when a task for that
 * id is registered or the file is already on disk. Otherwise an "add" broadcast goes out and the
 * task is registered and run on a pool of three threads. Each task ends with a success broadcast,
 * a failure broadcast or none, and always removes itself from the task map. Files live on external
 * storage, per user and prefix, in one folder per paper id.
 */
package unnamed;

import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.vallenix.android.essay.exception.NoSdcardException;

import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class PaperPdfDownloader {

    /**
     * volatile so that double-checked locking in getInstance publishes a fully constructed object.
     */
    private static volatile PaperPdfDownloader instance;
    private static final String TAG = "clm";

    public static PaperPdfDownloader getInstance() {
        if (instance == null) {
            synchronized (PaperPdfDownloader.class) {
                if (instance == null) {
                    instance = new PaperPdfDownloader();
                }
            }
        }

        return instance;
    }

    /**
     * Keyed by paper id; an entry means a task is queued or running. It is a concurrent map
     * because pool threads remove entries while callers check and add them.
     */
    private Map<Long, DownloadTask> downloadTasks;
    private ThreadPoolExecutor executor;

    protected PaperPdfDownloader() {
        downloadTasks = new ConcurrentHashMap<Long, DownloadTask>();
        // A fixed three threads with an unbounded queue, so extra downloads wait in line rather
        // than being rejected.
        executor = new ThreadPoolExecutor(3, 3, 0, TimeUnit.MILLISECONDS, new LinkedBlockingDeque<Runnable>());
    }

    public void downloadPaper(String prefix, long paperId, String pdfName) {
        // A registered task takes precedence over a file already on disk.
        if (downloadTasks.containsKey(paperId)) {
            notifyInProgress(pdfName);
            return;
        }
        if (isDownloaded(prefix, paperId, pdfName)) {
            notifyExist(pdfName);
            return;
        }

        // "add" is sent before the task is queued, so it comes ahead of that task's success or
        // failure broadcast.
        notifyAdd(pdfName);

        DownloadTask downloadTask = new DownloadTask(prefix, paperId, pdfName);
        downloadTasks.put(paperId, downloadTask);
        executor.execute(downloadTask);
    }

    /**
     * Same flow as downloadPaper, but the task keeps type and areaId, and a positive areaId
     * switches it to the CDN URL. The map ignores type and area, so a second request for the same
     * paper id is refused even if they differ.
     */
    public void downloadPaperWithRange(String prefix, long paperId, String pdfName, int type, long areaId) {
        if (downloadTasks.containsKey(paperId)) {
            notifyInProgress(pdfName);
            return;
        }
        if (isDownloaded(prefix, paperId, pdfName)) {
            notifyExist(pdfName);
            return;
        }

        notifyAdd(pdfName);

        DownloadTask downloadTask = new DownloadTask(prefix, paperId, pdfName, type, areaId);
        downloadTasks.put(paperId, downloadTask);
        executor.execute(downloadTask);
    }

    public boolean isDownloading(long paperId) {
        return downloadTasks.containsKey(paperId);
    }

    /**
     * Checks only that the file exists, not that it is complete. Without mounted external storage
     * it prints the exception and returns false.
     */
    public boolean isDownloaded(String prefix, long paperId, String pdfName) {
        try {
            return new File(getPdfPath(prefix, paperId, pdfName)).exists();
        } catch (NoSdcardException e) {
            e.printStackTrace();
        }

        return false;
    }

    private void removeTask(long paperId) {
        downloadTasks.remove(paperId);
    }

    private void notifyAdd(String paperName) {
        broadcastAction(paperName, "action.download.paper.pdf.add");
    }

    private void notifySuccess(String paperName) {
        broadcastAction(paperName, "action.download.paper.pdf.succ");
    }

    private void notifyFail(String paperName) {
        broadcastAction(paperName, "action.download.paper.pdf.fail");
    }

    private void notifyExist(String paperName) {
        broadcastAction(paperName, "action.download.paper.pdf.exist");
    }

    private void notifyInProgress(String paperName) {
        broadcastAction(paperName, "action.download.paper.pdf.in.progress");
    }

    private void broadcastAction(String paperName, String action) {
        Intent intent = new Intent(action);
        intent.putExtra("key.paper.pdf.name", paperName);
        // LocalBroadcastManager delivers only to receivers inside this app's process.
        LocalBroadcastManager.getInstance(AppRuntime.getInstance().getApplication().getBaseContext()).sendBroadcast(intent);
    }

    /**
     * Maps each paper-id folder name to the summed length of the entries directly inside it;
     * folders without entries are skipped. Returns an empty map when storage is not mounted or the
     * directory does not exist. Folder names are parsed as longs, so every entry in the directory
     * must be named by a number.
     */
    public HashMap<Long, Long> getDownloadedSizes(String prefix) {
        HashMap<Long, Long> map = new HashMap<Long, Long>();
        try {
            String downloadDir = getDownloadDir(prefix);
            File downloadDirFile = new File(downloadDir);
            if (!downloadDirFile.exists()) {
                return map;
            }
            for (File paperDir : downloadDirFile.listFiles()) {
                File[] files = paperDir.listFiles();
                if (ArrayUtils.isEmpty(files)) {
                    continue;
                }
                long length = 0;
                for (File file : files) {
                    length += file.length();
                }
                map.put(Long.valueOf(paperDir.getName()), length);
            }
        } catch (NoSdcardException e) {
            e.printStackTrace();
        }

        return map;
    }

    public String getPdfPath(String prefix, long paperId, String pdfName) throws NoSdcardException {
        // For paper 123 named "exam" this is <download dir>/123/exam.pdf, with the name used as
        // given.
        return String.format("%s/%s/%s.pdf", getDownloadDir(prefix), paperId, pdfName);
    }

    /**
     * Throws NoSdcardException when external storage is not mounted; isDownloaded,
     * getDownloadedSizes and DownloadTask catch it. The path is the storage dir, then the user id,
     * then paper_pdf_download, then the prefix.
     */
    public String getDownloadDir(String prefix) throws NoSdcardException {
        if (!EnvironmentInfo.getInstance().isExternalStorageMounted()) {
            throw new NoSdcardException();
        }
        return String.format("%s/%s/paper_pdf_download/%s", EnvironmentInfo.getInstance().getStorageDir(), UserSession.getInstance().getUserId(), prefix);
    }

    /**
     * An inner class, so it can call the downloader's path, notify and removeTask methods.
     */
    public class DownloadTask implements Runnable {

        private String prefix;
        private long paperId;
        private String name;
        private int type;
        private long areaId;

        private FileDownloader fileDownloader;

        /**
         * Type and area 0 select the non-CDN URL in run.
         */
        public DownloadTask(String prefix, long paperId, String name) {
            this(prefix, paperId, name, 0, 0);
        }

        public DownloadTask(String prefix, long paperId, String name, int type, long areaId) {
            this.prefix = prefix;
            this.paperId = paperId;
            this.name = name;
            this.type = type;
            this.areaId = areaId;
        }

        @Override
        public void run() {
            try {
                String filePath = getPdfPath(prefix, paperId, name);
                String pdfUrl;
                // An areaId above 0 picks the CDN URL built from type and area; 0 or a negative
                // value uses the plain exercise PDF URL for the prefix.
                if (areaId > 0) {
                    pdfUrl = ExerciseApiUrls.getCdnPaperPdfUrl(prefix, paperId, type, areaId);
                } else {
                    pdfUrl = ExerciseApiUrls.getExercisePdfUrlForPrefix(prefix, paperId);
                }
                fileDownloader = new FileDownloader(pdfUrl, filePath, (FileDownloader.ProgressListener) null);
                // state 1 reports success, state 2 sends nothing, any other state reports failure
                int state = 3;
                try {
                    state = fileDownloader.download();
                } catch (Exception e) {
                    // An exception from download leaves state at its initial value, which leads to
                    // a failure broadcast.
                    e.printStackTrace();
                }

                if (state == 1) {
                    notifySuccess(name);
                } else if (state != 2) {
                    notifyFail(name);
                }
            } catch (Exception e) {
                // Reached, for example, when storage is not mounted while the path is being built;
                // a failure is broadcast.
                e.printStackTrace();
                notifyFail(name);
            } finally {
                // Runs in every case, so the paper id is free for a new request once the task
                // ends.
                removeTask(paperId);
            }
        }
    }
}
