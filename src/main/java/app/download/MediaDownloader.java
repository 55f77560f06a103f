/*
 * Downloads the files a theme needs one after another, skipping any already on disk: a song,
 * sometimes images, a particle, then a filter or a bundle, and finally a transition bundle. The
 * constructor counts the missing files to split a 0 to 100 progress bar into equal shares, tells
 * the screens registered on MyApplication that the download started, and starts the first missing
 * file. Each download's completion checks the disk again and starts the next missing file, while
 * the downloaded field carries the progress already counted from one step to the next. The last
 * file of each chain hands off to resetProgress, which fetches the transition if it is still
 * missing and otherwise clears MyApplication.isDownloading and reports completion. Any error
 * clears the same flag, reports failure and starts nothing more.
 */
package app.download;

import android.content.Context;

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

import com.example.mbitinternationalnew.application.MyApplication;

import java.io.File;

import com.example.mbitinternationalnew.model.ThemeItem2;

/**
 * One instance serves one theme, and all work begins in its constructor, so creating an instance
 * is what starts the download. The public download methods rely on share and downloaded, which the
 * constructor sets.
 */
public class MediaDownloader {

    /**
     * The theme whose URLs and disk paths drive every existence check and every request. It is set
     * once by the constructor and read by all the steps.
     */
    public ThemeItem2 item;
    /**
     * Supplies the images, songs and bundle directories; the particle and transition directories
     * come from OfflineJsonCache instead.
     */
    public AppStorage directories;
    public Context context;
    // Progress already counted for the files finished so far.
    public long downloaded = 0;
    /**
     * True only for a non-story theme of type with_img. It adds the images file after the song,
     * both in the constructor's chain and in the song's completion.
     */
    public boolean withImages = false;
    /**
     * True when the theme has a story images URL. Such a theme takes the short chain of song,
     * images and particle, and never a filter or a bundle.
     */
    public boolean partial = false;
    /** Progress share of each missing file; the transition, when missing, takes the last one. */
    public int share;

