// Stand-in for PRDownloader: downloads over the served OkHttp, with pause and resume by HTTP range.
package com.downloader;

public class PRDownloader {
    private static PRDownloaderConfig config;

    /**
     * Keeps the config but never reads it and ignores the context, whereas PRDownloader applies
     * the config's settings, such as the database.
     */
    public static void initialize(android.content.Context context, PRDownloaderConfig downloaderConfig) {
        config = downloaderConfig;
    }

    public static DownloadRequestBuilder download(String url, String dirPath, String fileName) {
        return new DownloadRequestBuilder(url, dirPath, fileName);
    }

    public static Status getStatus(int downloadId) {
        return DownloadRequest.getStatus(downloadId);
    }

    public static void pause(int downloadId) {
        DownloadRequest.pause(downloadId);
    }

    public static void resume(int downloadId) {
        DownloadRequest.resume(downloadId);
    }

    public static void cancel(int downloadId) {
        DownloadRequest.cancel(downloadId);
    }
}
