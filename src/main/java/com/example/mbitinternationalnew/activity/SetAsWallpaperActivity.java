/*
 * Shows a preview image from the path in the PreviewImagePath extra and offers to set it as
 * wallpaper through the system attach-data chooser or to share it. Setting inserts the loaded
 * preview bitmap into MediaStore and hands the resulting content URI to the chooser. Sharing wraps
 * the original file through FileProvider instead. A banner is placed in onCreate or flagged in
 * bannerPending and attached in onResume, and subscribers get no banner.
 */
package com.example.mbitinternationalnew.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.StrictMode;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.example.mbitinternationalnew.application.MyApplication;
import com.fogg.photovideomaker.R;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.Random;

import app.util2.DebugLog;
import app.util2.PrefsStore;
import subscription.SubscriptionPrefs;
import ads.BannerAdView;

public class SetAsWallpaperActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * Becomes true on any return from the chooser, whatever the result code.
     */
    public boolean wallpaperSet;
    public boolean bannerPending;
    /**
     * Assigned in the constructor, so it refers to this activity even before onCreate.
     */
    public Context context;
    public String imagePath;
    public FrameLayout adContainer;

    /**
     * Eight fixed colors; one is picked at random as Glide's placeholder while the preview loads.
     */
    public ColorDrawable[] placeholderColors = {
            new ColorDrawable(Color.parseColor("#9ACCCD")),
            new ColorDrawable(Color.parseColor("#8FD8A0")),
            new ColorDrawable(Color.parseColor("#CBD890")),
            new ColorDrawable(Color.parseColor("#DACC8F")),
            new ColorDrawable(Color.parseColor("#D9A790")),
            new ColorDrawable(Color.parseColor("#D18FD9")),
            new ColorDrawable(Color.parseColor("#FF6772")),
            new ColorDrawable(Color.parseColor("#DDFB5C")),
    };

    public ImageView setAsWallpaperButton, shareButton, backButton;
    public Button setAsCallerIdButton;
    public ImageView previewImage;

    public SetAsWallpaperActivity() {
        context = this;
        wallpaperSet = false;
    }

    public void setFullscreen() {
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
    }

    public final void setClickListeners() {
        setAsWallpaperButton.setOnClickListener(this);
        setAsCallerIdButton.setOnClickListener(this);
        shareButton.setOnClickListener(this);
        backButton.setOnClickListener(this);
    }

    public final void bindViews() {
        setAsWallpaperButton = findViewById(R.id.btnSetAsWallpaper);
        setAsCallerIdButton = findViewById(R.id.btnSetAsCallerId);
        previewImage = findViewById(R.id.ivImagePreview);
        shareButton = findViewById(R.id.ivWallpaperShare);
        backButton = findViewById(R.id.ivBack);
    }

    /**
     * insertImage writes the bitmap into the shared image collection and returns the new row's
     * content URI as a string, or null on failure; Uri.parse throws on null, and onClick's catch
     * absorbs that. Each call inserts another copy.
     */
    public Uri saveBitmapToUri(Context context, Bitmap inImage) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        inImage.compress(Bitmap.CompressFormat.JPEG, 100, bytes);
        String path = MediaStore.Images.Media.insertImage(context.getContentResolver(), inImage, "Title", null);
        return Uri.parse(path);
    }

    /**
     * nextInt(8) returns 0 to 7, so every entry can be chosen; for example, 6 picks #FF6772.
     */
    public ColorDrawable randomPlaceholderColor() {
        Random rand = new Random();
        int randomNum = rand.nextInt(placeholderColors.length);
        return placeholderColors[randomNum];
    }

    /**
     * Uses the same decision as QuotesActivity, but also shows or hides the outer llAdContainer. A
     * subscriber flag of "1" hides the banner. Otherwise the display switch, the per-screen remote
     * id and bannerMethod choose an inline BannerAdView, a deferred shared banner, or none.
     */
    public void setupBannerAd() {
        try {
            adContainer = findViewById(com.applovin.sdk.R.id.ad_view_container);
            if (SubscriptionPrefs.getInstance(this).getString("tag_beely_sub_active", "0").equalsIgnoreCase("1")) {
                adContainer.setVisibility(View.GONE);
            } else {
                if (MyApplication.isBannerDisplay) {
                    String bannerId = PrefsStore.forSlideshow(this).getString("tag_beely_story_banner_set_wallpaper_screen", "0");
                    if (!bannerId.equalsIgnoreCase("off")) {
                        // The outer container is shown whenever the banner id is not "off",
                        // including on the deferred path.
                        findViewById(R.id.llAdContainer).setVisibility(View.VISIBLE);
                        if (MyApplication.bannerMethod.equalsIgnoreCase("0")) {
                            DebugLog.logDebug("BannerAd", "Screen Wise Load : " + MyApplication.bannerMethod);
                            BannerAdView bannerAdView = new BannerAdView(this, getString(R.string.admob_adptive_bnr_id_for_all), getString(R.string.fb_banner_ad_id), bannerId);
                            View adView = bannerAdView.getAdView();
                            if (adView != null) {
                                adContainer.removeAllViews();
                                adContainer.addView(adView);

                            }
                        } else {
                            if (!MyApplication.bannerMethod.equalsIgnoreCase("0")) {
                                DebugLog.logDebug("BannerAd", "MyApplication.bannerMethod : " + MyApplication.bannerMethod);
                                bannerPending = true;
                            }
                        }
                    } else {
                        findViewById(R.id.llAdContainer).setVisibility(View.GONE);
                        adContainer.setVisibility(View.GONE);
                    }
                } else {
                    adContainer.setVisibility(View.GONE);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Logs the tap, then offers every app that accepts ACTION_ATTACH_DATA for an image; request
     * code 1 routes the result back to onActivityResult.
     */
    public void setAsWallpaper(Uri uri) {

        MyApplication.getInstance().logEvent("tap_set_wallpaper", new Bundle());
        try {
            Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
            intent.addCategory(Intent.CATEGORY_DEFAULT);
            intent.setDataAndType(uri, "image/*");
            intent.putExtra("mimeType", "image/*");
            startActivityForResult(Intent.createChooser(intent, "Set as:"), 1);
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }

    /**
     * A null url skips loading and leaves the ImageView empty, which onClick treats as not ready.
     */
    public final void loadPreview(String url) {
        if (url != null) {
            try {
                Glide.with(this)
                        .load(url)
                        .apply(new RequestOptions()
                                .placeholder(randomPlaceholderColor()))
                        .into(previewImage);
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * The tap is logged before the null check, so it counts even when there is nothing to share.
     */
    public final void shareWallpaper() {
        MyApplication.getInstance().logEvent("tap_share_wallpaper", new Bundle());
        if (imagePath == null) {
            return;
        }
        File image = new File(imagePath);
        Intent sendIntent = new Intent(Intent.ACTION_SEND);
        sendIntent.setType("image/*");
        sendIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name));
        sendIntent.putExtra(Intent.EXTRA_TEXT, getString(R.string.share_text) + " https://play.google.com/store/apps/details?id=" + getPackageName());
        sendIntent.putExtra(Intent.EXTRA_TITLE, "MBit Music : Particle.ly Video Status Maker");
        // The FileProvider authority is the package name, and the receiving app gets read access
        // through FLAG_GRANT_READ_URI_PERMISSION.
        sendIntent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(this, getPackageName(), image));
        sendIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        startActivity(Intent.createChooser(sendIntent, getString(R.string.wallpaper_share)));
    }

    public final void init() {
        try {
            Intent intent = getIntent();
            // Null when the extra is absent; loadPreview and the set-wallpaper branch then skip
            // their work, and sharing returns early.
            imagePath = intent.getStringExtra("PreviewImagePath");
            loadPreview(imagePath);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Runs for every result code, including a cancelled chooser.
        wallpaperSet = true;
        DebugLog.logDebug("wallpaper111", "wallpaper successfuly : " + requestCode + " " + resultCode + " " + wallpaperSet);
    }

    @Override
    public void onBackPressed() {
        MyApplication.getInstance().clickCount++;
        finish();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btnSetAsWallpaper) {
            MyApplication.getInstance().clickCount++;
            try {
                // Needs both a path and a drawable in the preview; while neither the image nor a
                // placeholder has been set, the user gets a please-wait toast.
                if (imagePath != null) {
                    if (previewImage.getDrawable() == null) {
                        Toast.makeText(this, R.string.please_wait, Toast.LENGTH_SHORT).show();
                    } else {
                        // The cast succeeds only for a BitmapDrawable; any other drawable type
                        // throws ClassCastException, which the catch below only logs.
                        BitmapDrawable drawable = (BitmapDrawable) previewImage.getDrawable();
                        Bitmap bitmap = drawable.getBitmap();
                        // The loaded preview bitmap, not the file at imagePath, is what gets
                        // inserted and passed on.
                        Uri bitmapUri = saveBitmapToUri(this, bitmap);
                        setAsWallpaper(bitmapUri);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (id == R.id.ivBack) {
            onBackPressed();
        } else if (id == R.id.ivWallpaperShare) {
            MyApplication.getInstance().clickCount++;
            shareWallpaper();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        setFullscreen();
        super.onCreate(savedInstanceState);
        StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().build());
        setContentView(R.layout.activity_set_as_wallpaper);
        // Runs before bindViews because it looks up its own container views.
        setupBannerAd();
        bindViews();
        init();
        setClickListeners();
    }

    @Override
    public void onResume() {
        super.onResume();
        try {
            // Re-checks the subscription on every resume, so a subscription started elsewhere
            // hides the banner when the user returns.
            if (!SubscriptionPrefs.getInstance(this).getString("tag_beely_sub_active", "0").equalsIgnoreCase("1")) {
                if (bannerPending) {
                    // Attaches the application's shared banner; a null instance throws here and is
                    // only logged.
                    View adView = MyApplication.getInstance().bannerAd.getAdView();
                    if (adView != null) {
                        adContainer.removeAllViews();
                        adContainer.addView(adView);
                    }
                }
            } else {
                adContainer.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
