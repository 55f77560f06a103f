/*
 * Downloads the up to three files a MusicItem needs, one after another: the song, its thumbnail
 * and, when a particle URL is set, a particle file. Start, combined progress, completion and
 * failure are reported to whichever of MyApplication's main activity, home activity and download
 * callback are non-null. The constructor does all the setup: it counts the missing files, splits
 * 100 progress points among them, announces the start and launches the first missing file in the
 * order song, thumbnail, particle. Each stage's completion handler starts the next missing file,
 * and downloadedBytes carries the points already finished into the later stages' figures. An error
 * ends the chain, clears MyApplication.isDownloading and leaves the remaining files unfetched.
 */
package app.download;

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

import com.example.mbitinternationalnew.model.MusicItem;

public class FileDownloader {
     /**
      * The item being fetched. Its URLs say what to download, and checking whether its sdcard
      * paths exist decides which files are still missing.
      */
     public MusicItem request;
     /**
      * Gives the target folder for the song and the thumbnail; the particle file goes to
      * OfflineJsonCache's particles folder instead.
      */
     public AppStorage storage;
     /**
      * Despite its name, this holds progress points (out of about 100) earned by earlier stages of
      * the chain, not bytes. The song stage overwrites it with its own percentage, and the
      * thumbnail stage adds a full share when it completes.
      */
     public long downloadedBytes = 0;

    public FileDownloader( MusicItem request) {
        this.request = request;
        storage = new AppStorage();
        downloadedBytes = 0;
        // Number of files still missing on disk, from 0 to 3; it is used only to size each file's
        // share of the progress bar.
        int count = 0;

        if (!(new File(request.getSongSdcardPath()).exists()))
            count++;
        if (!(new File(request.getThumbSdcardPath()).exists()))
            count++;

        DebugLog.logError("Downloader", "unity exist : " + request.getParticleUrl());
        DebugLog.logError("Downloader", "getThumbSdcardPath exist : " + request.getThumbSdcardPath());

        // An item with an empty particle URL needs no particle file, so a missing particle path is
        // not counted for it.
        if (!request.getParticleUrl().equalsIgnoreCase("")) {
            if (!(new File(request.getParticleSdcardPath()).exists())){
                DebugLog.logError("Downloader", "particle download : ");
                ++count;
            }
        }

        // With nothing missing the constructor returns before any start notification, so listeners
        // hear nothing for an item already on disk.
        if (count == 0) {
            return;
        }
        // Share of the overall progress given to each missing file
        int DEFAULT_CHUNK_SIZE = 100;

        // Shares are truncated, so with three missing files the stages add up to 99, not 100.
        // Count is never above 3 here, so every nonzero case gets an explicit share.
        if (count == 1) {
            DEFAULT_CHUNK_SIZE = 100;

        } else if (count == 2) {
            DEFAULT_CHUNK_SIZE = 50;
        } else if (count == 3) {
            DEFAULT_CHUNK_SIZE = 33;
        }

        DebugLog.logError("Downloader", "count : " + count);


        // The start is announced to each listener that is currently set. All three get the item id
        // as a string, and the home activity also gets the category.
        if (MyApplication.mbitMainActivity != null) {
            MyApplication.mbitMainActivity.onDownloadStart(String.valueOf(request.getId()));
        }
        DebugLog.logError("downloadSong", "start");


        if (MyApplication.homeActivity != null) {
            MyApplication.homeActivity.onDownloadStart( String.valueOf(request.getId()), request.getCategory());
        }
        if (MyApplication.getInstance().downloadCallback != null) {
            MyApplication.getInstance().downloadCallback.onDownloadStart(String.valueOf(request.getId()));
        }

        // Existence is checked again instead of reusing count, which picks the first missing file
        // in song, thumbnail, particle order. The later files are started from the completion
        // handlers.
        if (!(new File(request.getSongSdcardPath()).exists())) {
            downloadSong(DEFAULT_CHUNK_SIZE);
        } else if (!(new File(request.getThumbSdcardPath()).exists())) {
            downloadThumbnail(DEFAULT_CHUNK_SIZE);
        } else if (!request.getParticleUrl().equalsIgnoreCase("")){
            if (!(new File(request.getParticleSdcardPath()).exists())) {
                downloadUnity(DEFAULT_CHUNK_SIZE);
            }
        }

    }

