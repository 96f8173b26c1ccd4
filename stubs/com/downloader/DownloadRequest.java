// Stand-in for PRDownloader's DownloadRequest: one download over OkHttp on a shared pool. The id
// is derived from url and target path, so the same download keeps its id across runs.
package com.downloader;

import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Only progress and completion listeners can be set here, whereas PRDownloader also takes
 * start-or-resume, pause and cancel listeners.
 */
public class DownloadRequest {
    private static final OkHttpClient CLIENT = new OkHttpClient();
    private static final ExecutorService EXECUTOR = Executors.newFixedThreadPool(3);
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static final Map<Integer, DownloadRequest> REQUESTS = new ConcurrentHashMap<>();

    private final String url;
    private final String dirPath;
    private final String fileName;
    private final int downloadId;
    private volatile Status status = Status.UNKNOWN;
    private volatile Call call;
    private OnProgressListener progressListener;
    private OnDownloadListener downloadListener;

    DownloadRequest(String url, String dirPath, String fileName) {
        this.url = url;
        this.dirPath = dirPath;
        this.fileName = fileName;
        this.downloadId = (url + File.separator + dirPath + File.separator + fileName).hashCode();
    }

    public DownloadRequest setOnProgressListener(OnProgressListener listener) {
        this.progressListener = listener;
        return this;
    }

    /** Queues the download and returns its id. */
    public int start(OnDownloadListener listener) {
        this.downloadListener = listener;
        REQUESTS.put(downloadId, this);
        enqueue();
        return downloadId;
    }

    private void enqueue() {
        status = Status.QUEUED;
        EXECUTOR.execute(this::run);
    }

    private void run() {
        if (status != Status.QUEUED) {
            return;
        }
        status = Status.RUNNING;
        File dir = new File(dirPath);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        File file = new File(dir, fileName);
        long existing = file.exists() ? file.length() : 0;
        Request.Builder builder = new Request.Builder().url(url);
        if (existing > 0) {
            builder.header("Range", "bytes=" + existing + "-");
        }
        call = CLIENT.newCall(builder.build());
        try (Response response = call.execute()) {
            if (!response.isSuccessful()) {
                Error error = new Error();
                error.setServerError(true);
                fail(error);
                return;
            }
            ResponseBody body = response.body();
            // A server that ignores the range sends the whole file, so writing starts over.
            long offset = response.code() == 206 ? existing : 0;
            long total = body.contentLength() < 0 ? -1 : offset + body.contentLength();
            long current = offset;
            long lastReport = 0;
            try (InputStream in = body.byteStream(); RandomAccessFile out = new RandomAccessFile(file, "rw")) {
                out.setLength(offset);
                out.seek(offset);
                byte[] buffer = new byte[8192];
                int read;
                while ((read = in.read(buffer)) != -1) {
                    if (status != Status.RUNNING) {
                        return;
                    }
                    out.write(buffer, 0, read);
                    current += read;
                    long now = System.currentTimeMillis();
                    if (now - lastReport > 100) {
                        lastReport = now;
                        postProgress(current, total);
                    }
                }
            }
            postProgress(current, total);
            status = Status.COMPLETED;
            REQUESTS.remove(downloadId);
            MAIN.post(() -> {
                if (downloadListener != null) {
                    downloadListener.onDownloadComplete();
                }
            });
        } catch (IOException e) {
            if (status != Status.RUNNING) {
                return;
            }
            Error error = new Error();
            error.setConnectionError(true);
            fail(error);
        }
    }

    private void postProgress(long current, long total) {
        final Progress progress = new Progress(current, total);
        MAIN.post(() -> {
            if (progressListener != null && status == Status.RUNNING) {
                progressListener.onProgress(progress);
            }
        });
    }

    private void fail(final Error error) {
        status = Status.FAILED;
        REQUESTS.remove(downloadId);
        MAIN.post(() -> {
            if (downloadListener != null) {
                downloadListener.onError(error);
            }
        });
    }

    static Status getStatus(int downloadId) {
        DownloadRequest request = REQUESTS.get(downloadId);
        return request == null ? Status.UNKNOWN : request.status;
    }

    static void pause(int downloadId) {
        DownloadRequest request = REQUESTS.get(downloadId);
        if (request != null && (request.status == Status.RUNNING || request.status == Status.QUEUED)) {
            request.status = Status.PAUSED;
            if (request.call != null) {
                request.call.cancel();
            }
        }
    }

    static void resume(int downloadId) {
        DownloadRequest request = REQUESTS.get(downloadId);
        if (request != null && request.status == Status.PAUSED) {
            request.enqueue();
        }
    }

    static void cancel(int downloadId) {
        DownloadRequest request = REQUESTS.remove(downloadId);
        if (request != null) {
            request.status = Status.CANCELLED;
            if (request.call != null) {
                request.call.cancel();
            }
        }
    }
}
