/*
 * Shows one status image and lets the user save a copy, delete that copy, send the image to
 * WhatsApp or share it. The image path arrives in the "pos" extra and its list position in
 * "position". Glide loads the file, then the saver folder is scanned by file name to decide
 * whether the toggle button offers download or delete. The button's tag holds a drawable id, and
 * that tag is the state the click handler reads. Deleting returns RESULT_OK with the position and
 * notifies SavedFragment's adapter. A banner ad is chosen from MyApplication.adMode and remote
 * config.
 */
package com.example.videostatus.whatsapp_saver.activity;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.FileProvider;

import com.bumptech.glide.Glide;
import com.example.videostatus.activity.UnityPlayerActivity;
import com.example.videostatus.ads.banner.BannerAd;
import com.example.videostatus.appliaction.MyApplication;
import com.example.mbitinternationalnew.util.RemoteConfig;
import com.example.videostatus.whatsapp_saver.fragments.SavedFragment;
import app.util2.FileUtils;
import com.example.videostatus.whatsapp_saver.util.ShareHelper;
import com.fogg.photovideomaker.R;

import java.io.File;

public class ImageViewerActivity extends AppCompatActivity {
    Toolbar toolbar;
    ImageView photoView, shareButton, whatsAppButton, deleteButton;
    TextView deleteLabel;

    FileUtils statusManager;
    /**
     * The file being viewed; its name is the key used to find a saved copy.
     */
    File statusFile;
    Intent incomingIntent;
    /**
     * List position from the caller, sent back under "pos" after a delete.
     */
    int position = 0;
    /**
     * Whether the saver folder holds a file with statusFile's name. savedFilePath is that copy's
     * path, and delete removes that copy, not statusFile.
     */
    private boolean isSaved = false;
    private String savedFilePath;

    private void bindViews() {
        toolbar = findViewById(R.id.toolbar);
        deleteButton = findViewById(R.id.ivDeleteStatus);
        deleteLabel = findViewById(R.id.tvDelete);
        photoView = findViewById(R.id.photo);
        whatsAppButton = findViewById(R.id.ivSetStatus);
        shareButton = findViewById(R.id.ivShareStatus);
    }