    public MediaDownloader(ThemeItem2 obj, Context context) {
        item = obj;
        directories = new AppStorage();
        this.context = context;
        // Starting at zero matters: the song step overwrites downloaded directly, and every later
        // step adds to it.
        downloaded = 0;
        // The transition bundle, which the theme's creation needs as much as its particle, is
        // counted too; it comes last (see resetProgress).
        int filesMissing = needsTransition() ? 1 : 0;
        // Share of the overall progress given to each missing file.
        int count = 33;

        // A non-empty story images URL selects the story layout, in which filters, bundles and the
        // theme type play no part.
        if (!item.getStoryImagesUrl().equalsIgnoreCase("")) {
            partial = true;
            // A story theme counts the particle, images and song. With the transition that is at
            // most 4 files, and the switch below has a case for each count from 1 to 4.
            if (!new File(item.getParticlePath()).exists()) {
                filesMissing++;
            }
            if (!new File(item.getImagesPath()).exists()) {
                filesMissing++;
            }
            if (!new File(item.getSongPath()).exists()) {
                filesMissing++;
            }

            // Maps the number of missing files to an equal share of 100, rounding 100/3 down to
            // 33; a count with no case keeps the default of 33. Example: song and particle missing
            // plus the transition gives 3, so each file moves the bar by 33.
            switch (filesMissing) {
                case 1:
                    count = 100;
                    break;
                case 2:
                    count = 50;
                    break;
                case 3:
                    count = 33;
                    break;
                case 4:
                    count = 25;
                    break;
            }

            // When nothing is missing, no request starts: the theme is complete at once, which
            // clears isDownloading (the tapped row set it) and marks the row downloaded.
            if (filesMissing == 0) {
                resetProgress();
                return;
            }
        } else {
            partial = false;
            // Only a with_img theme counts the images file; no other non-story theme ever calls
            // downloadImages.
            if (item.getThemeType().equalsIgnoreCase("with_img")) {
                withImages = true;
                if (!new File(item.getImagesPath()).exists()) {
                    filesMissing++;
                }
            } else {
                withImages = false;
            }
            // The particle and the song are counted for every non-story theme, whatever its type.
            if (!new File(item.getParticlePath()).exists()) {
                filesMissing++;
            }

            // A theme has either a filter or a bundle: a non-empty filter URL counts the filter
            // path, and only an empty one counts the bundle path.
            if (!item.getFilterUrl().equalsIgnoreCase("")) {
                if (!new File(item.getFilterPath()).exists()) {
                    filesMissing++;
                }
            } else {
                if (!new File(item.getThemeBundlePath()).exists()) {
                    filesMissing++;
                }
            }
            if (!new File(item.getSongPath()).exists()) {
                filesMissing++;
            }

            // As in the story branch, the constructor ends here before share is set or any screen
            // hears of a start. needsTransition is false in this case, because a missing
            // transition would already have made the count at least 1.
            if (filesMissing == 0) {
                resetProgress();
                return;
            }

            // The with_img test chooses between two identical mappings, so the share depends only
            // on how many files are missing, not on the theme type.
            if (item.getThemeType().equalsIgnoreCase("with_img")) {
                switch (filesMissing) {
                    case 1:
                        count = 100;
                        break;
                    case 2:
                        count = 50;
                        break;
                    case 3:
                        count = 33;
                        break;
                    case 4:
                        count = 25;
                        break;
                }
            } else {
                switch (filesMissing) {
                    case 1:
                        count = 100;
                        break;
                    case 2:
                        count = 50;
                        break;
                    case 3:
                        count = 33;
                        break;
                    case 4:
                        count = 25;
                        break;
                }
            }
        }
        // Only downloadTransition reads share later; the chain steps receive the same value as
        // their count argument.
        share = count;

        // Each screen is reached through a MyApplication reference and null-checked, so only
        // screens registered at this moment hear that this theme's download began. The same
        // five-screen pattern repeats for progress, completion and failure.
        if (MyApplication.homeActivity != null) {
            MyApplication.homeActivity.applySearchQuery(item.getThemeId());
        }
        if (MyApplication.getInstance().mainActivity != null) {
            MyApplication.getInstance().mainActivity.onDownloadStarted(item.getThemeId());
        }
        if (MyApplication.getInstance().myCreationPlayer != null) {
            MyApplication.getInstance().myCreationPlayer.resetItemProgress(item.getThemeId());
        }
        if (MyApplication.photoStorySeeAllActivity != null) {
            MyApplication.photoStorySeeAllActivity.resetItemProgress(item.getThemeId());
        }
        if (MyApplication.photoStorySearchActivity != null) {
            MyApplication.photoStorySearchActivity.clearItemProgress(item.getThemeId());
        }

        // Only the first missing file of the chain starts here; each later one is started by the
        // previous download's completion, which checks the disk again. The story chain runs song,
        // then images, then particle.
        if (!item.getStoryImagesUrl().equalsIgnoreCase("")) {
            if (!new File(item.getSongPath()).exists()) {
                downloadSong(count);
            } else if (!new File(item.getImagesPath()).exists()) {
                downloadImages(count);
            } else if (!new File(item.getParticlePath()).exists()) {
                downloadParticle(count);
            }
        } else if (withImages) {
            DebugLog.logError("DDDDD", " FILTER ==> " + item.getFilterUrl());
            if (item.getFilterUrl().equalsIgnoreCase("")) {
                DebugLog.logError("DDDDD", " SONGG ==> " + item.getSongPath() + " exiyts : " + new File(item.getSongPath()).exists());
                if (!new File(item.getSongPath()).exists()) {
                    downloadSong(count);
                } else if (!new File(item.getImagesPath()).exists()) {
                    downloadImages(count);
                } else if (!new File(item.getParticlePath()).exists()) {
                    downloadParticle(count);
                } else if (!new File(item.getThemeBundlePath()).exists()) {
                    downloadTheme(count);
                }
            } else {
                // With a filter URL, the filter takes the bundle's place as the last step, in the
                // same order.
                if (!new File(item.getSongPath()).exists()) {
                    downloadSong(count);
                } else if (!new File(item.getImagesPath()).exists()) {
                    downloadImages(count);
                } else if (!new File(item.getParticlePath()).exists()) {
                    downloadParticle(count);
                } else if (!new File(item.getFilterPath()).exists()) {
                    downloadFilter(count);
                }
            }
        } else {
            // Without images the chain is song, particle, then the bundle or the filter, chosen by
            // the same filter URL test.
            if (item.getFilterUrl().equalsIgnoreCase("")) {
                if (!new File(item.getSongPath()).exists()) {
                    downloadSong(count);
                } else if (!new File(item.getParticlePath()).exists()) {
                    downloadParticle(count);
                } else if (!new File(item.getThemeBundlePath()).exists()) {
                    downloadTheme(count);
                }
            } else {
                if (!new File(item.getSongPath()).exists()) {
                    downloadSong(count);
                } else if (!new File(item.getParticlePath()).exists()) {
                    downloadParticle(count);
                } else if (!new File(item.getFilterPath()).exists()) {
                    downloadFilter(count);
                }
            }
        }
        // Only the transition is missing: no chain above started, so it is fetched at once.
        if (filesMissing == 1 && needsTransition()) {
            // With only the transition missing, share is 100, so downloadTransition sets
            // downloaded to 0 and the transition's progress covers the whole bar.
            resetProgress();
        }
    }

