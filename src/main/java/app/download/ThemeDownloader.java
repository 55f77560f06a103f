/*
 * Fetches the files one theme still lacks on disk, one at a time: a theme zip, an optional image
 * zip, a transaction file and a particles file. It reports combined progress to whichever screens
 * MyApplication currently holds. All work starts in the constructor, which counts the missing
 * files, splits the progress points evenly among them, tells the screens a download began and
 * starts the first missing file. Each completion callback checks the disk again and starts the
 * next missing file, so at most one request runs at a time. Progress from finished files carries
 * forward in downloadedBytes, and any error ends the chain and reports failure.
 */
package app.download;

import android.content.Context;

import com.example.mbitinternationalnew.activity.HomeActivity;
import com.example.mbitinternationalnew.activity.PhotoStorySearchActivity;
import com.example.mbitinternationalnew.activity.PhotoStorySeeallActivity;
import com.example.mbitinternationalnew.application.MyApplication;

import java.io.File;

import app.download2.DownloadCancelListener;
import app.download2.DownloadPauseListener;
import app.download2.DownloadProgress;
import app.download2.DownloadProgressListener;
import app.download2.DownloadRequest;
import app.download2.DownloadResponse;
import app.download2.DownloadResultListener;
import app.download2.DownloadStartListener;

import app.util2.AppStorage;
import app.util2.DebugLog;
import app.util2.OfflineJsonCache;

import com.example.mbitinternationalnew.model.ThemeItem2;

/**
 * One instance serves one theme for one run. The anonymous listeners read theme, withImage and
 * downloadedBytes long after the constructor returns, so these fields must stay unchanged for the
 * whole chain.
 */
public class ThemeDownloader {

    public ThemeItem2 theme;
    /**
     * Supplies the target folders for the theme zip and the image zip; the transaction and
     * particles folders come from OfflineJsonCache instead.
     */
    public AppStorage storage;
    public Context context;
    /**
     * True only for themes whose type is "with_img". It decides whether the image zip takes part
     * in the count, the first-file choice and every later next-file choice.
     */
    public boolean withImage = false;

