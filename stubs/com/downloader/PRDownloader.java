package com.downloader;

import android.content.Context;

import com.downloader.request.DownloadRequest;
import com.downloader.request.DownloadRequestBuilder;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

// Stand-in for PRDownloader's entry point: downloads over HTTP to a file on worker threads, with pause,
// resume (from the bytes already written) and cancel; the listeners are called on the main thread.
public class PRDownloader {
    static PRDownloaderConfig config = PRDownloaderConfig.newBuilder().build();
    static final ExecutorService executor = Executors.newFixedThreadPool(3);
    static final Map<Integer, DownloadRequest> requests = new ConcurrentHashMap<>();

    public static void initialize(Context context) {
        initialize(context, PRDownloaderConfig.newBuilder().build());
    }

    /**
     * Only the config is kept. The context goes unused and isDatabaseEnabled is never read, so no
     * download state outlives the process; PRDownloader's database keeps that state when enabled.
     */
    public static void initialize(Context context, PRDownloaderConfig downloaderConfig) {
        config = downloaderConfig;
    }

    public static DownloadRequestBuilder download(String url, String dirPath, String fileName) {
        return new DownloadRequestBuilder(url, dirPath, fileName, config);
    }

    /** Runs a started request on a worker thread (DownloadRequest.start and resume call it). */
    public static void enqueue(DownloadRequest request) {
        requests.put(request.getDownloadId(), request);
        request.setStatus(Status.QUEUED);
        executor.submit(request);
    }

    public static Status getStatus(int downloadId) {
        DownloadRequest request = requests.get(downloadId);
        return request == null ? Status.UNKNOWN : request.getStatus();
    }

    public static void pause(int downloadId) {
        DownloadRequest request = requests.get(downloadId);
        if (request != null) request.pause();
    }

    public static void resume(int downloadId) {
        DownloadRequest request = requests.get(downloadId);
        if (request != null && request.getStatus() == Status.PAUSED) enqueue(request);
    }

    public static void cancel(int downloadId) {
        DownloadRequest request = requests.remove(downloadId);
        if (request != null) request.cancel();
    }

    public static void cancelAll() {
        for (Integer id : requests.keySet()) cancel(id);
    }
}
