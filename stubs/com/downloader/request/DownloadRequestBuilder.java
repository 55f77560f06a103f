package com.downloader.request;

import com.downloader.PRDownloaderConfig;

// Stand-in for PRDownloader's DownloadRequestBuilder.
public class DownloadRequestBuilder {
    final String url, dirPath, fileName;
    final PRDownloaderConfig config;
    Object tag;

    public DownloadRequestBuilder(String url, String dirPath, String fileName, PRDownloaderConfig config) {
        this.url = url;
        this.dirPath = dirPath;
        this.fileName = fileName;
        this.config = config;
    }

    public DownloadRequestBuilder setTag(Object tag) {
        this.tag = tag;
        return this;
    }

    public DownloadRequest build() { return new DownloadRequest(this); }
}
