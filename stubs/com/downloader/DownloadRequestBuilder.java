// Stand-in for PRDownloader's DownloadRequestBuilder.
package com.downloader;

/**
 * Unlike PRDownloader's builder, this one takes no tag, headers or timeouts.
 */
public class DownloadRequestBuilder {
    private final String url;
    private final String dirPath;
    private final String fileName;

    DownloadRequestBuilder(String url, String dirPath, String fileName) {
        this.url = url;
        this.dirPath = dirPath;
        this.fileName = fileName;
    }

    public DownloadRequest build() {
        return new DownloadRequest(url, dirPath, fileName);
    }
}