    public ThemeDownloader(ThemeItem2 theme, Context context) {
        this.theme = theme;
        storage = new AppStorage();
        this.context = context;

        // Starts the running progress at zero, so each file's share is added on top of nothing
        // until a finished file raises it.
        downloadedBytes = 0;

        // Number of required files absent on disk. It is at most 4 for image themes and 3 for
        // others, and it sets each file's share of the progress.
        int count = 0;

        // The type match ignores case, so "WITH_IMG" also counts as an image theme. For other
        // themes the image zip is never checked or downloaded.
        if (theme.getThemeType().equalsIgnoreCase("with_img")) {
            DebugLog.logError("THEMEMODEL", "ImageZip exist : " + new File(theme.getImageZipPath()).exists() + "  : " + theme.getImageZipPath());
            withImage = true;
            if (!new File(theme.getImageZipPath()).exists()) {
                count++;
            }
        } else {
            withImage = false;
        }

        // These three files are required for every theme, whatever its type.
        if (!new File(theme.getParticlesPath()).exists()) {
            count++;
        }

        if (!new File(theme.getTransactionPath()).exists()) {
            count++;
        }

        if (!new File(theme.getThemeZipPath()).exists()) {
            count++;
        }

        // When every file is already present the constructor returns before any screen is notified
        // or any request starts. MyApplication.isDownloading is left as it was.
        if (count == 0) {
            return;
        }

        // share of the overall progress given to each missing file
        int percentage = 50;

        // Each missing file gets 100 divided by count in integer points, for example 3 files give
        // 33 each. With three files the bar peaks at 99 rather than 100, and the finish is
        // signalled separately through onDownloadComplete. The default of 50 survives only for a
        // count with no case, which the counting above cannot produce.
        if (theme.getThemeType().equalsIgnoreCase("with_img")) {
            switch (count) {
                case 1:
                    percentage = 100;
                    break;
                case 2:
                    percentage = 50;
                    break;
                case 3:
                    percentage = 33;
                    break;
                case 4:
                    percentage = 25;
                    break;
            }
        } else {
            // Non-image themes can miss at most three files, so no case for four is needed here.
            switch (count) {
                case 1:
                    percentage = 100;
                    break;
                case 2:
                    percentage = 50;
                    break;
                case 3:
                    percentage = 33;
                    break;
            }
        }

        DebugLog.logError("Downloader", "count : " + count);

        // Screens are told a download began before any request is made, so they can reset their
        // item progress first. Each reference is null-checked because any of these screens may be
        // absent.
        if (MyApplication.homeActivity != null) {
            MyApplication.homeActivity.applySearchQuery(theme.getThemeId());
        }

        if (MyApplication.getInstance().mainActivity != null) {
            MyApplication.getInstance().mainActivity.onDownloadStarted(theme.getThemeId());
        }

        if (MyApplication.getInstance().myCreationPlayer != null) {
            MyApplication.getInstance().myCreationPlayer.resetItemProgress(theme.getThemeId());
        }

        if (MyApplication.photoStorySeeAllActivity != null) {
            MyApplication.photoStorySeeAllActivity.resetItemProgress(theme.getThemeId());
        }

        if (MyApplication.photoStorySearchActivity != null) {
            MyApplication.photoStorySearchActivity.clearItemProgress(theme.getThemeId());
        }

        // Only the first missing file in the fixed order is requested here, since the else-if
        // stops after one. Each later file is started from the previous file's onComplete, after
        // another disk check.
        if (withImage) {
            if (!new File(theme.getThemeZipPath()).exists()) downloadPrimary(percentage);
            else if (!new File(theme.getImageZipPath()).exists()) downloadImageZip(percentage);
            else if (!new File(theme.getTransactionPath()).exists()) downloadTransaction(percentage);
            else if (!new File(theme.getParticlesPath()).exists()) downloadArchive(percentage);
        } else {
            if (!new File(theme.getThemeZipPath()).exists()) downloadPrimary(percentage);
            else if (!new File(theme.getTransactionPath()).exists()) downloadTransaction(percentage);
            else if (!new File(theme.getParticlesPath()).exists()) downloadArchive(percentage);
        }

    }

