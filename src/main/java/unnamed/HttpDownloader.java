/*
 * Downloads one URL to one file path in a synchronous, blocking call and reports progress through
 * an optional Listener. download() returns at once if the target already exists. Otherwise it
 * creates the parent directory and fetches through a client built from the shared NetworkManager
 * client. Bytes stream into a free ".download" temporary file, and the temporary file is renamed
 * to the target only after a complete read. The temporary path is removed afterwards whatever the
 * result. Non-app hosts are treated as CDN: they resolve through system DNS and get no cookies.
 */
package unnamed;

import org.apache.commons.lang3.StringUtils;
import com.vallenix.android.network.exception.HttpStatusException;

import java.io.File;
import java.io.FileDescriptor;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Collection;
import java.util.List;

import okhttp3.Call;
import okhttp3.Cookie;
import okhttp3.Dns;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.internal.Util;

/**
 * An HTTP download engine that supports barely downloading without any weird features.
 */
public class HttpDownloader {
    /**
     * Values returned by download(). Success and cancel share their numbers (1 and 2) with the
     * status codes writeStream returns.
     */
    public static final int DOWNLOAD_SUCCEEDED = 1;
    public static final int DOWNLOAD_CANCELED = 2;
    public static final int DOWNLOAD_FAILED = 3;

    public static final int DOWNLOAD_EXIST = 10;

    private String url;
    private String path;

    /**
     * Chosen in writeStream. It is read by the rename step in download() and by cleanup().
     */
    private String tmpPath;

    /**
     * Taken from the response Content-Length and passed to every progress callback.
     */
    private long totalSize;// 总大小,单位字节

    private Call call;

    private Listener listener;

    /**
     * Checked before each buffer read in writeStream. download() resets it to false before
     * fetching.
     */
    private boolean cancelled = false;
    private boolean isCdn = true;

    /**
     * @param path The file path for the downloaded file, no matter which kind of content it is.
     * @param url  The file's URL, where we downloaded it.
     */
    public HttpDownloader(String url, String path) {
        this.url = url;
        this.path = path;
        // Only URLs that ApiUrls reports as the app's own host get cookies and keep the client's
        // own DNS.
        isCdn = !ApiUrls.isAppHost(url);
    }

    public HttpDownloader(String url, String path, Listener listener) {
        this(url, path);
        this.listener = listener;
    }

    /**
     * Download it synchronously. Notice: This should never be run in main
     * thread. Returns one of the DOWNLOAD_ codes.
     */
    public int download() throws Exception {
        File file = new File(path);
        // An existing target skips the network and the temporary file; onExists and onFinish still
        // fire.
        if (file.exists()) {
            if (listener != null) {
                listener.onExists();
                listener.onFinish();
            }
            return DOWNLOAD_EXIST;
        }
        String parentDirPath = parentDirOf(path);
        // The parent directory must exist before a temporary file beside the target can be opened.
        FileUtils2.mkdirs(new File(parentDirPath));

        cancelled = false;

        try {
            int status = fetch(url);
            // Status 1 means complete and 2 means cancelled. The temporary file is renamed to the
            // target unless the target appeared in the meantime; a failed rename is a failure.
            if (status == 1) {
                if (file.exists()) {
                    status = DOWNLOAD_EXIST;
                } else if (!new File(tmpPath).renameTo(file)) {
                    status = DOWNLOAD_FAILED;
                }
                if (listener != null) {
                    // DOWNLOAD_EXIST also counts as success for the listener. Only a failed rename
                    // skips onSuccess.
                    if (status != DOWNLOAD_FAILED) {
                        listener.onSuccess();
                    }
                    listener.onFinish();
                }
            } else if (status == 2 && listener != null) {
                listener.onCancel();
                listener.onFinish();
            }
            return status;
        } catch (HttpStatusException e) {
            // 服务器有响应 但响应错误
            if (listener != null) {
                listener.onHttpError(e.getStatusCode());
                listener.onFinish();
            }
            return DOWNLOAD_FAILED;
        } catch (Exception ex) {
            // Any other exception is rethrown without onFinish. The finally block still removes
            // the temporary file.
            throw ex;
        } finally {
            try {
                // After a successful rename the temporary path no longer exists. After a cancel or
                // failure, this deletes the partial data.
                cleanup();
            } catch (Exception e) {
                // ignore cleanup exception
            }
        }
    }