    /** The theme names a transition bundle that is not on disk yet. */
    public final boolean needsTransition() {
        // Both conditions must hold. An empty transition URL means the theme has none, and an
        // existing file means it was fetched before; in either case resetProgress can finish at
        // once.
        return !item.getTransactionUrl().equals("") && !new File(item.getTransactionPath()).exists();
    }

    /**
     * The transition bundle, saved where the theme parsers point the transition path. It comes
     * after the chain's other files, so its progress starts at 100 less its share; its completion
     * goes back to resetProgress.
     */
    public final void downloadTransition() {
        // Example: song, particle and transition missing gives share 33, so downloaded becomes 67
        // and the transition's progress runs from 67 to 100. Setting downloaded here also covers
        // the filter, bundle and story particle completions, which never add their own slice.
        downloaded = 100 - share;
        // Passing share, not a count argument, makes the transition's slice the same size as every
        // other file's.
        downloadLast(item.getTransactionUrl(), share);
    }

    /**
     * Called at the end of every chain and again after the transition. The first call, with the
     * transition still missing, starts it; the call from its completion finds the file on disk and
     * goes on to the completion notices. The constructor also calls this directly when nothing, or
     * only the transition, is missing.
     */
    public final void resetProgress() {
        if (needsTransition()) {
            downloadTransition();
            return;
        }
        // The flag is cleared before any screen is notified, so it is already false when a
        // screen's completion handler runs.
        MyApplication.isDownloading = false;
        if (MyApplication.homeActivity != null) {
            // The home, main and player screens get 0 and the theme id; the two photo story
            // screens get the id and an empty string instead.
            MyApplication.homeActivity.onDownloadComplete(0, item.getThemeId());
        }

        if (MyApplication.getInstance().mainActivity != null) {
            MyApplication.getInstance().mainActivity.onDownloadComplete(0, item.getThemeId());
        }
        if (MyApplication.getInstance().myCreationPlayer != null) {
            MyApplication.getInstance().myCreationPlayer.onDownloadComplete(0, item.getThemeId());
        }
        if (MyApplication.photoStorySeeAllActivity != null) {
            MyApplication.photoStorySeeAllActivity.onDownloadComplete(item.getThemeId(), "");
        }
        if (MyApplication.photoStorySearchActivity != null) {
            MyApplication.photoStorySearchActivity.markItemReady(item.getThemeId(), "");
        }
    }

    /**
     * The filter is always the last file of a chain, so completion goes straight to resetProgress
     * without adding to downloaded. It is saved in the transition directory, where the theme
     * parsers point the filter path.
     */
    public final void downloadFilter(final int count) {
        downloadLast(item.getFilterUrl(), count);
    }

