package com.downloader;

// Stand-in for PRDownloader's OnStartOrResumeListener.
public interface OnStartOrResumeListener {
    void onStartOrResume();
}
