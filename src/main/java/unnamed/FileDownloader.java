/*
 * Downloads one URL to a local file on the calling thread, writing to a temporary sibling file and
 * renaming it into place only when the transfer completes. download() returns 10 when the
 * destination already exists, 1 on success, 2 when cancelled and 3 when the rename fails. It
 * throws on HTTP errors, unknown sizes or I/O failures. start() wraps download() and turns these
 * outcomes into Callback events, while cancel() can be called from another thread to abort the
 * call and stop the copy loop. URLs that TikuUrls does not recognize are fetched with system DNS
 * and no cookies.
 */
package unnamed;

import com.vallenix.android.network.exception.HttpStatusException;

import java.io.File;
import java.io.FileDescriptor;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.util.List;

import okhttp3.Call;
import okhttp3.Cookie;
import okhttp3.Dns;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.internal.Util;

public class FileDownloader {

    private static final String TAG = "HttpDownloader";

    /**
     * Content-Length of the current response, passed as the total in progress reports.
     */
    private long totalBytes;

    /**
     * Kept so cancel() can abort the blocking execute() or body read.
     */
    private Call call;

    /**
     * Checked before each read in writeTo; set by cancel() and reset at the start of download().
     */
    private boolean cancelled = false;
    private ProgressListener listener;
    private String destPath;
    private String url;

    /**
     * Set by writeTo and deleted by cleanupTmp after each download() attempt.
     */
    private String tmpPath;

    private boolean isCdn = true;

    public FileDownloader(String url, String destPath) {
        this.url = url;
        this.destPath = destPath;
        // Non-Tiku URLs are treated as CDN downloads: system DNS and no session cookies.
        this.isCdn = !TikuUrls.isTikuUrl(url);
    }

    public FileDownloader(String url, String destPath, ProgressListener listener) {
        this(url, destPath);
        this.listener = listener;
    }

    public interface ProgressListener {
        void onProgress(long step, long current, long total);
    }

    /**
     * Hears how a start() run goes: onStart first and onFinish last, with onSuccess, onFailure
     * (the HTTP status, or -1 when there is none) or onCancel between them.
     */
    public interface Callback {
        void onStart();

        void onProgress(long downloadedLength, long totalLength, long speed);

        void onSuccess();

        void onFailure(int statusCode);

        void onCancel();

        void onFinish();
    }

    private Callback callback;
    private long startTime;

    /**
     * Progress reaches the callback with the speed so far, in bytes per second.
     */
    public FileDownloader(String url, String destPath, final Callback callback) {
        this(url, destPath);
        this.callback = callback;
        // Speed is an average since start(); for example, 2,000,000 bytes after 4000 ms gives
        // 500,000. Elapsed time 0 gives 0, which avoids dividing by zero.
        this.listener = new ProgressListener() {
            @Override
            public void onProgress(long step, long current, long total) {
                long elapsed = android.os.SystemClock.elapsedRealtime() - startTime;
                callback.onProgress(current, total, elapsed > 0 ? current * 1000 / elapsed : 0);
            }
        };
    }

    /**
     * Downloads on the calling thread and reports to the callback. A file already at destPath
     * counts as success.
     */
    public void start() {
        startTime = android.os.SystemClock.elapsedRealtime();
        if (callback != null) {
            callback.onStart();
        }
        try {
            int result = download();
            if (callback == null) {
                return;
            }
            // 10 (already present) counts as success just like 1. 3 (rename failed) has no HTTP
            // status, so it is reported as -1.
            if (result == 1 || result == 10) {
                callback.onSuccess();
            } else if (result == 2) {
                callback.onCancel();
            } else {
                callback.onFailure(-1);
            }
        } catch (Exception e) {
            if (callback != null) {
                // An aborted call usually surfaces as an exception, so the cancelled flag decides
                // between cancel and failure.
                if (cancelled) {
                    callback.onCancel();
                } else {
                    callback.onFailure(ExceptionUtils.getHttpStatusCode(e));
                }
            }
        } finally {
            if (callback != null) {
                callback.onFinish();
            }
        }
    }

    public int download() throws Exception {
        File dest = new File(destPath);
        // An existing destination returns 10 before any network use.
        if (dest.exists()) {
            return 10;
        }
        // For example, '/data/a/b.zip' gives '/data/a'.
        String parentPath = parentDirOf(destPath);
        if (!FileUtils2.ensureDir(new File(parentPath))) {
            throw new Exception("mkdir fail");
        }

        // Reset so a cancel() from an earlier run does not stop this one.
        cancelled = false;
        try {
            int result = fetch(url);
            if (result == 1) {
                // If the destination appeared during the download, the fresh copy is discarded by
                // cleanupTmp and 10 is returned.
                if (dest.exists()) {
                    return 10;
                } else if (!new File(tmpPath).renameTo(dest)) {
                    return 3;
                }
            }
            // On 2 (cancelled), the partial temp file is left for cleanupTmp to delete.
            return result;
        } catch (Exception e) {
            AliLogUploader.logHttpException(url, e);
            throw e;
        } finally {
            try {
                // Runs after every attempt; after a successful rename, nothing remains at the temp
                // path.
                cleanupTmp();
            } catch (Exception e) {
            }
        }
    }

