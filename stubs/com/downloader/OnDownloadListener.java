package com.downloader;

// Stand-in for PRDownloader's OnDownloadListener.
public interface OnDownloadListener {
    void onDownloadComplete();

    void onError(Error error);
}