    private int fetch(final String url) throws Exception {
        LogUtils.debug("HttpDownloader", "Downloaded Url " + this.url + " start.   isCdn:" + isCdn);

        // 设置 Dns
        OkHttpClient.Builder client = NetworkManager.getInstance().getClient().newBuilder()
                .followRedirects(true)
                .cache(null);
        if (isCdn) {
            client.dns(Dns.SYSTEM);
        }

        OkHttpClient okHttpClient = client.build();
        Request.Builder request = new Request.Builder().url(url);
        if (!isCdn) {
            List<Cookie> cookies = NetworkManager.getInstance().getListener().loadCookies();
            // A Cookie header is added only when stored cookies exist and the host is not CDN.
            if (!ArrayUtils.isEmpty((Collection) cookies)) {
                request.addHeader("Cookie", CookieHeaders.toHeaderValue(cookies));
            }
        }

        // The Call is kept in a field so the request is reachable outside this method.
        this.call = okHttpClient.newCall(request.build());

        Response site = this.call.execute();
        int responseCode = site.code();

        LogUtils.debug("HttpDownloader", "Response code obtained for downloaded Url " + this.url + " : httpResponse Code " + responseCode);

        // Any code outside 200 to 299 closes the body and becomes HttpStatusException, which
        // download() reports through onHttpError.
        if (responseCode < 200 || responseCode >= 300) {
            site.close();
            throw new HttpStatusException(responseCode);
        }

        totalSize = site.body().contentLength();
        // A missing length (-1) or a zero length aborts the download, because progress needs a
        // known total.
        if (totalSize <= 0L) {
            site.close();
            throw new IOException("Can't know size of download, giving up");
        }

        return writeStream(site.body().byteStream());
    }

    private int writeStream(InputStream input) throws IOException {
        OutputStream output = null;
        FileDescriptor fd = null;
        // 1: 下载完成, 2: 已取消
        int status = 1;
        long downloadByte = 0;
        long readByte = 0;
        try {
            // Finds a free temporary name. For path "a.pdf" it tries "a.pdf.download", then
            // "a.pdf1.download", then "a.pdf2.download", and so on.
            tmpPath = tempPathOf(path);
            int count = 1;
            while (true) {
                File f = new File(tmpPath);
                if (!f.exists()) {
                    LogUtils.debug("HttpDownloader", "tmpPath: " + tmpPath);
                    break;
                }
                tmpPath = tempPathOf(path + count);
                count++;
            }
            File file = new File(tmpPath);
            // Opens in append mode, but the chosen file did not exist, so writing always starts
            // empty.
            output = new FileOutputStream(file, true);
            // The descriptor is kept so the data can be synced to storage before the file is
            // closed.
            fd = ((FileOutputStream) output).getFD();
            byte[] buffer = new byte[4096];
            while (true) {
                if (cancelled) {
                    LogUtils.debug("HttpDownloader", "Stopping the download as Download Request is cancelled for Downloaded Url " + url);
                    status = 2;
                    break;
                } else {
                    readByte = input.read(buffer);
                    if (readByte != -1) {
                        output.write(buffer, 0, (int) readByte);
                        downloadByte += readByte;
                        // Each chunk reports its own size and the running total, for example 4096,
                        // 8192 and then the Content-Length.
                        updateProgress(readByte, downloadByte, totalSize);
                    } else {
                        LogUtils.debug("HttpDownloader", "Download Url " + url + " success.");
                        break;
                    }
                }
            }
        } finally {
            // The input is closed first. A flush or sync error is then ignored, and close is still
            // attempted.
            Util.closeQuietly(input);
            if (output != null) {
                try {
                    output.flush();
                    if (fd != null) {
                        fd.sync();
                    }
                } catch (IOException e) {
                } finally {
                    try {
                        output.close();
                    } catch (IOException ioe) {
                    }
                }
            }
        }
        return status;
    }


    /**
     * Callbacks run on the thread that called download(). onFinish follows the exists, complete,
     * cancel and HTTP-error outcomes, but not a rethrown exception.
     */
    public interface Listener {
        void onSuccess();

        void onHttpError(int code);

        void onProgress(long readByte, long downloadByte, long totalByte);

        void onExists();

        void onFinish();

        void onCancel();
    }

    private void cleanup() {
        // Does nothing if no temporary path was chosen, for example when fetch failed before
        // writeStream.
        if (!StringUtils.isEmpty(tmpPath)) {
            LogUtils.debug("HttpDownloader", "cleanupDestination() " + tmpPath);
            FileUtils2.delete(new File(tmpPath));
        }
    }

    /**
     * "/sdcard/x/a.pdf" gives "/sdcard/x". Both "a.pdf" and "/a.pdf" give "", because an index of
     * 0 is not above 0.
     */
    private String parentDirOf(String fileName) {
        if (StringUtils.isEmpty(fileName)) {
            return "";
        }
        int index = fileName.lastIndexOf("/");
        if (index > 0) {
            return fileName.substring(0, index);
        }
        return "";
    }

    private String tempPathOf(String path) {
        return path + ".download";
    }

    private void updateProgress(long readByte, long downloadByte, long totalByte) {
        if (listener == null) return;
        // Logs at info level on every chunk, and only when a listener is set.
        LogUtils.info("HttpDownloader", String.format("updateDownloadProgress downloadByte:%d  totalBytes:%d", downloadByte, totalByte));
        listener.onProgress(readByte, downloadByte, totalByte);
    }
}
