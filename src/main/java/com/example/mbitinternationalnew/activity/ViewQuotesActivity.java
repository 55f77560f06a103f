/*
 * Shows a horizontally swiping carousel of quote images passed in through the launching intent,
 * and lets the user share the current one, set it as wallpaper or turn it into a video. Every
 * action button works the same way: it reads the carousel's current index and, if that quote is
 * already downloaded, decrypts its stored file and acts on it at once. Otherwise it checks
 * connectivity and calls downloadAndApply, which fetches the file and then runs the same action
 * through a share-type switch. Decryption uses Blowfish with a key derived from the app's signing
 * certificate, so files only open inside an identically signed build. The quotes list is shared
 * with the adapter by reference, so reloading it in place updates the carousel.
 */
package com.example.mbitinternationalnew.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.example.mbitinternationalnew.application.MyApplication;
import com.example.mbitinternationalnew.discretescrollview.DiscreteScrollView;
import com.example.mbitinternationalnew.discretescrollview.Orientation;
import com.fogg.photovideomaker.R;
import com.unity3d.player.UnityPlayer;

import ads.BannerAd;
import app.download.ThemeResponseHandler;
import app.download2.DownloadCancelListener;
import app.download2.DownloadPauseListener;
import app.download2.DownloadProgress;
import app.download2.DownloadProgressListener;
import app.download2.DownloadRequest;
import app.download2.DownloadResponse;
import app.download2.DownloadResultListener;
import app.download2.DownloadStartListener;
import com.example.mbitinternationalnew.model.QuoteItem;
import nativeads.NativeAdListener;
import subscription.SubscriptionPrefs;
import com.example.mbitinternationalnew.discretescrollview.transform.ScaleTransformer;
import app.util2.DebugLog;
import app.util2.OfflineJsonCache;
import app.util2.PrefsStore;
import app.util2.WatermarkShare;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Activity behind the quote carousel; all state lives in public fields that the click listeners,
 * the download callbacks and the inner adapter read directly.
 */
public class ViewQuotesActivity extends AppCompatActivity {
    /**
     * Backing list for the carousel; the adapter keeps this exact instance, so it is refilled in
     * place rather than replaced.
     */
    public ArrayList<QuoteItem> quotes = new ArrayList<>();

    /**
     * Action codes from 1 to 6, each distinct; they are passed to WatermarkShare and used by
     * downloadAndApply to choose what to do once a download finishes.
     */
    public int SHARE_TYPE_DEFAULT = 1;
    public int SHARE_TYPE_WALLPAPER = 2;
    public int SHARE_TYPE_VIDEO = 3;
    public int SHARE_TYPE_WHATSAPP = 4;
    public int SHARE_TYPE_FACEBOOK = 5;
    public int SHARE_TYPE_INSTAGRAM = 6;

    /**
     * Blocking "please wait" dialog shown during a download; it is created anew on each
     * downloadAndApply call and dismissed by either result callback.
     */
    public Dialog progressDialog;
    /**
     * Listener whose onAdLoaded rebuilds the quote list from the intent and refreshes the adapter,
     * so the carousel re-renders once a native ad becomes available; click and failure events are
     * ignored.
     */
    public NativeAdListener shareCallback = new NativeAdListener() {
        @Override
        public void onAdLoaded(String str) {
            loadQuotes();
        }

        @Override
        public void onAdClicked(String str) {
        }

        @Override
        public void onAdFailed(String str) {
        }
    };
    public TextView useVideoButton;
    public ImageView shareWhatsAppButton, wallpaperButton, shareButton;
    public DiscreteScrollView quotesScrollView;
    public Toolbar toolbar;
    /**
     * Index to scroll to on open, read from the "pos" intent extra with 0 as the default.
     */
    public int startPosition;
    public FrameLayout adContainer;
    public QuotesAdapter adapter;
    /**
     * View type returned for ad entries; it is 2 so it cannot collide with the 0 that
     * RecyclerView.Adapter returns by default for ordinary image entries.
     */
    public int AD_VIEW_TYPE = 2;
    /**
     * Last native ad view bound by the adapter; it is the single view object held by the
     * application, not a per-row copy.
     */
    public View nativeAdView;
    /**
     * Set once any result returns from the wallpaper chooser.
     */
    public boolean wallpaperSet = false;

