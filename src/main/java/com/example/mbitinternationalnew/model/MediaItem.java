/*
 * Built from a path string. The constructor derives the shareable uri and the file name.
 * getSavedPath and getMimeType are computed again from fileName on each call. exists checks the
 * disk every time, while saved is a separate flag set by callers, so the two can disagree.
 */
package com.example.mbitinternationalnew.model;

import android.net.Uri;
import android.os.Build;
import android.os.Environment;

import androidx.core.content.FileProvider;

import com.example.mbitinternationalnew.application.MyApplication;

import java.io.File;
import java.net.URLConnection;

/**
 * One status picture or video of the status saver lists: its source path (or content URI text),
 * and whether and where its saved copy ("DCIM/Clip Vault", where MediaFileSaver puts it) exists.
 */
public class MediaItem {

    private String path;
    private Uri uri;
    private Uri contentUri;
    private Uri savedUri;
    private String fileName;
    private boolean saved;
    private boolean video;

    public MediaItem(String path) {
        this.path = path;
        // From Q on a file path's uri is shared as is: the app's FileProvider gives it to other apps.
        this.uri = Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && !path.startsWith("content://") ? FileProvider.getUriForFile(MyApplication.getInstance(), MyApplication.getInstance().getPackageName(), new File(path)) : Uri.parse(path);
        // Takes the text after the last slash, so "/a/b/c.mp4" gives "c.mp4". A path with no slash
        // is kept whole, because lastIndexOf returns -1.
        this.fileName = path.substring(path.lastIndexOf('/') + 1);
    }

    public String getPath() {
        return path;
    }

    public Uri getUri() {
        return uri;
    }

    public void setUri(Uri uri) {
        this.uri = uri;
    }

    public Uri getContentUri() {
        return contentUri;
    }

    public void setContentUri(Uri contentUri) {
        this.contentUri = contentUri;
    }

    public Uri getSavedUri() {
        return savedUri;
    }

    public void setSavedUri(Uri savedUri) {
        this.savedUri = savedUri;
    }

    public String getFileName() {
        return fileName;
    }

    public String getName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    /**
     * setFileName and setDisplayName both rename the item, which also changes getSavedPath and
     * getMimeType.
     */
    public void setDisplayName(String fileName) {
        this.fileName = fileName;
    }

    public String getMimeType() {
        // Returns null when the extension is not recognized.
        return URLConnection.guessContentTypeFromName(fileName);
    }

    public String getSavedPath() {
        // Rebuilt from fileName on each call: the name c.mp4 gives <external storage>/DCIM/Clip
        // Vault/c.mp4.
        return Environment.getExternalStorageDirectory() + File.separator + Environment.DIRECTORY_DCIM + File.separator + "Clip Vault" + File.separator + fileName;
    }

    /** Whether the saved copy exists. */
    public boolean exists() {
        return new File(getSavedPath()).exists();
    }

    public boolean isSaved() {
        return saved;
    }

    public void setSaved(boolean saved) {
        this.saved = saved;
    }

    public boolean isVideo() {
        return video;
    }

    public void setVideo(boolean video) {
        this.video = video;
    }
}
