/*
 * Reads the collage Uri from the intent once, shows it with Glide, and on Share sends that same
 * Uri in an ACTION_SEND chooser together with a store link text. The back arrow goes through the
 * activity's normal back handling.
 */
package com.example.mbitinternationalnew.photocollage.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;
import com.example.mbitinternationalnew.application.MyApplication;
import com.fogg.photovideomaker.R;

/**
 * Shows a saved collage (the "uri" extra, a gallery content Uri) and shares it through the system
 * chooser. Opened after a save and from the saved photos list.
 */
public class SharePuzzleActivity extends AppCompatActivity {
    public Uri uri;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share_puzzle);
        // The "uri" extra is required; the Uri is parsed once, and both the preview and the share
        // use it.
        uri = Uri.parse(getIntent().getStringExtra("uri"));
        Glide.with(this).load(uri).into((ImageView) findViewById(R.id.ivPreview));
        findViewById(R.id.ivBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        findViewById(R.id.btnShare).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each share tap adds one to the app-wide click counter.
                MyApplication.getInstance().clickCount++;
                // Shared like a saved photo in the list: the image with a store link built from
                // this app's package name.
                Intent shareIntent = new Intent(Intent.ACTION_SEND);
                // A wildcard image type, so any app that takes images can be offered in the
                // chooser.
                shareIntent.setType("image/*");
                shareIntent.putExtra(Intent.EXTRA_TEXT, getString(R.string.share_text) + " https://play.google.com/store/apps/details?id=" + getPackageName());
                shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
                // Lets the receiving app read the content Uri without holding a storage permission
                // of its own.
                shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                startActivity(Intent.createChooser(shareIntent, getString(R.string.share_vdo)));
            }
        });
    }
}