    /**
     * Aborts the in-flight call, if any, and then sets the flag the copy loop checks.
     */
    public void cancel() {
        if (call != null) {
            call.cancel();
        }
        cancelled = true;
    }

    /**
     * @return 1 Success
     *         2 Cancelled
     */
    private int fetch(String url) throws Exception {
        LogUtils.debug(TAG, "Downloaded Url " + this.url + " start.  " + " isCdn:" + isCdn);
        // A per-download copy of the shared client that follows redirects and skips the HTTP
        // cache.
        OkHttpClient.Builder clientBuilder = NetworkManager.getInstance().getClient().newBuilder()
                .followRedirects(true)
                .cache(null);
        if (isCdn) {
            // CDN downloads use the system resolver instead of whatever DNS the shared client has.
            clientBuilder.dns(Dns.SYSTEM);
        }
        OkHttpClient client = clientBuilder.build();
        Request.Builder request = new Request.Builder().url(url);
        if (!isCdn) {
            List<Cookie> cookies = NetworkManager.getInstance().getListener().loadCookies();
            if (!CollectionUtils2.isEmpty(cookies)) {
                request.addHeader("Cookie", CookieHeaders.toHeader(cookies));
            }
        }
        call = client.newCall(request.build());
        Response response = call.execute();
        int httpResponseCode = response.code();
        LogUtils.debug(TAG, "Response code obtained for downloaded Url " + this.url + " : httpResponse Code " + httpResponseCode);
        // Anything outside 200–299 is an error; for example, 304 or 404 throws HttpStatusException
        // with that code, which start() reports.
        if (httpResponseCode < HttpURLConnection.HTTP_OK
                || httpResponseCode >= HttpURLConnection.HTTP_MULT_CHOICE) {
            Util.closeQuietly(response);
            throw new HttpStatusException(httpResponseCode);
        }
        totalBytes = response.body().contentLength();
        // An unknown Content-Length gives -1 and is rejected here, as is an empty body.
        if (totalBytes <= 0) {
            Util.closeQuietly(response);
            throw new IOException("Can't know size of download, giving up");
        }
        return writeTo(response.body().byteStream());
    }

    private int writeTo(InputStream inputStream) throws IOException {
        int result = 1;
        long bytesDownloaded = 0;
        FileOutputStream outstream = null;
        FileDescriptor outd = null;
        try {
            // Searches for a free temp name: 'x.zip.download', then 'x.zip1.download',
            // 'x.zip2.download' and so on.
            int exist_suffix = 1;
            tmpPath = tempPathOf(destPath);
            while (true) {
                File tmpFile = new File(tmpPath);
                if (!tmpFile.exists()) {
                    break;
                }
                // make sure a tmpPath is unused
                tmpPath = tempPathOf(destPath + exist_suffix);
                exist_suffix += 1;
            }
            LogUtils.debug(TAG, "tmpPath: " + tmpPath);
            // The file is new, so append mode starts from an empty file.
            outstream = new FileOutputStream(new File(tmpPath), true);
            outd = outstream.getFD();
            byte[] buffer = new byte[4096];
            int length;
            // cancelled is checked once per 4096-byte chunk, so a cancel stops the copy at the
            // next chunk boundary.
            while (!cancelled) {
                length = inputStream.read(buffer);
                if (length == -1) {
                    // no more data
                    LogUtils.debug(TAG, "Download Url " + url + " success.");
                    break;
                } else {
                    outstream.write(buffer, 0, length);
                    bytesDownloaded += length;
                    notifyProgress(length, bytesDownloaded, totalBytes);
                }
            }
            if (cancelled) {
                result = 2;
                LogUtils.debug(TAG, "Stopping the download as Download Request is cancelled for Downloaded Url " + url);
            }
        } finally {
            Util.closeQuietly(inputStream);
            try {
                if (outstream != null) {
                    // Flush and sync push the bytes to storage before the rename exposes the file
                    // at destPath; their errors are ignored.
                    outstream.flush();
                }
                if (outd != null) {
                    outd.sync();
                }
            } catch (IOException e) {
            } finally {
                if (outstream != null) {
                    try {
                        outstream.close();
                    } catch (IOException e) {
                    }
                }
            }
        }
        return result;
    }

    private void cleanupTmp() {
        // Nothing to delete when writeTo never set a path, for example after an HTTP error.
        if (!StringUtils2.isEmpty(tmpPath)) {
            LogUtils.debug(TAG,  "cleanupDestination() " + tmpPath);
            FileUtils2.delete(new File(tmpPath));
        }
    }

    private String parentDirOf(String path) {
        if (StringUtils2.isEmpty(path)) {
            return "";
        }
        // A slash at index 0 also yields an empty string, so '/file' has no parent here.
        int last = path.lastIndexOf("/");
        if (last > 0) {
            return path.substring(0, last);
        }
        return "";
    }

    public static String tempPathOf(String destPath) {
        return destPath + ".download";
    }

    private void notifyProgress(long step, long current, long total){
        if(listener != null){
            listener.onProgress(step, current, total);
        }
    }

}
