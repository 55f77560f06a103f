/*
 * Shows a non-cancelable card for one theme described by a JSON string, downloads whichever of the
 * theme's asset files are missing while a ring shows the combined progress, and then starts the
 * theme through the Unity player or ImageSelectionActivity. onCreate binds the views, and
 * parseThemeModel turns the JSON into a ThemeModel whose downloaded flag comes from which local
 * files already exist. The click listeners either apply the theme or start a chain of download
 * stages. Each stage's completion callback checks the next file on disk and starts the next stage,
 * so the stages run one after another and share baseProgress and withImage. applyTheme decrypts
 * the bundles with a key derived from the app's signing certificate, stores launch settings on the
 * MyApplication singleton and dismisses the dialog.
 */
package app.dialog;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.util.Base64;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;

import app.download.ThemeResponseHandler;
import app.download2.DownloadCancelListener;
import app.download2.DownloadPauseListener;
import app.download2.DownloadProgress;
import app.download2.DownloadProgressListener;
import app.download2.DownloadRequest;
import app.download2.DownloadResponse;
import app.download2.DownloadResultListener;
import app.download2.DownloadStartListener;
import app.util2.Logger;
import com.example.mbitinternationalnew.model.ThemeModel;
import app.util2.AppStorage;
import app.util2.DebugLog;
import app.util2.OfflineJsonCache;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.example.mbitinternationalnew.application.MyApplication;
import com.example.mbitinternationalnew.foldergallery.activity.ImageSelectionActivity;
import com.example.mbitinternationalnew.view.DonutProgress;
import com.fogg.photovideomaker.R;
import com.unity3d.player.UnityPlayer;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.concurrent.TimeUnit;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * All state lives in instance fields filled during onCreate, so the listeners, download callbacks
 * and applyTheme all depend on onCreate having run and on setupView having stored a parsed model.
 */
public class ThemeDialog extends androidx.appcompat.app.AlertDialog {

    public RelativeLayout thumbLayout;
    /**
     * Parsed in setupView. The download callbacks update its progress, downloading and downloaded
     * flags, so a later click on the same dialog sees the result of the last download.
     */
    public ThemeModel model;
    /**
     * Supplies the storage directories for the download stages; it is created again in setupView
     * and in downloadParticleTheme.
     */
    public AppStorage helper;

    public LinearLayout closeLayout;
    public ImageView thumbView, downloadView;
    public TextView categoryText;
    public Button createButton;
    public DonutProgress donutProgress;
    /**
     * Holds the theme's JSON text, which parseThemeModel parses as a JSON object, not a plain
     * display name.
     */
    public String themeName;
    public CardView adCard;
    /**
     * The constructor's context, used for Glide, toasts, startActivity, the package manager lookup
     * and the MediaPlayer duration read.
     */
    public Context context;