    /**
     * Downloads the theme zip, always the first link of the chain. It is called only from the
     * constructor, and its completion callback chooses the next file.
     */
    public final void downloadPrimary(int percentage) {
        DownloadRequest.newBuilder(theme.getThemeZipUrl(), storage.getThemeZipDir(), MyApplication.getFileName(theme.getThemeZipUrl())).build()
                .setOnStartListener(new DownloadStartListener() {
                    // The start and pause callbacks here and in the other methods are empty. Only
                    // the progress and result callbacks move the chain forward.
                    @Override
                    public void onStart() {
                    }
                }).setOnPauseListener(new DownloadPauseListener() {
                    @Override
                    public void onPause() {
                    }
                }).setOnCancelListener(new DownloadCancelListener() {
                }).setOnProgressListener(new DownloadProgressListener() {
                    @Override
                    public void onProgress(DownloadProgress downloadProgress) {
                        // Scales this file's bytes into its share of points. For example, with a
                        // share of 33 and 500 of 1000 bytes done, the value is 33 × 500 / 1000 =
                        // 16 after integer division. The multiplication happens on a long, so
                        // large byte counts do not overflow int.
                        long cb = (percentage * downloadProgress.currentBytes) / downloadProgress.totalBytes;
                        // Assigned rather than added, because nothing precedes this file. The last
                        // reported value, normally the full share when currentBytes reaches
                        // totalBytes, becomes the base for the next file; this onComplete does not
                        // add the share again.
                        downloadedBytes = cb;
                        DebugLog.logError("PrProgress", "" + cb);
                        DebugLog.logError("OnProgressListener", "currentBytes :-  " + downloadProgress.currentBytes + "  totalBytes :-  " + downloadProgress.totalBytes);

                        if (MyApplication.homeActivity != null) {
                            MyApplication.homeActivity.onDownloadProgress(0, theme.getThemeId(), cb);
                        }

                        if (MyApplication.getInstance().mainActivity != null) {
                            MyApplication.getInstance().mainActivity.onDownloadProgress(theme.getThemeId(), cb);
                        }

                        if (MyApplication.getInstance().myCreationPlayer != null) {
                            MyApplication.getInstance().myCreationPlayer.onDownloadProgress(theme.getThemeId(), cb);
                        }

                        if (MyApplication.photoStorySeeAllActivity != null) {
                            MyApplication.photoStorySeeAllActivity.onDownloadProgress(theme.getThemeId(), cb);
                        }

                        if (MyApplication.photoStorySearchActivity != null) {
                            MyApplication.photoStorySearchActivity.updateItemProgress(theme.getThemeId(), cb);
                        }

                    }
                })
                .start(new DownloadResultListener() {
                    // A failed request ends the whole chain because no later download is started.
                    // It clears the global downloading flag and sends each screen its own failure
                    // or reset call for this theme.
                    @Override
                    public void onError(DownloadResponse downloadResponse) {
                        DebugLog.logError("OnProgressListener", "Error");
                        MyApplication.isDownloading = false;

                        if (MyApplication.homeActivity != null) {
                            MyApplication.homeActivity.onTimeout(theme.getThemeId());
                        }

                        if (MyApplication.getInstance().mainActivity != null) {
                            MyApplication.getInstance().mainActivity.onDownloadFailed(theme.getThemeId());
                        }

                        if (MyApplication.getInstance().myCreationPlayer != null) {
                            MyApplication.getInstance().myCreationPlayer.onDownloadFailed(theme.getThemeId());
                        }

                        if (MyApplication.photoStorySeeAllActivity != null) {
                            MyApplication.photoStorySeeAllActivity.onTimeout(theme.getThemeId());
                        }

                        if (MyApplication.photoStorySearchActivity != null) {
                            MyApplication.photoStorySearchActivity.resetItemState(theme.getThemeId());
                        }
                    }

                    @Override
                    public void onComplete() {
                        DebugLog.logError("OnProgressListener", "Complete");

                        // Image themes fetch the image zip next, then the transaction file, then
                        // the particles file, matching the constructor's order after the theme
                        // zip.
                        if (withImage) {
                            if (!new File(theme.getImageZipPath()).exists())
                                downloadImageZip(percentage);
                            else if (!new File(theme.getTransactionPath()).exists())
                                downloadTransaction(percentage);
                            else if (!new File(theme.getParticlesPath()).exists())
                                downloadArchive(percentage);
                            else {
                                // Nothing is left to fetch, so the run ends here. The flag is
                                // cleared and every held screen receives the completion for this
                                // theme.
                                MyApplication.isDownloading = false;
                                if (MyApplication.homeActivity != null) {
                                    MyApplication.homeActivity.onDownloadComplete(0, theme.getThemeId());
                                }

                                if (MyApplication.getInstance().mainActivity != null) {
                                    MyApplication.getInstance().mainActivity.onDownloadComplete(0, theme.getThemeId());
                                }

                                if (MyApplication.getInstance().myCreationPlayer != null) {
                                    MyApplication.getInstance().myCreationPlayer.onDownloadComplete(0, theme.getThemeId());
                                }

                                if (MyApplication.photoStorySeeAllActivity != null) {
                                    MyApplication.photoStorySeeAllActivity.onDownloadComplete(theme.getThemeId(), "");
                                }

                                if (MyApplication.photoStorySearchActivity != null) {
                                    MyApplication.photoStorySearchActivity.markItemReady(theme.getThemeId(), "");
                                }
                            }
                        } else {
                            // Non-image themes skip the image zip and go straight to the
                            // transaction file, then the particles file.
                            if (!new File(theme.getTransactionPath()).exists())
                                downloadTransaction(percentage);
                            else if (!new File(theme.getParticlesPath()).exists())
                                downloadArchive(percentage);
                            else {
                                MyApplication.isDownloading = false;

                                if (MyApplication.homeActivity != null) {
                                    MyApplication.homeActivity.onDownloadComplete(0, theme.getThemeId());
                                }

                                if (MyApplication.getInstance().mainActivity != null) {
                                    MyApplication.getInstance().mainActivity.onDownloadComplete(0, theme.getThemeId());
                                }

                                if (MyApplication.getInstance().myCreationPlayer != null) {
                                    MyApplication.getInstance().myCreationPlayer.onDownloadComplete(0, theme.getThemeId());
                                }

                                if (MyApplication.photoStorySeeAllActivity != null) {
                                    MyApplication.photoStorySeeAllActivity.onDownloadComplete(theme.getThemeId(), "");
                                }

                                if (MyApplication.photoStorySearchActivity != null) {
                                    MyApplication.photoStorySearchActivity.markItemReady(theme.getThemeId(), "");
                                }
                            }
                        }

                    }
                });
    }

