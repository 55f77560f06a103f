/*
 * Lets the user pick background music for a Unity scene, either from category tabs built from
 * cached or freshly fetched JSON, or from a local-music screen whose chosen song is trimmed with
 * an ffmpeg binary. onCreate sizes and loads a banner ad, wires the toolbar and library button,
 * then calls loadCategories. loadCategories either reads cached JSON into categories and builds
 * the ViewPager tabs, or calls fetchCategories, whose callback saves the response and re-enters
 * loadCategories(false). onActivityResult fills the shared ffmpegCommand and outputPath fields
 * before starting TrimAudioTask, which reports the trimmed file path to Unity and closes the
 * activity.
 */
package com.example.videostatus.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.f.a.m;
import androidx.viewpager.widget.ViewPager;

import com.example.videostatus.appliaction.MyApplication;
import com.example.videostatus.helper.LocalStore;
import com.example.videostatus.helper.MusicPlayer;
import com.example.videostatus.ffmpeg.FfmpegLocator;
import com.example.videostatus.ffmpeg.ProcessUtils;
import com.example.videostatus.model.Category;
import com.example.videostatus.model.song.Song;
import com.example.videostatus.utils.AdRequestFactory;
import com.example.videostatus.utils.AppConfig;
import com.example.videostatus.utils.CategoryStorage;
import com.example.videostatus.utils.Constants;
import app.util2.Logger;
import com.example.videostatus.utils.PrefManager;
import com.example.videostatus.network.APIClient;
import com.example.videostatus.network.NetworkUtils;
import com.fogg.photovideomaker.R;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.unity3d.player.UnityPlayer;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class OnlineSongActivity extends AppCompatActivity {
    public static int selectedPosition = -1;
    public static String selectedTitle = "";
    MusicPlayer mediaHelper;
    /**
     * Filled only by loadCategories from the parsed cache; the pager adapter and the tab loop in
     * setupTabs index into it, so it must be set before setupTabs runs.
     */
    ArrayList<Category> categories;
    ViewPager viewPager;
    RelativeLayout loadingLayout;
    /**
     * ffmpegCommand and outputPath are written in onActivityResult before TrimAudioTask starts;
     * the task runs the command on a background thread and later sends outputPath to Unity.
     */
    String[] ffmpegCommand;
    String outputPath;
    Toolbar toolbar;
    NetworkUtils networkChecker;
    TabLayout tabLayout;
    LocalStore prefHelper;
    private PageChangeListener pageChangeListener;
    private Button libraryButton;
    private AdView adView;
    private FrameLayout adContainer;
    private AdSize adSize;

    /**
     * Builds an HH:MM:SS string for ffmpeg's -ss and -t options from hours, whole minutes, and the
     * seconds left after those minutes. For 75,500 ms that is 0 hours, 1 minute and 75 - 60 = 15
     * seconds, giving "00:01:15"; leftover milliseconds are dropped.
     */
    private static String formatDuration(long milliseconds) {
        return String.format("%02d:%02d:%02d", TimeUnit.MILLISECONDS.toHours(milliseconds),
                TimeUnit.MILLISECONDS.toMinutes(milliseconds),
                TimeUnit.MILLISECONDS.toSeconds(milliseconds)
                        - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(milliseconds)));
    }

    boolean adLoaded = false;

    /**
     * While pref_key_first_load is true, or unset because the default is true, this always fetches
     * from the network; otherwise it parses the cached JSON and builds tabs. isLoadOnline only
     * matters when no cache exists: the fetch callback passes false, so a missing cache hides the
     * loading layout instead of starting another request.
     */
    private void loadCategories(boolean isLoadOnline) {
        if (PrefManager.getInstance(OnlineSongActivity.this).getBoolean("pref_key_first_load", true)) {
            fetchCategories();
        } else {
            String json = CategoryStorage.loadJson();
            Logger.debug("offlineCat", "offlineCat : " + json);
            if (json != null) {
                ArrayList<Category> tabJsonBeans = CategoryStorage.parseCategories(json);
                // A fresh list replaces any earlier one, so reloading does not append categories a
                // second time.
                categories = new ArrayList<>();
                categories.clear();

                if (tabJsonBeans != null) {
                    categories.addAll(tabJsonBeans);
                    setupTabs();
                } else {
                    Logger.debug("tabJsonBeans", "tabJsonBeans == null");
                }
            } else if (isLoadOnline) {
                fetchCategories();
            } else {
                loadingLayout.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Finds the toolbar child TextView whose text equals the toolbar title and gives it a fixed
     * size and a font loaded from assets. The loop stops at the first match, and nothing changes
     * when no child matches.
     */
    private void styleToolbarTitle() {
        //Style Toolbar Title
        for (int s = 0; s < toolbar.getChildCount(); s++) {

            View view = toolbar.getChildAt(s);

            if (view instanceof TextView) {
                TextView textView = (TextView) view;
                if (textView.getText().equals(toolbar.getTitle())) {
                    textView.setTextSize(18);
                    textView.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/OpenSans_Regular.ttf"));
                    break;
                }
            }
        }
    }

    /**
     * Requests categories for the saved language, which defaults to "7". A successful body is
     * saved through NetworkUtils and the cached path is then reloaded. Failures hide the loading
     * layout; unsuccessful responses do nothing, so the loading layout stays visible.
     */
    private void fetchCategories() {

        APIClient.ApiInterface apiService =
                APIClient.getClient().create(APIClient.ApiInterface.class);


        String language = PrefManager.getInstance(OnlineSongActivity.this)
                .getString("pref_key_language_list", "7");

        Call<JsonObject> call = apiService.doGetUserList(Constants.APP_KEY,
                "0",
                language,
                "2018-10-08 22:26:23");

        call.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                if (response.isSuccessful()) {

                    try {
                        // The Gson JsonObject is serialized to text and reparsed as an org.json
                        // JSONObject for NetworkUtils.saveResponse. If parsing fails, the save is
                        // skipped but loadCategories still runs and falls back to whatever cache
                        // exists.
                        JSONObject json = new JSONObject(new Gson().toJson(response.body()));
                        NetworkUtils.saveResponse(json);
                        Logger.debug("RetrofitResponce", json.toString());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    loadCategories(false);

                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                loadingLayout.setVisibility(View.GONE);
            }
        });
    }

    /**
     * The adapter supplies one page per category, setupWithViewPager creates the matching tabs,
     * and each tab's view is then replaced so its label comes from categories at the same index.
     * Afterwards the tab bar is shown and the loading layout hidden.
     */
    private void setupTabs() {
        Logger.debug("setLayout", "setLayout");

        viewPager = (ViewPager) findViewById(R.id.viewpager);

        final CategoryPagerAdapter serverDetailPagerAdapter =
                new CategoryPagerAdapter(f(), this);

        pageChangeListener = new PageChangeListener();

        viewPager.a(pageChangeListener);
        viewPager.setAdapter(serverDetailPagerAdapter);
        // The tabs are created from the adapter here, so the labelling loop below must come after
        // this call to find them.
        tabLayout.setupWithViewPager(viewPager);

        Logger.debug("beforeSetLayout", tabLayout.getTabCount() + "");
        for (int i = 0; i < tabLayout.getTabCount(); i++) {
            TabLayout.Tab tab = tabLayout.getTabAt(i);
            // replace the default tab view with the items layout
            View view = LayoutInflater.from(this).inflate(R.layout.items, null);
            TextView textView = (TextView) view.findViewById(R.id.textView1);
            textView.setText(categories.get(i).name);
            tab.a(view);
        }
        tabLayout.setVisibility(View.VISIBLE);
        loadingLayout.setVisibility(View.GONE);

    }

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(com.c.a.c.a.a(newBase));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 1 matches the startActivityForResult call from the library button.
        // resultCode is not checked, so any returned intent carrying data is processed.
        if (requestCode == 1 && data != null) {
            Song song = data.getParcelableExtra("AUDIO_RES");
            // Creates the audio folder under external storage when it is missing so ffmpeg can
            // write there. The same temp.mp3 name is reused for every trim, and -y lets ffmpeg
            // overwrite it.
            File SongFile = new File(Environment.getExternalStorageDirectory() + File.separator + MyApplication.appFolderName + File.separator + AppConfig.audioFolder);
            if (!SongFile.exists()) {
                SongFile.mkdirs();
            }
            outputPath = Environment.getExternalStorageDirectory() + File.separator + MyApplication.appFolderName + File.separator + AppConfig.audioFolder + File.separator + "temp.mp3";
            // Cut the selected part of the song into temp.mp3 without re-encoding
            ffmpegCommand = new String[]{FfmpegLocator.getBinaryPath(OnlineSongActivity.this), "-i", song.path, "-ss", formatDuration(song.startTime), "-t",
                    formatDuration((song.endTime) - (song.startTime)), "-acodec", "copy", "-y", outputPath};
            Logger.info("SongMusic", "Path : " + outputPath);
            // The task must start only after ffmpegCommand and outputPath are set above. For
            // example, startTime 5,000 ms and endTime 35,000 ms yield -ss "00:00:05" and -t
            // "00:00:30".
            new TrimAudioTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } else {
            Logger.info("tag", "Result Not Ok");
        }

    }

    /**
     * After the activity closes, GetNullSong is sent to Unity's SelectMusic object with an empty
     * message.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        UnityPlayer.UnitySendMessage("SelectMusic", "GetNullSong", "");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_sound);
        // Stores this instance in a static field on MyApplication so other code can reach the
        // running activity.
        MyApplication.onlineSongActivity = this;

        // Any exception during ad setup is caught and printed, so the rest of onCreate still wires
        // the screen.
        try {
            adContainer = (FrameLayout) findViewById(R.id.ad_view_container);
            Display display = getWindowManager().getDefaultDisplay();
            DisplayMetrics outMetrics = new DisplayMetrics();
            display.getMetrics(outMetrics);

            float density = outMetrics.density;

            float adWidthPixels = adContainer.getWidth();

            // If the ad hasn't been laid out, default to the full screen width
            if (adWidthPixels == 0) {
                adWidthPixels = outMetrics.widthPixels;
            }

            // Converts pixels to density-independent units: 1080 px at density 2.625 gives 411
            // after truncation.
            int adWidth = (int) (adWidthPixels / density);
            adSize = AdSize.a(this, adWidth);

            LinearLayout.LayoutParams params
                    = (LinearLayout.LayoutParams) adContainer.getLayoutParams();

            // The cast requires the container's parent to use LinearLayout params; if it fails,
            // the catch below skips the banner entirely.
            params.height = adSize.a(this);

            adContainer.setLayoutParams(params);
            // Posting defers creating and loading the banner until the UI thread handles the
            // queued message, after the new layout params are applied. The inner try keeps ad
            // errors inside the posted task.
            adContainer.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        adView = new AdView(OnlineSongActivity.this);
                        adView.setAdListener(new AdListener() {
                            @Override
                            public void onAdLoaded() {
                                Logger.info("Ads", "onAdLoaded");
                            }

                            @Override
                            public void onAdFailedToLoad(int errorCode) {
                                Logger.info("Ads", "onAdFailedToLoad");
                            }

                        });
                        adView.setAdUnitId(getString(R.string.banner_ad_unit_id));
                        adContainer.removeAllViews();
                        adContainer.addView(adView);
                        adView.setAdSize(adSize);
                        AdRequestFactory adRequestFactory = new AdRequestFactory();
                        AdRequest adRequest = adRequestFactory.createAdRequest(OnlineSongActivity.this);
                        adView.loadAd(adRequest);
                    } catch (Exception exception) {
                        exception.printStackTrace();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

        prefHelper = new LocalStore();
        mediaHelper = new MusicPlayer();
        networkChecker = new NetworkUtils();
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        loadingLayout = (RelativeLayout) findViewById(R.id.rl_load_sound_activity);
        libraryButton = (Button) findViewById(R.id.llLibrary);

        tabLayout = (TabLayout) findViewById(R.id.tab_layout);

        setSupportActionBar(toolbar);
        // Runs after setSupportActionBar, which gives the toolbar the title text that the search
        // matches against.
        styleToolbarTitle();

        c().a();
        c().a().a(true);

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });


        // Opens LocalMusicPagerActivity with request code 1 and a video_time extra of 16000, then
        // finishes this activity at once.
        libraryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(OnlineSongActivity.this.getApplicationContext(), LocalMusicPagerActivity.class);
                intent.putExtra("video_time", 16000L);
                startActivityForResult(intent, 1);
                OnlineSongActivity.this.finish();

            }
        });

        // Passing true lets loadCategories fall back to the network when no cached JSON exists.
        loadCategories(true);
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.song_activity_menu, menu);

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // SongSearchActivity replaces this screen, which is finished; every item, search included,
        // is still passed to the superclass.
        if (item.getItemId() == R.id.search) {
            startActivity(new Intent(OnlineSongActivity.this, SongSearchActivity.class));
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Stops and releases the static player held by MusicPlayer each time the activity pauses.
     * Exceptions from stop or release are only logged.
     */
    @Override
    public void onPause() {
        super.onPause();
        MediaPlayer mediaPlayer = MusicPlayer.mediaPlayer;
        Logger.debug("stopPlaying", String.valueOf(mediaPlayer));
        if (mediaPlayer != null) {
            try {
                mediaPlayer.stop();
                mediaPlayer.release();
            } catch (Exception e) {
                Logger.info("ERR", "stopPlaying() = " + e.getMessage());
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();

    }

    /**
     * a(position) builds an OnlineSongFragment from the category name and index, b(pos) returns
     * the name as the page title, and b() returns the list size. The adapter reads the activity's
     * categories field directly, so that list must not change size while the pager shows it.
     */
    final class CategoryPagerAdapter extends m {
        Context context;

        public CategoryPagerAdapter(androidx.f.a.i fm, Context context) {
            super(fm);
            this.context = context;
        }

        @Override
        public androidx.f.a.d a(int position) {
            if (categories != null && categories.size() > 0) {
                return new OnlineSongFragment(categories.get(position).name, position);
            } else {
                return null;
            }
        }

        @Override
        public CharSequence b(int pos) {
            return categories.get(pos).name;
        }

        @Override
        public int b() {
            Logger.debug("CategorySize", categories.size() + "");
            return categories.size();
        }
    }

    /**
     * Only the single-argument callback does anything: it copies the page position into the static
     * OnlineSongFragment.selectedPage. The other two callbacks are empty.
     */
    final class PageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void a(int position) {
            OnlineSongFragment.selectedPage = position;
        }

        @Override
        public void a(int arg0, float arg1) {

        }

        @Override
        public void b(int state) {

        }

    }

    /**
     * Runs the prepared ffmpeg command off the UI thread behind a progress dialog that cannot be
     * cancelled. Afterwards it sends outputPath to Unity's SelectMusic object through
     * GetSelectedMusicPath and finishes the activity.
     */
    public final class TrimAudioTask extends AsyncTask<Void, Void, Void> {

        ProgressDialog progressDialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = new ProgressDialog(OnlineSongActivity.this);
            progressDialog.setMessage("Please Waiting...");
            progressDialog.setCancelable(false);
            progressDialog.show();
        }

        @Override
        protected Void doInBackground(Void... voids) {

            Process process = null;
            try {
                process = Runtime.getRuntime().exec(OnlineSongActivity.this.ffmpegCommand);

                // ffmpeg writes its log to the error stream; reading that stream to its end keeps
                // the process from stalling on a full pipe. The outer loop repeats until
                // ProcessUtils reports completion.
                while (!ProcessUtils.isCompleted(process)) {

                    BufferedReader reader = new BufferedReader(new InputStreamReader(process.getErrorStream()));

                    String line = "";
                    while ((line = reader.readLine()) != null) {
                        Logger.verbose("TAG", "line : " + line);
                    }
                }
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                // The process is handed to ProcessUtils.destroy whether the run completed or exec
                // threw.
                ProcessUtils.destroy(process);
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void v) {
            super.onPostExecute(v);
            // doInBackground returns no status, so the path is reported to Unity whatever happened
            // during the run.
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            Logger.info("SongMusic", "" + outputPath);
            UnityPlayer.UnitySendMessage("SelectMusic", "GetSelectedMusicPath", OnlineSongActivity.this.outputPath);
            finish();
        }
    }

}
