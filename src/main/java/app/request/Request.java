/*
 * Wraps a DownloadRequest as a Runnable for a pool. The priority and sequence are copied once from
 * the download, and run only calls its execute.
 */
package app.request;

import app.download2.DownloadPriority;
import app.download2.DownloadRequest;

/**
 * One queued download: the priority pool orders these by priority, then by sequence.
 */
public class Request implements Runnable {
    public final DownloadRequest download;
    public final DownloadPriority priority;
    public final int sequence;

    public Request(DownloadRequest download) {
        this.download = download;
        this.priority = download.priority;
        // The sequence is the download's id, read once at construction.
        this.sequence = download.id;
    }

    @Override
    public void run() {
        download.execute();
    }
}
