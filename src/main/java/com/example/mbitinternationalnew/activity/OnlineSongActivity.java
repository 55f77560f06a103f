/*
 * Lists song categories as tabs of a ViewPager, each tab an OnlineSongFragment. It works with the
 * shared PlaybackState so a playing preview stops when the screen pauses and its row is reset on
 * return. onCreate registers the activity with MyApplication, clears the playing page and
 * position, binds views and calls loadCategories. On first launch or a cache miss, loadCategories
 * fetches categories with Retrofit, stores them through ThemeResponseHandler and reloads from the
 * offline cache, then builds the pager in setupViewPager. The library row and the search menu item
 * open other screens and finish this one, and leaving sends a message to the Unity player.
 */
package com.example.mbitinternationalnew.activity;

import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.viewpager.widget.ViewPager;

import com.example.mbitinternationalnew.application.MyApplication;
import com.example.mbitinternationalnew.fragment.OnlineSongFragment;
import com.example.mbitinternationalnew.network.APIClient;
import com.fogg.photovideomaker.R;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.unity3d.player.UnityPlayer;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import app.download.ThemeResponseHandler;
import com.example.mbitinternationalnew.model.ParticleCategory;
import music.PlaybackState;
import subscription.SubscriptionPrefs;
import app.util2.DebugLog;
import app.util2.OfflineJsonCache;
import app.util2.PrefsStore;

public class OnlineSongActivity extends AppCompatActivity
{
    public ViewPager viewPager;
    /**
     * Rebuilt by loadCategories; the pager adapter reads it for the page count, titles and
     * fragments.
     */
    public ArrayList<ParticleCategory> songCategories;
    public Toolbar toolbar;

    public boolean playbackPending = false;

    public RelativeLayout loadingLayout;
    public FrameLayout adContainer;
    public ThemeResponseHandler songLoader;

    public LinearLayout libraryLayout;

    public TabLayout tabLayout;

    /**
     * Set false in onCreate; onResume re-inserts the banner only while it is true.
     */
    public boolean adAttached;

    public PageChangeListener pageListener;