    /** Fetches url, the chain's last file, into the transition directory; see downloadFilter. */
    public final void downloadLast(String url, final int count) {
        // Takes everything after the last slash. lastIndexOf returns -1 for a URL without a slash,
        // so the whole URL becomes the file name.
        String fileName = url.substring(url.lastIndexOf('/') + 1);
        // Both the filter and the transition are saved in the transaction directory under the last
        // segment of their URL.
        DownloadRequest.download(url, OfflineJsonCache.getTransactionDir(), fileName).build()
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
            public void onProgress(DownloadProgress obj) {
                // Maps this file's bytes onto its slice of the bar, on top of what earlier files
                // counted. Multiplying before dividing keeps whole-percent precision. Example:
                // count 50, downloaded 50, 300 of 1200 bytes gives 50*300/1200 = 12, reported as
                // 62.
                long done = (count * obj.currentBytes / obj.totalBytes) + downloaded;
                if (MyApplication.homeActivity != null) {
                    MyApplication.homeActivity.onDownloadProgress(0, item.getThemeId(), done);
                }

                if (MyApplication.getInstance().mainActivity != null) {
                    MyApplication.getInstance().mainActivity.onDownloadProgress(item.getThemeId(), done);
                }
                if (MyApplication.getInstance().myCreationPlayer != null) {
                    MyApplication.getInstance().myCreationPlayer.onDownloadProgress(item.getThemeId(), done);
                }
                if (MyApplication.photoStorySeeAllActivity != null) {
                    MyApplication.photoStorySeeAllActivity.onDownloadProgress(item.getThemeId(), done);
                }
                if (MyApplication.photoStorySearchActivity != null) {
                    MyApplication.photoStorySearchActivity.updateItemProgress(item.getThemeId(), done);
                }
            }
        }).start(new DownloadResultListener() {
            @Override
            public void onError(DownloadResponse downloadResponse) {
                // Any failure ends the whole chain: no further file starts, the flag is cleared,
                // and each registered screen is told the theme failed. Nothing here deletes files
                // that finished earlier, and a new downloader skips those that exist.
                MyApplication.isDownloading = false;
                if (MyApplication.homeActivity != null) {
                    // The home and see-all screens get onTimeout for every error, whatever the
                    // response says.
                    MyApplication.homeActivity.onTimeout(item.getThemeId());
                }
                if (MyApplication.getInstance().mainActivity != null) {
                    MyApplication.getInstance().mainActivity.onDownloadFailed(item.getThemeId());
                }
                if (MyApplication.getInstance().myCreationPlayer != null) {
                    MyApplication.getInstance().myCreationPlayer.onDownloadFailed(item.getThemeId());
                }
                if (MyApplication.photoStorySeeAllActivity != null) {
                    MyApplication.photoStorySeeAllActivity.onTimeout(item.getThemeId());
                }
                if (MyApplication.photoStorySearchActivity != null) {
                    MyApplication.photoStorySearchActivity.resetItemState(item.getThemeId());
                }
            }

            @Override
            public void onDownloadComplete() {
                // No slice is added here; resetProgress either starts the transition, which sets
                // downloaded itself, or finishes the theme.
                resetProgress();
            }
        });

    }

    /**
     * Second step of a story or with_img chain. Its completion adds count to downloaded and starts
     * the next missing file.
     */
    public final void downloadImages(final int count) {
        String url = "";
        // A story theme takes its images from the story images URL, other themes from the plain
        // images URL. Both are checked on disk through getImagesPath.
        if (!item.getStoryImagesUrl().equals("")) {
            url = item.getStoryImagesUrl();
        } else {
            url = item.getImagesUrl();
        }

        DebugLog.logError("DOWNLODING", " Images  ==> " + url);
        // As for the song, and unlike the particle, bundle and last-file steps, the file name
        // comes from MyApplication.getFileName.
        String fileName = MyApplication.getFileName(url);
        DownloadRequest.download(url, directories.getImagesDirectory(), fileName).build()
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
            public void onProgress(DownloadProgress obj) {
                // downloaded here holds the song's slice when this run fetched the song, or 0 when
                // the song was already on disk and images came first.
                long done = (count * obj.currentBytes / obj.totalBytes) + downloaded;
                if (MyApplication.homeActivity != null) {
                    MyApplication.homeActivity.onDownloadProgress(0, item.getThemeId(), done);
                }
                if (MyApplication.getInstance().mainActivity != null) {
                    MyApplication.getInstance().mainActivity.onDownloadProgress(item.getThemeId(), done);
                }
                if (MyApplication.getInstance().myCreationPlayer != null) {
                    MyApplication.getInstance().myCreationPlayer.onDownloadProgress(item.getThemeId(), done);
                }
                if (MyApplication.photoStorySeeAllActivity != null) {
                    MyApplication.photoStorySeeAllActivity.onDownloadProgress(item.getThemeId(), done);
                }
                if (MyApplication.photoStorySearchActivity != null) {
                    MyApplication.photoStorySearchActivity.updateItemProgress(item.getThemeId(), done);
                }
            }
        }).start(new DownloadResultListener() {
            @Override
            public void onError(DownloadResponse downloadResponse) {
                DebugLog.logError("OnProgressListener", "Error");
                DebugLog.logError("onError", downloadResponse.getMessage());
                // Only this step logs the response message. Its failure reporting matches the
                // other steps.
                MyApplication.isDownloading = false;
                if (MyApplication.homeActivity != null) {
                    MyApplication.homeActivity.onTimeout(item.getThemeId());
                }
                if (MyApplication.getInstance().mainActivity != null) {
                    MyApplication.getInstance().mainActivity.onDownloadFailed(item.getThemeId());
                }

                if (MyApplication.getInstance().myCreationPlayer != null) {
                    MyApplication.getInstance().myCreationPlayer.onDownloadFailed(item.getThemeId());
                }
                if (MyApplication.photoStorySeeAllActivity != null) {
                    MyApplication.photoStorySeeAllActivity.onTimeout(item.getThemeId());
                }
                if (MyApplication.photoStorySearchActivity != null) {
                    MyApplication.photoStorySearchActivity.resetItemState(item.getThemeId());
                }
            }

            @Override
            public void onDownloadComplete() {
                // Added before the next step is chosen, so the next file's progress starts where
                // this slice ends. Example: with share 33 and the song's last report at 33,
                // downloaded becomes 66.
                downloaded = downloaded + count;
                DebugLog.logError("OnProgressListener", "Complete");

                // In the story chain only the particle can follow. Otherwise the particle comes
                // next, then the bundle or the filter by the filter URL test, and resetProgress
                // runs when all of them exist.
                if (partial) {
                    if (!new File(item.getParticlePath()).exists()) {
                        downloadParticle(count);
                    } else {
                        resetProgress();
                    }
                } else {
                    if (!new File(item.getParticlePath()).exists()) {
                        downloadParticle(count);
                    } else {
                        if (item.getFilterUrl().equalsIgnoreCase("")) {
                            if (!new File(item.getThemeBundlePath()).exists()) {
                                downloadTheme(count);
                            } else {
                                resetProgress();
                            }
                        } else if (!new File(item.getFilterPath()).exists()) {
                            downloadFilter(count);
                        } else {
                            resetProgress();
                        }
                    }
                }
            }
        });

    }

    /**
     * Saved in the particles directory from OfflineJsonCache. It follows the song or the images in
     * every chain, or comes first when those are already on disk.
     */
    public final void downloadParticle(final int count) {
        DebugLog.logError("DOWNLODING", " Particle ==> " + item.getParticleUrl());

        String fileName = item.getParticleUrl().substring(item.getParticleUrl().lastIndexOf('/') + 1);

        DownloadRequest.download(item.getParticleUrl(), OfflineJsonCache.getParticlesDir(), fileName).build()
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
            public void onProgress(DownloadProgress obj) {
                // downloaded holds the slices of whichever earlier files this run fetched, from
                // none up to the song's and the images'.
                long done = (count * obj.currentBytes / obj.totalBytes) + downloaded;
                if (MyApplication.homeActivity != null) {
                    MyApplication.homeActivity.onDownloadProgress(0, item.getThemeId(), done);
                }
                if (MyApplication.getInstance().mainActivity != null) {
                    MyApplication.getInstance().mainActivity.onDownloadProgress(item.getThemeId(), done);
                }
                if (MyApplication.getInstance().myCreationPlayer != null) {
                    MyApplication.getInstance().myCreationPlayer.onDownloadProgress(item.getThemeId(), done);
                }
                if (MyApplication.photoStorySeeAllActivity != null) {
                    MyApplication.photoStorySeeAllActivity.onDownloadProgress(item.getThemeId(), done);
                }
                if (MyApplication.photoStorySearchActivity != null) {
                    MyApplication.photoStorySearchActivity.updateItemProgress(item.getThemeId(), done);
                }
            }
        }).start(new DownloadResultListener() {
            @Override
            public void onError(DownloadResponse downloadResponse) {
                MyApplication.isDownloading = false;
                if (MyApplication.homeActivity != null) {
                    MyApplication.homeActivity.onTimeout(item.getThemeId());
                }
                if (MyApplication.getInstance().mainActivity != null) {
                    MyApplication.getInstance().mainActivity.onDownloadFailed(item.getThemeId());
                }
                if (MyApplication.getInstance().myCreationPlayer != null) {
                    MyApplication.getInstance().myCreationPlayer.onDownloadFailed(item.getThemeId());
                }
                if (MyApplication.photoStorySeeAllActivity != null) {
                    MyApplication.photoStorySeeAllActivity.onTimeout(item.getThemeId());
                }
                if (MyApplication.photoStorySearchActivity != null) {
                    MyApplication.photoStorySearchActivity.resetItemState(item.getThemeId());
                }
            }

            @Override
            public void onDownloadComplete() {
                // The particle ends the story chain, so resetProgress follows without adding
                // count. If the transition is still missing, downloadTransition sets downloaded
                // from share anyway.
                if (partial) {
                    resetProgress();
                } else {
                    // In the other chains a bundle or a filter may follow, so this slice is added
                    // first.
                    downloaded = downloaded + count;
                    if (item.getFilterUrl().equalsIgnoreCase("")) {
                        if (!new File(item.getThemeBundlePath()).exists()) {
                            downloadTheme(count);
                        } else {
                            resetProgress();
                        }
                    } else {
                        if (!new File(item.getFilterPath()).exists()) {
                            downloadFilter(count);
                        } else {
                            resetProgress();
                        }
                    }
                }
            }
        });
    }

    /**
     * The song is checked first in every chain and is started only from the constructor, so
     * downloaded is still 0 when it runs.
     */
    public final void downloadSong(final int count) {

        DebugLog.logError("DDDDD", " downloadSong ==> " + item.getSongUrl());

        DownloadRequest
                .download(item.getSongUrl(), directories.getSongsDirectory(), MyApplication.getFileName(item.getSongUrl()))
                .build()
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
            public void onProgress(DownloadProgress obj) {
                // Assigns instead of adding, since the song is the first slice. When the last
                // report has currentBytes equal to totalBytes, downloaded is left at count, and
                // completion adds nothing. Example: count 25 and 500 of 2000 bytes gives
                // 25*500/2000 = 6.
                downloaded = count * obj.currentBytes / obj.totalBytes;
                DebugLog.logError("PrProgress", downloaded + "");
                DebugLog.logError("OnProgressListener", "currentBytes :-  " + obj.currentBytes + "  totalBytes :-  " + obj.totalBytes);

                if (MyApplication.homeActivity != null) {
                    MyApplication.homeActivity.onDownloadProgress(0, item.getThemeId(), downloaded);
                }
                if (MyApplication.getInstance().mainActivity != null) {
                    MyApplication.getInstance().mainActivity.onDownloadProgress(item.getThemeId(), downloaded);
                }
                if (MyApplication.getInstance().myCreationPlayer != null) {
                    MyApplication.getInstance().myCreationPlayer.onDownloadProgress(item.getThemeId(), downloaded);
                }
                if (MyApplication.photoStorySeeAllActivity != null) {
                    MyApplication.photoStorySeeAllActivity.onDownloadProgress(item.getThemeId(), downloaded);
                }
                if (MyApplication.photoStorySearchActivity != null) {
                    MyApplication.photoStorySearchActivity.updateItemProgress(item.getThemeId(), downloaded);
                }
            }
        }).start(new DownloadResultListener() {
            @Override
            public void onError(DownloadResponse downloadResponse) {
                DebugLog.logError("OnProgressListener", "Error");
                MyApplication.isDownloading = false;
                if (MyApplication.homeActivity != null) {
                    MyApplication.homeActivity.onTimeout(item.getThemeId());
                }
                if (MyApplication.getInstance().mainActivity != null) {
                    MyApplication.getInstance().mainActivity.onDownloadFailed(item.getThemeId());
                }
                if (MyApplication.getInstance().myCreationPlayer != null) {
                    MyApplication.getInstance().myCreationPlayer.onDownloadFailed(item.getThemeId());
                }
                if (MyApplication.photoStorySeeAllActivity != null) {
                    MyApplication.photoStorySeeAllActivity.onTimeout(item.getThemeId());
                }
                if (MyApplication.photoStorySearchActivity != null) {
                    MyApplication.photoStorySearchActivity.resetItemState(item.getThemeId());
                }
            }

            @Override
            public void onDownloadComplete() {
                // Repeats the constructor's chain order after the song, each time starting only
                // the first file still missing and finishing through resetProgress when none is.
                if (partial) {
                    if (!new File(item.getImagesPath()).exists()) {
                        downloadImages(count);
                    } else if (!new File(item.getParticlePath()).exists()) {
                        downloadParticle(count);
                    } else {
                        resetProgress();
                    }
                } else {
                    if (item.getFilterUrl().equalsIgnoreCase("")) {
                        if (withImages) {
                            if (!new File(item.getImagesPath()).exists()) {
                                downloadImages(count);
                            } else if (!new File(item.getParticlePath()).exists()) {
                                downloadParticle(count);
                            } else if (!new File(item.getThemeBundlePath()).exists()) {
                                downloadTheme(count);
                            } else {
                                resetProgress();
                            }
                        } else {
                            if (!new File(item.getParticlePath()).exists()) {
                                downloadParticle(count);
                            } else if (!new File(item.getThemeBundlePath()).exists()) {
                                downloadTheme(count);
                            } else {
                                resetProgress();
                            }
                        }
                    } else {
                        if (withImages) {
                            if (!new File(item.getImagesPath()).exists()) {
                                downloadImages(count);
                            } else if (!new File(item.getParticlePath()).exists()) {
                                downloadParticle(count);
                            } else if (!new File(item.getFilterPath()).exists()) {
                                downloadFilter(count);
                            } else {
                                resetProgress();
                            }
                        } else {
                            if (!new File(item.getParticlePath()).exists()) {
                                downloadParticle(count);
                            } else if (!new File(item.getFilterPath()).exists()) {
                                downloadFilter(count);
                            } else {
                                resetProgress();
                            }
                        }
                    }
                }
            }
        });
    }

    /**
     * The bundle is also always last in its chain. It is saved in the bundle directory, where the
     * theme parsers point the bundle path; a chain downloads the filter or the bundle.
     */
    public final void downloadTheme(final int count) {
        DebugLog.logError("THEMEMODEL :: ", "Transecation > " + directories.getBundleDir() + item.getThemeBundleName() + ".unity3d");

        // Same last-slash naming as the particle and last-file steps. The file is saved in
        // AppStorage's bundle directory.
        String fileName = item.getThemeBundleUrl().substring(item.getThemeBundleUrl().lastIndexOf('/') + 1);
        DownloadRequest.download(item.getThemeBundleUrl(), directories.getBundleDir(), fileName).build()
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
            public void onProgress(DownloadProgress obj) {
                // Same slice formula as the other steps; downloaded holds the slices of the files
                // this run finished earlier in the chain.
                long done = (count * obj.currentBytes / obj.totalBytes) + downloaded;
                DebugLog.logError("Progress", "Transecation : " + done);

                if (MyApplication.homeActivity != null) {
                    MyApplication.homeActivity.onDownloadProgress(0, item.getThemeId(), done);
                }
                if (MyApplication.getInstance().mainActivity != null) {
                    MyApplication.getInstance().mainActivity.onDownloadProgress(item.getThemeId(), done);
                }
                if (MyApplication.getInstance().myCreationPlayer != null) {
                    MyApplication.getInstance().myCreationPlayer.onDownloadProgress(item.getThemeId(), done);
                }
                if (MyApplication.photoStorySeeAllActivity != null) {
                    MyApplication.photoStorySeeAllActivity.onDownloadProgress(item.getThemeId(), done);
                }
                if (MyApplication.photoStorySearchActivity != null) {
                    MyApplication.photoStorySearchActivity.updateItemProgress(item.getThemeId(), done);
                }

            }
        }).start(new DownloadResultListener() {
            @Override
            public void onError(DownloadResponse downloadResponse) {
                MyApplication.isDownloading = false;
                if (MyApplication.homeActivity != null) {
                    MyApplication.homeActivity.onTimeout(item.getThemeId());
                }
                if (MyApplication.getInstance().mainActivity != null) {
                    MyApplication.getInstance().mainActivity.onDownloadFailed(item.getThemeId());
                }
                if (MyApplication.getInstance().myCreationPlayer != null) {
                    MyApplication.getInstance().myCreationPlayer.onDownloadFailed(item.getThemeId());
                }
                if (MyApplication.photoStorySeeAllActivity != null) {
                    MyApplication.photoStorySeeAllActivity.onTimeout(item.getThemeId());
                }
                if (MyApplication.photoStorySearchActivity != null) {
                    MyApplication.photoStorySearchActivity.resetItemState(item.getThemeId());
                }
            }

            @Override
            public void onDownloadComplete() {
                // The bundle is always last, so its slice is not added; resetProgress fetches the
                // transition or finishes the theme.
                resetProgress();
            }
        });

    }
}