    /**
     * Order matters here: views are looked up first, then the banner is set up, and only then is
     * the carousel filled and the listeners attached, because setupListeners dereferences the
     * buttons and the scroll view.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_view_quotes);

        MyApplication.getInstance().logEvent("daily_feed_view", new Bundle());

        // for WhatsApp
        shareWhatsAppButton = findViewById(R.id.ivWhatsApp);

        // for Wallpaper
        wallpaperButton = findViewById(R.id.setAsWallpaper);

        // for Video
        useVideoButton = findViewById(R.id.tvUseVideo);

        // for share
        shareButton = findViewById(R.id.share);

        quotesScrollView = findViewById(R.id.dScrollView);
        toolbar = findViewById(R.id.toolbar);

        setupAdBanner();

        if (getIntent() != null) {
            quotes = new ArrayList<>();
            // The "arr" extra is the complete list to show, including any ad placeholder entries,
            // and its items are copied into the field list one by one.
            ArrayList<QuoteItem> arr = (ArrayList<QuoteItem>) getIntent().getSerializableExtra("arr");
            startPosition = getIntent().getIntExtra("pos", 0);
            DebugLog.logError("arrWallpaperByCat", quotes.size() + "");
            for (int i = 0; i < arr.size(); i++) {
                quotes.add(arr.get(i));
            }
            // The carousel is horizontal with a 150 ms item transition, and side items shrink to
            // 80% of full size.
            quotesScrollView.setOrientation(Orientation.HORIZONTAL);
            adapter = new QuotesAdapter(quotes);
            quotesScrollView.setAdapter(adapter);
            quotesScrollView.setItemTransitionTimeMillis(150);

            quotesScrollView.setItemTransformer(new ScaleTransformer.Builder()
                    .setMinScale(0.8f)
                    .build());
            // Jumps without animation to the tapped item; for example, pos 3 opens the fourth
            // quote centred.
            quotesScrollView.scrollToPosition(startPosition);
            // The item-changed listener is empty; the buttons read getCurrentItem() when tapped
            // instead of tracking the selection.
            quotesScrollView.addOnItemChangedListener(new DiscreteScrollView.OnItemChangedListener<RecyclerView.ViewHolder>() {
                @Override
                public void onCurrentItemChanged(RecyclerView.ViewHolder holder, int position) {

                }
            });
            setupListeners();
        } else {
            Toast.makeText(this, "Something Is Wrong", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Decides whether the banner slot is shown. An active subscription flag of "1" hides it first;
     * then the global isBannerDisplay switch and a per-screen preference equal to "off" can also
     * hide it. Any exception leaves the container as it is.
     */
    public void setupAdBanner() {
        try {
            adContainer = findViewById(com.applovin.sdk.R.id.ad_view_container);
            String mBeelySub = SubscriptionPrefs.getInstance(this).getString("tag_beely_sub_active", "0");
            if (mBeelySub.equalsIgnoreCase("1")) {
                adContainer.setVisibility(View.GONE);
                return;
            }
            if (MyApplication.isBannerDisplay) {
                String banner_mbit_quotes_screen = PrefsStore.forSlideshow(this).getString("tag_beely_story_banner_mbit_quotes_screen", "0");
                if (!banner_mbit_quotes_screen.equalsIgnoreCase("off")) {
                    // When bannerMethod is "0", a fresh BannerAd is built for this screen with the
                    // per-screen preference value; any other value reuses the application-wide
                    // banner view.
                    if (MyApplication.bannerMethod.equalsIgnoreCase("0")) {
                        BannerAd bannerAd = new BannerAd(this, getString(R.string.admob_adptive_bnr_id_for_all), getString(R.string.fb_banner_ad_id), banner_mbit_quotes_screen);
                        View banner = bannerAd.getView();
                        if (banner != null) {
                            // Old children are removed before the banner is added, so repeated
                            // setup never stacks two banners.
                            adContainer.removeAllViews();
                            adContainer.addView(banner);
                        }
                    } else {
                        if (!MyApplication.bannerMethod.equalsIgnoreCase("0")) {
                            View banner = MyApplication.getInstance().bannerAd.getView();
                            if (banner != null) {
                                adContainer.removeAllViews();
                                adContainer.addView(banner);
                            }
                        }
                    }
                } else {
                    adContainer.setVisibility(View.GONE);
                }
            } else {
                adContainer.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Re-reads the intent extras and refills the existing list in place; if the list were swapped
     * for a new object, the adapter would keep pointing at the old one and notifyDataSetChanged
     * would show stale data.
     */
    public void loadQuotes() {
        try {
            DebugLog.logDebug("NativeTemplete", "Notify Data Set Changes");
            // The else branch only runs if the field was nulled; a list created there is not the
            // one the adapter holds.
            if (quotes != null)
                quotes.clear();
            else
                quotes = new ArrayList<>();

            ArrayList<QuoteItem> arrWallpaperByCat = (ArrayList<QuoteItem>) getIntent().getSerializableExtra("arr");
            startPosition = getIntent().getIntExtra("pos", 0);
            DebugLog.logError("arrWallpaperByCat", quotes.size() + "");
            for (int i = 0; i < arrWallpaperByCat.size(); i++) {
                quotes.add(arrWallpaperByCat.get(i));
            }
            adapter.notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Wires the toolbar back arrow and the six action buttons. Each action handler increments the
     * application click counter, logs its own analytics event and uses the carousel's current
     * index as the quote position.
     */
    public final void setupListeners() {
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        shareWhatsAppButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyApplication.getInstance().clickCount = MyApplication.getInstance().clickCount + 1;

                MyApplication.getInstance().logEvent("daily_feed_share_on_whatsapp", new Bundle());
                DebugLog.logDebug("TagPosition", "" + quotesScrollView.getCurrentItem());
                final int position_ = quotesScrollView.getCurrentItem();
                // Already downloaded means the encrypted file is on disk, so it is decrypted to
                // the decrypted path and handed to WatermarkShare with the WhatsApp code without
                // any network access.
                if (quotes.get(position_).isDownloaded()) {
                    File encrypted = new File(quotes.get(position_).getEncryptedPath());
                    File decrypted = new File(quotes.get(position_).getDecryptedPath());
                    try {
                        decryptWithLog(encrypted, decrypted, ViewQuotesActivity.this);
                        new WatermarkShare(ViewQuotesActivity.this, decrypted.getAbsolutePath(), SHARE_TYPE_WHATSAPP);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    // Offline taps on a quote that is not downloaded stop here with a toast and
                    // never open the progress dialog.
                    if (!ThemeResponseHandler.isOnline(ViewQuotesActivity.this)) {
                        Toast.makeText(ViewQuotesActivity.this, R.string.please_check_your_internet_connection, Toast.LENGTH_SHORT).show();
                        return;
                    }
                    downloadAndApply(position_, SHARE_TYPE_WHATSAPP);
                }
            }
        });

        // Facebook share, identical to the WhatsApp flow except for the event name and the share
        // code passed on.
        findViewById(R.id.ivVideoShareFb).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyApplication.getInstance().clickCount = MyApplication.getInstance().clickCount + 1;

                MyApplication.getInstance().logEvent("daily_feed_share_on_fb", new Bundle());
                DebugLog.logDebug("TagPosition", "" + quotesScrollView.getCurrentItem());
                final int position_ = quotesScrollView.getCurrentItem();
                if (quotes.get(position_).isDownloaded()) {
                    File encrypted = new File(quotes.get(position_).getEncryptedPath());
                    File decrypted = new File(quotes.get(position_).getDecryptedPath());
                    try {
                        decryptWithLog(encrypted, decrypted, ViewQuotesActivity.this);
                        new WatermarkShare(ViewQuotesActivity.this, decrypted.getAbsolutePath(), SHARE_TYPE_FACEBOOK);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    if (!ThemeResponseHandler.isOnline(ViewQuotesActivity.this)) {
                        Toast.makeText(ViewQuotesActivity.this, R.string.please_check_your_internet_connection, Toast.LENGTH_SHORT).show();
                        return;
                    }
                    downloadAndApply(position_, SHARE_TYPE_FACEBOOK);
                }
            }
        });

        // Instagram share, identical to the WhatsApp flow except for the event name and the share
        // code passed on.
        findViewById(R.id.ivVideoShareInsta).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyApplication.getInstance().clickCount = MyApplication.getInstance().clickCount + 1;
                MyApplication.getInstance().logEvent("daily_feed_share_on_insta", new Bundle());
                DebugLog.logDebug("TagPosition", "" + quotesScrollView.getCurrentItem());
                final int position_ = quotesScrollView.getCurrentItem();
                if (quotes.get(position_).isDownloaded()) {
                    File encrypted = new File(quotes.get(position_).getEncryptedPath());
                    File decrypted = new File(quotes.get(position_).getDecryptedPath());
                    try {
                        decryptWithLog(encrypted, decrypted, ViewQuotesActivity.this);
                        new WatermarkShare(ViewQuotesActivity.this, decrypted.getAbsolutePath(), SHARE_TYPE_INSTAGRAM);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    if (!ThemeResponseHandler.isOnline(ViewQuotesActivity.this)) {
                        Toast.makeText(ViewQuotesActivity.this, R.string.please_check_your_internet_connection, Toast.LENGTH_SHORT).show();
                        return;
                    }
                    downloadAndApply(position_, SHARE_TYPE_INSTAGRAM);
                }
            }
        });