    // Puts the row of the song that was playing back into its idle look
    public void resetPlayingItem()
    {
        // A value of -1 means no row is playing; onResume relies on this running before it clears
        // the value.
        if(PlaybackState.playingPage != -1)
        {
            try
            {
                // This tag is the one FragmentPagerAdapter gives a page when its item id equals
                // its position, so only fragments already created in this FragmentManager are
                // found.
                Fragment frgnt = getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.viewpager + ":" + PlaybackState.playingPage);
                if(frgnt == null) return;
                OnlineSongFragment prev = (OnlineSongFragment) frgnt;
                if (PlaybackState.playingPosition != -1)
                {
                    if(prev.recyclerView.getLayoutManager() == null) return;
                    // The child index is the adapter position minus the first visible position,
                    // e.g. playing row 7 with row 5 first visible gives child 2. A row scrolled
                    // off screen gives an out-of-range index, for which getChildAt returns null.
                    View v = prev.recyclerView.getChildAt(PlaybackState.playingPosition - ((LinearLayoutManager) prev.recyclerView.getLayoutManager()).findFirstVisibleItemPosition());
                    DebugLog.logDebug("UUU", "B IF index = " + PlaybackState.playingPosition);
                    if (v == null) {
                        DebugLog.logDebug("UUU", "IN IF v == null");
                        return;
                    } else {
                        DebugLog.logDebug("UUU", "IN IF v != null");
                        // Any missing view or wrong view type throws here and is printed, leaving
                        // the row in its playing look.
                        try {
                            ((ImageView) v.findViewById(R.id.image_content)).setSelected(false);
                            ((ImageView) v.findViewById(R.id.ivPopularPlayPause)).setImageResource(R.drawable.ic_icon_play);
                            ((ImageView) v.findViewById(R.id.image_content)).setImageResource(R.drawable.icon_song_thumb);
                            ((TextView) v.findViewById(R.id.tvUseMusic)).setBackground(ContextCompat.getDrawable(this, R.drawable.btn_gradiant_use_normal));
                            ((TextView) v.findViewById(R.id.tvUseMusic)).setTextColor(getResources().getColor(R.color.color_off_white));

                        } catch (Exception e2) {
                            e2.printStackTrace();
                        }
                    }
                } else {
                    return;
                }
            }
            catch (IllegalStateException e)
            {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onBackPressed() {
        MyApplication.getInstance().clickCount= MyApplication.getInstance().clickCount+1;
        // The superclass handler runs first, so the activity is already finishing when the Unity
        // message is sent.
        super.onBackPressed();
        UnityPlayer.UnitySendMessage("SelectMusic", "GetNullSong", "");
    }

    public class PageChangeListener implements ViewPager.OnPageChangeListener {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
        {
        }

        @Override
        public void onPageSelected(int position)
        {
            // Stores the selected tab in a static field that the fragments share.
            OnlineSongFragment.sCurrentSongIndex = position;
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }
    }

    public class SongPagerAdapter extends FragmentPagerAdapter {
        public Context context;

        public SongPagerAdapter(FragmentManager fm, Context con) {
            super(fm);
            this.context = con;
        }

        @Override
        public Fragment getItem(int position) {
            if (songCategories == null || songCategories.size() <= 0) {
                return null;
            }
            // A new fragment is built from the category's name, position, id and count;
            // FragmentPagerAdapter calls getItem only when no fragment with that page's tag exists
            // yet.
            return new OnlineSongFragment(songCategories.get(position).getName(), position, songCategories.get(position).getId(), songCategories.get(position).getCount());
        }

        public View createTabView(int position) {
            // Inflated without a parent; the tab supplies the layout parameters when the view is
            // set.
            View view = LayoutInflater.from(OnlineSongActivity.this).inflate(R.layout.items, null);
            ((TextView) view.findViewById(R.id.textView1)).setText(songCategories.get(position).getName());
            return view;
        }

        @Override
        public int getCount() {
            // Dereferences songCategories, so the adapter may only be attached after the list is
            // assigned, as setupViewPager is.
            DebugLog.logError("CategorySize", "" + songCategories.size());

            return songCategories.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return songCategories.get(position).getName();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_sound);
        // Registers this instance in the application singleton so other code can reach the live
        // screen.
        MyApplication.getInstance().onlineSongActivity = this;
        // Starts with no row marked as playing.
        PlaybackState.playingPosition = -1;
        PlaybackState.playingPage = -1;

        adAttached = false;
        // The container id comes from the AppLovin SDK's resources rather than the app's own R.
        adContainer = findViewById(com.applovin.sdk.R.id.ad_view_container);
        adContainer.setVisibility(View.GONE);

        songLoader = new ThemeResponseHandler();
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        loadingLayout = (RelativeLayout) findViewById(R.id.rl_load_sound_activity);
        libraryLayout = findViewById(R.id.library);
        tabLayout = (TabLayout) findViewById(R.id.tab_layout);

        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        libraryLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyApplication.getInstance().clickCount= MyApplication.getInstance().clickCount+1;
                Intent local = new Intent(getApplicationContext(), LocalMusicPagerActivity.class);
                // Passes 16000L under the "video_time" extra.
                local.putExtra("video_time", 16000L);
                startActivityForResult(local, 1);
                // This screen closes right after starting the library screen.
                finish();
            }
        });