    /**
     * Fetches the particle file into the particles folder under the name particleName plus
     * ".mbit". As the last stage it always ends the chain, either as done or as an error.
     */
    public final void downloadUnity(int DEFAULT_CHUNK_SIZE) {

        DownloadRequest.download(request.getParticleUrl(),
                OfflineJsonCache.getParticlesDir(),
                request.getParticleName() + ".mbit")
                .build()
                .setOnStartOrResumeListener(new DownloadStartListener() {
                    @Override
                    public void onStartOrResume() {

                    }
                })
                .setOnPauseListener(new DownloadPauseListener() {
                    @Override
                    public void onPause() {
                    }
                })
                .setOnCancelListener(new DownloadCancelListener(){

                })
                .setOnProgressListener(new DownloadProgressListener() {


                    @Override
                    public void onProgress(DownloadProgress progress) {
                        final int uniqueCounter = 0;
                        // Scales this file's byte ratio into its share with integer division. For
                        // example, 500 of 1000 bytes with a share of 33 gives 16. The long
                        // division needs a nonzero totalBytes.
                        long progressPercent = progress.currentBytes * DEFAULT_CHUNK_SIZE / progress.totalBytes;
                        // Adds the points earned by earlier stages. If the song and thumbnail each
                        // took a share of 33, downloadedBytes is 66, so halfway through this file
                        // the total reported is 82.
                        long totalProgressPercent = downloadedBytes + progressPercent;

                        if (MyApplication.mbitMainActivity != null) {
                            MyApplication.mbitMainActivity.onDownloadProgress(uniqueCounter, String.valueOf(request.getId()), totalProgressPercent);
                        }
                        if (MyApplication.homeActivity != null) {
                            MyApplication.homeActivity.onDownloadProgress(uniqueCounter, String.valueOf(request.getId()), totalProgressPercent, request.getCategory());
                        }
                        if (MyApplication.getInstance().downloadCallback != null) {
                            MyApplication.getInstance().downloadCallback.onDownloadProgress(uniqueCounter, String.valueOf(request.getId()), totalProgressPercent);
                        }


                    }


                }).start(new DownloadResultListener() {

            @Override
            public void onError(DownloadResponse reponse) {

                // An error ends the whole item, whatever its cause. The flag is cleared, the main
                // activity and the callback get onTimeout, and the home activity gets
                // onDownloadError.
                MyApplication.isDownloading = false;
                if (MyApplication.mbitMainActivity != null) {
                    MyApplication.mbitMainActivity.onTimeout(String.valueOf(request.getId()));
                }
                if (MyApplication.homeActivity != null) {
                    MyApplication.homeActivity.onDownloadError( String.valueOf(request.getId()), request.getCategory());
                }
                if (MyApplication.getInstance().downloadCallback != null) {
                    MyApplication.getInstance().downloadCallback.onTimeout(String.valueOf(request.getId()));
                }

            }

            @Override
            public void onDownloadComplete() {
                final int uniqueCounter = 0;
                // This runs only after every earlier missing file has finished, so it reports the
                // whole item as done, with an empty extra string.
                MyApplication.isDownloading = false;

                if (MyApplication.mbitMainActivity != null) {
                    MyApplication.mbitMainActivity.onDownloadDone(uniqueCounter, String.valueOf(request.getId()), "");
                }


                if (MyApplication.homeActivity != null) {
                    MyApplication.homeActivity.onDownloadComplete(uniqueCounter,String.valueOf(request.getId()), request.getCategory());
                }
                if (MyApplication.getInstance().downloadCallback != null) {
                    MyApplication.getInstance().downloadCallback.onDownloadDone(uniqueCounter, String.valueOf(request.getId()), "");
                }



            }


        });
    }


