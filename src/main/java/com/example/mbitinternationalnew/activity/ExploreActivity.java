/*
 * Presents a set of feature tiles that each open a separate screen, plus a rate-us link and a
 * toolbar back action. onCreate registers this instance on the MyApplication singleton before any
 * views are wired, so other code can reach it. The setup order matters: initToolbar must run
 * before init, because init attaches the navigation listener to the toolbar that initToolbar
 * looked up. Most tile taps add one to the shared clickCount, and the video tile also resets
 * several shared slideshow fields before it opens the gallery.
 */
package com.example.mbitinternationalnew.activity;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.example.mbitinternationalnew.application.MyApplication;
import com.example.mbitinternationalnew.insatgram.activity.MainActivitySaverInstagram;
import com.example.mbitinternationalnew.mp3cutter.activity.AudioListActivity;
import com.example.mbitinternationalnew.photocollage.activity.PhotoCollageSeeAllActivity;
import com.example.mbitinternationalnew.ringtone.activity.RingtoneMainActivity;
import com.example.mbitinternationalnew.videogallerynew.activity.VideoGallaryActivity;
import com.example.mbitinternationalnew.whtsapp.activity.WhtsappStatusMainActivity;
import com.fogg.photovideomaker.R;

import app.util2.PrefsStore;

public class ExploreActivity extends AppCompatActivity {

    /**
     * Each of these views is null until initViews looks it up in activity_explore, and every
     * listener is attached there.
     */
    public LinearLayout createVideoLayout, photoCollageLayout, mp3CutterLayout, photoQuotesLayout, wallpaperLayout, ringtoneLayout, whatsappStatusLayout, storySaverLayout, particleViewLayout, gameZoneLayout;
    public Toolbar toolbar;
    public TextView rateUsText;
    public Context context;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_explore);
        // Kept on the application singleton so that code elsewhere can reach this screen while it
        // exists.
        MyApplication.getInstance().exploreActivity = this;
        // The hub that the gallery's flows start from: the hand-off to the editor closes it.
        MyApplication.getInstance().parentActivity = this;
        // The listeners launch screens through this field rather than through this, so it has to
        // be set before initViews runs; here it is assigned first.
        this.context = this;

        // initToolbar has to come first, because init dereferences toolbar and would hit a null
        // reference otherwise.
        initToolbar();
        init();
        initViews();
    }

    public final void initToolbar() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
    }

    public final void initViews() {
        createVideoLayout = (LinearLayout) findViewById(R.id.lltExploreCreateVideo);
        photoCollageLayout = (LinearLayout) findViewById(R.id.lltExplorePhotoCollage);
        mp3CutterLayout = (LinearLayout) findViewById(R.id.lltExploreMp3Cutter);
        photoQuotesLayout = (LinearLayout) findViewById(R.id.lltExplorePhotoQueotes);
        wallpaperLayout = (LinearLayout) findViewById(R.id.lltExploreWallpaper);
        ringtoneLayout = (LinearLayout) findViewById(R.id.lltExploreRingTone);
        whatsappStatusLayout = (LinearLayout) findViewById(R.id.lltExploreWhtsappStatusSaver);
        storySaverLayout = (LinearLayout) findViewById(R.id.lltExploreStorySaver);
        particleViewLayout = (LinearLayout) findViewById(R.id.lltExploreParticleView);
        rateUsText = (TextView) findViewById(R.id.txtExploreRateUs);
        gameZoneLayout = (LinearLayout) findViewById(R.id.lltExploreGameZone);

        // Unlike the other tiles and the rate link, this tile leaves clickCount unchanged.
        gameZoneLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(context,GameZopActivity.class));
            }
        });

        createVideoLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyApplication.getInstance().clickCount=MyApplication.getInstance().clickCount+1;
                // All of this shared state is written before startActivity, so whatever the
                // gallery reads from MyApplication when it starts already holds the values for
                // this entry point and not leftovers from an earlier run.
                MyApplication.getInstance().createdVideoFrom = "created_video_from_explore_plus";
                MyApplication.videoCreateTag = "Plus_MBit_Video_Create";
                // Assigns the four-character string "null", not a null reference, so a null check
                // on this field sees a non-null value.
                MyApplication.getInstance().selectedThemeName = "null";
                MyApplication.isFirstLaunch = true;
                MyApplication.getInstance().slideshowSoundType = "m";
                // NoOfImages is put as the String "8", not an int, so the receiving screen gets it
                // through getStringExtra; getIntExtra would return its default instead.
                startActivity(new Intent(ExploreActivity.this, VideoGallaryActivity.class).putExtra("NoOfImages", "8"));
            }
        });

        photoCollageLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyApplication.getInstance().clickCount=MyApplication.getInstance().clickCount+1;
                context.startActivity(new Intent(context, PhotoCollageSeeAllActivity.class));
            }
        });

        mp3CutterLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyApplication.getInstance().clickCount=MyApplication.getInstance().clickCount+1;
                startActivity(new Intent(context, AudioListActivity.class));
            }
        });

        photoQuotesLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyApplication.getInstance().clickCount=MyApplication.getInstance().clickCount+1;
                // The flag is rewritten on every tap, not only the first one, so it reads "1"
                // after any visit to the quotes screen.
                PrefsStore.forSlideshow(context).saveString("pref_quotes_new_tag", "1");
                startActivity(new Intent(context, QuotesActivity.class));
            }
        });

        wallpaperLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyApplication.getInstance().clickCount=MyApplication.getInstance().clickCount+1;
                startActivity(new Intent(context, WallpaperActivity.class));
            }
        });

        ringtoneLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyApplication.getInstance().clickCount=MyApplication.getInstance().clickCount+1;
                startActivity(new Intent(context, RingtoneMainActivity.class));
            }
        });

        whatsappStatusLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyApplication.getInstance().clickCount=MyApplication.getInstance().clickCount+1;
                context.startActivity(new Intent(context, WhtsappStatusMainActivity.class));
            }
        });

        storySaverLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyApplication.getInstance().clickCount=MyApplication.getInstance().clickCount+1;
                startActivity(new Intent(context, MainActivitySaverInstagram.class));
            }
        });

        particleViewLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyApplication.getInstance().clickCount=MyApplication.getInstance().clickCount+1;
                startActivity(new Intent(context, MaterialParticleActivity.class));
            }
        });

        // Rate-us reuses the static openPlayStore below, which only needs a Context and no
        // activity state.
        rateUsText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyApplication.getInstance().clickCount=MyApplication.getInstance().clickCount+1;
                openPlayStore(context);
            }
        });
    }

    public final void init() {
        // The toolbar's navigation icon routes to onBackPressed, so it behaves the same as the
        // system back key.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    public static void openPlayStore(Context context) {
        Intent rateIntent = new Intent("android.intent.action.VIEW", Uri.parse("market://details?id=" + context.getPackageName()));
        // NEW_TASK allows the call to start from a non-activity Context, and CLEAR_TASK makes the
        // store screen open as the root of a fresh task.
        rateIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        try {
            context.startActivity(rateIntent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(context, context.getString(R.string.google_play_msg), Toast.LENGTH_SHORT).show();
        }
    }
}
