/*
 * Downloads lecture material files into per-course, per-lecture folders on external storage, one
 * file per key. It is a lazily created singleton with a fixed pool of three worker threads.
 * download skips keys already tracked or already on disk, broadcasts an add action, records the
 * task by key and queues it. Each task fetches candidate urls and tries them in order until a
 * download returns 1 or 2. It broadcasts success for 1, nothing for 2 and failure otherwise, then
 * removes its key in finally so the same key can be requested again.
 */
package unnamed;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import android.content.Intent;

import com.vallenix.android.essay.exception.NoSdcardException;
import com.vallenix.android.ke.api.EpisodeMaterialUrlApi;

import java.io.File;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class MaterialDownloader {
    /**
     * volatile lets the double-checked locking in getInstance publish a fully built instance.
     */
    private static volatile MaterialDownloader instance;
    private ThreadPoolExecutor executor;
    private Map<String, DownloadTask> tasks;
    private static final String TAG = "bil";

    private MaterialDownloader() {
        // Three core and three maximum threads with an unbounded deque, so extra tasks wait in the
        // queue instead of being rejected.
        this.executor = new ThreadPoolExecutor(3, 3, 0L, TimeUnit.MILLISECONDS, new LinkedBlockingDeque());
        // A concurrent map, because worker threads remove entries while callers check and add
        // them.
        this.tasks = new ConcurrentHashMap();
    }

    public static MaterialDownloader getInstance() {
        if (instance == null) {
            synchronized (MaterialDownloader.class) {
                if (instance == null) {
                    instance = new MaterialDownloader();
                }
            }
        }
        return instance;
    }

    public void download(long lectureId, String key, String courseId) throws NoSdcardException {
        // A key that is already queued or running is ignored.
        if (this.tasks.containsKey(key)) {
            return;
        }
        // With storage unmounted, isDownloaded returns false, so the task is still queued; it then
        // throws in run and broadcasts failure.
        if (isDownloaded(lectureId, key, courseId)) {
            return;
        }
        // Listeners get the add broadcast before the task is queued.
        broadcastAdd(key);
        DownloadTask downloadTask = new DownloadTask(lectureId, key, courseId);
        this.tasks.put(key, downloadTask);
        this.executor.execute(downloadTask);
    }

    public boolean isDownloaded(long lectureId, String key, String courseId) {
        try {
            return new File(buildFilePath(lectureId, key, courseId)).exists();
        } catch (NoSdcardException e) {
            e.printStackTrace();
            return false;
        }
    }

    public static String buildFilePath(long lectureId, String key, String courseId) throws NoSdcardException {
        // Layout is storage dir/material_download/courseId/lectureId/key. For example, course c1,
        // lecture 7 and key a.pdf give <dir>/material_download/c1/7/a.pdf.
        return String.format("%s/%s", buildIdPath(lectureId, courseId), key);
    }

    public static String buildIdPath(long lectureId, String courseId) throws NoSdcardException {
        return String.format("%s/%s", buildMaterialRoot(courseId), Long.valueOf(lectureId));
    }

    public static String buildMaterialRoot(String courseId) throws NoSdcardException {
        // Every path builder goes through this check, so each throws NoSdcardException when
        // external storage is not mounted.
        if (!EnvironmentInfo.getInstance().isExternalStorageMounted()) {
            throw new NoSdcardException();
        }
        return String.format("%s/material_download/%s", EnvironmentInfo.getInstance().getStorageDir(), courseId);
    }

    /**
     * Maps each lecture folder name to the total byte length of its files, leaving out empty
     * folders. A folder name that is not a number makes Long.valueOf throw, and that exception is
     * not caught here.
     */
    public HashMap<Long, Integer> getDownloadedSizes(String courseId) {
        HashMap<Long, Integer> hashMap = new HashMap<>();
        try {
            File file = new File(buildMaterialRoot(courseId));
            if (file.exists()) {
                for (File idDir : file.listFiles()) {
                    File[] listFiles = idDir.listFiles();
                    int size = 0;
                    if (!(listFiles == null || listFiles.length == 0)) {
                        for (File material : listFiles) {
                            // Each long length is added and cast back to int, so totals above
                            // Integer.MAX_VALUE wrap; for example, two 1.5 GB files give a
                            // negative size.
                            size = (int) (size + material.length());
                        }
                        hashMap.put(Long.valueOf(idDir.getName()), Integer.valueOf(size));
                    }
                }
            }
        } catch (NoSdcardException e) {
            e.printStackTrace();
        }
        return hashMap;
    }

    private void broadcastAdd(String key) {
        broadcast(key, "action.download.material.add");
    }

    private void broadcastFail(String key) {
        broadcast(key, "action.download.material.fail");
    }

    private void broadcastSuccess(String key) {
        broadcast(key, "action.download.material.succ");
    }

    private void removeTask(String key) {
        this.tasks.remove(key);
    }

    /**
     * Every action carries the key under key.episode.material, so receivers can tell which
     * material it concerns.
     */
    private void broadcast(String key, String action) {
        Intent intent = new Intent(action);
        intent.putExtra("key.episode.material", key);
        LocalBroadcastManager.getInstance(AppRuntime.getInstance().getApplication().getBaseContext()).sendBroadcast(intent);
    }

    public class DownloadTask implements Runnable {
        private String courseId;
        private FileDownloader downloader;
        private String key;
        private long lectureId;
        private EpisodeMaterialUrlApi urlApi;

        public DownloadTask(long lectureId, String key, String courseId) {
            this.lectureId = lectureId;
            this.key = key;
            this.courseId = courseId;
        }

        @Override // java.lang.Runnable
        public void run() {
            try {
                // The path is built first, so unmounted storage fails before any network call is
                // made.
                String filePath = MaterialDownloader.buildFilePath(this.lectureId, this.key, this.courseId);
                this.urlApi = new EpisodeMaterialUrlApi(this.courseId, this.key);
                EpisodeMaterialUrlApi.ApiResult apiResult = (EpisodeMaterialUrlApi.ApiResult) this.urlApi.syncCall(null);
                // If the url list is empty, i stays 3 and the task broadcasts failure.
                int i = 3;
                Iterator<String> it = apiResult.getData().getUrls().iterator();
                // Try each url until one of them reports result 1 or 2.
                while (it.hasNext()) {
                    String next = it.next();
                    try {
                        this.downloader = new FileDownloader(next, filePath, (FileDownloader.ProgressListener) null);
                        i = this.downloader.download();
                        // Any other result moves on to the next url. The loop ends early only on 1
                        // or 2, so falling out of it always leads to a failure broadcast.
                        if (1 != i && 2 != i) {
                            continue;
                        }
                    } catch (Exception e) {
                        // A url whose download throws is reported through an episode log request
                        // before the next url is tried; i keeps its earlier value.
                        EpisodeLogApi.Request.create(3, this.lectureId, this.key, next).call(null);
                        e.printStackTrace();
                        continue;
                    }
                    break;
                }
                // 1 broadcasts success, 2 broadcasts nothing, and any other value broadcasts
                // failure.
                if (i == 1) {
                    MaterialDownloader.this.broadcastSuccess(this.key);
                } else if (i != 2) {
                    MaterialDownloader.this.broadcastFail(this.key);
                }
            } catch (Exception e) {
                e.printStackTrace();
                MaterialDownloader.this.broadcastFail(this.key);
            } finally {
                // Removing the key in finally frees it after success, failure or an exception, so
                // a later download call can retry it.
                MaterialDownloader.this.removeTask(this.key);
            }
        }
    }
}
