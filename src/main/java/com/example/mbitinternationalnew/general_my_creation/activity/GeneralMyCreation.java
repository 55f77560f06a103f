package com.example.videostatus.general_my_creation.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.viewpager.widget.ViewPager;

import com.example.videostatus.activity.HomeActivity;
import com.example.videostatus.activity.UnityPlayerActivity;
import com.example.videostatus.ads.banner.BannerAd;
import com.example.videostatus.appliaction.MyApplication;
import com.example.videostatus.data.model.VideoItem;
import com.example.videostatus.general_my_creation.adapter.CreationAdapter;
import com.example.videostatus.general_my_creation.fragment.CreationPageFactory;
import com.example.videostatus.general_my_creation.fragment.CreationPageFragment;
import com.example.videostatus.general_my_creation.fragment.StatusVideoFragment;
import com.example.videostatus.service.MediaPlayerService;
import com.example.videostatus.util.AppConstants;
import app.util2.DebugLog;
import com.example.mbitinternationalnew.util.RemoteConfig;
import com.example.videostatus.util.setup.AppInitializer;
import com.fogg.photovideomaker.R;
import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;

public class GeneralMyCreation extends AppCompatActivity {
    public static int playingPageIndex = -1;
    public static int playingItemIndex = -1;
    public static int currentPlayingId = -1;
    public MediaPlayerService playerService;
    ViewPager viewPager;
    TabLayout tabLayout;
    FrameLayout ad_view_container;
    private long savedPosition;
    private boolean firstStart = true;
    private Toolbar toolbar;
    ArrayList<String> pageTitles = new ArrayList();
    ArrayList<Fragment> pageFragments = new ArrayList();

    private void startPlayback(final VideoItem item) {
        // Posted to this thread's looper, so the block runs after the caller returns. In
        // playSelected the start() call therefore runs before this setDataSource and prepare.
        new Handler().post(new Runnable() {
            public void run() {
                GeneralMyCreation.this.playerService.setDataSource(item.getPath());
                GeneralMyCreation.this.playerService.prepare();
                GeneralMyCreation.this.resumePlayback();
            }
        });

    }

    private CreationAdapter getPageAdapter(int index) {
        d_2_lookup:
        {
        }
        // Tag follows FragmentPagerAdapter's per-position naming, so this finds a page only after
        // the pager has created it. With an offscreen limit of 2, far tabs may not exist yet, and
        // then null is returned.
        Fragment page = getSupportFragmentManager().findFragmentByTag("android:switcher:2131231746:" + index);
        if (page != null) {
            DebugLog.log("AASS", "page != null Page YES Found");
            // The cast assumes the page at this index is a CreationPageFragment. The tab at index
            // 0 is a StatusVideoFragment.
            CreationPageFragment SegmentedFragment = (CreationPageFragment) page;
            return SegmentedFragment.adapter;
        } else {
            DebugLog.log("AASS", "page == null Page Not Found");
        }

        return null;
    }

    private void bindViews() {
        viewPager = (ViewPager) findViewById(R.id.viewPager_wa);
        tabLayout = (TabLayout) findViewById(R.id.tab_layout_wa);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
    }

    private void setupViewPager() {
        setSupportActionBar(toolbar);
        applyTitleStyle();
        viewPager.setOffscreenPageLimit(2);
        TabPagerAdapter adapter = new TabPagerAdapter(getSupportFragmentManager());
        adapter.addTab("Status Video", new StatusVideoFragment());
        adapter.addTab("WhatsApp Saver", CreationPageFactory.create(0));
        adapter.addTab("Insta Saver", CreationPageFactory.create(1));
        // size() is read before addTab appends, so this page gets 3 and the next gets 4, matching
        // their tab positions.
        adapter.addTab("Mp3 cutter",  CreationPageFragment.newInstance(AppConstants.MP3_CUTTER_TYPE, pageFragments.size()));
        adapter.addTab("Ringtone",  CreationPageFragment.newInstance("Mbit Ringtone", pageFragments.size()));
        viewPager.setAdapter(adapter);
        tabLayout.setupWithViewPager(viewPager);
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
        playerService.pause();
        savedPosition = playerService.getCurrentPosition();
    }

    /**
     * Seeks to the position stored by savePlayback after pause, or to 0 for a new item.
     */
    private void resumePlayback() {
        playerService.start();
        playerService.seekTo(savedPosition);
    }