        loadCategories(true);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.song_activity_menu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if(id == R.id.search) {
            Intent search = new Intent(this, SongSearchActivity.class);
            startActivity(search);
            // This screen closes, and the superclass handler still runs for the item.
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    public final void loadCategories(boolean fromServer) {
        // On the first launch the categories always come from the server
        if(PrefsStore.forSlideshow(this).getBoolean("pref_key_first_load", true))
        {
            fetchCategoriesFromServer();
            return;
        }
        
        String offlineCat = OfflineJsonCache.readThemeTabJson();
        DebugLog.logError("offlineCat", "offlineCat : "+offlineCat);
        if(offlineCat != null)
        {
            // The list is replaced rather than appended, so repeated loads never duplicate tabs.
            ArrayList<ParticleCategory> tabJsonBeans = OfflineJsonCache.parseCategoriesSimple(offlineCat);
            this.songCategories = new ArrayList();
            this.songCategories.clear();
            if (tabJsonBeans != null) {
                this.songCategories.addAll(tabJsonBeans);
                // An empty parsed list still builds a pager with no tabs; a null result leaves the
                // spinner showing.
                setupViewPager();
            } else {
                DebugLog.logError("tabJsonBeans", "tabJsonBeans == null");
            }
        } else {
            // Only the call from onCreate passes true, which limits a cache miss to one network
            // fetch.
            if(fromServer)
                fetchCategoriesFromServer();
            else
                loadingLayout.setVisibility(View.GONE);
        }
    }

    public final void fetchCategoriesFromServer() {
        APIClient.ApiInterface apiInterface = APIClient.createV4Retrofit(this).create(APIClient.ApiInterface.class);
        // The request arguments are fixed literals.
        Call<JsonObject> categoriesCall = apiInterface.doGetUserList("5", "0", "1,20", "2018-10-08 22:26:23");
        categoriesCall.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                // An unsuccessful response is handled like a failure: it does not retry, as
                // loadCategories would fetch again on a first load.
                if (response.isSuccessful()) {
                    try {
                        // Gson turns the JsonObject body back into text so org.json can parse it.
                        // A null body serialises to "null", which fails parsing and is caught.
                        JSONObject object = new JSONObject(new Gson().toJson(response.body()));
                        songLoader.storeThemesWithTimestamp(object, OnlineSongActivity.this);
                        DebugLog.logError("RetrofitResponce", object.toString());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // Runs even when storing failed, so whatever is in the cache decides what is
                    // shown.
                    loadCategories(false);
                } else {
                    onFailure(call, null);
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                // On failure the spinner is hidden and the tabs stay hidden, leaving only the
                // toast.
                loadingLayout.setVisibility(View.GONE);
                Toast.makeText(getApplicationContext(), R.string.no_internet_con, Toast.LENGTH_SHORT).show();
            }
        });
    }

    public void setupViewPager() {
        DebugLog.logError("setLayout", "setLayout");
        viewPager = (ViewPager) findViewById(R.id.viewpager);
        SongPagerAdapter songPagerAdapter = new SongPagerAdapter(getSupportFragmentManager(), this);
        pageListener = new PageChangeListener();
        viewPager.addOnPageChangeListener(pageListener);
        // With the limit equal to the category count, all tab fragments are created and kept with
        // live views rather than detached when off screen.
        viewPager.setOffscreenPageLimit(this.songCategories.size());
        viewPager.setAdapter(songPagerAdapter);
        tabLayout.setupWithViewPager(viewPager);
        DebugLog.logError("beforeSetLayout", "" + tabLayout.getTabCount());
        // Custom views are set after setupWithViewPager, because that call rebuilds the tabs from
        // the page titles and would drop views set earlier.
        for (int i = 0; i < tabLayout.getTabCount(); i++) {
            tabLayout.getTabAt(i).setCustomView(songPagerAdapter.createTabView(i));
        }
        tabLayout.setVisibility(View.VISIBLE);
        loadingLayout.setVisibility(View.GONE);
    }

    public void stopPlayer(MediaPlayer mp) {
        DebugLog.logError("stopPlaying", "" + mp);
        if (mp != null) {
            try {
                // Release frees the player's resources, so the same MediaPlayer cannot be started
                // again; errors from stopping in a wrong state are only logged.
                mp.stop();
                mp.release();
            } catch (Exception e2) {
                DebugLog.logDebug("ERR", "stopPlaying() = " + e2.getMessage());
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // The shared preview player stops whenever this screen leaves the foreground.
        stopPlayer(PlaybackState.mediaPlayer);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Must run before the playing page and position are cleared below, since it reads them.
        resetPlayingItem();

        try
        {
            // A value of "1" in any case means subscribed; any other value, including the default
            // "0", takes the ad path.
            String subStatus = SubscriptionPrefs.getInstance(this).getString("tag_beely_sub_active", "0");

            if(subStatus.equalsIgnoreCase("1"))
            {
                adContainer.setVisibility(View.GONE);
            }
            else
            {
                if(adAttached)
                {
                    View mAdView = MyApplication.getInstance().bannerAd.getAdView();
                    if(mAdView!=null)
                    {
                        // Clearing first keeps a single copy of the banner in the container.
                        adContainer.removeAllViews();
                        adContainer.addView(mAdView);
                    }
                }
            }
        }
        catch (Exception e)
        {
            // Any failure, including a missing banner object, is printed and resume continues.
            e.printStackTrace();
        }

        // After the row reset, nothing is treated as playing until a fragment sets these again.
        PlaybackState.playingPosition = -1;
        PlaybackState.playingPage = -1;
    }
}
