/*
 * The constructor builds the list of missing files, tells each registered screen that the theme
 * started, then either completes at once or calls download(0). download chains through the list:
 * each file's success starts the next, and the last one's success calls onComplete. The byte
 * progress of file i is scaled into the overall 0–100 range and fanned out by onProgressUpdate.
 * The first error calls onFailed and ends the chain.
 */
package app.download;

import android.content.Context;

import com.example.mbitinternationalnew.application.MyApplication;
import com.example.mbitinternationalnew.model.ThemeItem2;

import java.io.File;
import java.util.ArrayList;

import app.download2.DownloadProgress;
import app.download2.DownloadProgressListener;
import app.download2.DownloadRequest;
import app.download2.DownloadResponse;
import app.download2.DownloadResultListener;
import app.util2.AppStorage;
import app.util2.DebugLog;

/**
 * Downloads a theme that is not a particle theme (those go through MediaDownloader): its song,
 * named by App_Version, and its theme bundle, one after the other, skipping files already on
 * disk. As ThemeDownloader does, constructing it starts the work, one combined progress value for
 * the theme id goes to whichever screens are registered on MyApplication, and the end or an error
 * clears MyApplication.isDownloading.
 */
public class StoryDownloadTask {

    /**
     * The theme whose id keys every screen callback.
     */
    public ThemeItem2 item;
    public Context context;
    /** URL, folder and file name of each missing file, in download order. */
    public final ArrayList<String[]> files = new ArrayList<>();
    /** Share of the overall progress given to each missing file. */
    public int share;

    public StoryDownloadTask(ThemeItem2 item, Context context) {
        this.item = item;
        this.context = context;
        AppStorage storage = new AppStorage();
        // The song is queued only when it has a URL and its file is absent; the theme bundle below
        // is queued whenever its file is absent.
        if (!item.getSongUrl().equals("") && !new File(item.getSongPath()).exists()) {
            files.add(new String[]{item.getSongUrl(), storage.getSongsDirectory(), MyApplication.getFileName(item.getSongUrl())});
        }
        if (!new File(item.getThemeZipPath()).exists()) {
            files.add(new String[]{item.getThemeZipUrl(), storage.getThemeZipDir(), MyApplication.getFileName(item.getThemeZipUrl())});
        }
        String id = item.getThemeId();
        // Start notices go only to screens that are currently registered; a null field means that
        // screen is skipped.
        if (MyApplication.homeActivity != null) {
            MyApplication.homeActivity.applySearchQuery(id);
        }
        if (MyApplication.mainActivity != null) {
            MyApplication.mainActivity.onDownloadStarted(id);
        }
        if (MyApplication.getInstance().myCreationPlayer != null) {
            MyApplication.getInstance().myCreationPlayer.resetItemProgress(id);
        }
        if (MyApplication.photoStorySeeAllActivity != null) {
            MyApplication.photoStorySeeAllActivity.resetItemProgress(id);
        }
        if (MyApplication.photoStorySearchActivity != null) {
            MyApplication.photoStorySearchActivity.clearItemProgress(id);
        }
        // With both files present, completion is reported synchronously from the constructor and
        // no download runs.
        if (files.isEmpty()) {
            onComplete();
            return;
        }
        // Integer split of 100: one file gets 100 and two get 50 each, so the overall value still
        // reaches 100.
        share = 100 / files.size();
        download(0);
    }

    /** Downloads file i; its completion starts the next one, or ends the theme after the last. */
    public final void download(final int i) {
        final String[] file = files.get(i);
        DownloadRequest.download(file[0], file[1], file[2]).build()
                .setOnProgressListener(new DownloadProgressListener() {
                    @Override
                    public void onProgress(DownloadProgress progress) {
                        // Skipped while totalBytes is -1 or 0, which also avoids dividing by zero;
                        // such a file reports no progress of its own.
                        if (progress.totalBytes > 0) {
                            // Example: share 50, second file (i 1), 300 of 600 bytes gives 50 + 50
                            // * 300 / 600 = 75.
                            onProgressUpdate((long) share * i + share * progress.currentBytes / progress.totalBytes);
                        }
                    }
                })
                .start(new DownloadResultListener() {
                    @Override
                    public void onError(DownloadResponse response) {
                        DebugLog.logError("StoryDownloadTask", file[0] + " : " + response.getErrorMessage());
                        // The remaining files are not attempted after an error.
                        onFailed();
                    }

                    @Override
                    public void onComplete() {
                        // Runs on the main thread, so the next request is queued from there.
                        if (i + 1 < files.size()) {
                            download(i + 1);
                        } else {
                            StoryDownloadTask.this.onComplete();
                        }
                    }
                });
    }

    /**
     * Fans one overall value out to each registered screen, with the same null checks as the start
     * notices.
     */
    public final void onProgressUpdate(long progress) {
        String id = item.getThemeId();
        if (MyApplication.homeActivity != null) {
            MyApplication.homeActivity.onDownloadProgress(0, id, progress);
        }
        if (MyApplication.mainActivity != null) {
            MyApplication.mainActivity.onDownloadProgress(id, progress);
        }
        if (MyApplication.getInstance().myCreationPlayer != null) {
            MyApplication.getInstance().myCreationPlayer.onDownloadProgress(id, progress);
        }
        if (MyApplication.photoStorySeeAllActivity != null) {
            MyApplication.photoStorySeeAllActivity.onDownloadProgress(id, progress);
        }
        if (MyApplication.photoStorySearchActivity != null) {
            MyApplication.photoStorySearchActivity.updateItemProgress(id, progress);
        }
    }

    /**
     * Clears MyApplication.isDownloading before any screen is told of the failure.
     */
    public final void onFailed() {
        MyApplication.isDownloading = false;
        String id = item.getThemeId();
        if (MyApplication.homeActivity != null) {
            MyApplication.homeActivity.onTimeout(id);
        }
        if (MyApplication.mainActivity != null) {
            MyApplication.mainActivity.onDownloadFailed(id);
        }
        if (MyApplication.getInstance().myCreationPlayer != null) {
            MyApplication.getInstance().myCreationPlayer.onDownloadFailed(id);
        }
        if (MyApplication.photoStorySeeAllActivity != null) {
            MyApplication.photoStorySeeAllActivity.onTimeout(id);
        }
        if (MyApplication.photoStorySearchActivity != null) {
            MyApplication.photoStorySearchActivity.resetItemState(id);
        }
    }

    /**
     * Also reached directly from the constructor when nothing is missing; the two photo-story
     * screens get an empty string as their second argument.
     */
    public final void onComplete() {
        MyApplication.isDownloading = false;
        String id = item.getThemeId();
        if (MyApplication.homeActivity != null) {
            MyApplication.homeActivity.onDownloadComplete(0, id);
        }
        if (MyApplication.mainActivity != null) {
            MyApplication.mainActivity.onDownloadComplete(0, id);
        }
        if (MyApplication.getInstance().myCreationPlayer != null) {
            MyApplication.getInstance().myCreationPlayer.onDownloadComplete(0, id);
        }
        if (MyApplication.photoStorySeeAllActivity != null) {
            MyApplication.photoStorySeeAllActivity.onDownloadComplete(id, "");
        }
        if (MyApplication.photoStorySearchActivity != null) {
            MyApplication.photoStorySearchActivity.markItemReady(id, "");
        }
    }
}
