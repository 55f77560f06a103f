/*
 * A request is made through download (or its aliases create and newBuilder), given listeners by
 * chained setters, and queued by start. start lazily creates the shared AppExecutors and submits a
 * Request wrapper to the priority pool. execute then runs on a pool thread: it streams the body to
 * a temporary file, renames it, and records the outcome in state and status. Every listener call
 * goes through post to the main executor.
 */
package app.download2;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.atomic.AtomicInteger;

import app.executor.AppExecutors;
import app.request.Request;

/**
 * Downloads one URL over HTTP into dirPath/fileName on the priority pool. The listeners are called
 * on the main thread: start, progress while bytes arrive, then complete or error.
 */
public class DownloadRequest {
    /**
     * Shared by every request; the timeouts and user agent are read from it each time execute
     * runs.
     */
    public static DownloadConfig config = DownloadConfig.newBuilder().build();
    public static AppExecutors executors;
    /**
     * Process-wide counter, so ids are unique and start at 1.
     */
    public static final AtomicInteger sequence = new AtomicInteger();

    public final int id = sequence.incrementAndGet();
    public final String url;
    public final String dirPath;
    public final String fileName;
    public DownloadPriority priority = DownloadPriority.MEDIUM;
    /**
     * Moves from UNKNOWN to QUEUED in start, to RUNNING in execute, then to COMPLETED or FAILED.
     */
    public DownloadStatus status = DownloadStatus.UNKNOWN;
    public final DownloadState state = new DownloadState();
    public DownloadStartListener startListener;
    public DownloadPauseListener pauseListener;
    public DownloadCancelListener cancelListener;
    public DownloadProgressListener progressListener;
    public DownloadResultListener resultListener;

    public DownloadRequest(Builder builder) {
        this.url = builder.url;
        this.dirPath = builder.dirPath;
        this.fileName = builder.fileName;
    }

    public static class Builder {
        public final String url;
        public final String dirPath;
        public final String fileName;

        public Builder(String url, String dirPath, String fileName) {
            this.url = url;
            this.dirPath = dirPath;
            this.fileName = fileName;
        }

        public DownloadRequest build() {
            return new DownloadRequest(this);
        }
    }

    public static Builder download(String url, String dirPath, String fileName) {
        return new Builder(url, dirPath, fileName);
    }

    public static Builder create(String url, String dirPath, String fileName) {
        return download(url, dirPath, fileName);
    }

    public static Builder newBuilder(String url, String dirPath, String fileName) {
        return download(url, dirPath, fileName);
    }

    /**
     * Every setter stores one listener and returns this for chaining; the setOn... names are
     * aliases.
     */
    public DownloadRequest setStartListener(DownloadStartListener listener) {
        startListener = listener;
        return this;
    }

    public DownloadRequest setOnStartListener(DownloadStartListener listener) {
        return setStartListener(listener);
    }

    public DownloadRequest setOnStartOrResumeListener(DownloadStartListener listener) {
        return setStartListener(listener);
    }

    public DownloadRequest setPauseListener(DownloadPauseListener listener) {
        pauseListener = listener;
        return this;
    }

    public DownloadRequest setOnPauseListener(DownloadPauseListener listener) {
        return setPauseListener(listener);
    }

    public DownloadRequest setCancelListener(DownloadCancelListener listener) {
        cancelListener = listener;
        return this;
    }

    public DownloadRequest setOnCancelListener(DownloadCancelListener listener) {
        return setCancelListener(listener);
    }

    public DownloadRequest setProgressListener(DownloadProgressListener listener) {
        progressListener = listener;
        return this;
    }

    public DownloadRequest setOnProgressListener(DownloadProgressListener listener) {
        return setProgressListener(listener);
    }

    /**
     * Queues the download and returns its id.
     */
    public int start(DownloadResultListener listener) {
        // Stored before submission, so execute has it when it posts the result.
        resultListener = listener;
        status = DownloadStatus.QUEUED;
        // A class-level lock, so concurrent first calls create only one AppExecutors.
        synchronized (DownloadRequest.class) {
            if (executors == null) {
                executors = new AppExecutors();
            }
        }
        executors.getPriorityExecutor().submit(new Request(this));
        return id;
    }

    public int setResultListener(DownloadResultListener listener) {
        return start(listener);
    }

    /**
     * Needs executors, which only start creates, so listeners can be posted only once start has
     * run.
     */
    public void post(Runnable runnable) {
        executors.getMainExecutor().execute(runnable);
    }

    /**
     * Runs on a pool thread. The file is written under a temporary name and renamed when complete,
     * so a failed download leaves no file under the final name.
     */
    public void execute() {
        status = DownloadStatus.RUNNING;
        state.setStarted(true);
        // Posted rather than called, so the start listener runs on the main thread while the
        // download continues here.
        post(new Runnable() {
            @Override
            public void run() {
                if (startListener != null) startListener.onStart();
            }
        });
        DownloadResponse response = new DownloadResponse();
        HttpURLConnection connection = null;
        File target = new File(dirPath, fileName);
        File temp = new File(dirPath, fileName + ".temp");
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(config.getConnectTimeout());
            connection.setReadTimeout(config.getReadTimeout());
            connection.setRequestProperty("User-Agent", config.getUserAgent());
            // getResponseCode sends the request; the code, message and headers are kept even when
            // the request fails below.
            response.setCode(connection.getResponseCode());
            response.setMessage(connection.getResponseMessage());
            response.setHeaders(connection.getHeaderFields());
            // Anything outside 200–299 becomes an error: 404 / 100 is 4, so it throws and takes
            // the catch path.
            if (response.code / 100 != 2) {
                throw new java.io.IOException("HTTP " + response.code + " for " + url);
            }
            final long total = connection.getContentLengthLong();
            // The parent of target is dirPath, which is created with any missing ancestors before
            // the temp file is opened.
            target.getParentFile().mkdirs();
            // Starting at 0 makes the first chunk post at once.
            long lastPost = 0;
            long done = 0;
            try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(temp)) {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                    done += n;
                    long now = System.currentTimeMillis();
                    // Throttles to one post per 100 ms, plus one when done equals total; with
                    // total -1 that extra post never happens.
                    if (progressListener != null && (now - lastPost > 100 || done == total)) {
                        lastPost = now;
                        // A new snapshot for each post, since done keeps changing on this thread.
                        final DownloadProgress progress = new DownloadProgress(done, total);
                        post(new Runnable() {
                            @Override
                            public void run() {
                                progressListener.onProgress(progress);
                            }
                        });
                    }
                }
            }
            // An existing file of the same name is deleted first so renameTo can take its place.
            if (target.exists()) target.delete();
            if (!temp.renameTo(target)) {
                throw new java.io.IOException("cannot rename " + temp + " to " + target);
            }
            response.setSuccessful(true);
            status = DownloadStatus.COMPLETED;
        } catch (Exception e) {
            temp.delete();
            response.setError(e);
            response.setSuccessful(false);
            status = DownloadStatus.FAILED;
        } finally {
            // Disconnected on every path.
            if (connection != null) connection.disconnect();
        }
        // state gets the response before the result is posted.
        state.setResponse(response);
        final DownloadResponse result = response;
        post(new Runnable() {
            @Override
            public void run() {
                // With no result listener, the outcome is kept only in state and status.
                if (resultListener == null) return;
                if (result.successful) resultListener.onComplete();
                else resultListener.onError(result);
            }
        });
    }
}
