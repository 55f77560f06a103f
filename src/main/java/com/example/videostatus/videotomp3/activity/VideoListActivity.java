/*
 * Finds MP4 videos in the device's MediaStore, groups them by parent directory and shows one tab
 * per directory. onCreate binds the views, sets up the interstitial ad and calls startLoading.
 * startLoading runs LoadVideosTask, which calls queryVideos off the main thread to fill folders
 * and videosByFolder, keyed by hashDirectory ids. onPostExecute then calls setupTabs on the main
 * thread, which builds FolderPagerAdapter over folderIdArray. Each page is an AudioListFragment
 * that receives its folder id and tab index as arguments.
 */
package com.example.videostatus.videotomp3.activity;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.example.mbitinternationalnew.activity.AudioCreationActivity;
import com.example.mbitinternationalnew.activity.MainActivity;
import com.example.videostatus.ads.interstitial.InterstitialAd;
import com.example.mbitinternationalnew.application.MyApplication;
import com.example.videostatus.data.model.VideoItem;
import com.example.videostatus.util.AppConstants;
import app.util2.DebugLog;
import com.example.mbitinternationalnew.util.RemoteConfig;
import com.example.videostatus.util.setup.AppInitializer;
import com.example.videostatus.videotomp3.fragment.AudioListFragment;
import com.example.mbitinternationalnew.view.CustomViewPager;
import com.fogg.photovideomaker.R;
import com.google.android.material.tabs.TabLayout;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.concurrent.ConcurrentHashMap;

public class VideoListActivity extends AppCompatActivity {
    /**
     * Static state shared by all instances. onCreate resets pendingFolder, pendingTab and
     * selectedTab to -1 each time the activity is created.
     */
    public static int pendingFolder;
    public static boolean needsRefresh;
    public static int pendingTab = -1;
    public static int selectedTab = -1;
    /**
     * Projection for the video query. queryVideos reads only _id, title, _data,
     * bucket_display_name, bucket_id and duration from it.
     */
    private static String[] videoColumns = {"date_added", "title", "mime_type", "_size", "duration", "resolution", "_data", "bucket_display_name", "_display_name", "bucket_id", "_id", "datetaken"};
    private SimpleDateFormat durationFormat;
    private List<Integer> folderIds;
    /**
     * Snapshot of the folders keys, so pager position i maps to folderIdArray[i]. It stays null
     * until LoadVideosTask has run, and the adapter indexes into it.
     */
    private Integer[] folderIdArray = null;
    private Handler handler = new Handler();
    public Context context = this;
    private boolean isFirstLoad = true;
    public InterstitialAd interstitialAd;
    private FrameLayout mAdContainer;
    private RelativeLayout mLoadingLayout;
    private TextView mMusicNotFoundTextView;
    private FolderPagerAdapter pagerAdapter;
    private Toolbar toolbar;
    private TabLayout tabLayout;
    public List<VideoItem> videos;
    private CustomViewPager viewPager;
    /**
     * Folder id from hashDirectory mapped to the directory name and the path of the first video
     * seen there. queryVideos rebuilds it on every scan.
     */
    private Map<Integer, FolderInfo> folders;
    public Map<Integer, List<VideoItem>> videosByFolder;

    // Folder id: hash code of the MD5 hex string of "path/name".
    public static int hashDirectory(String dirPath, String dirName) {
        byte[] digest;
        // The key repeats the last path segment. For example, parent /sdcard/Movies gives the key
        // "/sdcard/Movies/Movies".
        String key = dirPath + File.separator + dirName;
        try {
            digest = MessageDigest.getInstance("MD5").digest(key.getBytes(StandardCharsets.UTF_8));
        } catch (NoSuchAlgorithmException e) {
            throw new RuntimeException("NoSuchAlgorithmException", e);
        }
        StringBuilder hex = new StringBuilder(digest.length * 2);
        for (byte b : digest) {
            // Masking turns a signed byte into 0..255, so a byte of -1 becomes 255 and prints as
            // "ff".
            int value = b & 255;
            // Pads single-digit values, so 10 becomes "0a" instead of "a" and the hex string is
            // always 32 characters.
            if (value < 16) {
                hex.append("0");
            }
            hex.append(Integer.toHexString(value));
        }
        // The same directory always gives the same key and so the same int id from
        // String.hashCode. This keeps ids stable across scans.
        return hex.toString().hashCode();
    }

