/*
 * Lets the user pick music from two tab fragments, OnlineMusicFragment and LocalMusicFragment, in
 * a CustomViewPager joined to a TabLayout. onCreate binds views, builds the adapter and tabs in
 * init, then wires the back, search and language buttons. The search button hands off to
 * SongSearchActivity and closes this screen. Selecting a tab toggles the toolbar icons, and
 * onPause stops whatever the visible tab is playing and resets the shared PlaybackState fields.
 */
package com.example.mbitinternationalnew.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.example.mbitinternationalnew.application.MyApplication;
import com.example.mbitinternationalnew.fragment.LocalMusicFragment;
import com.example.mbitinternationalnew.fragment.OnlineMusicFragment;
import com.example.mbitinternationalnew.view.CustomViewPager;
import com.fogg.photovideomaker.R;
import com.google.android.material.tabs.TabLayout;

import app.dialog.LanguageSelectDialog;

import java.util.ArrayList;

import app.util2.DebugLog;
import music.PlaybackState;
import subscription.SubscriptionPrefs;

public class SelectMusicActivity extends AppCompatActivity {

    /**
     * Owned by the activity but filled through TabPagerAdapter.addTab; the two lists stay
     * index-aligned, so title i belongs to fragment i.
     */
    public ArrayList<String> mTabTitles = new ArrayList<>();
    public ArrayList<Fragment> mTabFragments = new ArrayList<>();
    public TabLayout tabLayout;
    public ImageView backButton;
    public ImageView searchButton;
    public ImageView languageButton;
    public CustomViewPager viewPager;

    /**
     * Requires bindViews first, since all three buttons are dereferenced here.
     */
    public final void setClickListeners() {
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyApplication.getInstance().clickCount++;
                startActivity(new Intent(SelectMusicActivity.this, SongSearchActivity.class));
                // Because this screen finishes here, going back from the search screen does not
                // return to it.
                finish();
            }
        });
        languageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyApplication.getInstance().clickCount++;
                LanguageSelectDialog.newInstance(false, false, true, false)
                        .show(getSupportFragmentManager(), "LanguageDialog");
            }
        });
    }

    public final void bindViews() {
        tabLayout = findViewById(R.id.tab_layout);
        backButton = findViewById(R.id.imgBack);
        searchButton = findViewById(R.id.imgSearch);
        languageButton = findViewById(R.id.imgLanguage);
        viewPager = findViewById(R.id.viewPager_wa);
    }

    /**
     * Finds the fragment shown on the visible page and stops its playback; a fragment of any other
     * type, or none at all, is ignored.
     */
    public final void stopCurrentFragment() {
        try {
            // Tag under which the pager adapter registered the page currently shown
            Fragment fragment = getSupportFragmentManager().findFragmentByTag("android:switcher:2131363367:" + viewPager.getCurrentItem());
            // Online fragments reset their playing item before the shared media player is
            // released; local ones pause before resetting.
            if (fragment instanceof OnlineMusicFragment) {
                ((OnlineMusicFragment) fragment).resetPlayingItem();
                ((OnlineMusicFragment) fragment).releasePlayer(PlaybackState.mediaPlayer);
            } else if (fragment instanceof LocalMusicFragment) {
                ((LocalMusicFragment) fragment).pausePlayback();
                ((LocalMusicFragment) fragment).resetPlayingItem();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds a fresh adapter, which empties the activity's tab lists, then adds Online and Local
     * in that order, so position 0 is the online tab.
     */
    public final void setupAdapter(final ViewPager viewPager) {
        TabPagerAdapter adapter = new TabPagerAdapter(getSupportFragmentManager());
        adapter.addTab(getString(R.string.online), OnlineMusicFragment.newInstance());
        adapter.addTab(getString(R.string.local), LocalMusicFragment.newInstance());
        // The custom views set here apply to the tabs that exist at this moment; init then calls
        // setupWithViewPager, which rebuilds the tabs from getPageTitle.
        for (int i = 0; i < tabLayout.getTabCount(); i++) {
            tabLayout.getTabAt(i).setCustomView(adapter.createTabView(i));
        }
        viewPager.setAdapter(adapter);
    }

    public final void init() {

        // A limit of 2 with two pages keeps both tab fragments alive, so switching tabs does not
        // recreate them.
        viewPager.setOffscreenPageLimit(2);
        setupAdapter(viewPager);
        viewPager.setPagingEnabled(false);
        // Needs the adapter that setupAdapter has already set on the pager.
        tabLayout.setupWithViewPager(viewPager);
        // Relies on exactly the two tabs from setupAdapter; getTabAt returns null past the last
        // tab, and this call would throw.
        tabLayout.getTabAt(0).setIcon(R.drawable.custom_radio_btn_white);
        tabLayout.getTabAt(1).setIcon(R.drawable.custom_radio_btn_white);
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                DebugLog.logError("tabLayout", "onTabSelected  : " + tab.getPosition());
                // Only the online tab at position 0 shows the search button; once any tab is
                // selected, the language button is hidden on both.
                if (tab.getPosition() == 0) {
                    searchButton.setVisibility(View.VISIBLE);
                    languageButton.setVisibility(View.GONE);
                }else{
                    searchButton.setVisibility(View.GONE);
                    languageButton.setVisibility(View.GONE);
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
                DebugLog.logError("tabLayout", "onTabSelected  : " + tab.getPosition());
            }
        });

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        this.finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_music);
        // Publishes this instance to the application object.
        MyApplication.getInstance().selectMusicActivity = this;
        bindViews();
        init();
        LinearLayout nativeAdContainer = findViewById(R.id.llNativeAdContainer);
        if (SubscriptionPrefs.getInstance(this).getString("tag_beely_sub_active", "0").equalsIgnoreCase("1")) {
            nativeAdContainer.setVisibility(View.GONE);
        } else {
            nativeAdContainer.setVisibility(View.GONE);
        }
        setClickListeners();
    }

    /**
     * Whenever the screen leaves the foreground, playback is stopped and the static PlaybackState
     * position, page and path are reset, so nothing from this screen stays marked as playing.
     */
    @Override
    public void onPause() {
        super.onPause();
        try {
            stopCurrentFragment();
            PlaybackState.playingPosition = -1;
            PlaybackState.playingPage = -1;
            PlaybackState.currentPath = "";
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Pages come from the activity's lists, so constructing a second adapter also empties the data
     * the first one reads.
     */
    public class TabPagerAdapter extends FragmentPagerAdapter {

        public TabPagerAdapter(FragmentManager fm) {
            super(fm);
            // Clearing here makes each adapter start with no tabs, so running setupAdapter again
            // does not duplicate entries.
            mTabFragments.clear();
            mTabTitles.clear();
        }

        @Override
        public Fragment getItem(int position) {
            // Returns the same fragment instances passed to addTab; FragmentPagerAdapter asks only
            // when no fragment is attached yet for the position.
            return mTabFragments.get(position);
        }

        public void addTab(String title, Fragment fragment) {
            mTabFragments.add(fragment);
            mTabTitles.add(title);
        }

        @Override
        public int getCount() {
            return mTabFragments.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return mTabTitles.get(position);
        }

        public View createTabView(int position) {
            View view = LayoutInflater.from( SelectMusicActivity.this).inflate(R.layout.cat_items_dark_theme, null);
            TextView text = view.findViewById(R.id.textView1);
            text.setText( mTabTitles.get(position));

            return view;
        }

    }
}