    /**
     * Downloads the transaction file. It is started by the constructor, by the theme zip's
     * completion or by the image zip's completion, and on success it hands over to the particles
     * file if that is still missing.
     */
    public final void downloadTransaction(int percentage) {
        String url = theme.getTransactionUrl();
        // The saved file name is the text after the last slash, so "a/b/c.json" becomes "c.json".
        // A URL with no slash gives lastIndexOf -1, so the whole URL is used as the name.
        String name = url.substring(url.lastIndexOf("/") + 1);
        DownloadRequest.newBuilder(theme.getTransactionUrl(), OfflineJsonCache.getTransactionDir(), name).build()
                .setOnStartListener(new DownloadStartListener() {
                    @Override
                    public void onStart() {
                    }
                }).setOnPauseListener(new DownloadPauseListener() {
                    @Override
                    public void onPause() {
                    }
                }).setOnCancelListener(new DownloadCancelListener() {
                }).setOnProgressListener(new DownloadProgressListener() {
                    @Override
                    public void onProgress(DownloadProgress downloadProgress) {
                        // This file's scaled share is added to the points already earned by
                        // earlier files. With a 33-point share and 33 points banked, half of this
                        // file shows as 33 + 16 = 49.
                        long cb = (percentage * downloadProgress.currentBytes) / downloadProgress.totalBytes;
                        cb += downloadedBytes;
                        DebugLog.logError("Progress", "Transecation : " + cb);

                        if (MyApplication.homeActivity != null) {
                            MyApplication.homeActivity.onDownloadProgress(0, theme.getThemeId(), cb);
                        }

                        if (MyApplication.getInstance().mainActivity != null) {
                            MyApplication.getInstance().mainActivity.onDownloadProgress(theme.getThemeId(), cb);
                        }

                        if (MyApplication.getInstance().myCreationPlayer != null) {
                            MyApplication.getInstance().myCreationPlayer.onDownloadProgress(theme.getThemeId(), cb);
                        }

                        if (MyApplication.photoStorySeeAllActivity != null) {
                            MyApplication.photoStorySeeAllActivity.onDownloadProgress(theme.getThemeId(), cb);
                        }

                        if (MyApplication.photoStorySearchActivity != null) {
                            MyApplication.photoStorySearchActivity.updateItemProgress(theme.getThemeId(), cb);
                        }

                    }
                })
                .start(new DownloadResultListener() {
                    @Override
                    public void onError(DownloadResponse downloadResponse) {
                        MyApplication.isDownloading = false;

                        if (MyApplication.homeActivity != null) {
                            MyApplication.homeActivity.onTimeout(theme.getThemeId());
                        }

                        if (MyApplication.getInstance().mainActivity != null) {
                            MyApplication.getInstance().mainActivity.onDownloadFailed(theme.getThemeId());
                        }

                        if (MyApplication.getInstance().myCreationPlayer != null) {
                            MyApplication.getInstance().myCreationPlayer.onDownloadFailed(theme.getThemeId());
                        }

                        if (MyApplication.photoStorySeeAllActivity != null) {
                            MyApplication.photoStorySeeAllActivity.onTimeout(theme.getThemeId());
                        }

                        if (MyApplication.photoStorySearchActivity != null) {
                            MyApplication.photoStorySearchActivity.resetItemState(theme.getThemeId());
                        }
                    }

                    @Override
                    public void onComplete() {
                        // Banks the full share on success even if the last progress callback fell
                        // short. The next file then starts from exactly where this one ended.
                        downloadedBytes += percentage;
                        DebugLog.logError("OnProgressListener", "Complete");
                        // Only the particles file can follow a transaction file, so that is the
                        // single next-file check.
                        if (!new File(theme.getParticlesPath()).exists())
                            downloadArchive(percentage);
                        else {
                            // The particles file already existed, so this file was the last one
                            // needed and the run is reported as complete.
                            MyApplication.isDownloading = false;

                            if (MyApplication.homeActivity != null) {
                                MyApplication.homeActivity.onDownloadComplete(0, theme.getThemeId());
                            }

                            if (MyApplication.getInstance().mainActivity != null) {
                                MyApplication.getInstance().mainActivity.onDownloadComplete(0, theme.getThemeId());
                            }

                            if (MyApplication.getInstance().myCreationPlayer != null) {
                                MyApplication.getInstance().myCreationPlayer.onDownloadComplete(0, theme.getThemeId());
                            }

                            if (MyApplication.photoStorySeeAllActivity != null) {
                                MyApplication.photoStorySeeAllActivity.onDownloadComplete(theme.getThemeId(), "");
                            }

                            if (MyApplication.photoStorySearchActivity != null) {
                                MyApplication.photoStorySearchActivity.markItemReady(theme.getThemeId(), "");
                            }
                        }

                    }
                });
    }

