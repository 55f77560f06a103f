/*
 * Shows text from the "text" intent extra, or a fixed default, parsed as HTML into an editable
 * field over a random background colour and a random font from assets/fonts, and shares a snapshot
 * of the content layout as an image. The colour and style buttons pick a new random colour or
 * font. Each share button sets openChooser and calls captureAndShare, which hides the cursor,
 * names the file after the current milliseconds and passes the layout's drawing cache to
 * prepareShare. prepareShare stores the bitmap, target package and label and starts ShareTextTask,
 * which writes the image to the cache "images" folder, sets shareUri, and then opens an open
 * chooser or calls shareToTarget.
 */
package com.example.mbitinternationalnew.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.FileProvider;

import com.example.mbitinternationalnew.application.MyApplication;
import com.fogg.photovideomaker.R;
import app.util2.Logger;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Random;

public class OnlyShareTexteActivity extends AppCompatActivity {

    public File imageFile;
    public Bitmap bitmap;
    public Uri shareUri;
    /**
     * Set by each share button before captureAndShare and read in onPostExecute to choose between
     * the open chooser and shareToTarget.
     */
    public boolean openChooser;

    public RelativeLayout contentLayout, colorChangeButton, textStyleButton;
    public Toolbar toolbar;
    public ImageView whatsAppButton, facebookButton, instagramButton, youtubeButton, moreButton;

    public EditText textEditor;
    public String text;

    /**
     * Rebuilt from the clock on every capture, so each share writes a new file instead of reusing
     * one.
     */
    public String fileName;
    public String targetPackage, targetLabel;

    /**
     * HTML-parsed form of text that is put into the editor.
     */
    public Spanned styledText;