    /**
     * Fetches the thumbnail into the storage download folder, naming the file from its URL via
     * MyApplication.getFileName. On success it hands on to the particle stage when that file is
     * still needed.
     */
    public final void downloadThumbnail(int DEFAULT_CHUNK_SIZE) {

        final int uniqueCounter = 0;

        DebugLog.logError("Download : : ", ">" + storage.getDownloadPath());
        DebugLog.logError("Download : : ", ">" + MyApplication.getFileName(request.getThumbUrl()));

        DownloadRequest.download(request.getThumbUrl(), storage.getDownloadPath(), MyApplication.getFileName(request.getThumbUrl())).build().setOnStartOrResumeListener(new DownloadStartListener() {
            @Override
            public void onStartOrResume() {

            }
        }).setOnPauseListener(new DownloadPauseListener() {
            @Override
            public void onPause() {

            }


        }).setOnCancelListener(new DownloadCancelListener(){

        }).setOnProgressListener(new DownloadProgressListener() {
            @Override
            public void onProgress(DownloadProgress progress) {
                // Uses the same share scaling as the other stages: a share of 50 with 250 of 1000
                // bytes gives 12. The total is offset by whatever the song stage left in
                // downloadedBytes, which is 0 when the song was already on disk.
                long progressPercent = progress.currentBytes * DEFAULT_CHUNK_SIZE / progress.totalBytes;
                long totalProgressPercent = downloadedBytes + progressPercent;


                DebugLog.logError("Progress", "image : " + totalProgressPercent);
                DebugLog.logError("OnProgressListenerImage", "currentBytes :-  " + progress.currentBytes + "  totalBytes :-  " + progress.totalBytes);


                if (MyApplication.mbitMainActivity != null) {
                    MyApplication.mbitMainActivity.onDownloadProgress(uniqueCounter, String.valueOf(request.getId()), totalProgressPercent);
                }
                if (MyApplication.homeActivity != null) {
                    MyApplication.homeActivity.onDownloadProgress(uniqueCounter, String.valueOf(request.getId()), totalProgressPercent, request.getCategory());
                }
                if (MyApplication.getInstance().downloadCallback != null) {
                    MyApplication.getInstance().downloadCallback.onDownloadProgress(uniqueCounter, String.valueOf(request.getId()), totalProgressPercent);
                }


            }
        }).start(new DownloadResultListener() {
            @Override
            public void onError(DownloadResponse reponse) {
                DebugLog.logError("OnProgressListener", "Error");
                DebugLog.logError("onError", reponse.getErrorMessage());
                MyApplication.isDownloading = false;

                if (MyApplication.mbitMainActivity != null) {
                    MyApplication.mbitMainActivity.onTimeout(String.valueOf(request.getId()));
                }
                if (MyApplication.homeActivity != null) {
                    MyApplication.homeActivity.onDownloadError( String.valueOf(request.getId()), request.getCategory());
                }
                if (MyApplication.getInstance().downloadCallback != null) {
                    MyApplication.getInstance().downloadCallback.onTimeout(String.valueOf(request.getId()));
                }

            }

            @Override
            public void onDownloadComplete() {


                // Credits the full share on completion so the particle stage starts from the right
                // offset. With a share of 50 and the song already present, downloadedBytes goes
                // from 0 to 50.
                downloadedBytes = (downloadedBytes + DEFAULT_CHUNK_SIZE);
                DebugLog.logError("OnProgressListener", "Complete");

                // Returns right after starting the particle stage, so completion is reported only
                // once, by that stage.
                if (!request.getParticleUrl().equalsIgnoreCase("")) {
                    if (!(new File(request.getParticleSdcardPath()).exists())) {
                        downloadUnity(DEFAULT_CHUNK_SIZE);
                        return;
                    }
                }

                // No particle file is needed, so the thumbnail was the last stage and the whole
                // item is reported as done.
                MyApplication.isDownloading = false;
                if (MyApplication.mbitMainActivity != null) {
                    MyApplication.mbitMainActivity.onDownloadDone(uniqueCounter,String.valueOf(request.getId()), "");
                }

                if (MyApplication.homeActivity != null) {
                    MyApplication.homeActivity.onDownloadComplete(uniqueCounter, String.valueOf(request.getId()), request.getCategory());
                }
                if (MyApplication.getInstance().downloadCallback != null) {
                    MyApplication.getInstance().downloadCallback.onDownloadDone(uniqueCounter,String.valueOf(request.getId()), "");
                }
            }
        });
    }


