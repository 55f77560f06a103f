/*
 * Starts a download of one grid item's file as soon as it is constructed and reports its progress
 * to the grid screen held in MyApplication.gridActivity. The item supplies the URL and the source
 * name from which the saved file name is derived, and the file goes to AppStorage's download path.
 * Each callback reads the grid screen again and skips it when null, and the item's name is the key
 * for every update. The error and completion callbacks also clear the shared
 * MyApplication.isDownloading flag.
 */
package app.util2;

import android.content.Context;
import android.widget.Toast;

import app.download.ThemeResponseHandler;
import app.download2.DownloadCancelListener;
import app.download2.DownloadPauseListener;
import app.download2.DownloadProgress;
import app.download2.DownloadProgressListener;
import app.download2.DownloadRequest;
import app.download2.DownloadResponse;
import app.download2.DownloadResultListener;
import app.download2.DownloadStartListener;

import com.example.mbitinternationalnew.application.MyApplication;
import com.fogg.photovideomaker.R;

import com.example.mbitinternationalnew.model.GridItem;

public class ProgressDownloader {

    public AppStorage helper;
    public GridItem model;
    public Context context;

    public ProgressDownloader(GridItem model1, Context context1) {

        // The offline check only shows a toast; the download below starts either way.
        if (!ThemeResponseHandler.isOnline(context1)) {
            Toast.makeText(context1, R.string.no_internet_con, Toast.LENGTH_SHORT).show();
        }
        model = model1;
        helper = new AppStorage();
        context = context1;
        // Called last, after model, helper and context are set, because startDownload reads model
        // and helper.
        startDownload();
    }

    public final void startDownload() {

        String name = MyApplication.getFileName(model.getFileSource());
        DownloadRequest.download(model.getDownloadUrl(), helper.getDownloadPath(), name)
                .build()
                .setStartListener(new DownloadStartListener() {
                    @Override
                    public void onStart() {
                        if (MyApplication.gridActivity != null)
                            MyApplication.gridActivity.refreshItem(model.getName());
                    }
                }).setPauseListener(new DownloadPauseListener() {
            @Override
            public void onPause() {
            }
        })
                .setCancelListener(new DownloadCancelListener() {
                })
                .setProgressListener(new DownloadProgressListener() {
                    @Override
                    public void onProgress(DownloadProgress progress) {

                        // Multiplying by 100 before dividing keeps whole-number precision: 512 of
                        // 2048 bytes gives 51200 / 2048 = 25.
                        long progressPercent = progress.currentBytes * 100L / progress.totalBytes;
                        DebugLog.logError("PrProgress", progressPercent + "");

                        DebugLog.logError("OnProgressListener", "currentBytes :-  " + progress.currentBytes + "  totalBytes :-  " + progress.totalBytes);
                        if (MyApplication.gridActivity != null)
                            MyApplication.gridActivity.updateDownloadProgress(model.getName(), progressPercent);
                    }
                }).start(new DownloadResultListener() {
            @Override
            public void onError(DownloadResponse response) {
                DebugLog.logError("OnProgressListener","Error");
                MyApplication.isDownloading = false;
                if (MyApplication.gridActivity != null)
                    MyApplication.gridActivity.clearProgress(model.getName());

            }

            @Override
            public void onComplete() {
                // Cleared whether or not a grid screen is showing, as on error.
                MyApplication.isDownloading = false;
                if (MyApplication.gridActivity != null) {
                    MyApplication.gridActivity.markDownloaded(model.getName(), "");
                }
            }
        });

    }
}