    public void applyFont(Context context, TextView mTextView) {
        // Font path
        String fontPath = "fonts/OpenSans_Regular.ttf";
        Typeface typeface = Typeface.createFromAsset(context.getAssets(), fontPath);
        // Applying font
        mTextView.setTypeface(typeface);
    }

    public void playSelected(VideoItem videoItem, int position, int itemClick) {

        // These are static, so they outlive this activity. onCreate resets them to -1.
        playingPageIndex = position;
        playingItemIndex = itemClick;
        currentPlayingId = videoItem.getId();

        getPageAdapter(playingPageIndex).resetSelection();
        // A newly selected item starts from 0, because resumePlayback seeks to savedPosition.
        savedPosition = 0;
        startPlayback(videoItem);
        playerService.start();


    }

    /**
     * Finds the title by matching its text, so it must run after setSupportActionBar has set the
     * title. Only the first match is styled.
     */
    public void applyTitleStyle() {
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

    public void resetPlayIcon() {
        // -1 means nothing is selected, so there is no row to reset.
        if (playingPageIndex == -1) return;

        Fragment page = getSupportFragmentManager().findFragmentByTag("android:switcher:2131231746:" + playingPageIndex);
        if (page != null) {
            CreationPageFragment SegmentedFragment = (CreationPageFragment) page;
            if (SegmentedFragment.recyclerView.getLayoutManager() == null) return;
            if (playingItemIndex != -1 && SegmentedFragment.recyclerView != null) {
                // get the visible view item which shows the selected music
                View v = (View) SegmentedFragment.recyclerView.getChildAt(playingItemIndex - ((LinearLayoutManager) SegmentedFragment.recyclerView.getLayoutManager()).findFirstVisibleItemPosition());
                if (v != null) {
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

    public void stopPlayback() {
        playerService.release();
        savedPosition = 0;
        playingItemIndex = -1;
        playingPageIndex = -1;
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
        // Back always opens HomeActivity and finishes this one, whatever was below it. The
        // toolbar's navigation button takes the same path.
        Intent intent = new Intent(this, HomeActivity.class);
        startActivity(intent);
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        AppInitializer.initialize(this);
        super.onCreate(savedInstanceState);
        playingPageIndex = -1;
        playingItemIndex = -1;
        currentPlayingId = -1;
        setContentView(R.layout.activity_general_my_creation);
        //Set Banner Ad here
        try {
            ad_view_container = (FrameLayout) findViewById(R.id.ad_view_container);
            // With adType "0" the banner is built here once. Any other type attaches the shared
            // app banner on every onResume.
            if (MyApplication.adType.equalsIgnoreCase("0")) {

                String tag = RemoteConfig.getInstance(this).getString("tag_banner_gen_my_creation_v4.4", "0");
                // The remote value "off" hides the ad container. Any other value is passed to
                // BannerAd as its tag.
                if (!tag.equalsIgnoreCase("off")) {
                    BannerAd bannerAd = new BannerAd(this, getString(R.string.admob_adptive_bnr_id_for_all),
                            getString(R.string.fb_banner_ad_id), tag);
                    View view = bannerAd.createView();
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
        if (this.playerService != null) {
            this.playerService.release();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        try {
            if (MyApplication.unityActivity == null && MyApplication.currentActivity != null) {
                MyApplication.unityActivity = (UnityPlayerActivity) MyApplication.currentActivity;
            }
            if (!MyApplication.adType.equalsIgnoreCase("0")) {
                View view = MyApplication.getInstance().bannerAd.createView();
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
        // Creates the player once per activity instance, so a stop/start cycle keeps the same
        // player and its saved position.
        if (firstStart) {
            playerService = new MediaPlayerService(this);
            firstStart = false;
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Stores the position so that togglePlayback or resumePlayback can continue from it later.
        if (playerService.isPlaying()) {
            savePlayback();
        }
    }

    public void togglePlayback() {
        if (playerService.isPlaying()) {
            savePlayback();
        } else {
            resumePlayback();
        }
    }


    /**
     * Pages and titles live in the activity's lists, which this adapter fills. getItem and
     * getPageTitle index them by the same position, so both lists must grow together through
     * addTab.
     */
    private class TabPagerAdapter extends FragmentPagerAdapter {


        public TabPagerAdapter(FragmentManager fm) {
            super(fm);
            // A new adapter clears both shared lists, so only tabs added after construction are
            // shown.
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