    private void setupView() {
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        ShareHelper.init(this);

        statusManager = new FileUtils(this);

        incomingIntent = getIntent();
        // The "pos" extra carries the image file path, read as a string.
        String imagePath = incomingIntent.getExtras().getString("pos");
        position = incomingIntent.getExtras().getInt("position");


        // A null path makes new File throw; the catch below swallows it, leaving statusFile unset
        // and the button state not updated.
        try {
            statusFile = new File(imagePath);
            Glide
                    .with(this)
                    .load(statusFile)
                    .into(photoView);


            updateButtonState();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void setupListeners() {
        deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // The tag holds the drawable id last set by updateButtonState or by this
                    // handler. The int constant is boxed, so equals compares Integer values. In
                    // the download state the handler saves a copy; in any other state it asks to
                    // delete that copy.
                    if (deleteButton.getTag().equals(R.drawable.download)) {
                        FileUtils.saveFile(new File(statusFile.getAbsolutePath()));
                        deleteButton.setImageResource(R.drawable.delete);
                        deleteButton.setTag(R.drawable.delete);

                        // After saving, the folder is rescanned so savedFilePath points at the new
                        // copy, allowing a later delete without reopening the screen.
                        final String localPath = Environment.getExternalStorageDirectory().toString() + "/MBit Video Status/MBit Status Saver";
                        File listFiles[] = new File(localPath).listFiles();

                        // Each non-matching name sets isSaved to false, and a match sets it to
                        // true and stops the loop, so it ends true only if some file matches. For
                        // [a.jpg, b.jpg] and b.jpg: false, then true and break.
                        for (int i = 0; i < listFiles.length; i++) {
                            if (listFiles[i].getName().equals(statusFile.getName())) {
                                savedFilePath = listFiles[i].getAbsolutePath();
                                isSaved = true;
                                break;
                            } else {
                                isSaved = false;
                            }
                        }
                        Toast.makeText(ImageViewerActivity.this, R.string.img_down_msg, Toast.LENGTH_SHORT).show();

                        deleteLabel.setText(getResources().getString(R.string.del_btn));
                    } else {
                        // Deletion needs confirmation; Cancel just closes the dialog.
                        AlertDialog.Builder _alert = new AlertDialog.Builder(ImageViewerActivity.this, R.style.AppAlertDialogWa);
                        _alert.setTitle(R.string.deletetitle);
                        _alert.setMessage(getResources().getString(R.string.deleteMessage));
                        _alert.setPositiveButton(ImageViewerActivity.this.getString(R.string.delete_btn), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                try {
                                    // Removes the saved copy at savedFilePath; deleteFile then
                                    // also closes this screen.
                                    deleteFile(new File(savedFilePath));
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                        _alert.setNegativeButton(getString(R.string.cancel_btn), null);
                        _alert.show();
                    }
                } catch (Resources.NotFoundException e) {
                    e.printStackTrace();
                }

            }
        });

        whatsAppButton.setOnClickListener(new View.OnClickListener() {
            @SuppressLint("WrongConstant")
            @Override
            public void onClick(View view) {

                if (Build.VERSION.SDK_INT >= 24) {
                    Uri uri = FileProvider.getUriForFile(
                            getApplicationContext(),
                            new StringBuffer().append(getPackageName())
                                    .toString(),
                            statusFile
                    );
                    try {
                        Intent share = new Intent("android.intent.action.SEND");
                        share.setType("image/*");
                        // Targets WhatsApp only. If WhatsApp is not installed, startActivity
                        // throws ActivityNotFoundException and a toast is shown.
                        share.setPackage("com.whatsapp");
                        share.putExtra("android.intent.extra.STREAM", uri);
                        share.addFlags(1);
                        startActivity(share);
                    } catch (ActivityNotFoundException e) {
                        Toast.makeText(getApplicationContext(), R.string.wa_not_found_msg, Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Uri uri = Uri.parse(new StringBuffer().append("file://").append(statusFile.getAbsolutePath()).toString());


                    try {
                        Intent share = new Intent(Intent.ACTION_SEND);
                        share.setType("image/*");
                        share.setPackage("com.whatsapp");
                        share.putExtra(Intent.EXTRA_STREAM, uri);
                        startActivity(share);
                    } catch (ActivityNotFoundException e) {
                        Toast.makeText(getApplicationContext(), R.string.wa_not_found_msg, Toast.LENGTH_SHORT).show();
                    }
                }

            }
        });

        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Sends the image through a chooser with promotional text and a Play Store link
                // built from the package name. The stream always uses the FileProvider URI, with
                // no API branch.
                Intent shareIntent = new Intent(Intent.ACTION_SEND);
                shareIntent.setType("image/*");
                shareIntent.putExtra(Intent.EXTRA_TEXT,
                        getResources().getString(R.string.app_name) + ": "
                                + ImageViewerActivity.this.getString(R.string.get_free_)
                                + ImageViewerActivity.this.getString(R.string.app_name)
                                + " Music at here : https://play.google.com/store/apps/details?id=" + ImageViewerActivity.this.getPackageName());
                shareIntent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(ImageViewerActivity.this,
                        new StringBuffer().append(getPackageName()).toString(), new File(statusFile.getAbsolutePath())));

                ImageViewerActivity.this.startActivity(Intent.createChooser(shareIntent, ImageViewerActivity.this.getString(R.string.share_img)));


            }
        });
    }

    /**
     * Sets the toggle's icon, label and tag together from a scan of the saver folder; the tag is
     * what the click handler tests. A missing or empty folder (listFiles null or of zero length)
     * gives the download state.
     */
    private void updateButtonState() {
        final String localPath = Environment.getExternalStorageDirectory().toString() + "/MBit Video Status/MBit Status Saver";
        File listFiles[] = new File(localPath).listFiles();

        if (listFiles != null && listFiles.length > 0) {
            for (int i = 0; i < listFiles.length; i++) {
                if (listFiles[i].getName().equals(statusFile.getName())) {
                    savedFilePath = listFiles[i].getAbsolutePath();
                    isSaved = true;
                    break;
                } else {
                    isSaved = false;
                }
            }

            if (isSaved) {
                deleteButton.setImageResource(R.drawable.delete);

                deleteLabel.setText(getResources().getString(R.string.del_btn));
                deleteButton.setTag(R.drawable.delete);
            } else {
                deleteButton.setImageResource(R.drawable.download);

                deleteLabel.setText(getResources().getString(R.string.down_btn));
                deleteButton.setTag(R.drawable.download);
            }
        } else {
            deleteButton.setImageResource(R.drawable.download);

            deleteLabel.setText(getResources().getString(R.string.down_btn));
            deleteButton.setTag(R.drawable.download);
        }
    }


    /**
     * Deletes the file only if it exists, and toasts only then. It always returns RESULT_OK with
     * "pos" set to position, finishes, and calls c() on SavedFragment's static savedAdapter.
     */
    public void deleteFile(File file) {
        if (file.exists()) {
            file.delete();
            Toast.makeText(getApplicationContext(), R.string.image_delete, Toast.LENGTH_SHORT).show();
        }
        Intent returnIntent = new Intent();
        returnIntent.putExtra("pos", position);
        setResult(RESULT_OK, returnIntent);
        finish();
        SavedFragment.savedAdapter.c();

    }

    public void loadBannerAd() {
        try {
            // When no UnityPlayerActivity is stored yet, MyApplication.mainActivity is cast and
            // kept in that slot.
            if (MyApplication.unityPlayerActivity == null && MyApplication.mainActivity != null) {
                MyApplication.unityPlayerActivity = (UnityPlayerActivity) MyApplication.mainActivity;
            } else if (MainStatusActivity.fromRavSdk) {

            }

            final FrameLayout adContainer = (FrameLayout) findViewById(R.id.ad_view_container);
            // Mode "0" lets a remote config key pick the banner source. "off" hides the container.
            // Any other value builds a BannerAd with the AdMob and Facebook unit ids and shows its
            // view if one is returned.
            if (MyApplication.adMode.equalsIgnoreCase("0")) {
                String priorityFrm = RemoteConfig.getInstance(this).getString("tag_banner_img_viewer_v4.4", "0");

                if (!priorityFrm.equalsIgnoreCase("off")) {
                    BannerAd bannerAd = new BannerAd(this, getString(R.string.admob_adptive_bnr_id_for_all), getString(R.string.fb_banner_ad_id), priorityFrm);
                    View bannerView = bannerAd.getAdView();
                    if (bannerView != null) {
                        adContainer.removeAllViews();
                        adContainer.addView(bannerView);
                    }
                } else {
                    adContainer.setVisibility(View.GONE);
                }
            } else if (!MyApplication.adMode.equalsIgnoreCase("0")) {
                try {
                    if (MyApplication.getInstance().inHouseBanner != null) {
                        final View inHouseBnrImageview = MyApplication.getInstance().inHouseBanner.getAdView();
                        if (inHouseBnrImageview != null) {
                            adContainer.removeAllViews();
                            adContainer.addView(inHouseBnrImageview);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Marks a plain back as RESULT_CANCELED with an empty intent, unlike the RESULT_OK set by
        // a delete.
        setResult(RESULT_CANCELED, new Intent());
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_image_display);

        // loadBannerAd looks up its own container, so it can run before bindViews.
        loadBannerAd();
        bindViews();
        setupView();
        setupListeners();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow, enabled in setupView, takes the same path as the back key.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);

    }
}