    public OnlyShareTexteActivity() {
        this.openChooser = false;

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_only_tezt_share);
        // bindViews must come before init, which colours contentLayout and fills textEditor.
        bindViews();
        init();
        setClickListeners();


    }


    public final void setClickListeners() {

        colorChangeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MyApplication.getInstance().clickCount = MyApplication.getInstance().clickCount + 1;
                Random rnd = new Random();
                // Alpha 255 keeps the colour opaque; nextInt(256) gives 0..255 for each channel.
                // The editor gets the same colour so it blends into the captured layout.
                int color = Color.argb(255, rnd.nextInt(256), rnd.nextInt(256), rnd.nextInt(256));
                contentLayout.setBackgroundColor(color);
                textEditor.setBackgroundColor(color);
            }
        });

        textStyleButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MyApplication.getInstance().clickCount = MyApplication.getInstance().clickCount + 1;
                // Swaps in another randomly chosen asset font, which may be the current one again.
                applyRandomFont();
            }
        });


        toolbar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        whatsAppButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MyApplication.getInstance().clickCount = MyApplication.getInstance().clickCount + 1;
                openChooser = false;
                captureAndShare(contentLayout, getResources().getString(R.string.whatsapp_package), getResources().getString(R.string.whatsapp));
            }
        });

        facebookButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MyApplication.getInstance().clickCount = MyApplication.getInstance().clickCount + 1;
                openChooser = false;
                captureAndShare(contentLayout, getResources().getString(R.string.facebook_package), getResources().getString(R.string.facebook));
            }
        });

        instagramButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MyApplication.getInstance().clickCount = MyApplication.getInstance().clickCount + 1;
                openChooser = false;
                captureAndShare(contentLayout, getResources().getString(R.string.instagram_package), getResources().getString(R.string.instagram));
            }
        });

        youtubeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MyApplication.getInstance().clickCount = MyApplication.getInstance().clickCount + 1;
                openChooser = false;
                captureAndShare(contentLayout, getResources().getString(R.string.youtube_package), getResources().getString(R.string.youtube));
            }
        });

        moreButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MyApplication.getInstance().clickCount = MyApplication.getInstance().clickCount + 1;
                // Open-chooser path; onPostExecute ignores the empty package and label.
                openChooser = true;
                captureAndShare(contentLayout, "", "");
            }
        });
    }

    public final void bindViews() {

        contentLayout = findViewById(R.id.rltLyout);
        textEditor = findViewById(com.applovin.mediation.R.id.textView);
        toolbar = findViewById(R.id.toolbar);
        whatsAppButton = findViewById(R.id.ivVideoShareWhatsApp);
        facebookButton = findViewById(R.id.ivVideoShareFb);
        instagramButton = findViewById(R.id.ivVideoShareInsta);
        youtubeButton = findViewById(R.id.ivVideoShareYoutube);
        moreButton = findViewById(R.id.ivVideoShareMore);
        colorChangeButton = findViewById(R.id.imgColorChanged);
        textStyleButton = findViewById(R.id.imgTextStyleChnged);
    }

    public final void captureAndShare(RelativeLayout layout, String packageName, String appName) {
        // Hides the caret so it is not drawn into the snapshot; onResume shows it again when the
        // user comes back.
        textEditor.setCursorVisible(false);
        // Millisecond timestamp plus ".jpg", e.g. 12345 becomes "12345.jpg".
        fileName = System.currentTimeMillis() + ".jpg";
        layout.invalidate();
        // Turns on the view's drawing cache so getDrawingCache can return a bitmap of what the
        // layout currently shows.
        layout.setDrawingCacheEnabled(true);
        prepareShare(layout.getDrawingCache(), packageName, appName);
    }


    public final boolean isPackageInstalled(String packagename, Context context) {
        PackageManager pm = context.getPackageManager();
        try {
            pm.getPackageInfo(packagename, PackageManager.GET_ACTIVITIES);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Lists the file names in assets/fonts and picks one at an index from nextInt(length), e.g. 3
     * fonts give 0..2. If the folder is empty, nextInt(0) throws IllegalArgumentException, which
     * the IOException catch does not handle.
     */
    public final void applyRandomFont() {
        String[] fontList = null;
        try {
            fontList = getAssets().list("fonts");
            Random rand1 = new Random();
            String randomElement = fontList[rand1.nextInt(fontList.length)];
            Logger.debug("SHAREFILEPATH","randomElement -->"+randomElement);
            // The listing returns bare names, so the "fonts/" prefix is added back to form the
            // asset path.
            Typeface face = Typeface.createFromAsset(getAssets(), "fonts/" + randomElement);
            textEditor.setTypeface(face);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }


    /**
     * Same targeted share as in the image screen: an installed non-null package restricts the
     * intent inside a chooser, one that is not installed shows "please install" plus the label,
     * and a null package opens an unrestricted chooser.
     */
    public void shareToTarget(String packageName, String appName) {
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("image/jpg");
        shareIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name));
        shareIntent.putExtra(Intent.EXTRA_TEXT, getString(R.string.share_text) + " https://play.google.com/store/apps/details?id=" + getPackageName());
        shareIntent.putExtra(Intent.EXTRA_STREAM, shareUri);
        // Gives the receiving app read access to the FileProvider content URI.
        shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        if ((packageName != null)) {
            if (isPackageInstalled(packageName, OnlyShareTexteActivity.this)) {
                shareIntent.setPackage(packageName);
                startActivity(Intent.createChooser(shareIntent, getString(R.string.share_vdo)));
            } else {
                Toast.makeText(getApplicationContext(), getString(R.string.please_install) + " " + appName, Toast.LENGTH_LONG).show();
            }
        } else {
            startActivity(Intent.createChooser(shareIntent, getString(R.string.share_vdo)));
        }
    }


    // writes the captured layout into the cache folder and shares it
    public class ShareTextTask extends AsyncTask<Void, Void, Void> {
        /**
         * Non-cancelable dialog shown while the snapshot is written to disk.
         */
        public ProgressDialog progressDialog;

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            this.progressDialog = new ProgressDialog(OnlyShareTexteActivity.this);
            this.progressDialog.setCancelable(false);
            this.progressDialog.setCanceledOnTouchOutside(false);
            this.progressDialog.setMessage("Please wait...");
            this.progressDialog.show();
        }

        @Override
        public Void doInBackground(Void... voidArr) {
            File imagesFolder = new File(getCacheDir(), "images");
            try {
                imagesFolder.mkdirs();
                // Assigned to the activity's field. File names are unique per capture, so unlike
                // the image screen there is no existence check and every call writes.
                imageFile = new File(imagesFolder, fileName);
                {
                    Logger.debug("SHAREFILEPATH", ">>>" + imageFile);
                    FileOutputStream stream = new FileOutputStream(imageFile);
                    // PNG is lossless, so the quality value 90 is ignored.
                    bitmap.compress(Bitmap.CompressFormat.PNG, 90, stream);
                    stream.flush();
                    stream.close();
                    shareUri = FileProvider.getUriForFile(OnlyShareTexteActivity.this,
                            "com.fogg.photovideomaker.provider",
                            imageFile);
                }
            } catch (IOException e) {
                // On failure shareUri keeps its earlier value, null if no share has succeeded, and
                // the share still launches in onPostExecute.
                Logger.error("TAG", "IOException while trying to write file for sharing: " + e.getMessage());
            }
            return null;
        }

        @Override
        public void onPostExecute(Void voidR) {
            super.onPostExecute(voidR);
            // Closes the dialog only if it exists and is still showing.
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            // Chooser path: generic image type and no package restriction.
            if (openChooser) {
                Intent shareIntent = new Intent(Intent.ACTION_SEND);
                shareIntent.setType("image/*");
                shareIntent.putExtra(Intent.EXTRA_TEXT, getString(R.string.share_text) + " https://play.google.com/store/apps/details?id=" + getPackageName());
                shareIntent.putExtra(Intent.EXTRA_STREAM, shareUri);
                startActivity(Intent.createChooser(shareIntent, getString(R.string.share_vdo)));
            } else {
                shareToTarget(targetPackage, targetLabel);
            }
        }
    }

    /**
     * Stores what the task reads before starting it; THREAD_POOL_EXECUTOR runs it alongside other
     * AsyncTasks instead of queuing it serially.
     */
    public final void prepareShare(Bitmap bitmap, String packageName, String appName) {
        this.bitmap = bitmap;
        this.targetPackage = packageName;
        this.targetLabel = appName;
        new ShareTextTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
    }


    @Override
    public void onBackPressed() {
        // Counts the back press, then closes the screen.
        MyApplication.getInstance().clickCount = MyApplication.getInstance().clickCount + 1;
        finish();
    }

    public final void init() {
        // Without the extra, a fixed default string is used.
        if (getIntent().hasExtra("text")) {
            text = getIntent().getStringExtra("text");
        } else {
            text = "Acme Studio";
        }

        // The two-argument Html.fromHtml only exists from API 24; flag 0 is the legacy parsing
        // mode, which matches the one-argument call used below that level.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            styledText = Html.fromHtml(text, 0);
        } else {
            styledText = Html.fromHtml(text);
        }

        Random rnd = new Random();
        int color = Color.argb(255, rnd.nextInt(256), rnd.nextInt(256), rnd.nextInt(256));
        contentLayout.setBackgroundColor(color);
        textEditor.setBackgroundColor(color);
        textEditor.setText(styledText);

        // Puts the caret at the start and makes the field focusable, touch-focusable and
        // selectable so the user can edit the text before sharing.
        textEditor.setSelection(0);
        textEditor.setCursorVisible(true);
        textEditor.setFocusableInTouchMode(true);
        textEditor.setPressed(true);
        textEditor.setFocusable(true);
        textEditor.setTextIsSelectable(true);

        // Picks the first random font, so the screen opens with a random font as well as a random
        // colour.
        applyRandomFont();

    }

    @Override
    public void onPause() {
        super.onPause();
        Logger.debug("ONLYTEXTSHARE","onPause");
    }

    @Override
    public void onResume() {
        super.onResume();
        // Shows the caret again after returning from a share, since captureAndShare hid it for the
        // snapshot.
        textEditor.setCursorVisible(true);
        Logger.debug("ONLYTEXTSHARE","onResume");
    }
}
