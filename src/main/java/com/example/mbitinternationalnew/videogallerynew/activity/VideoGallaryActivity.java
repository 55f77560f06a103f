/*
 * Shows a two-tab pager for picking media, with photos at position 0 and videos at position 1.
 * onCreate registers the activity in MyApplication, may load playback state and sound files, then
 * runs bindViews, init and setupBackButton in that order, since the last two use the views
 * bindViews finds. init builds a TabPagerAdapter over the shared fragments and titles lists, links
 * the TabLayout, and on each tab selection hides the ad container of that tab's fragment. Both the
 * back button and a system back press end the activity through onBackPressed.
 */
package com.example.mbitinternationalnew.videogallerynew.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import app.ui.selection.ImageSelectFragment;
import app.ui.selection.VideoSelectFragment;
import app.util2.Logger;
import subscription.SubscriptionPrefs;
import com.example.mbitinternationalnew.application.MyApplication;
import com.example.mbitinternationalnew.view.CustomViewPager;
import com.fogg.photovideomaker.R;
import com.google.android.material.tabs.TabLayout;
import com.unity3d.player.UnityPlayer;
import music.PlaybackState;
import picker.adapter.OnItemClickListener;

import java.util.ArrayList;

public class VideoGallaryActivity extends AppCompatActivity implements OnItemClickListener {
    public ArrayList<String> titles = new ArrayList<>();
    public ArrayList<Fragment> fragments = new ArrayList<>();
    public CustomViewPager viewPager;
    public TabLayout tabLayout;
    public ImageView backButton;
    /**
     * Last selected tab index, 0 for photos and 1 for videos; reset to 0 in onCreate.
     */
    public int currentPosition;
    /**
     * Set in onCreate when the launching intent carries the isFromParticleStore extra, whatever
     * the extra's value.
     */
    public boolean fromParticleStore = false;

    public final void setupBackButton() {
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
    }

    public final void bindViews() {
        viewPager = findViewById(R.id.viewPager_wa);
        tabLayout = findViewById(R.id.tab_layout_wa);
        backButton = findViewById(R.id.imgBack);
    }

    /**
     * Finds the video page by the tag FragmentPagerAdapter gives its fragments,
     * "android:switcher:" plus pager id plus ":" plus position; position 1 is video because
     * setupViewPager adds it second. Returns null if that page has not been created yet or is of
     * another type.
     */
    public VideoSelectFragment getVideoFragment() {
        Fragment fragment = getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.viewPager_wa + ":1");
        if (fragment != null && fragment instanceof VideoSelectFragment) {
            return (VideoSelectFragment) fragment;
        } else {
            return null;
        }
    }

    /**
     * The order of addFragment calls fixes the tab positions, photo at 0 and video at 1, which the
     * tag lookups and the tab icon setup in init rely on.
     */
    public final void setupViewPager(ViewPager viewPager) {
        TabPagerAdapter adapter = new TabPagerAdapter(getSupportFragmentManager());
        adapter.addFragment(getString(R.string.photo), ImageSelectFragment.newInstance("8"));
        adapter.addFragment(getString(R.string.video), VideoSelectFragment.newInstance());
        viewPager.setAdapter(adapter);
    }

    @Override
    public void onItemClick(View v, Object item) {
    }

    public final void init() {
        // With only two pages, a limit of 1 lets both fragments stay attached, so the tag lookups
        // can find either one.
        viewPager.setOffscreenPageLimit(1);
        setupViewPager(viewPager);
        viewPager.setPagingEnabled(true);
        tabLayout.setupWithViewPager(viewPager);
        // getTabAt returns null for an index with no tab, so these two lines need the adapter to
        // hold at least two pages.
        tabLayout.getTabAt(0).setIcon(R.drawable.custom_radio_btn_white);
        tabLayout.getTabAt(1).setIcon(R.drawable.custom_radio_btn_white);
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Example: selecting Video gives position 1, so the fragment tagged ":1" is looked
                // up and its adContainer hidden; if that fragment does not exist yet, nothing is
                // hidden.
                currentPosition = tab.getPosition();
                Logger.log("NativeAds", "Position : " + currentPosition);
                if (currentPosition == 0) {
                    Fragment fragment = getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.viewPager_wa + ":0");
                    if (fragment != null && fragment instanceof ImageSelectFragment) {
                        if (MyApplication.videoGalleryActivity != null) {
                        }
                        ((ImageSelectFragment) fragment).nativeAdContainer.setVisibility(View.GONE);
                    }
                } else if (currentPosition == 1) {
                    Fragment fragment = getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.viewPager_wa + ":1");
                    if (fragment != null && fragment instanceof VideoSelectFragment) {
                        if (MyApplication.videoGalleryActivity != null) {
                        }
                        ((VideoSelectFragment) fragment).adContainer.setVisibility(View.GONE);
                    }
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
    }

    @Override
    public void onBackPressed() {
        // clickCount goes up on every back press, whichever branch follows.
        MyApplication.getInstance().clickCount = MyApplication.getInstance().clickCount + 1;
        // When isFirstLaunch is set, the shared image list and crop path list are emptied before
        // finishing; otherwise the Unity object TemplateLoader is sent DeactivateLoadingPanel
        // instead.
        if (MyApplication.isFirstLaunch) {
            Logger.debug("cacccc", " > ");
            MyApplication.getInstance().getImageList().clear();
            MyApplication.cropPathList.clear();
            finish();
        } else {
            UnityPlayer.UnitySendMessage("TemplateLoader", "DeactivateLoadingPanel", "");
            finish();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_gallary);
        // Stored statically so other code can reach this activity; the tab listener also checks
        // it.
        MyApplication.videoGalleryActivity = this;
        currentPosition = 0;
        if (getIntent() != null && getIntent().hasExtra("isFromParticleStore")) {
            fromParticleStore = true;
        }
        // Playback state and sound files load only when the stored tag_beely_sub_active value is
        // not "1" (case-insensitive), and the default "0" counts as not active. Any exception from
        // loadSoundFiles, including a null mainActivity, is caught and only printed.
        if (SubscriptionPrefs.getInstance(this).getString("tag_beely_sub_active", "0").equalsIgnoreCase("1")) {
        } else {
            new PlaybackState().load(this, false);
            try {
                MyApplication.getInstance().mainActivity.loadSoundFiles();
            } catch (Exception e2) {
                e2.printStackTrace();
            }
        }
        // bindViews must run before init and setupBackButton, which dereference the views it looks
        // up.
        bindViews();
        init();
        setupBackButton();
    }

    @Override
    public void onResume() {
        super.onResume();
    }
    /**
     * The constructor clears the activity's fragments and titles lists, so each new adapter starts
     * empty. addFragment keeps the two lists parallel: index i gives page i's fragment and tab
     * title.
     */
    public class TabPagerAdapter extends FragmentPagerAdapter {
        public TabPagerAdapter(FragmentManager fragmentManager) {
            super(fragmentManager);
            fragments.clear();
            titles.clear();
        }

        @Override
        public Fragment getItem(int position) {
            // Returns the stored instance; FragmentPagerAdapter calls this only when no fragment
            // with that page's tag is already attached.
            return fragments.get(position);
        }

        public void addFragment(String title, Fragment fragment) {
            fragments.add(fragment);
            titles.add(title);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles.get(position);
        }
    }


}