        // set wallpaper
        wallpaperButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyApplication.getInstance().clickCount = MyApplication.getInstance().clickCount + 1;

                MyApplication.getInstance().logEvent("daily_feed_set_as_wallpaper", new Bundle());
                final int position_ = quotesScrollView.getCurrentItem();
                // After decrypting, the file is handed to the media scanner; only in its
                // completion callback is the image decoded, inserted into the MediaStore and
                // offered to the wallpaper chooser, so the chooser receives a content URI rather
                // than a raw file path.
                if (quotes.get(position_).isDownloaded()) {
                    File encrypted = new File(quotes.get(position_).getEncryptedPath());
                    File decrypted = new File(quotes.get(position_).getDecryptedPath());
                    // This block's catch cannot see decryption failures, because decryptWithLog
                    // handles its own exceptions; the scan below always runs.
                    try {
                        decryptWithLog(encrypted, decrypted, ViewQuotesActivity.this);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    try {
                        MediaScannerConnection.scanFile(ViewQuotesActivity.this,
                                new String[]{decrypted.getAbsolutePath()}, null,
                                new MediaScannerConnection.OnScanCompletedListener() {
                                    public void onScanCompleted(String path, Uri uri) {
                                        Bitmap myBitmap = BitmapFactory.decodeFile(path);
                                        Uri contentUri = saveBitmapToUri(ViewQuotesActivity.this, myBitmap);
                                        setAsWallpaper(contentUri);
                                    }
                                });
                    } catch (Exception e1) {
                        e1.printStackTrace();
                    }
                } else {
                    if (!ThemeResponseHandler.isOnline(ViewQuotesActivity.this)) {
                        Toast.makeText(ViewQuotesActivity.this, R.string.please_check_your_internet_connection, Toast.LENGTH_SHORT).show();
                        return;
                    }
                    downloadAndApply(position_, SHARE_TYPE_WALLPAPER);
                }
            }
        });

        // for share
        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyApplication.getInstance().clickCount = MyApplication.getInstance().clickCount + 1;

                MyApplication.getInstance().logEvent("daily_feed_share", new Bundle());
                final int position_ = quotesScrollView.getCurrentItem();
                if (quotes.get(position_).isDownloaded()) {
                    File encrypted = new File(quotes.get(position_).getEncryptedPath());
                    File decrypted = new File(quotes.get(position_).getDecryptedPath());
                    try {
                        decryptWithLog(encrypted, decrypted, ViewQuotesActivity.this);
                        new WatermarkShare(ViewQuotesActivity.this, decrypted.getAbsolutePath(), SHARE_TYPE_DEFAULT);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    if (!ThemeResponseHandler.isOnline(ViewQuotesActivity.this)) {
                        Toast.makeText(ViewQuotesActivity.this, R.string.please_check_your_internet_connection, Toast.LENGTH_SHORT).show();
                        return;
                    }
                    downloadAndApply(position_, SHARE_TYPE_DEFAULT);
                }
            }
        });

        // for Video
        useVideoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyApplication.getInstance().clickCount = MyApplication.getInstance().clickCount + 1;

                // Video creation needs the main activity that hosts the Unity player; when none is
                // registered, the app restarts MainActivity on a clear task and this screen
                // closes.
                if (MyApplication.getInstance().mainActivity == null) {
                    try {
                        Intent intent = new Intent(ViewQuotesActivity.this, MainActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);
                        finish();
                        return;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // Records where the video came from before any download or decryption, so both the
                // direct path and the download path carry the tag.
                MyApplication.getInstance().dailyFeedSource = "created_video_from_daily_feed";
                final int position_ = quotesScrollView.getCurrentItem();
                if (quotes.get(position_).isDownloaded()) {
                    File encrypted = new File(quotes.get(position_).getEncryptedPath());
                    File decrypted = new File(quotes.get(position_).getDecryptedPath());
                    try {
                        decryptWithLog(encrypted, decrypted, ViewQuotesActivity.this);
                        try {
                            MyApplication.creationSource = "wallpaper_video_create";
                            String pendingPath = "";
                            // A song queued earlier is attached to the template only when the
                            // stored path is non-empty; it is cleared below after the message is
                            // sent, so it is used for one video at most.
                            if (!MyApplication.getInstance().pendingSongPath.equals(""))
                                pendingPath = MyApplication.getInstance().pendingSongPath;
                            MyApplication.getInstance().loadPreviewNativeAd();
                            // Pick a random template for the created video
                            String[] musics = "22,12,5,2,1,27,9,7,8,6,10,11,4,3,19,26,20,21,23,24,25,29,30,31,32,33,34,28".split(",");
                            Random r = new Random();
                            // nextInt returns an index from 0 to 27 for the 28 ids; for example, 0
                            // selects "22" and 27 selects "28".
                            int random = r.nextInt(musics.length);
                            String templateId = musics[random];
                            String json = MyApplication.buildTemplateJsonWithSong(ViewQuotesActivity.this, decrypted.getAbsolutePath(), "", "", "", pendingPath, templateId);
                            // Sends the built JSON to the Unity object TemplateLoader's
                            // LoadWholeData method, then switches the main activity mode before
                            // this screen and the home, explore and current activities are
                            // finished to return to the editor.
                            UnityPlayer.UnitySendMessage("TemplateLoader", "LoadWholeData", json);
                            MyApplication.getInstance().mainActivity.applyMode("m");
                            MyApplication.getInstance().pendingSongPath = "";
                            finish();
                            if (MyApplication.getCurrentActivity() != null)
                                MyApplication.getCurrentActivity().finish();
                            if (MyApplication.homeActivity != null)
                                MyApplication.homeActivity.finish();
                            if (MyApplication.getInstance().exploreActivity != null)
                                MyApplication.getInstance().exploreActivity.finish();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    if (!ThemeResponseHandler.isOnline(ViewQuotesActivity.this)) {
                        Toast.makeText(ViewQuotesActivity.this, R.string.please_check_your_internet_connection, Toast.LENGTH_SHORT).show();
                        return;
                    }
                    downloadAndApply(position_, SHARE_TYPE_VIDEO);
                }
            }
        });
    }

    /**
     * Wraps decrypt0 and logs whether it worked. Exceptions are caught and printed here, so the
     * throws clause never fires in practice and callers go on to use the output file in either
     * case.
     */
    public final void decryptWithLog(File fileIn, File fileOut, Context context) throws Exception {
        try {
            decrypt0(fileIn, fileOut, context);
            DebugLog.logDebug("Partical", "File decrypted successfully!");
        }catch (Exception exception){
            DebugLog.logDebug("Partical", "File Not decrypted successfully!");
            exception.printStackTrace();
        }
    }

    /**
     * Deletes files ending in .jpeg or .jpg from the quotes cache directory and leaves files with
     * any other name. It runs when leaving the screen; a null listing or any delete error is
     * caught and ignored.
     */
    public final void clearCachedImages() {
        try {
            File dir = new File(OfflineJsonCache.getQuotesCacheDir(ViewQuotesActivity.this));
            if (dir.isDirectory()) {
                String[] children = dir.list();
                for (int i = 0; i < children.length; i++) {
                    if (children[i].endsWith(".jpeg") || children[i].endsWith(".jpg")) {
                        new File(dir, children[i]).delete();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Decrypts the whole input file in one pass. The key is the signature string's bytes and the
     * cipher name has no mode or padding, so the provider's defaults for "Blowfish" apply. The
     * input buffer is sized from the file length (cast to int) and filled by a single read, and
     * the full plaintext is held in memory before it is written out.
     */
    public final void decrypt0(File inputFile, File outputFile, Context ctx) throws Exception {
        SecretKeySpec sks = new SecretKeySpec(getSignatureKey(ctx).getBytes(), "Blowfish");

        Cipher cipher = Cipher.getInstance("Blowfish");
        cipher.init(Cipher.DECRYPT_MODE, sks);

        FileInputStream in = new FileInputStream(inputFile);
        // For example, a 40,000-byte file gets a 40,000-byte buffer, and doFinal returns the
        // plaintext as one array.
        byte[] input = new byte[(int) inputFile.length()];
        // Read in the cipher text
        in.read(input);
        // Decrypt the cipher text
        byte[] output = cipher.doFinal(input);
        // Open outputFile as OutputStream
        FileOutputStream out = new FileOutputStream(outputFile);
        // Write output
        out.write(output);
        in.close();
        out.close();
    }

    /**
     * Downloads the quote at the given position as fileName plus ".mbit" into the quotes cache
     * directory, then performs the requested action. The position is captured when the button is
     * tapped, so the action applies to that quote even if the user swipes away during the
     * download. The start, pause and cancel listeners do nothing, and progress is only logged.
     */
    public final void downloadAndApply(final int position_, final int shareType) {
        try {
            // The dialog is non-cancellable, so the user cannot start another action until one of
            // the result callbacks dismisses it.
            progressDialog = new Dialog(this, R.style.DialogTheme_dark);
            progressDialog.setContentView(R.layout.auto_crop_dialog);
            progressDialog.setCancelable(false);
            TextView textView = progressDialog.findViewById(R.id.tv_progress_msg);
            textView.setText(getString(R.string.please_wait_msg));
            if (progressDialog != null && !progressDialog.isShowing()) {
                progressDialog.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        DownloadRequest.create(quotes.get(position_).getDownloadUrl(), OfflineJsonCache.getQuotesDirCache(), quotes.get(position_).getFileName() + ".mbit")
                .build()
                .setStartListener(
                        new DownloadStartListener() {
                            @Override
                            public void onStart() {
                            }
                        })
                .setPauseListener(
                        new DownloadPauseListener() {
                            @Override
                            public void onPause() {
                            }
                        })
                .setCancelListener(
                        new DownloadCancelListener() {
                        })
                .setProgressListener(
                        new DownloadProgressListener() {
                            @Override
                            public void onProgress(DownloadProgress progress) {
                                DebugLog.logError("OnProgressListenerImage",
                                        "currentBytes :-  "
                                                + progress.currentBytes
                                                + "  totalBytes :-  "
                                                + progress.totalBytes);
                            }
                        })
                .setResultListener(
                        new DownloadResultListener() {
                            @Override
                            public void onError(DownloadResponse error) {
                                try {
                                    if (progressDialog != null && progressDialog.isShowing()) {
                                        progressDialog.dismiss();
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                // On failure the quote stays marked as not downloaded, so tapping
                                // again retries the whole download.
                                Toast.makeText(ViewQuotesActivity.this, "Download Failed", Toast.LENGTH_SHORT).show();
                                DebugLog.logError("OnProgressListener", "Error=>" + error.toString());
                            }

                            @Override
                            public void onDownloadComplete() {
                                Toast.makeText(ViewQuotesActivity.this, "Download Successfully", Toast.LENGTH_SHORT).show();
                                // Marking the item as downloaded before acting means later taps on
                                // this quote take the direct decrypt path in the click handlers
                                // instead of downloading again.
                                quotes.get(position_).setDownloaded(true);
                                try {
                                    if (progressDialog != null && progressDialog.isShowing()) {
                                        progressDialog.dismiss();
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                                // Dispatches on the captured share code; each branch repeats the
                                // matching click handler's downloaded-file logic, and a code
                                // outside 1 to 6 does nothing after the download.
                                try {
                                    if (shareType == SHARE_TYPE_WALLPAPER) {
                                        File encrypted = new File(quotes.get(position_).getEncryptedPath());
                                        File decrypted = new File(quotes.get(position_).getDecryptedPath());
                                        try {
                                            decryptWithLog(encrypted, decrypted, ViewQuotesActivity.this);
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                        try {
                                            MediaScannerConnection.scanFile(ViewQuotesActivity.this,
                                                    new String[]{decrypted.getAbsolutePath()}, null,
                                                    new MediaScannerConnection.OnScanCompletedListener() {
                                                        public void onScanCompleted(String path, Uri uri) {
                                                            Bitmap myBitmap = BitmapFactory.decodeFile(path);
                                                            Uri contentUri = saveBitmapToUri(ViewQuotesActivity.this, myBitmap);
                                                            setAsWallpaper(contentUri);
                                                        }
                                                    });
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    } else if (shareType == SHARE_TYPE_DEFAULT) {
                                        File encrypted = new File(quotes.get(position_).getEncryptedPath());
                                        File decrypted = new File(quotes.get(position_).getDecryptedPath());
                                        try {
                                            decryptWithLog(encrypted, decrypted, ViewQuotesActivity.this);
                                            new WatermarkShare(ViewQuotesActivity.this, decrypted.getAbsolutePath(), SHARE_TYPE_DEFAULT);
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    } else if (shareType == SHARE_TYPE_VIDEO) {
                                        File encrypted = new File(quotes.get(position_).getEncryptedPath());
                                        File decrypted = new File(quotes.get(position_).getDecryptedPath());
                                        try {
                                            decryptWithLog(encrypted, decrypted, ViewQuotesActivity.this);
                                            try {
                                                MyApplication.creationSource = "wallpaper_video_create";
                                                String pendingPath = "";
                                                if (!MyApplication.getInstance().pendingSongPath.equals(""))
                                                    pendingPath = MyApplication.getInstance().pendingSongPath;
                                                MyApplication.getInstance().loadPreviewNativeAd();
                                                // Pick a random template for the created video
                                                String[] musics = "22,12,5,2,1,27,9,7,8,6,10,11,4,3,19,26,20,21,23,24,25,29,30,31,32,33,34,28".split(",");
                                                Random r = new Random();
                                                int random = r.nextInt(musics.length);
                                                String templateId = musics[random];
                                                String json = MyApplication.buildTemplateJsonWithSong(ViewQuotesActivity.this, decrypted.getAbsolutePath(), "", "", "", pendingPath, templateId);
                                                UnityPlayer.UnitySendMessage("TemplateLoader", "LoadWholeData", json);
                                                MyApplication.getInstance().mainActivity.applyMode("m");
                                                MyApplication.getInstance().pendingSongPath = "";
                                                finish();
                                                if (MyApplication.getCurrentActivity() != null)
                                                    MyApplication.getCurrentActivity().finish();
                                                if (MyApplication.homeActivity != null)
                                                    MyApplication.homeActivity.finish();
                                                if (MyApplication.getInstance().exploreActivity != null)
                                                    MyApplication.getInstance().exploreActivity.finish();
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    } else if (shareType == SHARE_TYPE_WHATSAPP) {
                                        File encrypted = new File(quotes.get(position_).getEncryptedPath());
                                        File decrypted = new File(quotes.get(position_).getDecryptedPath());
                                        try {
                                            decryptWithLog(encrypted, decrypted, ViewQuotesActivity.this);
                                            new WatermarkShare(ViewQuotesActivity.this, decrypted.getAbsolutePath(), SHARE_TYPE_WHATSAPP);
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    } else if (shareType == SHARE_TYPE_FACEBOOK) {
                                        File encrypted = new File(quotes.get(position_).getEncryptedPath());
                                        File decrypted = new File(quotes.get(position_).getDecryptedPath());
                                        try {
                                            decryptWithLog(encrypted, decrypted, ViewQuotesActivity.this);
                                            new WatermarkShare(ViewQuotesActivity.this, decrypted.getAbsolutePath(), SHARE_TYPE_FACEBOOK);
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    } else if (shareType == SHARE_TYPE_INSTAGRAM) {
                                        File encrypted = new File(quotes.get(position_).getEncryptedPath());
                                        File decrypted = new File(quotes.get(position_).getDecryptedPath());
                                        try {
                                            decryptWithLog(encrypted, decrypted, ViewQuotesActivity.this);
                                            new WatermarkShare(ViewQuotesActivity.this, decrypted.getAbsolutePath(), SHARE_TYPE_INSTAGRAM);
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                } catch (NullPointerException e) {
                                    e.printStackTrace();
                                }
                            }
                        });
    }

    /**
     * Stores the bitmap in the shared image collection under the title "Title" and returns the
     * content URI that MediaStore gives back. The JPEG written into the byte stream is not used
     * for the insert, and any exception leads to a null return.
     */
    public Uri saveBitmapToUri(Context context, Bitmap toSaveBitmap) {
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            toSaveBitmap.compress(Bitmap.CompressFormat.JPEG, 100, bytes);
            String path = MediaStore.Images.Media.insertImage(context.getContentResolver(),
                    toSaveBitmap, "Title", null);
            return Uri.parse(path);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    // Builds the decryption key from the Base64 SHA digest of the app's signing certificate
    public final String getSignatureKey(Context context) {
        try {
            String key = "";
            final int flags = PackageManager.GET_SIGNATURES;
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), flags);
            Signature[] signatures = packageInfo.signatures;
            for (Signature signature : signatures) {
                // "SHA" is the standard Java Cryptography Architecture name for SHA-1, so each
                // digest is 20 bytes before Base64 encoding.
                MessageDigest md = MessageDigest.getInstance("SHA");
                md.update(signature.toByteArray());
                key = new String(Base64.encode(md.digest(), 0));
            }

            DebugLog.logDebug("HasKey", "key computed");

            return key;
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Opens the system "attach data" chooser for the image so the user picks a wallpaper or
     * contact-photo target; request code 1 returns to onActivityResult, and a launch failure shows
     * a retry toast.
     */
    public void setAsWallpaper(Uri imgURI) {
        try {
            Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
            intent.addCategory(Intent.CATEGORY_DEFAULT);
            intent.setDataAndType(imgURI, "image/*");
            intent.putExtra("mimeType", "image/*");
            startActivityForResult(Intent.createChooser(intent, "Set as:"), 1);
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(ViewQuotesActivity.this, "Please try agin later", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The flag is set on every result whatever the request or result code, including when the
        // user backs out of the chooser.
        wallpaperSet = true;
        DebugLog.logDebug("wallpaper111", "wallpaper successfuly : " + requestCode + " " + resultCode + " " + wallpaperSet);
    }

    /**
     * Adapter over the activity's quote list; entries flagged as ads are inflated with the native
     * ad layout, and all others show a thumbnail loaded by Glide.
     */
    public class QuotesAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        public final List<QuoteItem> quotesItem;

        public QuotesAdapter(final List<QuoteItem> quotesItem) {
            this.quotesItem = quotesItem;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {
            View view;
            if (viewType == AD_VIEW_TYPE) {
                DebugLog.logDebug("SongNativeAd", "Ad_Type");
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.image_slider_item, parent, false);
                return new AdViewHolder(view, viewType);
            }
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.raw_quotes_item, parent, false);
            return new ImageViewHolder(view);
        }

        @Override
        public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
            if (holder.getItemViewType() == AD_VIEW_TYPE) {
                // The application holds a single native ad view, and a view can have only one
                // parent, so it is detached from any earlier row before being added here;
                // otherwise adding it would throw.
                nativeAdView = MyApplication.getInstance().wallpaperNativeAd.getView();
                DebugLog.logDebug("NativeTemplete", "onBindViewHolder :AD_TYPE " + position);
                if (nativeAdView.getParent() != null) {
                    ((ViewGroup) nativeAdView.getParent()).removeView(nativeAdView);
                }
                ((AdViewHolder) holder).adContainerLayout.removeAllViews();
                ((AdViewHolder) holder).adContainerLayout.addView(nativeAdView);
            } else {
                // Only the thumbnail URL is loaded for display; the full encrypted file is fetched
                // only when an action needs it.
                Glide.with(holder.itemView.getContext()).load(quotesItem.get(position).getThumbUrl()).into(((ImageViewHolder) holder).imageView);
            }
        }

        @Override
        public int getItemCount() {
            return quotesItem.size();
        }

        @Override
        public int getItemViewType(final int position) {
            // Non-ad entries fall through to the base implementation, which returns 0 and so picks
            // the image layout in onCreateViewHolder.
            if (quotesItem.get(position).isAd()) {
                return AD_VIEW_TYPE;
            }
            return super.getItemViewType(position);
        }

        public class ImageViewHolder extends RecyclerView.ViewHolder {
            public final ImageView imageView;

            public ImageViewHolder(final View itemView) {
                super(itemView);
                imageView = itemView.findViewById(R.id.image);
            }

        }
    }

    /**
     * Holder for ad rows, exposing the container that the shared native ad view is placed into;
     * the view type argument is not stored.
     */
    public class AdViewHolder extends RecyclerView.ViewHolder {
        public RelativeLayout adContainerLayout;

        public AdViewHolder(final View itemView, int viewType) {
            super(itemView);
            adContainerLayout = (RelativeLayout) itemView.findViewById(R.id.rlNativeAdsContainer);
        }
    }

    /**
     * The click counter is incremented and the base back handling runs first; then the
     * application's native ad listener is cleared and cached images are deleted so nothing from
     * this screen outlives it.
     */
    @Override
    public void onBackPressed() {
        MyApplication.getInstance().clickCount = MyApplication.getInstance().clickCount + 1;
        super.onBackPressed();
        MyApplication.getInstance().nativeAdListener = null;
        clearCachedImages();
        finish();
    }
}
