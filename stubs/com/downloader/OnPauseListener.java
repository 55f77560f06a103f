package com.downloader;

// Stand-in for PRDownloader's OnPauseListener.
public interface OnPauseListener {
    void onPause();
}
