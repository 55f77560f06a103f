/*
 * Shows ringtone categories as tabs in a ViewPager, one RingtoneListFragment per category, built
 * from JSON kept in RingtoneStorage or fetched from the sounds API. onCreate binds views, and
 * setupToolbar then calls loadData(true), which picks between the cached JSON and fetchRingtones
 * by comparing elapsed minutes against times held in RemoteConfig. A successful fetch goes through
 * saveSoundsJson, which rewrites storage and stamps the load time, and then loadData(false) draws
 * from that cache. The categories list is shared by loadCachedData and the inner
 * CategoryPagerAdapter, and the playing row and player live in static AppState fields that the
 * lifecycle methods stop and reset.
 */
package com.example.videostatus.ringtone.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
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
import com.example.videostatus.appliaction.MyApplication;
import com.example.videostatus.common.AppState;
import com.example.mbitinternationalnew.util.RemoteConfig;
import app.util2.DebugLog;
import com.example.videostatus.util.startup.AppInitializer;
import com.example.videostatus.network.ConnectivityUtils;
import com.example.videostatus.network.APIClient;
import com.example.videostatus.ads.banner.BannerAd;
import com.example.videostatus.ringtone.fragment.RingtoneListFragment;
import com.example.videostatus.ringtone.storage.RingtoneStorage;
import com.example.videostatus.ringtone.model.RingtoneCategory;
import com.example.videostatus.videotomp3.activity.AudioCreationActivity;
import com.example.mbitinternationalnew.view.Indicator;
import com.fogg.photovideomaker.R;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Date;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class RingtoneMainActivity extends AppCompatActivity {

    Toolbar toolbar;
    RelativeLayout loadingLayout;
    TabLayout tabLayout;
    private LinearLayout retryLayout;
    private Button retryButton;
    private TextView errorText;
    /**
     * Replaced by loadCachedData on each successful cache read and read by CategoryPagerAdapter;
     * it stays null until the first cache read, so the adapter must not be built before that.
     */
    ArrayList<RingtoneCategory> categories;
    ViewPager viewPager;
    FrameLayout adContainer;

    // Uses cached data unless it is stale and a reload is allowed.
    private void loadData(boolean checkLoadTime){
        String jsonData = RingtoneStorage.getCategoryList();
        DebugLog.debug("offlineCat","offlineCat : "+jsonData);
        if (jsonData != null) {
            String curTimeStamp=String.valueOf( System.currentTimeMillis() );
            DebugLog.debug("curTimeStamp",""+curTimeStamp);
            // The fallback default applies when no load time has been stored yet, so the first
            // decision compares against that default rather than a real fetch time.
            String key_last_appload_time = RemoteConfig.getInstance( this ).getString("pref_last_load_time_ringtone", "1570007491990");
            Date date1 = new Date(Long.parseLong( curTimeStamp ));
            Date date2 = new Date(Long.parseLong( key_last_appload_time ));
            // Worked example: a current time of 1,000,000 ms and a stored time of 400,000 ms give
            // 600,000 ms, which toMinutes truncates to 10 minutes.
            long differenceInMilliSeconds = date1.getTime() - date2.getTime();
            long diffInMinute = TimeUnit.MILLISECONDS.toMinutes(differenceInMilliSeconds);
            String arrival_time = RemoteConfig.getInstance( this ).getString("pref_notification_arrival_time", "");
            // An empty value means no arrival time is stored; when one is stored and fewer than
            // MyApplication.notificationRefreshMinutes have passed since it, the cache is shown
            // even if it is stale and no fetch happens.
            if (!arrival_time.equals( "" )) {
                Date date3 = new Date(Long.parseLong( arrival_time ));
                long differenceInMilliSeconds2 = date1.getTime() - date3.getTime();
                long diffInMinute2 = TimeUnit.MILLISECONDS.toMinutes(differenceInMilliSeconds2);

                if (diffInMinute2 < MyApplication.notificationRefreshMinutes) {
                    loadCachedData();
                    return;
                }
            }
            // The checkLoadTime guard ends the cycle: fetchRingtones calls loadData(false) once it
            // has saved, so this branch cannot start a second fetch from the same load.
            if (diffInMinute > MyApplication.ringtoneReloadMinutes && checkLoadTime) {
                fetchRingtones();
            } else {
                loadCachedData();
            }

        } else {
            // No cached JSON: a first load may fetch, but a load that follows a fetch gives up and
            // shows the retry layout.
            if (checkLoadTime) {
                fetchRingtones();
            }else {
                loadingLayout.setVisibility(View.GONE);
                retryLayout.setVisibility(View.VISIBLE);
            }

        }
    }


    private void bindViews(){
        toolbar = findViewById(R.id.toolbar);
        loadingLayout = findViewById(R.id.rl_load_sound_activity);
        tabLayout = findViewById(R.id.tab_layout);
        retryLayout = findViewById(R.id.llRetry);
        retryButton = findViewById(R.id.btnRetry);
        errorText = findViewById(R.id.tvOoops);
    }
    /**
     * Must run after bindViews, because loadData at its end changes loadingLayout and retryLayout.
     */
    private void setupToolbar(){
        setSupportActionBar( toolbar );
        applyToolbarTitleFont();
        getSupportActionBar().d( true );
        getSupportActionBar().b( true );
        loadData(true);
    }

    private void setListeners(){
        toolbar.setNavigationOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        } );

        // Reloads only when ConnectivityUtils reports a network; otherwise the retry layout stays
        // in place and no request is made.
        retryButton.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(ConnectivityUtils.isNetworkAvailable( RingtoneMainActivity.this )){
                    loadingLayout.setVisibility( View.VISIBLE );
                    retryLayout.setVisibility( View.GONE );
                    loadData(true);
                }
                else {
                    loadingLayout.setVisibility( View.GONE );
                    retryLayout.setVisibility( View.VISIBLE );
                }

            }
        } );

        // Opens AudioCreationActivity with a fixed folder name and page title passed as extras.
        findViewById( R.id.imgMyCreation ).setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent( RingtoneMainActivity.this, AudioCreationActivity.class );
                intent.putExtra( "FolderName", "Mbit Ringtone" );
                intent.putExtra( "PageTitle", "Ringtone" );
                startActivity( intent );
            }
        } );

    }

    /**
     * Builds a new list on each call instead of appending, so calling it again after a fetch does
     * not duplicate tabs.
     */
    private void loadCachedData() {
        String jsonData = RingtoneStorage.getCategoryList();
        if (jsonData != null) {
            ArrayList<RingtoneCategory> categories1 = RingtoneStorage.parseCategoryList(jsonData);
            categories = new ArrayList<>();
            categories.clear();
            // When parsing gives null, categories stays empty and setupViewPager is not called, so
            // the views are left as they were.
            if (categories1 != null) {
                categories.addAll(categories1);
                setupViewPager();
            }

        } else {
            retryLayout.setVisibility(View.VISIBLE);
            loadingLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Runs asynchronously through Retrofit; a network failure or a non-2xx response falls back to
     * whatever is cached, and that shows the retry layout if the cache is empty.
     */
    private void fetchRingtones() {
        APIClient.ApiInterface api = APIClient.getClient().create(APIClient.ApiInterface.class);
        RemoteConfig fb_remote = RemoteConfig.getInstance(RingtoneMainActivity.this);
        fb_remote.getString("pref_key_language_list", "1,20");
        Call<JsonObject> callSoundsApi = api.getSounds("17" );
        callSoundsApi.enqueue(new Callback<JsonObject>() {

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                loadCachedData();
            }

            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                if (response.isSuccessful()) {
                    JSONObject jsonObject = null;
                    try {
                        // Converts the Gson JsonObject to org.json by serializing it with Gson and
                        // parsing the resulting string again.
                        jsonObject = new JSONObject( new Gson().toJson( response.body() ) );
                    saveSoundsJson(jsonObject, RingtoneMainActivity.this);
                    DebugLog.debug("RetrofitResponce", jsonObject.toString());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // Runs even when the JSON handling above threw, so the screen always draws
                    // from storage; passing false stops loadData from fetching again.
                    loadData(false);
                } else {
                    loadCachedData();
                }

            }
        });

    }

    /**
     * Reads the typeface from assets each time it is called; nothing is cached between calls.
     */
    public void applyFont(Context context, TextView imageView) {
        imageView.setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/OpenSans_Regular.ttf"));
    }
    /**
     * Stops and then releases the given player, with exceptions from either call logged instead of
     * thrown; if stop throws, release is skipped.
     */
    public void stopPlayer(MediaPlayer mediaPlayer) {
        DebugLog.debug ("stopPlaying", ""+mediaPlayer);
        if (mediaPlayer != null) {
            try {
                mediaPlayer.stop();
                mediaPlayer.release();

            } catch (Exception e) {
                DebugLog.error("ERR", "stopPlaying() = " + e.getMessage());
            }
        }
    }

    /**
     * Splits the response into a category summary list, one sound list per category and a flat
     * search list, all written to RingtoneStorage.
     */
    public void saveSoundsJson(JSONObject jsonObject,Context context) {
        try {
            DebugLog.debug("RetrofitResponce", jsonObject.toString());
            DebugLog.error("ShowAdCount", "setNewJsonData Call : ");
            // The load time is written before any parsing, so it changes even if the response
            // later fails to parse.
            RemoteConfig.getInstance( context ).putString("pref_last_load_time_ringtone", String.valueOf( System.currentTimeMillis() ) );
            JSONArray jsonArray = jsonObject.getJSONArray("data");

            DebugLog.debug("setNewJsonData", "" + jsonArray);

            JSONArray categoryListArray = new JSONArray();
            JSONArray storeSearchList = new JSONArray();
            String sound_path = jsonObject.getString( "sound_path" );
            for (int i = 0; i < jsonArray.length(); i++) {

                JSONObject jsonObject2 = jsonArray.getJSONObject(i);
                String id = jsonObject2.getString("Sound_Category_Id");
                String name = jsonObject2.getString("Category_Name");
                // The count is optional: when it is missing it stays empty and is left out of the
                // stored category entry.
                String sound_total_count="";
                if (jsonObject2.has( "sound_total_count" )) {
                    sound_total_count = jsonObject2.getString( "sound_total_count" );
                }
                JSONObject jsonObject1 = new JSONObject();
                jsonObject1.put("Sound_Category_Id", id);
                jsonObject1.put("Category_Name", name);
                if(!sound_total_count.equals( "" )) {
                    jsonObject1.put( "sound_total_count", sound_total_count );
                }
                categoryListArray.put(jsonObject1);

                JSONArray sounds = jsonObject2.getJSONArray("sounds");
                // Make each sound URL absolute using the server's base path
                for (int j = 0; j < sounds.length(); j++) {
                    JSONObject jsonObj = sounds.getJSONObject(j);
                    String sound_full_url = jsonObj.getString( "Sound_full_url" );
                    // Example: a sound_path of "base/" and a Sound_full_url of "a.mp3" store
                    // "base/a.mp3".
                    jsonObj.put( "Sound_full_url", sound_path + sound_full_url );
                }
                // Stored under the category name, so two categories with the same name leave only
                // the later list in storage.
                RingtoneStorage.saveSoundList( sounds.toString(), name );
                DebugLog.debug("TotalTheme", sounds.toString());
                // Copied after the URLs were rewritten, so the search list holds the same absolute
                // URLs as the per-category lists.
                for (int j = 0; j < sounds.length(); j++) {
                    storeSearchList.put(sounds.getJSONObject(j));
                }
            }
            // Written only after every category has been processed; a JSONException part way
            // through leaves the sound lists already saved but the previous category list in
            // place.
            RingtoneStorage.saveCategoryList( categoryListArray.toString() );
            // Uses the fixed key "searchlist", which shares the naming space of the per-category
            // keys.
            RingtoneStorage.saveSoundList( storeSearchList.toString(), "searchlist" );
            DebugLog.debug("WhatsNewJson", storeSearchList.toString());
        } catch (JSONException e) {
            DebugLog.debug("RetrofitResponce", "Error.. " + e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * Finds the first toolbar child TextView whose text equals the toolbar title and enlarges it
     * and changes its font; other children are left alone.
     */
    public void applyToolbarTitleFont() {
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            View view = toolbar.getChildAt(i);
            if (view instanceof TextView) {
                TextView tv = (TextView) view;
                if (tv.getText().equals(toolbar.getTitle())) {
                    tv.setTextSize(18.0F);
                    applyFont(this, tv);
                    break;
                }
            }
        }
    }

    /**
     * Needs categories to be filled, because the adapter's count, titles and tab views all read
     * it.
     */
    public void setupViewPager() {
        DebugLog.debug("setLayout", "setLayout");

        viewPager = (ViewPager) findViewById(R.id.viewpager);
        CategoryPagerAdapter adapter = new CategoryPagerAdapter(getSupportFragmentManager(), this);
        // Keeps every category page alive so the lists are not rebuilt when the user switches
        // tabs.
        viewPager.setOffscreenPageLimit( categories.size() );
        viewPager.setAdapter(adapter);

        // setupWithViewPager creates tabs from getPageTitle; the loop then replaces each one with
        // the inflated custom view.
        tabLayout.setupWithViewPager(viewPager);
        DebugLog.debug("beforeSetLayout", "" + tabLayout.getTabCount());
        for (int i = 0; i < tabLayout.getTabCount(); i++) {
            TabLayout.Tab tab = tabLayout.getTabAt(i);
            tab.setCustomView(adapter.createTabView(i));
        }
        tabLayout.setVisibility(View.VISIBLE);
        loadingLayout.setVisibility(View.GONE);
    }

    // Resets the row of the item that was playing back to its idle look.
    public void resetPlayingItem() {
        // A value of -1, which onCreate sets, means no row is playing, so there is nothing to
        // reset.
        if (AppState.playingTabPosition != -1) {
            try {

                // Looks up the fragment by the tag FragmentPagerAdapter gives its pages:
                // "android:switcher:" plus the pager id plus the item id, which by default is the
                // position.
                Fragment fragment = getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.viewpager + ":" + AppState.playingTabPosition);

                if (fragment != null) {
                    RingtoneListFragment listFragment = (RingtoneListFragment) fragment;
                    if (AppState.playingItemPosition != -1) {
                        if(listFragment.recyclerView.getLayoutManager() == null)
                            return;

                        // The child index is playingItemPosition minus a value from the layout
                        // manager; for a row that is not currently laid out getChildAt returns
                        // null, and that case is only logged below.
                        View v = listFragment.recyclerView.getChildAt(AppState.playingItemPosition - ((LinearLayoutManager) listFragment.recyclerView.getLayoutManager()).o());
                        DebugLog.error("UUU", "B IF index = " + AppState.playingItemPosition);

                        if (v == null) {
                            DebugLog.error("UUU", "IN IF v == null");
                        } else {
                            try {

                                DebugLog.error("UUU", "IN IF v != null");
                                ((ImageView) v.findViewById(R.id.image_content)).setSelected(false);
                                ((ImageView) v.findViewById(R.id.ivPopularPlayPause)).setImageResource(R.drawable.icon_player_play);
                                ((ImageView) v.findViewById(R.id.image_content)).setImageResource(R.drawable.icon_ringtone_thumb);
                                ((Indicator) v.findViewById(R.id.indicator)).setVisibility(View.GONE);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }
        }
    }
    /**
     * Uses the outer categories list directly, so it shows whatever loadCachedData last stored
     * there.
     */
    class CategoryPagerAdapter extends FragmentPagerAdapter {
        Context context;
        public CategoryPagerAdapter(FragmentManager fm, Context context) {
            super(fm);
            this.context = context;
        }

        @Override
        public Fragment getItem(int position) {

                // Returns null when there are no categories; getCount is zero in that case, so the
                // pager asks for no items.
                if (categories != null && categories.size() > 0) {
                return RingtoneListFragment.newInstance(categories.get(position), position);
            }
            return null;
        }

        @Override
        public int getCount() {
            DebugLog.debug("CategorySize", "" + categories.size());
            return categories.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return categories.get(position).getName();
        }

        /**
         * Inflates the tab layout with no parent, and each call gives a fresh view labelled with
         * that category's name.
         */
        public View createTabView(final int position) {
            View view = LayoutInflater.from(RingtoneMainActivity.this).inflate(R.layout.wallpaper_category_items, null);

            TextView textView = view.findViewById(R.id.tvThemeName);

            textView.setText(categories.get(position).getName());
            return view;
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult( requestCode, resultCode, data );
        DebugLog.error( "TagTest", "OnActivityResultHomeAct" );
        DebugLog.error( "TagTest", "OnActivityResultHomeAct resultCode=>" + resultCode + "  requestCode=>" + requestCode );
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

            // Handles only request code 111, and only on API 23 or higher where
            // Settings.System.canWrite exists; the pending item is kept in MyApplication until the
            // permission is granted.
            if (requestCode == 111) {
                if (Settings.System.canWrite( this )) {
                    MyApplication.onWriteSettingsGranted( MyApplication.pendingWriteSettingsItem, this );
                }
            }
        }
    }

    /**
     * The parent handler runs first. With the "ravSdk" extra and no unityActivity, it calls the
     * helper and returns without finish; with the extra and a unityActivity, it only finishes;
     * without the extra, it starts HomeActivity and then finishes.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        if(getIntent().hasExtra( "ravSdk" )) {
            if (MyApplication.unityActivity == null) {
                androidx.core.app.a_2.a( this );
                return;
            }
        }else {
            Intent intent = new Intent( this, HomeActivity.class );
            startActivity( intent );
        }
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Called before super.onCreate, so the initializer runs before the activity's own setup.
        AppInitializer.init(this);
        super.onCreate( savedInstanceState );
        setContentView( R.layout.activity_ringtone_main );
        MyApplication.getInstance().logEvent( "tap_rintone_screen", new Bundle() );
        // Clears the shared play positions before loading, so resetPlayingItem does not act on a
        // row from an earlier screen.
        AppState.playingItemPosition = -1;
        AppState.playingTabPosition = -1;
        bindViews();
        setupToolbar();
        setListeners();
        try {
            if(MyApplication.unityPlayerActivity == null && MyApplication.unityActivity!=null) {
                MyApplication.unityPlayerActivity = (UnityPlayerActivity) MyApplication.unityActivity;
            }else if (getIntent().hasExtra("ravSdk")){

            }
            adContainer = findViewById( R.id.ad_view_container );
            // When adMode is "0" the banner is built here unless the remote value is "off", which
            // hides the container; other modes reuse the application banner in onResume.
            if (!MyApplication.adMode.equalsIgnoreCase( "0" )) {
            }
            else {
                // The remote value is passed to BannerAd as well as checked against "off", and it
                // defaults to "0" when unset.
                String banner_api_call = RemoteConfig.getInstance( RingtoneMainActivity.this ).getString( "tag_banner_set_ringtone_v4.4", "0" );
                if (!banner_api_call.equalsIgnoreCase( "off" )) {
                    View adView = null;
                    BannerAd bannerAd = new BannerAd( RingtoneMainActivity.this, getString( R.string.admob_adptive_bnr_id_for_all ), getString( R.string.fb_banner_ad_id ), banner_api_call );
                    adView = bannerAd.getAdView();
                    if (adView != null) {
                        adContainer.removeAllViews();
                        adContainer.addView( adView );
                    }
                } else {
                    adContainer.setVisibility( View.GONE );
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the shared player when the screen goes away, just as onPause does.
        stopPlayer(AppState.mediaPlayer);
    }

    @Override
    protected void onPause() {
        super.onPause();
        stopPlayer(AppState.mediaPlayer);
    }

    @Override
    protected void onResume() {
        super.onResume();

        try {
            // For non-"0" ad modes, the shared banner view is moved into this screen's container
            // on each resume, after the container is emptied.
            if (!MyApplication.adMode.equalsIgnoreCase( "0" )) {
                if (MyApplication.getInstance().bannerAd != null) {
                    View adView = MyApplication.getInstance().bannerAd.getAdView();
                    if (adView != null) {
                        adContainer.removeAllViews();
                        adContainer.addView( adView );
                    }
                }

            }
        }catch (Exception e){
            e.printStackTrace();
        }


        // Runs after onPause has stopped the player, so the row that was playing goes back to its
        // idle icons when the user returns.
        resetPlayingItem();
    }
}