    /**
     * Downloads the particles file, the last link in every order. Its success always ends the run,
     * with no further disk checks.
     */
    public final void downloadArchive(int percentage) {
        String url = theme.getParticlesUrl();
        // The file name is taken from the URL in the same way as for the transaction file: the
        // text after the last slash, or the whole URL when there is no slash.
        String name = url.substring(url.lastIndexOf("/") + 1);
        DownloadRequest.newBuilder(theme.getParticlesUrl(), OfflineJsonCache.getParticlesDir(), name).build()
                .setOnStartListener(new DownloadStartListener() {
                    @Override
                    public void onStart() {
                    }
                }).setOnPauseListener(new DownloadPauseListener() {
                    @Override
                    public void onPause() {
                    }
                }).setOnCancelListener(new DownloadCancelListener() {
                }).setOnProgressListener(new DownloadProgressListener() {
                    @Override
                    public void onProgress(DownloadProgress downloadProgress) {
                        // The displayed value is this file's scaled share plus every banked share.
                        // For a four-file image theme it ends near 75 + 25 = 100.
                        long cb = (percentage * downloadProgress.currentBytes) / downloadProgress.totalBytes;
                        cb += downloadedBytes;

                        if (MyApplication.homeActivity != null) {
                            MyApplication.homeActivity.onDownloadProgress(0, theme.getThemeId(), cb);
                        }

                        if (MyApplication.getInstance().mainActivity != null) {
                            MyApplication.getInstance().mainActivity.onDownloadProgress(theme.getThemeId(), cb);
                        }

                        if (MyApplication.getInstance().myCreationPlayer != null) {
                            MyApplication.getInstance().myCreationPlayer.onDownloadProgress(theme.getThemeId(), cb);
                        }

                        if (MyApplication.photoStorySeeAllActivity != null) {
                            MyApplication.photoStorySeeAllActivity.onDownloadProgress(theme.getThemeId(), cb);
                        }

                        if (MyApplication.photoStorySearchActivity != null) {
                            MyApplication.photoStorySearchActivity.updateItemProgress(theme.getThemeId(), cb);
                        }

                    }
                })
                .start(new DownloadResultListener() {
                    @Override
                    public void onError(DownloadResponse downloadResponse) {
                        MyApplication.isDownloading = false;

                        if (MyApplication.homeActivity != null) {
                            MyApplication.homeActivity.onTimeout(theme.getThemeId());
                        }

                        if (MyApplication.getInstance().mainActivity != null) {
                            MyApplication.getInstance().mainActivity.onDownloadFailed(theme.getThemeId());
                        }

                        if (MyApplication.getInstance().myCreationPlayer != null) {
                            MyApplication.getInstance().myCreationPlayer.onDownloadFailed(theme.getThemeId());
                        }

                        if (MyApplication.photoStorySeeAllActivity != null) {
                            MyApplication.photoStorySeeAllActivity.onTimeout(theme.getThemeId());
                        }

                        if (MyApplication.photoStorySearchActivity != null) {
                            MyApplication.photoStorySearchActivity.resetItemState(theme.getThemeId());
                        }
                    }

                    @Override
                    public void onComplete() {
                        // downloadedBytes is not raised here, because no later file reads it.
                        // Clearing the flag and notifying the screens closes the run.
                        MyApplication.isDownloading = false;

                        if (MyApplication.homeActivity != null) {
                            MyApplication.homeActivity.onDownloadComplete(0, theme.getThemeId());
                        }

                        if (MyApplication.getInstance().mainActivity != null) {
                            MyApplication.getInstance().mainActivity.onDownloadComplete(0, theme.getThemeId());
                        }

                        if (MyApplication.getInstance().myCreationPlayer != null) {
                            MyApplication.getInstance().myCreationPlayer.onDownloadComplete(0, theme.getThemeId());
                        }

                        if (MyApplication.photoStorySeeAllActivity != null) {
                            MyApplication.photoStorySeeAllActivity.onDownloadComplete(theme.getThemeId(), "");
                        }

                        if (MyApplication.photoStorySearchActivity != null) {
                            MyApplication.photoStorySearchActivity.markItemReady(theme.getThemeId(), "");
                        }

                    }
                });
    }

