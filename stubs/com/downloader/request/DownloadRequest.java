package com.downloader.request;

import android.os.Handler;
import android.os.Looper;

import com.downloader.Error;
import com.downloader.OnCancelListener;
import com.downloader.OnDownloadListener;
import com.downloader.OnPauseListener;
import com.downloader.OnProgressListener;
import com.downloader.OnStartOrResumeListener;
import com.downloader.PRDownloader;
import com.downloader.PRDownloaderConfig;
import com.downloader.Progress;
import com.downloader.Status;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

// Stand-in for PRDownloader's DownloadRequest: one download of a URL into dirPath/fileName. The
// bytes go to fileName + ".temp" and the file is renamed when complete; a paused download goes on
// from the bytes already written (HTTP Range); a cancelled one deletes them.
public class DownloadRequest implements Runnable {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private final String url, dirPath, fileName;
    private final PRDownloaderConfig config;
    private final Object tag;
    private final int downloadId;
    private volatile Status status = Status.UNKNOWN;
    private OnStartOrResumeListener onStartOrResumeListener;
    private OnPauseListener onPauseListener;
    private OnCancelListener onCancelListener;
    private OnProgressListener onProgressListener;
    private OnDownloadListener onDownloadListener;

    DownloadRequest(DownloadRequestBuilder builder) {
        url = builder.url;
        dirPath = builder.dirPath;
        fileName = builder.fileName;
        config = builder.config;
        tag = builder.tag;
        downloadId = (url + File.separator + dirPath + File.separator + fileName).hashCode();
    }

    public DownloadRequest setOnStartOrResumeListener(OnStartOrResumeListener listener) {
        onStartOrResumeListener = listener;
        return this;
    }

    public DownloadRequest setOnPauseListener(OnPauseListener listener) {
        onPauseListener = listener;
        return this;
    }

    public DownloadRequest setOnCancelListener(OnCancelListener listener) {
        onCancelListener = listener;
        return this;
    }

    public DownloadRequest setOnProgressListener(OnProgressListener listener) {
        onProgressListener = listener;
        return this;
    }

    public int start(OnDownloadListener listener) {
        onDownloadListener = listener;
        PRDownloader.enqueue(this);
        return downloadId;
    }

    public int getDownloadId() { return downloadId; }

    public Object getTag() { return tag; }

    public Status getStatus() { return status; }

    public String getUrl() { return url; }

    public String getDirPath() { return dirPath; }

    public String getFileName() { return fileName; }

    public void setStatus(Status status) { this.status = status; }

    public void pause() {
        if (status == Status.RUNNING || status == Status.QUEUED) {
            status = Status.PAUSED;
            if (onPauseListener != null) MAIN.post(onPauseListener::onPause);
        }
    }

    public void cancel() {
        status = Status.CANCELLED;
        new File(dirPath, fileName + ".temp").delete();
        if (onCancelListener != null) MAIN.post(onCancelListener::onCancel);
    }

    @Override
    public void run() {
        if (status != Status.QUEUED) return;
        status = Status.RUNNING;
        if (onStartOrResumeListener != null) MAIN.post(onStartOrResumeListener::onStartOrResume);
        File temp = new File(dirPath, fileName + ".temp");
        HttpURLConnection connection = null;
        try {
            new File(dirPath).mkdirs();
            long written = temp.length();
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setReadTimeout(config.getReadTimeout());
            connection.setConnectTimeout(config.getConnectTimeout());
            connection.setRequestProperty("User-Agent", config.getUserAgent());
            // config.isDatabaseEnabled() is never read here, so a resume rests only on the temp
            // file's length; PRDownloader keeps progress in its database when that switch is on.
            if (written > 0) connection.setRequestProperty("Range", "bytes=" + written + "-");
            int code = connection.getResponseCode();
            if (code >= 400) {
                Error error = new Error();
                error.setServerError(true);
                error.setResponseCode(code);
                error.setServerErrorMessage(connection.getResponseMessage());
                fail(error);
                return;
            }
            boolean append = written > 0 && code == HttpURLConnection.HTTP_PARTIAL;
            if (!append) written = 0;
            long length = connection.getContentLengthLong();
            long total = length < 0 ? -1 : length + written;
            byte[] buffer = new byte[8192];
            try (InputStream in = connection.getInputStream(); FileOutputStream out = new FileOutputStream(temp, append)) {
                int n;
                while ((n = in.read(buffer)) != -1) {
                    if (status != Status.RUNNING) return;
                    out.write(buffer, 0, n);
                    written += n;
                    if (onProgressListener != null) {
                        final Progress progress = new Progress(written, total);
                        MAIN.post(() -> onProgressListener.onProgress(progress));
                    }
                }
            }
            if (status != Status.RUNNING) return;
            File target = new File(dirPath, fileName);
            if (target.exists()) target.delete();
            if (!temp.renameTo(target)) throw new IOException("Cannot rename " + temp + " to " + target);
            status = Status.COMPLETED;
            if (onDownloadListener != null) MAIN.post(onDownloadListener::onDownloadComplete);
        } catch (IOException e) {
            if (status != Status.RUNNING) return;
            Error error = new Error();
            error.setConnectionError(true);
            error.setConnectionException(e);
            fail(error);
        } finally {
            if (connection != null) connection.disconnect();
        }
    }

    private void fail(final Error error) {
        status = Status.FAILED;
        if (onDownloadListener != null) MAIN.post(() -> onDownloadListener.onError(error));
    }
}
