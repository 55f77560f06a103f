package com.downloader;

// Stand-in for PRDownloader's Status of a download.
public enum Status {
    QUEUED, RUNNING, PAUSED, COMPLETED, CANCELLED, FAILED, UNKNOWN
}
