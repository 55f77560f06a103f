/*
 * Shows the image whose path arrives in the "imageUri" intent extra and shares it either to one
 * named app or through an open system chooser. Each share button sets openChooser and calls
 * shareImage, which takes the bitmap from the thumbnail once Glide has filled it and passes it to
 * prepareShare. prepareShare stores the bitmap, target package and label in fields and starts
 * ShareImageTask. The task writes the bitmap into a cache "images" folder on a background thread,
 * sets shareUri through a FileProvider, and back on the main thread either opens the chooser or
 * calls shareToTarget.
 */
package com.example.mbitinternationalnew.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.FileProvider;

import com.bumptech.glide.Glide;
import com.example.mbitinternationalnew.application.MyApplication;
import com.example.mbitinternationalnew.whtsapp.view.WaRoundedImageView;
import com.fogg.photovideomaker.R;
import app.download.ThemeResponseHandler;
import app.util2.Logger;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class OnlyShareImageActivity extends AppCompatActivity {
    /**
     * Last path segment of the incoming image path, used as the cache file name, so the same
     * source path always maps to the same cached file.
     */
    public String fileName;
    public File imageFile;
    public Bitmap bitmap;
    public Uri shareUri;
    /**
     * Set by every share button just before shareImage and read later in onPostExecute: true sends
     * through an open chooser, false through shareToTarget.
     */
    public boolean openChooser;
    public String imagePath;
    public WaRoundedImageView thumbImage;
    public Toolbar toolbar;
    public ImageView whatsAppButton,facebookButton,instagramButton,youtubeButton,moreButton;
    /**
     * Filled by prepareShare for the task to read; the "more" button stores empty strings here,
     * which are never used because that path sets openChooser.
     */
    public String targetPackage,targetLabel;



    public OnlyShareImageActivity() {
        this.openChooser = false;

    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate ( savedInstanceState );
        setContentView ( R.layout.activity_only_image_share );
        // bindViews must run first, because init loads into thumbImage and setClickListeners
        // attaches to the buttons, and both would hit null fields otherwise.
        bindViews ();
        init ();
        setClickListeners ();
    }

    /**
     * Returns everything after the last '/', e.g. "/a/b/pic.png" gives "pic.png"; with no '/',
     * lastIndexOf gives -1, so +1 yields 0 and the whole string comes back. filePath must not be
     * null.
     */
    public static String getFileName(String filePath) {
        return filePath.substring ( filePath.lastIndexOf ( "/" )+1 );
    }

    public final void init() {
        imagePath = getIntent ().getStringExtra ( "imageUri" );
        fileName = getFileName ( imagePath );
        Logger.debug ( "SHAREFILEPATH","FileName -->"+fileName);
        // Glide loads asynchronously, so thumbImage can still have no drawable when a share button
        // is tapped; shareImage checks for that.
        Glide.with ( this ).load ( imagePath ).into ( thumbImage );

    }

    public final void setClickListeners() {
        // A tap anywhere on the toolbar acts as back.
        toolbar.setOnClickListener ( new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        } );

        whatsAppButton.setOnClickListener ( new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Adds one to the app-wide click counter before sharing; each button and back do
                // the same.
                MyApplication.getInstance ().clickCount = MyApplication.getInstance ().clickCount +1;
                openChooser=false;
                shareImage ( thumbImage, getResources ().getString ( R.string.whatsapp_package ), getResources ().getString ( R.string.whatsapp ) );
            }
        } );

        facebookButton.setOnClickListener ( new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MyApplication.getInstance ().clickCount = MyApplication.getInstance ().clickCount +1;
                openChooser=false;
                shareImage ( thumbImage, getResources ().getString ( R.string.facebook_package ), getResources ().getString ( R.string.facebook ) );
            }
        } );

        instagramButton.setOnClickListener ( new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MyApplication.getInstance ().clickCount = MyApplication.getInstance ().clickCount +1;
                openChooser=false;
                shareImage ( thumbImage, getResources ().getString ( R.string.instagram_package ), getResources ().getString ( R.string.instagram ) );
            }
        } );

        youtubeButton.setOnClickListener ( new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MyApplication.getInstance ().clickCount = MyApplication.getInstance ().clickCount +1;
                openChooser=false;
                shareImage ( thumbImage, getResources ().getString ( R.string.youtube_package ), getResources ().getString ( R.string.youtube ) );
            }
        } );

        moreButton.setOnClickListener ( new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MyApplication.getInstance ().clickCount = MyApplication.getInstance ().clickCount +1;
                // With openChooser true, onPostExecute builds its own unrestricted chooser intent,
                // so the empty package and label are never looked at.
                openChooser=true;
                shareImage ( thumbImage, "", "" );
            }
        } );
    }

    public final void bindViews() {
        thumbImage = findViewById ( R.id.img_thumb );
        toolbar = findViewById ( R.id.toolbar );
        whatsAppButton = findViewById ( R.id.ivVideoShareWhatsApp );
        facebookButton = findViewById ( R.id.ivVideoShareFb );
        instagramButton = findViewById ( R.id.ivVideoShareInsta );
        youtubeButton = findViewById ( R.id.ivVideoShareYoutube );
        moreButton = findViewById ( R.id.ivVideoShareMore );
    }

    /**
     * An empty thumbnail means Glide has not finished, so the user gets "please wait" when online
     * or a connection message when offline, and nothing is shared. Otherwise the drawable is cast
     * to BitmapDrawable, which it must be or the cast throws.
     */
    public final void shareImage(WaRoundedImageView img, String packageName, String appName) {
        if (img.getDrawable () == null) {
            if (ThemeResponseHandler.isOnline ( OnlyShareImageActivity.this )) {
                Toast.makeText ( OnlyShareImageActivity.this, R.string.please_wait, Toast.LENGTH_SHORT ).show ();

            } else {

                Toast.makeText ( OnlyShareImageActivity.this, R.string.please_check_your_internet_connection, Toast.LENGTH_SHORT ).show ();
            }

        } else {

            img.invalidate ();
            BitmapDrawable drawable = (BitmapDrawable) img.getDrawable ();
            Bitmap bitmap = drawable.getBitmap ();
            prepareShare ( bitmap, "share_image.jpg", packageName, appName);
        }
    }

    /**
     * getPackageInfo throws NameNotFoundException when no package of that name is installed, which
     * is turned into false.
     */
    public final boolean isPackageInstalled(String packagename, Context context) {
        PackageManager pm  = context.getPackageManager ();
        try {
            pm.getPackageInfo(packagename,PackageManager.GET_ACTIVITIES);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }


    /**
     * Builds an ACTION_SEND intent carrying the cached image through shareUri. A non-null package
     * that is installed restricts the intent to that app, still wrapped in a chooser. An installed
     * check that fails shows "please install" plus the label. A null package opens an unrestricted
     * chooser.
     */
    public void shareToTarget(String packageName, String appName) {
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("image/jpg");
        shareIntent.putExtra(Intent.EXTRA_SUBJECT,getString(R.string.app_name));
        shareIntent.putExtra(Intent.EXTRA_TEXT,getString(R.string.share_text)+" https://play.google.com/store/apps/details?id=" +getPackageName());
        shareIntent.putExtra(Intent.EXTRA_STREAM, shareUri);
        // Lets the receiving app read the FileProvider content URI, which it could not open
        // otherwise.
        shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        if ((packageName != null)){
            if (isPackageInstalled(packageName, OnlyShareImageActivity.this)) {
                shareIntent.setPackage(packageName);
                startActivity(Intent.createChooser(shareIntent, getString(R.string.share_vdo)));
            } else {
                Toast.makeText(getApplicationContext(), getString(R.string.please_install)+" "+appName, Toast.LENGTH_LONG).show();
            }
        } else{
            startActivity(Intent.createChooser(shareIntent,getString(R.string.share_vdo)));
        }
    }


    // writes the bitmap into the cache folder and shares it
    public class ShareImageTask extends AsyncTask<Void, Void, Void> {
        /**
         * Non-cancelable dialog that blocks the screen while the file is written; dismissed in
         * onPostExecute.
         */
        public ProgressDialog progressDialog;

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            this.progressDialog = new ProgressDialog ( OnlyShareImageActivity.this );
            this.progressDialog.setCancelable ( false );
            this.progressDialog.setCanceledOnTouchOutside ( false );
            this.progressDialog.setMessage ( "Please wait..." );
            this.progressDialog.show ();
        }

        @Override
        public Void doInBackground(Void... voidArr) {
            // The folder lies in the app cache; FileProvider.getUriForFile throws
            // IllegalArgumentException if it is not one of the provider's configured paths.
            File imagesFolder = new File ( getCacheDir (), "images" );
            try {
                imagesFolder.mkdirs ();
                // Assigned to the activity's field, not a local, so the file is reachable after
                // the task.
                imageFile = new File ( imagesFolder, fileName );
                // an already cached copy is shared as it is
                if (!imageFile.exists ()){
                    Logger.debug ( "SHAREFILEPATH",">>>"+imageFile );
                    FileOutputStream stream = new FileOutputStream ( imageFile );
                    // PNG is lossless, so the quality value 90 has no effect.
                    bitmap.compress ( Bitmap.CompressFormat.PNG, 90, stream );
                    stream.flush ();
                    stream.close ();
                    shareUri = FileProvider.getUriForFile ( OnlyShareImageActivity.this,
                            "com.fogg.photovideomaker.provider",
                            imageFile );
                }else {
                    shareUri = FileProvider.getUriForFile ( OnlyShareImageActivity.this,
                            "com.fogg.photovideomaker.provider",
                            imageFile );
                }
            } catch (IOException e) {
                // On failure shareUri keeps its earlier value, null if no share has succeeded yet,
                // and onPostExecute still launches the share with it.
                Logger.error ( "TAG", "IOException while trying to write file for sharing: " + e.getMessage () );
            }
            return null;
        }

        @Override
        public void onPostExecute(Void voidR) {
            super.onPostExecute ( voidR );
            // The dialog is shown in onPreExecute, but the null and showing checks keep dismiss
            // from running on a dialog that is absent or already closed.
            if (progressDialog != null && progressDialog.isShowing ()) {
                progressDialog.dismiss ();
            }
            // Chooser path: generic image type and no package restriction, so the user picks any
            // app that accepts images.
            if (openChooser) {
                Intent shareIntent = new Intent(Intent.ACTION_SEND);
                shareIntent.setType("image/*");
                shareIntent.putExtra(Intent.EXTRA_TEXT,getString(R.string.share_text)+" https://play.google.com/store/apps/details?id=" +getPackageName());
                shareIntent.putExtra(Intent.EXTRA_STREAM, shareUri);
                startActivity(Intent.createChooser(shareIntent,getString(R.string.share_vdo)));
            } else {
                shareToTarget(targetPackage, targetLabel);
            }
        }
    }

    /**
     * The fields must be set before the task starts, since doInBackground and onPostExecute read
     * them. THREAD_POOL_EXECUTOR runs the task alongside other AsyncTasks instead of waiting in
     * the default serial queue.
     */
    public final void prepareShare(Bitmap bitmap, String fileName, String packageName, String appName) {
        this.bitmap = bitmap;
        this.targetPackage = packageName;
        this.targetLabel = appName;
        new ShareImageTask ().executeOnExecutor ( AsyncTask.THREAD_POOL_EXECUTOR, new Void[0] );
    }


    @Override
    public void onBackPressed() {
        // Counts the back press, then closes the screen.
        MyApplication.getInstance ().clickCount = MyApplication.getInstance ().clickCount +1;
        finish();
    }
}