    /**
     * Fetches the song into the storage download folder, named from its URL. As the first stage,
     * it sets the baseline that the later stages add to.
     */
    public final void downloadSong(int DEFAULT_CHUNK_SIZE) {



        DownloadRequest.download(request.getSongUrl(), storage.getDownloadPath(), MyApplication.getFileName(request.getSongUrl()))
                .build()
                .setOnStartOrResumeListener(new DownloadStartListener() {
                    @Override
                    public void onStartOrResume() {


                    }
                })
                .setOnPauseListener(new DownloadPauseListener() {
                    @Override
                    public void onPause() {

                    }
                })
                .setOnCancelListener(new DownloadCancelListener(){

                })
                .setOnProgressListener(new DownloadProgressListener() {


                    @Override
                    public void onProgress(DownloadProgress progress) {
                        final int uniqueCounter = 0;
                        long progressPercent = progress.currentBytes * DEFAULT_CHUNK_SIZE / progress.totalBytes;
                        // This overwrites the field instead of adding to it, because in this class
                        // the song is started only by the constructor, before any other stage,
                        // while the field is still 0. Its last value, for example 50 of a share of
                        // 50 once currentBytes reaches totalBytes, becomes the offset for the
                        // thumbnail and particle stages.
                        downloadedBytes = progressPercent;
                        DebugLog.logError("PrProgress", "" + progressPercent);
                        DebugLog.logError("OnProgressListener", "currentBytes :-  " + progress.currentBytes + "  totalBytes :-  " + progress.totalBytes);

                        if (MyApplication.mbitMainActivity != null) {
                            MyApplication.mbitMainActivity.onDownloadProgress(uniqueCounter, String.valueOf(request.getId()), downloadedBytes);
                        }
                        if (MyApplication.homeActivity != null) {
                            MyApplication.homeActivity.onDownloadProgress(uniqueCounter, String.valueOf(request.getId()), downloadedBytes, request.getCategory());
                        }
                        if (MyApplication.getInstance().downloadCallback != null) {
                            MyApplication.getInstance().downloadCallback.onDownloadProgress(uniqueCounter, String.valueOf(request.getId()), downloadedBytes);
                        }

                    }


                }).start(new DownloadResultListener() {

                    @Override
                    public void onError(DownloadResponse reponse) {

                        DebugLog.logError("OnProgressListener", "Error");
                        // The song is the first stage, so a failure here leaves the thumbnail and
                        // particle files unfetched even if they were missing.
                        MyApplication.isDownloading = false;
                        if (MyApplication.mbitMainActivity != null) {
                            MyApplication.mbitMainActivity.onTimeout(String.valueOf(request.getId()));
                        }

                        if (MyApplication.getInstance().downloadCallback != null) {
                            MyApplication.getInstance().downloadCallback.onTimeout(String.valueOf(request.getId()));
                        }
                        if (MyApplication.homeActivity != null) {
                            MyApplication.homeActivity.onDownloadError(String.valueOf(request.getId()), request.getCategory());
                        }

                    }

                    @Override
                    public void onDownloadComplete() {
                        final int uniqueCounter = 0;
                        DebugLog.logError("OnProgressListener", "Complete");

                        // Picks the next stage by checking the disk again: the thumbnail, else the
                        // particle file (only with a non-empty URL), else finish. The thumbnail
                        // stage moves on to the particle file by itself, so no missing file is
                        // skipped.
                        if (!(new File(request.getThumbSdcardPath()).exists())) {
                            downloadThumbnail(DEFAULT_CHUNK_SIZE);
                        } else if (!request.getParticleUrl().equalsIgnoreCase("") && !(new File(request.getParticleSdcardPath()).exists())) {
                            downloadUnity(DEFAULT_CHUNK_SIZE);
                        } else {
                            // Only reached when both other files are already present, so the song
                            // alone made up the item and it is reported as done.
                            MyApplication.isDownloading = false;

                            if (MyApplication.mbitMainActivity != null) {
                                MyApplication.mbitMainActivity.onDownloadDone(uniqueCounter,String.valueOf(request.getId()), "");
                            }

                            if (MyApplication.homeActivity != null) {
                                MyApplication.homeActivity.onDownloadComplete(uniqueCounter, String.valueOf(request.getId()), request.getCategory());
                            }

                            if (MyApplication.getInstance().downloadCallback != null) {
                                MyApplication.getInstance().downloadCallback.onDownloadDone(uniqueCounter, String.valueOf(request.getId()), "");
                            }

                        }
                    }

                });

    }


}