    /**
     * Progress points, on a 0 to 100 scale, already earned by the finished stages of the current
     * download chain. Each stage draws its own share on top of this value. It is reset to 0
     * whenever a chain starts.
     */
    public long baseProgress = 0;
    /**
     * Set only by downloadParticleTheme from the model's image mode. downloadThemeBundle's
     * completion reads it to decide whether the images zip belongs in the chain.
     */
    public boolean withImage = false;
    /**
     * Only stores the arguments; the views and the model are built later in onCreate, so no other
     * method may be called before the dialog is shown.
     */
    public ThemeDialog(Context context, String themeName) {
        super(context);
        this.context = context;
        this.themeName = themeName;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before bindViews, because findViewById looks up the views inside
        // it.
        setContentView(R.layout.notification_dialog_new);

        // A transparent window background lets the layout draw its own card shape instead of the
        // default dialog frame.
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));


        // Back presses and outside touches are ignored, so the dialog closes only through
        // closeLayout or the dismiss at the end of applyTheme.
        this.setCancelable(false);

        // The order matters: setupView reads the bound views, and setupClickListeners relies on
        // the model that setupView parses.
        bindViews();
        setupView();
        setupClickListeners();
    }


    /**
     * Looks up every view by id. The ad card is always hidden here.
     */
    public final void bindViews() {
        closeLayout = findViewById(R.id.lltClose);
        categoryText = findViewById(R.id.tvCatName);
        thumbView = findViewById(R.id.ivThumb);
        thumbLayout = findViewById(R.id.rvThumb);
        downloadView = findViewById(R.id.ivDownload);
        donutProgress = findViewById(R.id.donut_progress);
        createButton = findViewById(R.id.btnCreateNow);
        adCard = findViewById(R.id.adCardView);

        // The try keeps a missing ad card view, which would leave adCard null, from stopping
        // onCreate.
        try {
            Logger.log("NativeAds","ad View Not Set 1 Notification");
            adCard.setVisibility(View.GONE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void setupView() {
        DebugLog.logError("NotificationJson", "init call");
        helper = new AppStorage();
        // themeName carries the theme's JSON; parseThemeModel returns null when that text is not a
        // valid JSON object or lacks a required key.
        model  = parseThemeModel(themeName);

        DebugLog.logError("NotificationJson", "model set");

        // The download icon is shown only while some required local file is missing, as decided by
        // the file checks in parseThemeModel.
        if (model.isDownloaded()) downloadView.setVisibility(View.GONE);
        else downloadView.setVisibility(View.VISIBLE);

        // The progress ring stays hidden until a download chain starts.
        donutProgress.setVisibility(View.GONE);
        // Glide loads the thumbnail asynchronously into thumbView and shows a flat color
        // placeholder until the image arrives.
        Glide.with(context)
                .load(model.getThumbnailUrl())
                .apply(new RequestOptions().placeholder(new ColorDrawable(Color.parseColor("#9ACCCD"))))
                .into(thumbView);
        categoryText.setText(model.getThemeName());
    }

    /**
     * Wires the close area, the thumbnail and the create button. The thumbnail and the button run
     * the same apply-or-download logic.
     */
    public final void setupClickListeners() {
        // Each click is counted on the application singleton before the dialog acts on it.
        closeLayout.setOnClickListener(v -> {
            MyApplication.getInstance().clickCount = MyApplication.getInstance().clickCount + 1;
            dismiss();
        });
        thumbView.setOnClickListener(v -> {

            MyApplication.getInstance().clickCount = MyApplication.getInstance().clickCount + 1;
            // downloaded comes from the file check in parseThemeModel or from the last download
            // callback on this model.
            if (model.isDownloaded()) {
                // This is a case-sensitive match on the type string. Any other type, such as text
                // or image, only shows a toast.
                switch (model.getThemeType()) {
                    case "drip":
                        applyTheme(model);
                        break;
                    case "particle":
                        applyTheme(model);
                        break;
                    case "photo_story":
                        applyTheme(model);
                        break;
                    default:
                        Toast.makeText(context, "This Is Not Theme", Toast.LENGTH_SHORT).show();
                        break;
                }
            } else {
                // A download is attempted only when ThemeResponseHandler reports a connection;
                // otherwise the no_internet string is shown as a toast.
                if (ThemeResponseHandler.isOnline(context)) {
                    // Particle themes have up to four separate files. Every other type, drip
                    // included, uses the two-file chain of sound plus bundle zip.
                    if (model.getThemeType().equals("particle")) {
                        downloadParticleTheme();
                    } else {
                        downloadPhotoTheme();
                    }
                } else
                    Toast.makeText(context, context.getString(R.string.no_internet), Toast.LENGTH_LONG).show();
            }
        });
        // This repeats the thumbnail click logic, so a change to one should be made to the other
        // as well.
        createButton.setOnClickListener(v -> {

            MyApplication.getInstance().clickCount = MyApplication.getInstance().clickCount + 1;
            if (model.isDownloaded()) {
                switch (model.getThemeType()) {
                    case "drip":
                        applyTheme(model);
                        break;
                    case "particle":
                        applyTheme(model);
                        break;
                    case "photo_story":
                        applyTheme(model);
                        break;
                    default:
                        Toast.makeText(context, "This Is Not Theme", Toast.LENGTH_SHORT).show();
                        break;
                }
            } else {
                if (ThemeResponseHandler.isOnline(context)) {
                    if (model.getThemeType().equals("particle")) {
                        downloadParticleTheme();
                    } else {
                        downloadPhotoTheme();
                    }
                } else
                    Toast.makeText(context, context.getString(R.string.no_internet), Toast.LENGTH_LONG).show();
            }

        });
    }

    //-----------download Start Particle Theme-------------------------

    public final void downloadParticleTheme() {
        // Starts the particle download chain. It counts which of the sound, the images zip (only
        // with images), the transition zip and the particle zip are missing, and gives each
        // missing file an equal share of the 100 progress points. It then starts the first missing
        // stage in the order sound, images, transition, particle, and each stage's completion
        // starts the next one. The button stays disabled until a stage fails or the chain
        // completes.
        createButton.setEnabled(false);
        donutProgress.setVisibility(View.VISIBLE);
        downloadView.setVisibility(View.GONE);
        helper = new AppStorage();
        // A new chain starts with no earned progress, so points from an earlier chain on this
        // dialog do not carry over.
        baseProgress = 0;
        int missing = 0;
        // withImage is set here, before any stage starts, because downloadThemeBundle's completion
        // reads it.
        if(model.getImageMode().equalsIgnoreCase("with_img")){
            withImage = true;
            File zipFiles  = new File(model.getImagesZipPath());
            if(!zipFiles.exists()){
                missing = 1;
            }
        }else {
            withImage = false;
        }

        File zipFiles  = new File(model.getParticleZipPath());
        if(!zipFiles.exists()){
            missing = missing+1;
        }

         zipFiles  = new File(model.getTransitionZipPath());
        if(!zipFiles.exists()){
            missing = missing+1;
        }

         zipFiles = new File(model.getSoundPath());
        if(!zipFiles.exists()){
            missing = missing+1;
        }

        // When every file already exists there is nothing to fetch and no stage is started.
        if(missing == 0){
            return;
        }
    // Each stage's share is 100 divided by the number of missing files. For example, all four
    // files missing with images gives 25 per stage, and two missing gives 50 per stage.
    int start = 0;
        if(model.getImageMode().equalsIgnoreCase("with_img")){
            if(missing == 1){
                start = 100;
            }else if(missing == 2){
                start = 50;
            }else if(missing == 3){
                start = 33;
            }else if (missing == 4){
                start = 25;
            }else {
                start = 100;
            }
        }else {
            if(missing == 1){
                start = 100;
            }else if(missing == 2){
                start = 50;
            }else if(missing == 3){
                start = 33;
            }else {
                start = 100;
            }
        }
// Picks the first missing file in chain order. The stage started here continues with the files
// after it through its own onComplete.
if(withImage) {
    File zipFile = new File(model.getSoundPath());
    if (!zipFile.exists()) {
        downloadThemeBundle(start);
    } else {
       zipFile = new File(model.getImagesZipPath());
        if (!zipFile.exists()) {
            downloadImagesBundle(start);
        } else {
            zipFile = new File(model.getTransitionZipPath());
            if (!zipFile.exists()) {
                downloadTransitionBundle(start);
            } else {
                zipFile = new File(model.getParticleZipPath());
                if (!zipFile.exists()) {
                    downloadParticleAsset(start);
                }
            }
        }
    }}
    else {

    // Without images the images zip is never checked or downloaded, so the chain is sound, then
    // transition, then particle.
    File zipFile = new File(model.getSoundPath());
    if (!zipFile.exists()) {
        downloadThemeBundle(start);
    } else {
        zipFile = new File(model.getTransitionZipPath());
        if (!zipFile.exists()) {
            downloadTransitionBundle(start);
        } else {
            zipFile = new File(model.getParticleZipPath());
            if (!zipFile.exists()) {
                downloadParticleAsset(start);
            }
        }
    }

}
    }

//-----------download Start Photo Theme-------------------------

    public final void downloadPhotoTheme() {
        // Two-stage chain used for photo_story, drip and every other non-particle type: the sound
        // file, then the bundle zip, each getting 100 divided by the number missing. For example,
        // with both files missing the audio stage moves the ring from 0 to 50 and the bundle stage
        // moves it from 50 to 100.
        createButton.setEnabled(false);
        donutProgress.setVisibility(View.VISIBLE);
        downloadView.setVisibility(View.GONE);
        baseProgress = 0;
        int missing = 0;
        File zipFiles  = new File(model.getBundleZipPath());
        if(!zipFiles.exists()){
            missing = 1;
        }

        zipFiles = new File(model.getSoundPath());
        if(!zipFiles.exists()){
            missing = missing+1;
        }

        // When both files already exist no stage is started.
        if(missing == 0){
            return;
        }
        int start = 0;
            if(missing == 1){
                start = 100;
            }else if(missing == 2){
                start = 50;
            }

        // Sound always comes first. If it already exists, only the bundle zip is fetched, starting
        // from baseProgress 0 with the full share.
        File zipFile = new File( model.getSoundPath() );
        if (!zipFile.exists()) {
            downloadThemeAudio(start);
        }else {
            zipFile = new File(model.getBundleZipPath());
            if (!zipFile.exists()) {
                downloadParticleBundle(start);
            }
        }
    }

//-------------------------download Particle Bundle-------------------------------------

    public final void downloadParticleBundle(int progress) {
        // Final stage of the photo chain. It saves the bundle zip in the asset bundle zip
        // directory under the URL's last path segment, for example a URL ending in /a/b.zip is
        // saved as b.zip. That is the same path parseThemeModel stores as bundleZipPath, so later
        // existence checks find the file.
        String imgUrl =  model.getBundleUrl();
        String imgName = imgUrl.substring(imgUrl.lastIndexOf("/") + 1);
        DownloadRequest.download(
                        model.getBundleUrl(),
                        helper.getAssetBundleZipDir(),
                        imgName)
        .build()
        .setOnStartListener(new DownloadStartListener() {
            // The start, pause and cancel hooks are empty; only progress and the final result
            // drive the dialog.
            @Override public void onStart() {}
        })
        .setOnPauseListener(new DownloadPauseListener() {
            @Override public void onPause() {}
        })
        .setOnCancelListener(new DownloadCancelListener() {
            @Override public void onCancel() {}
        })
        .setOnProgressListener(new DownloadProgressListener() {
            @Override public void onProgress(DownloadProgress p) {
                // Scales the bytes received to this stage's share and adds the points earned by
                // earlier stages. With share 50, baseProgress 50 and 3 of 6 MB received, the ring
                // shows 50 + 25 = 75. Multiplying before dividing keeps the integer fraction from
                // rounding down to zero.
                long prog = (p.currentBytes * progress) / p.totalBytes;
                long currentProgress = baseProgress+prog;
                DebugLog.logError("Progress", "particale : " + currentProgress);
                donutProgress.setProgress((int) currentProgress);
                // The model carries the same progress value, so other holders of this ThemeModel
                // see what the ring shows.
                model.setProgress((int) currentProgress);
            }
        })
        .start(new DownloadResultListener() {
            // Any failure resets the dialog so the user can tap again. Files finished by earlier
            // stages stay on disk, and the next chain's existence checks skip them.
            @Override public void onError(DownloadResponse response) {
                MyApplication.downloading = false;
                model.setDownloading(false);
                model.setDownloaded(false);
                downloadView.setVisibility(View.VISIBLE);
                donutProgress.setVisibility(View.GONE);
                createButton.setEnabled(true);
            }

            // This is the last stage, so completion marks the theme downloaded without adding to
            // baseProgress; the next click applies the theme.
            @Override public void onComplete() {
                MyApplication.downloading = false;
                createButton.setEnabled(true);
                model.setDownloading(false);
                model.setDownloaded(true);

                donutProgress.setVisibility(View.GONE);
                downloadView.setVisibility(View.GONE);
            }
        });
    }

//------------------------download Images Bundle--------------------------------------

    public final void downloadImagesBundle(int progress) {
        // Images stage of the particle chain. It saves the images zip in the zip grid directory
        // under MyApplication.getFileName of the URL, which matches imagesZipPath from
        // parseThemeModel.
        DownloadRequest.download(
                        model.getImagesUrl(),
                        helper.getZipGridDir(),
                        MyApplication.getFileName(model.getImagesUrl()))
                .build()
                .setOnStartListener(new DownloadStartListener() {
                    @Override public void onStart() {}
                })
                .setOnPauseListener(new DownloadPauseListener() {
                    @Override public void onPause() {}
                })
                .setOnCancelListener(new DownloadCancelListener() {
                    @Override public void onCancel() {}
                })
                .setOnProgressListener(new DownloadProgressListener() {
                    @Override public void onProgress(DownloadProgress p) {
                        // Same share-plus-base formula as the other stages, so this stage's ring
                        // values start where the previous stage stopped.
                        long prog = (p.currentBytes * progress) / p.totalBytes;
                        long currentProgress = baseProgress+prog;

                        DebugLog.logError("Progress", "image : " + currentProgress);
                        donutProgress.setProgress((int) currentProgress);
                        model.setProgress((int) currentProgress);
                    }
                })
                .start(new DownloadResultListener() {
                    @Override public void onError(DownloadResponse response) {
                        DebugLog.logError("OnProgressListener", "Error");
                        DebugLog.logError("onError", response.getMessage());
                        MyApplication.downloading = false;
                        model.setDownloading(false);
                       model.setDownloaded(false);
                        downloadView.setVisibility(View.VISIBLE);
                        donutProgress.setVisibility(View.GONE);
                        createButton.setEnabled(true);
                    }

                    @Override public void onComplete() {
                        // Banks this stage's full share before the next stage starts, so the next
                        // stage begins where this one ended. For example, with share 25 after the
                        // sound stage, baseProgress goes from 25 to 50.
                        baseProgress = baseProgress + progress;
                        DebugLog.logError("OnProgressListener", "Complete");

                        // Continues with the transition zip, then the particle zip, skipping any
                        // file already on disk. When both exist, the chain ends here and the theme
                        // is marked downloaded.
                        File zipFile = new File( model.getTransitionZipPath() );
                        if (!zipFile.exists()) {
                            downloadTransitionBundle(progress);
                        }else {
                            zipFile = new File(model.getParticleZipPath());
                            if (!zipFile.exists()) {
                                downloadParticleAsset(progress);
                            } else {
                                MyApplication.downloading = false;
                                createButton.setEnabled(true);
                                model.setDownloading(false);
                                model.setDownloaded(true);
                                donutProgress.setVisibility(View.GONE);
                                downloadView.setVisibility(View.GONE);
                            }
                        }

                    }
                });
    }

//------------------download TransitionBundle--------------------------------------

    public final void downloadTransitionBundle(int progress) {
        // Transition stage. It saves the file in the transaction directory under the URL's last
        // segment, which is the same path parseThemeModel stores as transitionZipPath.
        String imgUrl =  model.getTransitionUrl();
        String imgName = imgUrl.substring(imgUrl.lastIndexOf("/") + 1);
        DownloadRequest.download(
                        model.getTransitionUrl(),
                        OfflineJsonCache.getTransactionDir(),
                        imgName)
                .build()
                .setOnStartListener(new DownloadStartListener() {
                    @Override public void onStart() {}
                })
                .setOnPauseListener(new DownloadPauseListener() {
                    @Override public void onPause() {}
                })
                .setOnCancelListener(new DownloadCancelListener() {
                    @Override public void onCancel() {}
                })
                .setOnProgressListener(new DownloadProgressListener() {
                    @Override public void onProgress(DownloadProgress p) {
                        long prog = (p.currentBytes * progress) / p.totalBytes;
                        long currentProgress = baseProgress+prog;

                        DebugLog.logError("Progress", "Transecation : " + currentProgress);
                        donutProgress.setProgress((int) currentProgress);
                        model.setProgress((int) currentProgress);
                    }
                })
                .start(new DownloadResultListener() {
                    @Override public void onError(DownloadResponse response) {
                        MyApplication.downloading = false;
                        model.setDownloading(false);
                        model.setDownloaded(false);
                        downloadView.setVisibility(View.VISIBLE);
                        donutProgress.setVisibility(View.GONE);
                        createButton.setEnabled(true);
                    }

                    @Override public void onComplete() {
                        // Banks the share; the particle asset is the only stage that can still
                        // follow.
                        baseProgress = baseProgress + progress;
                        DebugLog.logError("OnProgressListener", "Complete");
                        File zipFile = new File(model.getParticleZipPath());
                        if (!zipFile.exists()) {
                            downloadParticleAsset(progress);
                        }else {
                            MyApplication.downloading = false;
                            createButton.setEnabled(true);
                            model.setDownloading(false);
                            model.setDownloaded(true);
                            donutProgress.setVisibility(View.GONE);
                            downloadView.setVisibility(View.GONE);
                        }

                    }
                });
    }

//------------------download Particle Asset-------------------------------------

    public final void downloadParticleAsset(int progress) {
        // Particle asset stage, always the last of the particle chain. It saves the file in the
        // particles directory under the URL's last segment, matching particleZipPath.
        String imgUrl =  model.getParticleUrl();
        String imgName = imgUrl.substring(imgUrl.lastIndexOf("/") + 1);
        DownloadRequest.download(
                        model.getParticleUrl(),
                        OfflineJsonCache.getParticlesDir(),
                        imgName)
                .build()
                .setOnStartListener(new DownloadStartListener() {
                    @Override public void onStart() {}
                })
                .setOnPauseListener(new DownloadPauseListener() {
                    @Override public void onPause() {}
                })
                .setOnCancelListener(new DownloadCancelListener() {
                    @Override public void onCancel() {}
                })
                .setOnProgressListener(new DownloadProgressListener() {
                    @Override public void onProgress(DownloadProgress p) {
                        long prog = (p.currentBytes * progress) / p.totalBytes;
                        long currentProgress = baseProgress+prog;
                        donutProgress.setProgress((int) currentProgress);
                        model.setProgress((int) currentProgress);
                    }
                })
                .start(new DownloadResultListener() {
                    @Override public void onError(DownloadResponse response) {
                        MyApplication.downloading = false;
                        model.setDownloading(false);
                        model.setDownloaded(false);
                        downloadView.setVisibility(View.VISIBLE);
                        donutProgress.setVisibility(View.GONE);
                        createButton.setEnabled(true);
                    }

                    // Ends the chain without touching baseProgress, since no stage follows.
                    @Override public void onComplete() {
                        MyApplication.downloading = false;
                        createButton.setEnabled(true);
                        model.setDownloading(false);
                        model.setDownloaded(true);

                        donutProgress.setVisibility(View.GONE);
                        downloadView.setVisibility(View.GONE);
                    }
                });
    }

//------------------------------download Theme Bundle-------------------------------------

    public final void downloadThemeBundle(int progress) {
        // First stage of the particle chain, the sound file. It is saved in the theme song
        // directory under getFileName of the sound URL, matching soundPath from parseThemeModel.
        DownloadRequest.download(
                        model.getSoundUrl(),
                        helper.getThemeSongDir(),
                        MyApplication.getFileName(model.getSoundUrl()))
                .build()
                .setOnStartListener(new DownloadStartListener() {
                    @Override public void onStart() {}
                })
                .setOnPauseListener(new DownloadPauseListener() {
                    @Override public void onPause() {}
                })
                .setOnCancelListener(new DownloadCancelListener() {
                    @Override public void onCancel() {}
                })
                .setOnProgressListener(new DownloadProgressListener() {
                    @Override public void onProgress(DownloadProgress p) {
                        // This stage always starts a chain, so it overwrites baseProgress with its
                        // own progress instead of adding to it. Once the last callback reports all
                        // bytes, baseProgress equals this stage's share, for example 25 of a
                        // four-stage chain, ready for the next stage to build on.
                        long prog = (p.currentBytes * progress) / p.totalBytes;
                        long currentProgress = prog;
                        baseProgress = prog;
                        donutProgress.setProgress((int) currentProgress);
                        model.setProgress((int) currentProgress);
                    }
                })
                .start(new DownloadResultListener() {
                    @Override public void onError(DownloadResponse response) {
                        DebugLog.logError("OnProgressListener", "Error");
                        MyApplication.downloading = false;
                        model.setDownloading(false);
                        model.setDownloaded(false);
                        downloadView.setVisibility(View.VISIBLE);
                        donutProgress.setVisibility(View.GONE);
                        createButton.setEnabled(true);
                    }

                    @Override public void onComplete() {
                        DebugLog.logError("OnProgressListener", "Complete");
// withImage comes from downloadParticleTheme. With images the images zip is next; without images
// the chain goes straight to the transition and particle files.
if(withImage) {
    File zipFile  = new File(model.getImagesZipPath());

    if(!zipFile.exists()) {
        downloadImagesBundle(progress);
    }  else {

        zipFile = new File(model.getTransitionZipPath());
        if(!zipFile.exists()) {
            downloadTransitionBundle(progress);
        }else {
            zipFile = new File(model.getParticleZipPath());
            if(!zipFile.exists()) {
                downloadParticleAsset(progress);
            }else {
                MyApplication.downloading = false;
                createButton.setEnabled(true);
                model.setDownloading(false);
                model.setDownloaded(true);
                donutProgress.setVisibility(View.GONE);
                downloadView.setVisibility(View.GONE);
            }
        }

    }
}else {

    // Same continuation as the with-images branch, minus the images zip.
    File zipFile = new File(model.getTransitionZipPath());
    if (!zipFile.exists()) {
        downloadTransitionBundle(progress);
    } else {
        zipFile = new File(model.getParticleZipPath());
        if (!zipFile.exists()) {
            downloadParticleAsset(progress);
        } else {
            MyApplication.downloading = false;
            createButton.setEnabled(true);
            model.setDownloading(false);
            model.setDownloaded(true);
            donutProgress.setVisibility(View.GONE);
            downloadView.setVisibility(View.GONE);
        }
    }
}
                    }
                });
    }

//---------------download Theme Audio------------------------------

    public final void downloadThemeAudio(int progress) {
        // First stage of the photo chain. It downloads the same sound file to the same path as
        // downloadThemeBundle, but it continues with the bundle zip instead of the particle files.
        DownloadRequest.download(
                        model.getSoundUrl(),
                        helper.getThemeSongDir(),
                        MyApplication.getFileName(model.getSoundUrl()))
                .build()
                .setOnStartListener(new DownloadStartListener() {
                    @Override public void onStart() {}
                })
                .setOnPauseListener(new DownloadPauseListener() {
                    @Override public void onPause() {}
                })
                .setOnCancelListener(new DownloadCancelListener() {
                    @Override public void onCancel() {}
                })
                .setOnProgressListener(new DownloadProgressListener() {
                    @Override public void onProgress(DownloadProgress p) {
                        // Same overwrite of baseProgress as in downloadThemeBundle, because this
                        // stage always starts the photo chain.
                        long prog = (p.currentBytes * progress) / p.totalBytes;
                        long currentProgress = prog;
                        baseProgress = prog;
                        DebugLog.logError("PrProgress", "" + currentProgress);
                        DebugLog.logError("OnProgressListener", "currentBytes :-  "+p.currentBytes+"  totalBytes :-  "+p.totalBytes);
                        donutProgress.setProgress((int) currentProgress);
                        model.setProgress((int) currentProgress);
                    }
                })
                .start(new DownloadResultListener() {
                    @Override public void onError(DownloadResponse response) {
                        DebugLog.logError("OnProgressListener", "Error");
                        MyApplication.downloading = false;
                        model.setDownloading(false);
                        model.setDownloaded(false);
                        downloadView.setVisibility(View.VISIBLE);
                        donutProgress.setVisibility(View.GONE);
                        createButton.setEnabled(true);
                    }

                    @Override public void onComplete() {
                        DebugLog.logError("OnProgressListener", "Complete");
                        // The bundle zip is fetched next only if it is still missing; otherwise
                        // the theme is complete.
                        File zipFile = new File( model.getBundleZipPath() );
                        if (!zipFile.exists()) {
                            downloadParticleBundle(progress);
                        }
                        else {
                            MyApplication.downloading = false;
                            createButton.setEnabled(true);
                            model.setDownloading(false);
                            model.setDownloaded(true);
                            donutProgress.setVisibility(View.GONE);
                            downloadView.setVisibility(View.GONE);
                        }
                    }
                });
    }


    /**
     * Wraps decryptFile so that any exception, including one from a missing key or an unreadable
     * file, is only logged. The method returns normally either way.
     */
    public final void decryptAndLog(File encryptedFile , File decryptedFile, Context context){
        try{
            decryptFile( encryptedFile ,  decryptedFile, context);
            DebugLog.logDebug("Partical", "File decrypted successfully!");

        }catch(Exception e){
            DebugLog.logDebug("Partical", "File Not decrypted successfully!");
            e.printStackTrace();
        }
    }


    /**
     * Decrypts a whole file in memory with Blowfish, keyed by the bytes of getSignatureKey's
     * string, and writes the plaintext to decryptedFile, replacing any earlier content. Both the
     * input and output buffers hold the full file, so memory use is about twice the file size.
     */
    public final void decryptFile(File encryptedFile, File decryptedFile, Context context)
            throws Exception {
        SecretKeySpec secretKey = new SecretKeySpec(
                getSignatureKey(context).getBytes(),
                "Blowfish");

        // Only the algorithm name is given, so the provider's default mode and padding apply, and
        // the files must have been encrypted with the same defaults.
        Cipher cipher = Cipher.getInstance("Blowfish");
        cipher.init(Cipher.DECRYPT_MODE, secretKey);

        FileInputStream fis = new FileInputStream(encryptedFile);
        byte[] inputBytes = new byte[(int) encryptedFile.length()];
        fis.read(inputBytes);

        // doFinal decrypts the whole buffer in one call and strips the padding from the result.
        byte[] outputBytes = cipher.doFinal(inputBytes);

        FileOutputStream fos = new FileOutputStream(decryptedFile);
        fos.write(outputBytes);

        fis.close();
        fos.close();

    }

    /**
     * Returns the audio length in milliseconds, read by opening the file with MediaPlayer. It
     * returns 0 when MediaPlayer.create returns null or anything throws. The player is released as
     * soon as the duration is read.
     */
    public static int getAudioDuration(String audioUrl, Context context) {
        int milliseconds = 0;
        try {
            MediaPlayer mediaPlayer = MediaPlayer.create(context, Uri.parse(audioUrl));

            if (mediaPlayer != null) {
                milliseconds = mediaPlayer.getDuration();
                mediaPlayer.release();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return milliseconds;
    }

    /**
     * Applies a downloaded theme. It stores the launch settings on the MyApplication singleton and
     * decrypts the type's bundles into their bundle paths. It then either sends the settings to a
     * Unity object (with_img themes) or opens ImageSelectionActivity with the image count. Part of
     * the method reads the parameter and part reads this.model; the listeners pass this.model, so
     * both are the same object.
     */
    public final void applyTheme(ThemeModel model) {
        MyApplication.isFirstLaunch = true;
        MyApplication.getInstance().sourceType = "h";
        MyApplication.getInstance().mainActivity.cachedPath = model.getThemeName();

        // A value of unlimited becomes a cap of 50 images; any other value is passed on unchanged.
        if (model.getNoOfImages().equalsIgnoreCase("unlimited")) {
            MyApplication.getInstance().noOfImages ="50";
        }else {
            MyApplication.getInstance().noOfImages = model.getNoOfImages();
        }

        MyApplication.getInstance().mainActivity.applyMode("S");

        MyApplication.getInstance().themeType = model.getThemeType();
        MyApplication.getInstance().songPath = model.getSoundPath();

        // Any image mode other than with_img is stored as without_img.
        if (model.getImageMode().equalsIgnoreCase("with_img")) {
            MyApplication.getInstance().imageMode = "with_img";
        }else {
            MyApplication.getInstance().imageMode = "without_img";
        }
        if (this.model.getThemeType().equalsIgnoreCase("particle")) {
            try {
                File encryptedTrans = new File(this.model.getTransitionZipPath());
                File decryTrans = new File(this.model.getTransitionBundlePath());
                //particle
                File encryParticle = new File(this.model.getParticleZipPath());
                File decryParticle = new File(this.model.getParticleBundlePath());

                // Both encrypted zips must exist; otherwise only a toast is shown and nothing is
                // decrypted.
                if (encryptedTrans.exists() && encryParticle.exists()) {

                    // The decrypted files are written to the bundle paths that the JSON below
                    // points Unity at, so decryption has to finish before the message is sent.
                    decryptAndLog(encryptedTrans, decryTrans, context);
                    decryptAndLog(encryParticle, decryParticle, context);
                    MyApplication.getInstance().isParticle   = true;
                    JSONObject jsonObject = new JSONObject();
                    try {
                        jsonObject.put("TransitionBundlePath", this.model.getTransitionBundlePath());
                        jsonObject.put("TransitionPrefabName", this.model.getTransitionPrefabName());
                        jsonObject.put("ParticleBundlePath", this.model.getParticleBundlePath());
                        jsonObject.put("PrefabName", this.model.getParticlePrefabName());

                        // The duration in milliseconds is floored to whole seconds for
                        // AudioEndTime, so 95,400 ms becomes 95. A failed duration read gives 0.
                        int duration = getAudioDuration(this.model.getSoundPath(), context);
                        long durationInSeconds = TimeUnit.MILLISECONDS.toSeconds(duration);

                        jsonObject.put("SongPath", this.model.getSoundPath());
                        jsonObject.put("FilterBundlePath", "");
                        jsonObject.put("FilterPrefabName", "");
                        jsonObject.put("AudioStartTime", "0");
                        jsonObject.put("AudioEndTime", durationInSeconds);
                        jsonObject.put("CurrentSize", "0");
                        jsonObject.put("VideoPath", "");
                        jsonObject.put("videoStartPosition", "0");
                        jsonObject.put("videoEndPosition", "10000");
                        jsonObject.put("IsVideo", "0");
                        jsonObject.put("IsUserPlusModual", "0");

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // templateJson is taken as a string before imagesPath is added, so the stored
                    // copy never contains the image list; only the message sent to Unity does.
                    MyApplication.getInstance().templateJson = jsonObject.toString();
                    if (this.model.getImageMode().equalsIgnoreCase("with_img")) {
                        try {
                            // The images zip is extracted into the default image directory. An
                            // extraction error is only logged, and the listing below still runs.
                            AppStorage.unzipBundle( new File(this.model.getImagesZipPath()), new File( this.model.getDefaultImageDir() ));
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        // Each file in the folder named after the game object becomes an absolute
                        // path in imagesArray, in listFiles order, which is not sorted.
                        File folder = new File(this.model.getDefaultImageDir() + File.separator + this.model.getGameObjectName());
                        File[] listOfFiles = folder.listFiles();
                        JSONArray imagesArray = new JSONArray();
                        for (File file : listOfFiles) {
                            imagesArray.put(file.getAbsolutePath());

                        }
                        MyApplication.getInstance().pendingJsonArray = imagesArray;

                        try {
                            jsonObject.put("imagesPath", imagesArray);
                            // Sends the full settings, image paths included, to the LoadWholeData
                            // method of the TemplateLoader object through Unity's messaging.
                            UnityPlayer.UnitySendMessage("TemplateLoader", "LoadWholeData", jsonObject.toString());

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        try {
                            // Closes the registered home activity, if there is one, after Unity
                            // has been given the data.
                            if (MyApplication.homeActivity != null) {
                                MyApplication.homeActivity.finish();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {

                        // Themes without bundled images open ImageSelectionActivity with the image
                        // count; the settings stored on MyApplication above stay set.
                        context.startActivity(new Intent(context, ImageSelectionActivity.class).putExtra("NoOfImages", MyApplication.getInstance().noOfImages).putExtra("isSlideShow", true));

                    }
                } else {
                    Toast.makeText(context, "Somthing is Wrong", Toast.LENGTH_SHORT).show();

                }
            } catch (Exception e) {
                e.printStackTrace();

            }
        }

        else if (this.model.getThemeType().equalsIgnoreCase("photo_story")) {
            try {
                File encryptedPhotoSliderFile = new File(this.model.getBundleZipPath());
                if (encryptedPhotoSliderFile.exists()) {
                    decryptAndLog(encryptedPhotoSliderFile, new File(this.model.getBundlePath()), context);
                    MyApplication.getInstance().isParticle = false;
                    // For photo stories templateJson is a question-mark separated string rather
                    // than JSON: bundle path, game object name, sound path, the literal 1, then
                    // the image count, for example bundle?Obj?song?1?50.
                    MyApplication.getInstance().templateJson = this.model.getBundlePath() + "?" + this.model.getGameObjectName() + "?" + this.model.getSoundPath() + "?1?" + MyApplication.getInstance().noOfImages;

                    if (this.model.getImageMode().equalsIgnoreCase("with_img")) {

                        // Only with_img photo stories are sent to Unity directly, through
                        // LoadThemeFromStorage on the LoadSlideshowBundle object.
                        UnityPlayer.UnitySendMessage("LoadSlideshowBundle", "LoadThemeFromStorage", MyApplication.getInstance().templateJson);
                        try {
                            if (MyApplication.homeActivity != null) {
                                MyApplication.homeActivity.finish();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        context.startActivity(new Intent(context, ImageSelectionActivity.class).putExtra("NoOfImages", MyApplication.getInstance().noOfImages).putExtra("isSlideShow", true));
                    }
                } else {
                    Toast.makeText(context, "Somthing is Wrong", Toast.LENGTH_SHORT).show();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        else if (this.model.getThemeType().equalsIgnoreCase("drip")) {
            // Drip themes check only the bundle zip here, and no toast is shown when it is
            // missing.
            File encryptedDripBundle = new File(this.model.getBundleZipPath());
            if (encryptedDripBundle.exists()) {

                File decryDrip = new File(this.model.getBundlePath());

                try {
                    decryptAndLog(encryptedDripBundle, decryDrip, context);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                MyApplication.getInstance().isParticle = false;
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("DripBundlePath", this.model.getBundlePath());
                    jsonObject.put("DripPrefabName", this.model.getGameObjectName());
                    jsonObject.put("SongPath", this.model.getSoundPath());
                    MyApplication.getInstance().templateJson = jsonObject.toString();
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // Both strings are split on MyApplication.pathSeparator. The leading backslash
                // makes split's regex match that separator character literally.
                MyApplication.getInstance().dripTexts  =  model.getDripImages().split("\\" + MyApplication.pathSeparator);
                MyApplication.getInstance().dripLabels =  model.getRemoveImages().split("\\" + MyApplication.pathSeparator);
                if (this.model.getImageMode().equalsIgnoreCase("with_img"))
                {
                    // with_img drip themes go to Unity's LoadDripTheme with the JSON built above.
                    UnityPlayer.UnitySendMessage("LoadDripData", "LoadDripTheme", MyApplication.getInstance().templateJson);
                    try {
                        if (MyApplication.homeActivity != null) {
                            MyApplication.homeActivity.finish();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
                else
                    {context.startActivity(new Intent(context, ImageSelectionActivity.class).putExtra("NoOfImages", MyApplication.getInstance().noOfImages).putExtra("isSlideShow", true));

                }
            }
        }
        // Runs for every type, including after a missing-file toast, so the dialog closes whenever
        // applyTheme finishes without throwing.
        dismiss();
    }

    /**
     * Derives the decryption key string: the SHA digest of the app's signing certificate,
     * Base64-encoded with flags 0 (DEFAULT). That encoding ends the string with a line terminator,
     * which becomes part of the key bytes. With several signatures the loop keeps only the last
     * digest. Returns null if the package lookup or the digest fails.
     */
    public final String getSignatureKey(Context context) {
        try {
            String key="";
            PackageInfo info = context.getPackageManager().getPackageInfo(
                    context.getPackageName(),
                    PackageManager.GET_SIGNATURES);
            for (Signature signature : info.signatures) {
                // In the standard providers SHA names SHA-1, so each digest is 20 bytes before
                // encoding.
                MessageDigest md = MessageDigest.getInstance("SHA");
                md.update(signature.toByteArray());
                key=new String(Base64.encode(md.digest(), 0));
            }
            // the derived key is a cipher key, so only its presence is logged
            DebugLog.logDebug("HasKey","key is : " + (key.isEmpty() ? "empty" : "set"));
            return key;
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }catch (Exception e){
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Keeps only the last path segment of the name and appends .unity3d, so fx/Rain becomes
     * Rain.unity3d.
     */
    private static String bundleFileName(String name) {
        return new File(name).getName() + ".unity3d";
    }

    /**
     * Parses the themeName JSON text into a ThemeModel and computes every remote URL and local
     * path from it. Zip paths use the URL's last segment, or MyApplication.getFileName, inside the
     * same directories the download stages save to. Bundle paths are where applyTheme writes the
     * decrypted files. A missing required key throws JSONException, and the method then returns
     * null.
     */
    public final ThemeModel parseThemeModel(String themeName) {

        try {
            // create json object from content
            DebugLog.logError("NotificationJson", themeName);
            AppStorage helper = new AppStorage();
            String songDir = new  File(helper.getThemeSongDir()).getAbsolutePath();
            String gridDir = helper.getAssetBundleGridDir();
            String zipDir = helper.getAssetBundleZipDir();
            String unzipDir = helper.getZipGridDir();

            JSONObject obj = new JSONObject(themeName);
            ThemeModel model = new  ThemeModel();
            model.setThemeType(obj.getString("theme_type"));
            model.setModel(obj.getString("model"));

                // Only video models get asset fields. For them the theme type selects which files
                // are needed, and downloaded is true only when every required local file already
                // exists.
                if(obj.getString("model") .equals("video")) {
                    model.setThemeName(obj.getString("Theme_Name"));
                    model.setThumbnailUrl(obj.getString("Thumnail_Small"));
                    model.setGameObjectName(obj.getString("GameobjectName"));
                    if (obj.has("with_img")) {
                        model.setImageMode(obj.getString("with_img"));
                    }
                    if (obj.has("no_of_img")) {
                        model.setNoOfImages(obj.getString("no_of_img"));
                    }

                    if (model.getThemeType().equals("particle")) {

                        model.setSoundUrl(obj.getString("Sound_File"));
                        model.setSoundPath(songDir + File.separator + MyApplication.getFileName(obj.getString("Sound_File")));
                        // hasImages is 1 only when with_img holds the value with_img, compared
                        // without case; any other value gives 0.
                        if(obj.getString("with_img").equalsIgnoreCase("with_img")){
                            model.setHasImages("1");
                        }else {
                            model.setHasImages("0");
                        }
                        // transition path
                        if (obj.has("tran_path")) {
                            String prefabName = obj.getString("tran_pref");
                            model.setTransitionPrefabName(prefabName.trim());

                            String path = obj.getString("tran_path");
                            model.setTransitionUrl(path);
                            DebugLog.logError("tran_path"," ::: "+path);
                            String filename = path.substring(path.lastIndexOf("/") + 1);
                            DebugLog.logError("FILENAME"," tran_path : "+filename);
                            // This path must match where downloadTransitionBundle saves the file,
                            // so both use the URL's last segment inside the transaction directory.
                            model.setTransitionZipPath(OfflineJsonCache.getTransactionDir() + File.separator + filename);
                            // The decrypted transition bundle is named from the trimmed prefab
                            // name, so a prefab of Rain with a trailing space gives Rain.unity3d.
                            model.setTransitionBundlePath(OfflineJsonCache.getTransactionDataDir(context) + File.separator + bundleFileName(prefabName.trim()));

                        }
                        // particle path
                        if (obj.has("particle_path")) {
                            String prefabName = obj.getString("particle_pref");
                            model.setParticlePrefabName(prefabName.trim());

                            String path = obj.getString("particle_path");
                            model.setParticleUrl(path);
                            String filename = path.substring(path.lastIndexOf("/") + 1);
                            // Mirrors downloadParticleAsset's save location, so the existence
                            // checks and the download agree on the file.
                            model.setParticleZipPath(OfflineJsonCache.getParticlesDir() + File.separator + filename);
                            model.setParticleBundlePath(OfflineJsonCache.getPartDataDir(context) + File.separator + bundleFileName(prefabName.trim()));

                        }
                        if(obj.getString("with_img").equalsIgnoreCase("with_img")) {
                            // images zip
                            model.setImagesUrl(obj.getString("Theme_Bundle"));
                            String imgUrl = obj.getString("Theme_Bundle");
                            String imgName = imgUrl.substring(imgUrl.lastIndexOf("/") + 1);
                            model.setBundleZipPath(zipDir + File.separator + imgName);
                            model.setDefaultImageDir(helper.getParticleDefaultImageDir());
                            model.setImagesZipPath(unzipDir + File.separator + MyApplication.getFileName(model.getImagesUrl()));
                        }

                        // With images, four local files must exist for the theme to count as
                        // downloaded; without images, three.
                        if (model.getImageMode().equalsIgnoreCase("with_img")) {

                            try {
                                if ((new File(model.getSoundPath()).exists()) &&
                                        (new File(model.getImagesZipPath()).exists()) &&
                                        (new File(model.getTransitionZipPath()).exists()) &&
                                        (new File(model.getParticleZipPath()).exists())) {
                                    model.setDownloaded(true);
                                } else {
                                    model.setDownloaded(false);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                model.setDownloaded(false);
                            }


                        }


                        else {

                            try {
                                if ((new File(model.getSoundPath()).exists()) &&
                                        (new File(model.getTransitionZipPath()).exists()) &&
                                        (new File(model.getParticleZipPath()).exists())) {
                                    model.setDownloaded(true);
                                } else {
                                    model.setDownloaded(false);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                model.setDownloaded(false);
                            }
                        }
                    }


                    else if (model.getThemeType().equals("photo_story")) {
                        // The photo_story bundle zip path mirrors downloadParticleBundle's save
                        // location. bundlePath is the decrypted output, named after the game
                        // object.
                        model.setBundleUrl(obj.getString("Theme_Bundle"));
                        model.setSoundUrl(obj.getString("Sound_File"));
                        model.setSoundPath(songDir + File.separator + MyApplication.getFileName(obj.getString("Sound_File")));
                        // theme bundle zip
                        String imgUrl = obj.getString("Theme_Bundle");
                        String imgName = imgUrl.substring(imgUrl.lastIndexOf("/") + 1);
                        model.setBundleZipPath(zipDir + File.separator + imgName);

                        model.setBundlePath(gridDir + File.separator + bundleFileName(model.getGameObjectName()));


                        try {

                            if ((new File(model.getSoundPath()).exists()) &&
                                    (new File(model.getBundleZipPath()).exists())) {
                                model.setDownloaded(true);
                            } else {
                                model.setDownloaded(false);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            model.setDownloaded(false);
                        }


                    }


                    else if (model.getThemeType().equals("drip")) {
                        // Drip themes use the same bundle and sound layout as photo stories, plus
                        // the optional drip_img and remove_image lists that applyTheme splits.
                        model.setBundleUrl(obj.getString("Theme_Bundle"));
                        model.setSoundUrl(obj.getString("Sound_File"));
                        model.setSoundPath(songDir + File.separator + MyApplication.getFileName(obj.getString("Sound_File")));

                        if (obj.has("drip_img")) {
                            model.setDripImages(obj.getString("drip_img"));
                        }
                        if (obj.has("remove_image")) {
                            model.setRemoveImages(obj.getString("remove_image"));
                        }

                        // theme bundle zip
                        String imgUrl = obj.getString("Theme_Bundle");
                        String imgName = imgUrl.substring(imgUrl.lastIndexOf("/") + 1);
                        model.setBundleZipPath(zipDir + File.separator + imgName);

                        model.setBundlePath(gridDir + File.separator + bundleFileName(model.getGameObjectName()));

                        try {

                            if ((new File(model.getBundleZipPath()).exists()) &&
                                    (new File(model.getSoundPath()).exists())) {
                                model.setDownloaded(true);
                            } else {
                                model.setDownloaded(false);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            model.setDownloaded(false);
                        }
                    }
                }
                else {
                    // Models other than video store only their text or image URL, and downloaded
                    // is never set here.
                    if (model.getThemeType().equals("text")) {
                        if (obj.has("text")) {
                            model.setText(obj.getString("text"));
                        }
                    } else if (model.getThemeType().equals("image")) {
                        if (obj.has("image_url")) {
                            model.setImageUrl(obj.getString("image_url"));
                        }
                    }
                }
            return model;
        }
        catch (JSONException e) {
            e.printStackTrace();
        }

        return null;
    }

}
