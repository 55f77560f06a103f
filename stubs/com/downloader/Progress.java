package com.downloader;

// Stand-in for PRDownloader's Progress: bytes written so far and the total (-1 when the server gives no length).
public class Progress {
    public long currentBytes;
    public long totalBytes;

    public Progress(long currentBytes, long totalBytes) {
        this.currentBytes = currentBytes;
        this.totalBytes = totalBytes;
    }

    @Override
    public String toString() { return "Progress{currentBytes=" + currentBytes + ", totalBytes=" + totalBytes + "}"; }
}
