/*
 * Shows the user's saved media in seven tabs and plays audio rows in place, one at a time.
 * setupViewPager fills the shared pageFragments and pageTitles lists, and the inner adapter serves
 * the pages from them by position. An audio page calls playItem, which records the tab, row and id
 * in static fields and then starts the player. Pausing, stopping and resuming all share
 * savedPosition. The player exists only after the first onStart, so playback calls need onStart to
 * have run. Deletes go through MediaDeleter and deleteLauncher, and a confirmed delete shows a
 * toast.
 */
package com.example.mbitinternationalnew.general_my_creation.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.IntentSenderRequest;
import androidx.activity.result.contract.ActivityResultContracts;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.viewpager.widget.ViewPager;

import activityresult.GeneralMyCreationResultCallback;
import ads.BannerAd;
import app.creations.AudioCollectionFragment;
import app.creations.MyCreationsFragment;
import app.creations.SavedPhotoFragment;
import app.creations.SavedVideoFragment;
import app.creations.StatusVideoFragment;
import app.util2.AppStorage;
import app.util2.MediaDeleter;
import com.example.mbitinternationalnew.activity.HomeActivity;
import com.example.mbitinternationalnew.application.MyApplication;
import com.example.mbitinternationalnew.model.MusicRes;
import app.util2.DebugLog;
import com.example.mbitinternationalnew.util.RemoteConfig;
import com.fogg.photovideomaker.R;
import com.google.android.material.tabs.TabLayout;

import java.io.File;
import java.util.ArrayList;

import player.AudioPlayer;

/**
 * My creations: the videos and photos the user made, the saved statuses and posts of the savers,
 * and the cut audio and saved ringtones, one tab each. Audio rows play here, one at a time.
 */
public class GeneralMyCreation extends AppCompatActivity {
    /** Tab and row of the playing audio, and its id (MusicRes type); -1 when none. */
    public static int selectedTabIndex = -1;
    /**
     * This is an adapter position, not a child index; resetPlayingRow converts it using the first
     * visible position.
     */
    public static int selectedItemPosition = -1;
    public static int selectedMusicId = -1;
    /**
     * This is created once in the first onStart and stays null before that, which is why onDestroy
     * checks it.
     */
    public AudioPlayer playerService;
    ViewPager viewPager;
    TabLayout tabLayout;
    FrameLayout ad_view_container;
    /**
     * The position is read at pause and passed to seekTo on resume; playItem and resetPlayback set
     * it back to 0.
     */
    private long savedPosition;
    /**
     * This keeps a single AudioPlayer across stop and start cycles, so a paused track and its
     * position survive onStop.
     */
    private boolean firstStart = true;
    private Toolbar toolbar;
    /**
     * This list and pageFragments run in parallel, indexed by tab position; the adapter
     * constructor empties both.
     */
    ArrayList<String> pageTitles = new ArrayList();
    ArrayList<Fragment> pageFragments = new ArrayList();

    /**
     * The system delete prompt of a saved item answers here (GeneralMyCreationResultCallback).
     */
    public ActivityResultLauncher<IntentSenderRequest> deleteLauncher =
            registerForActivityResult(new ActivityResultContracts.StartIntentSenderForResult(), new GeneralMyCreationResultCallback(this));

