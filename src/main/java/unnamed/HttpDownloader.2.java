package unnamed;

import com.vallenix.android.network.exception.HttpStatusException;

import java.io.File;
import java.io.FileDescriptor;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;

import okhttp3.Call;
import okhttp3.Cookie;
import okhttp3.Dns;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.internal.Util;

/**
 * Downloads one URL into a temp file beside targetPath and renames it into place only after a
 * complete read.
 */
public class HttpDownloader {
    public static final int DOWNLOAD_SUCCEEDED = 1;
    public static final int DOWNLOAD_CANCELED = 2;
    public static final int DOWNLOAD_FAILED = 3;

    public static final int DOWNLOAD_EXIST = 10;

    private static final String TAG = "HttpDownloader";

    private String url;
    private String targetPath;
    private String tempPath;
    private long contentLength;
    private boolean cancelled = false;
    private Call call;
    private ProgressListener progressListener;
    // CDN downloads use the system DNS and send no cookies
    private boolean isCdn = true;

    public interface ProgressListener {
        void onProgress(long size, long readSize, long totalSize);
    }

    public HttpDownloader(String url, String targetPath) {
        this.url = url;
        this.targetPath = targetPath;
        // URLs that ApiUrls does not mark as internal use the system DNS and get no cookies.
        this.isCdn = !ApiUrls.isInternalUrl(url);
    }

    public HttpDownloader(String url, String targetPath, ProgressListener progressListener) {
        this(url, targetPath);
        this.progressListener = progressListener;
    }

    /**
     * Returns DOWNLOAD_EXIST without any request when the target is already present. The check is
     * repeated after the fetch in case the file appeared meanwhile. The temp file is deleted in
     * every case, and a failed rename returns DOWNLOAD_FAILED.
     */
    public int download() throws Exception {
        File targetFile = new File(targetPath);
        if (targetFile.exists()) {
            return DOWNLOAD_EXIST;
        }
        File dir = new File(parentDirectory(targetPath));
        FileHelper.makeDirs(dir);
        // The cancel flag is reset at the start of each call.
        cancelled = false;
        try {
            int result = fetchResponse(this.url);
            if (result == DOWNLOAD_SUCCEEDED) {
                if (targetFile.exists()) {
                    //already downloaded, just return the result and clean tmp
                    return DOWNLOAD_EXIST;
                }
                File destFile = new File(tempPath);
                if (!destFile.renameTo(targetFile)) {
                    result = DOWNLOAD_FAILED;
                }
            }
            return result;
        } catch (Exception e) {
            throw e;
        } finally {
            try {
                deleteTempFile();
            } catch (Exception e) {

            }
        }
    }

    private int fetchResponse(String url) throws Exception {
        AppLog.debug(TAG, "Downloaded Url " + this.url + " start.   isCdn:" + isCdn);
        // Derived from the shared client, with redirects followed and the HTTP cache disabled.
        OkHttpClient.Builder builder = NetworkManager.getInstance().getClient().newBuilder().followRedirects(true).cache(null);
        if (isCdn) {
            builder.dns(Dns.SYSTEM);
        }
        OkHttpClient okHttpClient = builder.build();
        Request.Builder requestBuilder = new Request.Builder().url(url);
        //判断是将cookie加入header
        if (!isCdn) {
            List<Cookie> cookies = NetworkManager.getInstance().getListener().getCookies();
            if (!CollectionUtils2.isEmpty(cookies)) {
                requestBuilder.addHeader("Cookie", CookieHeaders.toHeader(cookies));
            }
        }
        call = okHttpClient.newCall(requestBuilder.build());
        Response response = call.execute();
        int httpStatusCode = response.code();
        AppLog.debug(TAG, "Response code obtained for downloaded Url " + this.url + " : httpResponse Code " + httpStatusCode);
        // Any non-2xx status throws. A length of zero or less, including the -1 that means
        // unknown, is also rejected.
        if (httpStatusCode < 200 || httpStatusCode >= 300) {
            throw new HttpStatusException(httpStatusCode);
        }
        contentLength = response.body().contentLength();
        if (contentLength <= 0) {
            throw new IOException("Can't know size of download, giving up");
        }
        return writeStream(response.body().byteStream());
    }

    private int writeStream(InputStream inputStream) throws IOException {
        FileOutputStream outputStream = null;
        FileDescriptor outputFd = null;
        int status = DOWNLOAD_SUCCEEDED;
        long readTotal = 0;
        try {
            int index = 1;
            // The temp name is target + ".download". If that is taken, an index is inserted before
            // the suffix, for example "a.pdf1.download" and then "a.pdf2.download", so two writers
            // never share a temp file.
            tempPath = tempPathOf(targetPath);
            while (true) {
                if (!new File(tempPath).exists()) {
                    AppLog.debug(TAG, "tmpPath: " + tempPath);
                    File destFile = new File(tempPath);
                    outputStream = new FileOutputStream(destFile, true);
                    outputFd = outputStream.getFD();
                    break;
                }
                tempPath = tempPathOf(targetPath + (index++));
            }

            // Reads in 4 KB chunks, checking for cancellation before each read.
            byte[] data = new byte[4096];
            int length;
            while (true) {
                if (cancelled) {
                    AppLog.debug(TAG, "Stopping the download as Download Request is cancelled for Downloaded Url " + url);
                    status = DOWNLOAD_CANCELED;
                    break;
                }
                length = inputStream.read(data);
                if (length == -1) {
                    AppLog.debug(TAG, "Download Url " + url + " success.");
                    break;
                }
                outputStream.write(data, 0, length);
                readTotal += length;
                notifyProgress(length, readTotal, contentLength);
            }
            return status;
        } finally {
            Util.closeQuietly(inputStream);
            // Flushes and syncs before closing so that the renamed file holds the full data on
            // disk.
            if (outputStream != null) {
                try {
                    outputStream.flush();
                    if (outputFd != null) {
                        outputFd.sync();
                    }
                    // flush and sync failures are ignored
                } catch (IOException e) {
                } finally {
                    try {
                        outputStream.close();
                    } catch (IOException e) {
                    }
                }
            }
        }
    }

    private void deleteTempFile() {
        if (!StringUtils2.isEmpty(tempPath)) {
            AppLog.debug(TAG, "cleanupDestination() " + tempPath);
            FileHelper.delete(new File(tempPath));
        }
    }

    /**
     * Splits only on "/". For example, "/a/b/c.pdf" gives "/a/b", while "c.pdf" or "/c.pdf" gives
     * "".
     */
    private String parentDirectory(String filePath) {
        if (StringUtils2.isEmpty(filePath)) {
            return "";
        }
        int pos = filePath.lastIndexOf("/");
        if (pos > 0) {
            return filePath.substring(0, pos);
        } else {
            return "";
        }
    }

    public static String tempPathOf(final String destFile) {
        return destFile + ".download";
    }

    private void notifyProgress(long size, long readSize, long totalSize) {
        if (progressListener != null) {
            progressListener.onProgress(size, readSize, totalSize);
        }
    }
}