    /**
     * Downloads the image zip, used only for image themes. It is started by the constructor or by
     * the theme zip's completion, and it passes control on to the transaction or particles file.
     */
    public final void downloadImageZip(int percentage) {
        String url;
        // When the theme's image zip URL is exactly the empty string, the fallback URL is used.
        // The exact equals check means a null URL would throw here instead of falling back.
        if (!theme.getImageZipUrl().equals("")) {
            url = theme.getImageZipUrl();
        } else {
            url = theme.getFallbackImageZipUrl();
        }

        DebugLog.logError("DOWNLOADDDDDDD", " ==> " + url);
        // The saved name and target folder both come from the chosen URL. A fallback download is
        // therefore named after the fallback address.
        DownloadRequest.newBuilder(url, storage.getImageZipDir(), MyApplication.getFileName(url)).build()
                .setOnStartListener(new DownloadStartListener() {
                    @Override
                    public void onStart() {
                    }
                }).setOnPauseListener(new DownloadPauseListener() {
                    @Override
                    public void onPause() {
                    }
                }).setOnCancelListener(new DownloadCancelListener() {
                }).setOnProgressListener(new DownloadProgressListener() {
                    @Override
                    public void onProgress(DownloadProgress downloadProgress) {
                        // As for the other files, this file's share is scaled and added to the
                        // banked points. With a 25-point share, 25 banked and 200 of 400 bytes
                        // done, the value is 25 + 12 = 37.
                        long cb = (percentage * downloadProgress.currentBytes) / downloadProgress.totalBytes;
                        cb += downloadedBytes;

                        DebugLog.logError("Progress", "image : " + cb);


                        DebugLog.logError("OnProgressListenerImage", "currentBytes :-  " + downloadProgress.currentBytes + "  totalBytes :-  " + downloadProgress.totalBytes);

                        if (MyApplication.homeActivity != null) {
                            MyApplication.homeActivity.onDownloadProgress(0, theme.getThemeId(), cb);
                        }

                        if (MyApplication.getInstance().mainActivity != null) {
                            MyApplication.getInstance().mainActivity.onDownloadProgress(theme.getThemeId(), cb);
                        }

                        if (MyApplication.getInstance().myCreationPlayer != null) {
                            MyApplication.getInstance().myCreationPlayer.onDownloadProgress(theme.getThemeId(), cb);
                        }

                        if (MyApplication.photoStorySeeAllActivity != null) {
                            MyApplication.photoStorySeeAllActivity.onDownloadProgress(theme.getThemeId(), cb);
                        }

                        if (MyApplication.photoStorySearchActivity != null) {
                            MyApplication.photoStorySearchActivity.updateItemProgress(theme.getThemeId(), cb);
                        }

                    }
                })
                .start(new DownloadResultListener() {
                    @Override
                    public void onError(DownloadResponse downloadResponse) {
                        DebugLog.logError("OnProgressListener", "Error");
                        // The response message is also logged here, giving more detail about a
                        // failed image download than the other methods log.
                        DebugLog.logError("onError", downloadResponse.getMessage());
                        MyApplication.isDownloading = false;

                        if (MyApplication.homeActivity != null) {
                            MyApplication.homeActivity.onTimeout(theme.getThemeId());
                        }

                        if (MyApplication.getInstance().mainActivity != null) {
                            MyApplication.getInstance().mainActivity.onDownloadFailed(theme.getThemeId());
                        }

                        if (MyApplication.getInstance().myCreationPlayer != null) {
                            MyApplication.getInstance().myCreationPlayer.onDownloadFailed(theme.getThemeId());
                        }

                        if (MyApplication.photoStorySeeAllActivity != null) {
                            MyApplication.photoStorySeeAllActivity.onTimeout(theme.getThemeId());
                        }

                        if (MyApplication.photoStorySearchActivity != null) {
                            MyApplication.photoStorySearchActivity.resetItemState(theme.getThemeId());
                        }
                    }

                    @Override
                    public void onComplete() {
                        // Banks this file's full share before choosing the next file, so the
                        // transaction or particles progress starts from the right base.
                        downloadedBytes += percentage;
                        DebugLog.logError("OnProgressListener", "Complete");
                        // After the image zip the order is the transaction file, then the
                        // particles file; if both exist the run is complete.
                        if (!new File(theme.getTransactionPath()).exists())
                            downloadTransaction(percentage);
                        else if (!new File(theme.getParticlesPath()).exists())
                            downloadArchive(percentage);
                        else {
                            MyApplication.isDownloading = false;

                            if (MyApplication.homeActivity != null) {
                                MyApplication.homeActivity.onDownloadComplete(0, theme.getThemeId());
                            }

                            if (MyApplication.getInstance().mainActivity != null) {
                                MyApplication.getInstance().mainActivity.onDownloadComplete(0, theme.getThemeId());
                            }

                            if (MyApplication.getInstance().myCreationPlayer != null) {
                                MyApplication.getInstance().myCreationPlayer.onDownloadComplete(0, theme.getThemeId());
                            }

                            if (MyApplication.photoStorySeeAllActivity != null) {
                                MyApplication.photoStorySeeAllActivity.onDownloadComplete(theme.getThemeId(), "");
                            }

                            if (MyApplication.photoStorySearchActivity != null) {
                                MyApplication.photoStorySearchActivity.markItemReady(theme.getThemeId(), "");
                            }
                        }

                    }
                });
    }

    /**
     * Holds progress points, not bytes. It is set by the theme zip's last progress callback,
     * raised by a full share when an image zip or transaction file completes, and added to every
     * later progress value.
     */
    public long downloadedBytes = 0;
}