    /**
     * The folder argument is stored as the item's bucket id. queryVideos passes the title as both
     * title and name, and every new item starts unselected.
     */
    private VideoItem buildVideoItem(int id, String title, String name, String folder, long duration, String path) {
        VideoItem videoItem = new VideoItem();
        videoItem.setId(id);
        videoItem.setTitle(title);
        videoItem.setName(name);
        videoItem.setBucketId(folder);
        videoItem.setDuration(duration);
        videoItem.setPath(path);
        videoItem.setSelected(false);
        return videoItem;
    }

    /**
     * Counts MediaStore audio files stored under the app's video-to-mp3 folder and hides the
     * creation button when there are none. It only ever hides the button. It needs setContentView
     * to have run, because it calls findViewById, and any query failure is printed and ignored.
     */
    private void hideEmptyCreationButton() {
        String[] projection = {"_id", "title", "artist", "_data", "duration", "_size", "is_music", "album_id"};
        try {
            String selection = "_data like ?";
            // The leading and trailing % let LIKE match the folder at any depth within the stored
            // path.
            String[] selectionArgs = {"%" + MyApplication.appFolderName + File.separator + AppConstants.VIDEO_TO_MP3_FOLDER + "%"};
            Cursor cursor = getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, projection, selection, selectionArgs, null);
            if (cursor != null) {
                DebugLog.logInfo("cursor", "" + cursor.getCount());
                if (cursor.getCount() == 0) {
                    cursor.close();
                    findViewById(R.id.imgMyCreation).setVisibility(View.GONE);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void applyOpenSansFont(Context context, TextView textView) {
        // Loads the typeface from assets again on every call.
        textView.setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/OpenSans_Regular.ttf"));
    }

    /**
     * Does nothing when initInterstitialAd did not create an ad. Exceptions from show are printed
     * and swallowed.
     */
    public void showInterstitialAd(String text, int action) {
        try {
            InterstitialAd interstitialAd = this.interstitialAd;
            if (interstitialAd != null) {
                interstitialAd.show(text, action);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
    }

    public void initInterstitialAd() {
        try {
            RemoteConfig remoteConfig = RemoteConfig.getInstance(this);
            // A remote value of "off" (in any case) disables the ad. Any other value must parse as
            // an int. A non-numeric value makes parseInt throw, and the catch leaves
            // interstitialAd null.
            if (!remoteConfig.getString("tag_videotomp_int_ad", "0").equalsIgnoreCase("off")) {
                int parseInt = Integer.parseInt(RemoteConfig.getInstance(this.context).getString("tag_videotomp_int_ad", "0"));
                this.interstitialAd = new InterstitialAd(this, getString(R.string.admob_interstitial_video_to_mp_id), getString(R.string.fb_interstitial_video_to_mp_id), parseInt);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void applyImmersiveMode() {
        try {
            // Chooses the decor-view flag by API level: 12 to 18 get one value, 19 and above
            // another, and 11 or lower get nothing. It runs in both onCreate and onResume.
            if (Build.VERSION.SDK_INT > 11 && Build.VERSION.SDK_INT < 19) {
                getWindow().getDecorView().setSystemUiVisibility(8);
            } else if (Build.VERSION.SDK_INT >= 19) {
                getWindow().getDecorView().setSystemUiVisibility(4096);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Finds the title view by scanning the toolbar's children for the first TextView whose text
     * equals the toolbar title. It enlarges that view and applies Open Sans. If no child matches,
     * the loop ends without changing anything.
     */
    public void styleToolbarTitle() {
        int i = 0;
        while (true) {
            if (i >= this.toolbar.getChildCount()) {
                break;
            }
            View childAt = this.toolbar.getChildAt(i);
            if ((childAt instanceof TextView) && ((TextView) childAt).getText().equals(this.toolbar.getTitle())) {
                TextView textView = (TextView) childAt;
                textView.setTextSize(18.0f);
                applyOpenSansFont(this, textView);
                break;
            }
            i++;
        }
    }

    /**
     * Runs on the main thread from onPostExecute, after folders and folderIdArray are filled. With
     * no folders it shows the not-found text and a toast. In both cases it hides the loading
     * layout.
     */
    public void setupTabs() {
        this.viewPager = (CustomViewPager) findViewById(R.id.viewpager);
        Map<Integer, FolderInfo> map = this.folders;
        if (map == null || map.size() <= 0) {
            this.mMusicNotFoundTextView.setVisibility(View.VISIBLE);
            Toast.makeText(this, getString(R.string.no_music_found_on_mobile), Toast.LENGTH_SHORT).show();
        } else {
            this.mMusicNotFoundTextView.setVisibility(View.GONE);
            FolderPagerAdapter adapter = new FolderPagerAdapter(getSupportFragmentManager(), this);
            this.pagerAdapter = adapter;
            this.viewPager.setAdapter(adapter);
            TabLayout tabLayout = (TabLayout) findViewById(R.id.tab_layout);
            this.tabLayout = tabLayout;
            tabLayout.setupWithViewPager(this.viewPager);
            // Keeping as many offscreen pages as there are tabs means every folder's fragment
            // stays alive.
            this.viewPager.setOffscreenPageLimit(this.tabLayout.getTabCount());
            // Custom tab views must be set after setupWithViewPager, which creates the tabs from
            // the adapter's titles.
            for (int i = 0; i < this.tabLayout.getTabCount(); i++) {
                this.tabLayout.getTabAt(i).setCustomView(this.pagerAdapter.createTabView(i));
            }
        }
        DebugLog.logInfo("GetIndex", "offLoading");
        this.mLoadingLayout.setVisibility(View.GONE);
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed runs first. After it, the code either calls finish or shows the
        // interstitial with action 4, depending on the same remote flag and whether an ad exists.
        super.onBackPressed();
        RemoteConfig remoteConfig = RemoteConfig.getInstance(this);
        if (remoteConfig.getString("tag_videotomp_int_ad", "0").equalsIgnoreCase("off") || this.interstitialAd == null) {
            finish();
        } else {
            showInterstitialAd("", 4);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The app initializer and the window flags are applied before super.onCreate and
        // setContentView.
        AppInitializer.init(this);
        applyImmersiveMode();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_all_videos);
        initInterstitialAd();
        try {
            selectedTab = -1;
            pendingTab = -1;
            pendingFolder = -1;
            // The cast sits inside the try, so a current activity that is not a MainActivity is
            // caught and printed instead of crashing onCreate.
            if (MyApplication.unityPlayerActivity == null && MyApplication.currentActivity != null) {
                MyApplication.unityPlayerActivity = (MainActivity) MyApplication.currentActivity;
            }
            this.mAdContainer = (FrameLayout) findViewById(R.id.ad_view_container);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The GMT zone lets a millisecond duration formatted as a Date print as plain
        // minutes:seconds, with no local offset added.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("mm:ss", Locale.ENGLISH);
        this.durationFormat = simpleDateFormat;
        simpleDateFormat.setTimeZone(TimeZone.getTimeZone("GMT+00:00"));
        this.toolbar = (Toolbar) findViewById(R.id.toolbar);
        this.mLoadingLayout = (RelativeLayout) findViewById(R.id.rl_load_sound_activity);
        this.mMusicNotFoundTextView = (TextView) findViewById(R.id.tv_no_music_found);
        // Must follow setContentView, because it hides a view found by id.
        hideEmptyCreationButton();
        findViewById(R.id.imgMyCreation).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(VideoListActivity.this, AudioCreationActivity.class);
                intent.putExtra("FolderName", AppConstants.VIDEO_TO_MP3_FOLDER);
                intent.putExtra("PageTitle", "Video to Mp3");
                VideoListActivity.this.startActivity(intent);
            }
        });
        this.toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                VideoListActivity.this.onBackPressed();
            }
        });
        styleToolbarTitle();
        // Called last, because loading shows mLoadingLayout and setupTabs later uses the views
        // bound above.
        startLoading();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home item also goes through onBackPressed, and the superclass handler still runs
        // afterwards.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onResume() {
        super.onResume();
        applyImmersiveMode();
        hideEmptyCreationButton();
    }

    public void startLoading() {
        // The loading layout stays visible until setupTabs hides it after the background scan.
        this.mLoadingLayout.setVisibility(View.VISIBLE);
        new LoadVideosTask().execute();
    }

    /**
     * Replaces folders and videosByFolder with empty maps, then walks every external video sorted
     * by path in descending order. A null cursor returns an empty list, zero rows return null, and
     * a failed query returns the items gathered so far. Each row's failure is caught, so one bad
     * row skips only itself.
     */
    public List<VideoItem> queryVideos() {
        this.folders = new ConcurrentHashMap<>();
        this.videosByFolder = new ConcurrentHashMap<>();
        List<VideoItem> videos = new ArrayList<>();
        try {
            Cursor cursor = getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, videoColumns, null, null, "_data DESC");
            if (cursor == null) {
                return videos;
            }
            if (cursor.getCount() == 0) {
                cursor.close();
                return null;
            }
            while (cursor.moveToNext()) {
                try {
                int id = cursor.getInt(cursor.getColumnIndexOrThrow("_id"));
                String title = cursor.getString(cursor.getColumnIndexOrThrow("title"));
                String path = cursor.getString(cursor.getColumnIndex("_data"));
                int nameColumn = cursor.getColumnIndex("bucket_display_name");
                int idColumn = cursor.getColumnIndex("bucket_id");
                String folder = cursor.getString(nameColumn);
                String bucketIdText = cursor.getString(idColumn);
                // A null path or a path with no parent throws here, and the per-row catch skips
                // that video.
                new File(path).getParentFile().getAbsolutePath();
                // Long.parseLong throws on a missing or non-numeric duration. The catch then skips
                // that row and the scan goes on.
                String duration = cursor.getString(cursor.getColumnIndexOrThrow("duration"));
                String bucketId = cursor.getString(cursor.getColumnIndexOrThrow("bucket_id"));
                // The suffix check is case-sensitive, so files ending in ".MP4" are left out.
                if (path.endsWith(".mp4")) {
                    VideoItem videoItem = buildVideoItem(id, title, title, bucketId, Long.parseLong(duration), path);
                    videos.add(videoItem);
                    DebugLog.logDebug("viewCursourCount", cursor.getCount() + "::" + folder + "::" + path + "::" + bucketIdText + "::" + bucketId);
                    File parentFile = new File(path).getParentFile();
                    // For example, /sdcard/DCIM/a.mp4 has parent /sdcard/DCIM and is grouped under
                    // the id for "/sdcard/DCIM/DCIM".
                    int hashDirectory = hashDirectory(parentFile.getAbsolutePath(), parentFile.getName());
                    DebugLog.logDebug("viewDiewctory", this.folders.size() + "::::");
                    // Both branches insert only when the id is absent. The first video seen in
                    // each directory sets its FolderInfo, and later ones never overwrite it.
                    if (this.folders.size() == 0) {
                        this.folders.put(Integer.valueOf(hashDirectory), new FolderInfo(parentFile.getName(), path));
                    } else if (this.folders.get(Integer.valueOf(hashDirectory)) == null) {
                        this.folders.put(Integer.valueOf(hashDirectory), new FolderInfo(parentFile.getName(), path));
                    }
                    // Creates the list the first time a directory is seen, then appends. Each
                    // folder's videos keep the cursor's descending path order.
                    if (this.videosByFolder.size() == 0) {
                        this.videosByFolder.put(Integer.valueOf(hashDirectory), new ArrayList<>());
                        this.videosByFolder.get(Integer.valueOf(hashDirectory)).add(videoItem);
                    } else if (this.videosByFolder.get(Integer.valueOf(hashDirectory)) == null) {
                        this.videosByFolder.put(Integer.valueOf(hashDirectory), new ArrayList<>());
                        this.videosByFolder.get(Integer.valueOf(hashDirectory)).add(videoItem);
                    } else {
                        this.videosByFolder.get(Integer.valueOf(hashDirectory)).add(videoItem);
                    }
                }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            DebugLog.logInfo("getAllAudio", "close");
            cursor.close();
            return videos;
        } catch (Exception e) {
            e.printStackTrace();
            return videos;
        }
    }

    /**
     * name is the parent directory's name, used as the tab title. path is the file path of the
     * first video found in that directory.
     */
    class FolderInfo {
        String name;
        String path;

        public FolderInfo(String name, String path) {
            this.name = name;
            this.path = path;
        }

        public String getName() {
            return this.name;
        }
    }

    /**
     * doInBackground writes the activity's fields on a worker thread. onPostExecute then reads
     * them on the main thread through setupTabs.
     */
    class LoadVideosTask extends AsyncTask {
        LoadVideosTask() {
        }

        @Override
        protected Object doInBackground(Object[] params) {
            VideoListActivity videoListActivity = VideoListActivity.this;
            videoListActivity.videos = videoListActivity.queryVideos();
            VideoListActivity videoListActivity2 = VideoListActivity.this;
            // Works even when queryVideos returned null, because videosByFolder was reset to an
            // empty map before the query.
            videoListActivity2.folderIds = new ArrayList<>(videoListActivity2.videosByFolder.keySet());
            if (VideoListActivity.this.folders == null) {
                return null;
            }
            VideoListActivity videoListActivity3 = VideoListActivity.this;
            // The array order follows the map's iteration order, not scan order. It fixes which
            // folder each pager position shows in getItem, getPageTitle and createTabView.
            videoListActivity3.folderIdArray = videoListActivity3.folders.keySet().toArray(new Integer[VideoListActivity.this.folders.size()]);
            return null;
        }

        @Override
        protected void onPostExecute(Object result) {
            super.onPostExecute(result);
            VideoListActivity.this.setupTabs();
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }
    }

    /**
     * Has one page per folder. Every position is resolved through folderIdArray, so the count and
     * the titles come from the same folders map.
     */
    class FolderPagerAdapter extends FragmentPagerAdapter {
        Context context;

        FolderPagerAdapter(FragmentManager fm, Context context) {
            super(fm);
            this.context = context;
        }

        @Override
        public androidx.fragment.app.Fragment getItem(int position) {
            // Builds a new fragment for each requested position. It passes the folder id as
            // "dirid" and the position as "TabIndex".
            AudioListFragment audioListFragment = new AudioListFragment(VideoListActivity.this);
            Bundle bundle = new Bundle();
            bundle.putInt("dirid", VideoListActivity.this.folderIdArray[position].intValue());
            bundle.putInt("TabIndex", position);
            audioListFragment.setArguments(bundle);
            return audioListFragment;
        }

        @Override
        public int getCount() {
            return VideoListActivity.this.folders.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return ((FolderInfo) VideoListActivity.this.folders.get(VideoListActivity.this.folderIdArray[position])).getName();
        }

        public View createTabView(int position) {
            // Inflating with a null parent means the root's layout parameters are not applied
            // until the tab attaches the view.
            View inflate = LayoutInflater.from(VideoListActivity.this).inflate(R.layout.wallpaper_category_items, null);
            ((TextView) inflate.findViewById(R.id.tvThemeName)).setText(((FolderInfo) VideoListActivity.this.folders.get(VideoListActivity.this.folderIdArray[position])).getName());
            return inflate;
        }
    }
}
