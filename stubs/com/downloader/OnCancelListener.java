package com.downloader;

// Stand-in for PRDownloader's OnCancelListener.
public interface OnCancelListener {
    void onCancel();
}
