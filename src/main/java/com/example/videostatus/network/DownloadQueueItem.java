package com.example.videostatus.network;

import android.os.AsyncTask;

import com.example.videostatus.model.DownloadStatus;
import com.example.videostatus.model.DownloadTask;
import com.example.videostatus.util.AdRequestFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;

import app.util2.PrefsStore;

/**
 * One queued theme download, run by TheameDownloadService: fetches the sound, then the animation,
 * keeping the theme's status (by name) up to date. When done it leaves the queue; a theme fully
 * fetched is added to "pref_key_download_done" as "[name]".
 */
public class DownloadQueueItem extends AsyncTask<Void, Float, Boolean> {
    public int retryCount;
    public DownloadTask task;
    public String name;

    @Override
    protected Boolean doInBackground(Void... voids) {
        try {
            fetch(task.soundUrl, task.soundFile, 0f);
            fetch(task.animUrl, task.animFile, 50f);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    private void fetch(URL url, File file, float start) throws Exception {
        file.getParentFile().mkdirs();
        java.net.URLConnection connection = url.openConnection();
        long length = connection.getContentLength();
        InputStream in = connection.getInputStream();
        OutputStream out = new FileOutputStream(file);
        byte[] buffer = new byte[8192];
        long done = 0;
        int read;
        while ((read = in.read(buffer)) != -1) {
            out.write(buffer, 0, read);
            done += read;
            if (length > 0) {
                publishProgress(start + 50f * done / length);
            }
        }
        out.close();
        in.close();
    }

    @Override
    protected void onProgressUpdate(Float... values) {
        DownloadStatus status = status();
        if (status != null) {
            status.progress = values[0];
        }
    }

    @Override
    protected void onPostExecute(Boolean done) {
        DownloadStatus status = status();
        if (status != null) {
            status.downloading = false;
            status.downloaded = done;
            status.progress = done ? 100f : status.progress;
        }
        if (done) {
            PrefsStore prefs = PrefsStore.getInstance(task.context);
            prefs.putString("pref_key_download_done", prefs.getString("pref_key_download_done", "") + "[" + name + "]");
        }
        // The queue moves back by one so the service's next pick is the item after this one.
        if (AdRequestFactory.requests.remove(this)) {
            AdRequestFactory.requestIndex--;
        }
    }

    private DownloadStatus status() {
        for (DownloadStatus status : AdRequestFactory.statuses) {
            if (status.name.equals(name)) {
                return status;
            }
        }
        return null;
    }
}