    /**
     * GeneralMyCreationResultCallback forwards here. Only RESULT_OK shows the toast, so a
     * cancelled or refused prompt passes silently.
     */
    public static void forwardDeleteResult(GeneralMyCreation activity, ActivityResult result) {
        if (result.getResultCode() == RESULT_OK) {
            Toast.makeText(activity, activity.getString(R.string.deleteMessage_sucess), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Deletes a listed item; an item this app does not own is deleted once the user confirms.
     */
    public void requestDelete(Uri uri) {
        MediaDeleter.create().withContext(this).deleteMedia(deleteLauncher, uri);
    }

    /**
     * The source is set and prepared inside the posted block, and resumePlayback seeks to
     * savedPosition; playItem zeroes that value first, so a new row starts from the beginning.
     */
    private void startPlayback(final MusicRes item) {
        // Posted to this thread's looper, so the block runs after the caller returns.
        new Handler().post(new Runnable() {
            public void run() {
                // The row's title is its file path.
                GeneralMyCreation.this.playerService.setSource(Uri.fromFile(new File(item.getTitle())));
                GeneralMyCreation.this.playerService.prepare();
                GeneralMyCreation.this.resumePlayback();
            }
        });

    }

    private void bindViews() {
        // AudioCollectionFragment finds its pages by the tag FragmentPagerAdapter gives them,
        // "android:switcher:" + this pager's id + ":" + position.
        viewPager = (ViewPager) findViewById(R.id.viewpager);
        tabLayout = (TabLayout) findViewById(R.id.tab_layout_wa);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
    }

    private void setupViewPager() {
        setSupportActionBar(toolbar);
        applyTitleStyle();
        // Pages more than two tabs away from the current one may lose their views, which
        // resetPlayingRow then finds missing.
        viewPager.setOffscreenPageLimit(2);
        // Creating the adapter clears both lists, so after this they hold only the seven tabs
        // added below, in tab order 0 to 6.
        TabPagerAdapter adapter = new TabPagerAdapter(getSupportFragmentManager());
        adapter.addTab("My Video", new MyCreationsFragment());
        adapter.addTab("My Photo", new SavedPhotoFragment());
        adapter.addTab("WhatsApp Saver", saverPage(new StatusVideoFragment(), 0));
        adapter.addTab("Insta Saver", saverPage(new SavedVideoFragment(), 1));
        adapter.addTab("Facebook Saver", saverPage(new StatusVideoFragment(), 2));
        // size() is read before addTab appends, so this page gets 5 and the next gets 6, matching
        // their tab positions.
        adapter.addTab("Mp3 cutter",  AudioCollectionFragment.newInstance(AppStorage.appName, pageFragments.size()));
        adapter.addTab("Ringtone",  AudioCollectionFragment.newInstance("Acme Ringtone", pageFragments.size()));
        viewPager.setAdapter(adapter);
        tabLayout.setupWithViewPager(viewPager);
    }

    /**
     * The saver pages read their source (0 WhatsApp, 1 Instagram, 2 Facebook) from "isInsta".
     */
    private Fragment saverPage(Fragment page, int source) {
        Bundle args = new Bundle();
        // Each page gets its own Bundle, so the two StatusVideoFragment instances keep separate
        // source values.
        args.putInt("isInsta", source);
        page.setArguments(args);
        return page;
    }

    /**
     * This method is used to implement click listener on toolbar navigation button
     */
    private void setupToolbarNavigation() {
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
    }

    private void savePlayback() {
        // Pausing before reading the position stores the point where sound actually stopped, so
        // resuming later continues from there.
        playerService.pause();
        savedPosition = playerService.getCurrentPosition();
    }

    private void resumePlayback() {
        // The player is started first and then moved to the stored offset; with savedPosition 0
        // the track plays from its start.
        playerService.start();
        playerService.seekTo(savedPosition);
    }

    public void applyFont(Context context, TextView mTextView) {
        // Font path
        String fontPath = "fonts/OpenSans_Regular.ttf";
        // A new Typeface is built from the asset on every call; applyTitleStyle is what calls this
        // here.
        Typeface typeface = Typeface.createFromAsset(context.getAssets(), fontPath);
        // Applying font
        mTextView.setTypeface(typeface);
    }

    public void playItem(MusicRes music, int position, int itemClick) {

        // The tab index and row are stored before playback starts, so resetPlayingRow can later
        // find the row to restore its play icon.
        selectedTabIndex = position;
        selectedItemPosition = itemClick;
        selectedMusicId = music.getType();

        savedPosition = 0;
        startPlayback(music);


    }

    public void applyTitleStyle() {
        // The title TextView is found by matching its text against the toolbar title; only the
        // first match is styled, and nothing changes if none match.
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            View view = toolbar.getChildAt(i);
            if (view instanceof TextView) {
                TextView tv = (TextView) view;
                if (tv.getText().equals(toolbar.getTitle())) {
                    tv.setTextSize(18f);
                    applyFont(GeneralMyCreation.this, tv);
                    break;
                }
            }
        }
    }

    public void resetPlayingRow() {
        // -1 means nothing has played since onCreate or the last resetPlayback.
        if (selectedTabIndex == -1) return;

        // This is null when the adapter has not yet created the page at that tab.
        Fragment page = getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.viewpager + ":" + selectedTabIndex);
        if (page != null) {
            AudioCollectionFragment SegmentedFragment = (AudioCollectionFragment) page;
            if (SegmentedFragment.recyclerView.getLayoutManager() == null) return;
            if (selectedItemPosition != -1 && SegmentedFragment.recyclerView != null) {
                // get the visible view item which shows the selected music
                View v = (View) SegmentedFragment.recyclerView.getChildAt(selectedItemPosition - ((LinearLayoutManager) SegmentedFragment.recyclerView.getLayoutManager()).findFirstVisibleItemPosition());
                if (v != null) {
                    // A failure on a row layout that lacks these ids is caught here, so it cannot
                    // stop the screen.
                    try {
                        // Deselect selected item
                        v.findViewById(R.id.image_content).setSelected(false);
                        // Set Play image on popular list
                        ImageView image = v.findViewById(R.id.ivPopularPlayPause);
                        image.setImageResource(R.drawable.icon_player_play);
                        // Set default thumbnail
                        ImageView iv = v.findViewById(R.id.image_content);
                        iv.setImageResource(R.drawable.icon_song_thumb);

                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }


            }

        }
    }

    public void resetPlayback() {
        // The player is released and the tab, row and position are cleared; selectedMusicId keeps
        // its last value.
        playerService.release();
        savedPosition = 0;
        selectedItemPosition = -1;
        selectedTabIndex = -1;
    }

    public boolean isPlaying() {
        if (playerService.isPlaying()) {
            return true;
        }
        playerService.isPlaying();
        return false;
    }

    @Override
    public void onBackPressed() {
        // Back always opens HomeActivity and finishes this screen, rather than returning to
        // whatever screen was below.
        Intent intent = new Intent(this, HomeActivity.class);
        startActivity(intent);
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // These fields are static and outlive any instance, so each new screen starts with no row
        // marked as playing.
        selectedTabIndex = -1;
        selectedItemPosition = -1;
        selectedMusicId = -1;
        // The editor's dialogs finish this screen through the application when a new video is made.
        MyApplication.getInstance().generalMyCreation = this;
        setContentView(R.layout.activity_general_my_creation);
        //Set Banner Ad here
        try {
            ad_view_container = (FrameLayout) findViewById(R.id.ad_view_container);
            // For network "0" the banner is built here from a remote-config tag, and a tag of
            // "off" hides the container; other networks attach the application's shared banner in
            // onResume.
            if (MyApplication.CurrentAdNetwork.equalsIgnoreCase("0")) {

                String tag = RemoteConfig.getInstance(this).getString("tag_banner_gen_my_creation_v4.4", "0");
                if (!tag.equalsIgnoreCase("off")) {
                    BannerAd bannerAd = new BannerAd(this, getString(R.string.admob_adptive_bnr_id_for_all),
                            getString(R.string.fb_banner_ad_id), tag);
                    View view = bannerAd.getAdView();
                    if (view != null) {
                        ad_view_container.removeAllViews();
                        ad_view_container.addView(view);
                    }
                } else {
                    ad_view_container.setVisibility(View.GONE);

                }

            }
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        bindViews();
        setupViewPager();
        setupToolbarNavigation();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // If onStart never ran, the player was never created.
        if (this.playerService != null) {
            this.playerService.release();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        try {
            // removeAllViews runs before the shared banner view is re-added on each resume, so the
            // container never holds it twice.
            if (!MyApplication.CurrentAdNetwork.equalsIgnoreCase("0")) {
                View view = MyApplication.getInstance().bannerAd.getBannerView();
                if (view != null) {
                    ad_view_container.removeAllViews();
                    ad_view_container.addView(view);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        if (firstStart) {
            playerService = new AudioPlayer(this);
            firstStart = false;
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Only a playing track is paused and its position stored; onStart does not resume it, so
        // the user must resume through togglePlayback.
        if (playerService.isPlaying()) {
            savePlayback();
        }
    }

    /**
     * Pausing stores the position and resuming seeks back to it, so the two branches alternate
     * around the same savedPosition.
     */
    public void togglePlayback() {
        if (playerService.isPlaying()) {
            savePlayback();
        } else {
            resumePlayback();
        }
    }


    /**
     * FragmentPagerAdapter calls getItem only when no fragment with the page's tag exists yet; it
     * then returns the instance that setupViewPager built beforehand.
     */
    private class TabPagerAdapter extends FragmentPagerAdapter {


        public TabPagerAdapter(FragmentManager fm) {
            super(fm);
            pageFragments.clear();
            pageTitles.clear();
        }

        @Override
        public Fragment getItem(int position) {
            return pageFragments.get(position);
        }

        public void addTab(String title, Fragment fragment) {
            pageFragments.add(fragment);
            pageTitles.add(title);
        }

        @Override
        public int getCount() {
            return pageFragments.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return pageTitles.get(position);
        }
    }
}
