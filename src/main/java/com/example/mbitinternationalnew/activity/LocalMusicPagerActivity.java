/*
 * Lists audio tracks from the device media store in a background task, groups them by parent
 * folder, and shows one tab per folder in a ViewPager whose pages are SongFolderFragment2
 * instances. Selecting a track stores the playing tab and row in static fields, slides in a player
 * controller and plays the track through AudioPlayer. A background thread polls the play position
 * once a second, updates the controller and time label, and seeks back to startTime whenever the
 * position reaches endTime; the controller supplies both bounds through its listener callbacks.
 * The AudioPlayer is created in the first onStart, and loadAllMusic fills the folder maps before
 * setupViewPager reads them.
 */
package com.example.mbitinternationalnew.activity;

import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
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

import com.example.mbitinternationalnew.adapter.LocalMusicAdapter;
import com.example.mbitinternationalnew.application.MyApplication;
import com.example.mbitinternationalnew.fragment.SongFolderFragment2;
import com.example.mbitinternationalnew.model.MusicRes;
import com.example.mbitinternationalnew.view.PlayMusicControllerView;
import com.fogg.photovideomaker.R;
import com.google.android.material.tabs.TabLayout;

import subscription.SubscriptionPrefs;
import player.AudioPlayer;
import app.util2.DebugLog;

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

public class LocalMusicPagerActivity extends AppCompatActivity implements PlayMusicControllerView.OnMusicPlayControllerListener {

    /**
     * Folder id (from getFolderHash) to folder name and path; loadAllMusic rebuilds it on every
     * call, and the tab count and tab titles come from it.
     */
    public Map<Integer, FolderInfo> folderInfos;
    /**
     * Tracks grouped by folder id, each list kept in cursor order; its key set becomes folderIds.
     */
    public Map<Integer, List<MusicRes>> musicsByFolder;
    public Toolbar toolbar;
    public TabLayout tabLayout;
    public ViewPager viewPager;
    public TabPagerAdapter pagerAdapter;
    public RelativeLayout loadingLayout;
    public TextView noMusicText;
    public RelativeLayout controllerLayout;
    public PlayMusicControllerView controllerView;
    public ImageView playImage;
    public SimpleDateFormat timeFormat;
    public TextView startTimeText;
    public TextView endTimeText;
    /**
     * Maps a tab position to a folder id: tab i shows folderIdArray[i]; stays null until
     * LoadMusicTask has run.
     */
    public Integer[] folderIdArray = null;
    /**
     * Taken from musicsByFolder's key set; onMusicSelected turns a folder id back into a tab
     * position with indexOf on this list.
     */
    public List<Integer> folderIds;
    public List<MusicRes> allMusic;
    public AudioPlayer audioPlayer;
    public Handler handler = new Handler();
    /**
     * Static tab position of the playing track's folder, -1 when nothing is playing; reset in
     * onCreate and onPause because statics outlive the activity instance.
     */
    public static int playingFolderPos = -1;
    public static int playingItemPos = -1;
    /**
     * Holds MusicRes.getType of the selected track, which createMusicRes fills with the media
     * store _id.
     */
    public static int playingType = -1;
    public boolean firstStart = true;
    /**
     * Position in milliseconds that resumePlayback seeks to: saved on pause, 0 on a new selection,
     * startTime after the controller reports a start.
     */
    public long currentPosition;
    public static boolean isActive = false;
    public FrameLayout adContainer;
    public boolean adShown;
    /**
     * Loop flag for progressThread; onDestroy clears it, so the thread exits after its current
     * one-second sleep.
     */
    public boolean isRunning = true;
    /**
     * At most one progress thread runs; startPlayback returns before creating another while this
     * one is alive.
     */
    private Thread progressThread;
    /**
     * Loop bounds in milliseconds set by onStartTime and onEndTime; once the polled position
     * reaches endTime, the thread seeks to startTime.
     */
    public static long startTime;
    public static long endTime;

    /**
     * Display name and absolute path of one folder that holds tracks; only the name is read here.
     */
    public class FolderInfo {
        public String name;
        public String path;

        public FolderInfo(String name, String path) {
            this.name = name;
            this.path = path;
        }

        public String getName() {
            return this.name;
        }
    }

    /**
     * One page per folder in folderInfos, with a page position mapped to its folder id through
     * folderIdArray.
     */
    public class TabPagerAdapter extends FragmentPagerAdapter {
        public Context context;

        public TabPagerAdapter(FragmentManager fm, Context cxt) {
            super(fm);
            this.context = cxt;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // folderIdArray is sized from folderInfos, so every position below getCount has an
            // entry here.
            FolderInfo folderInfo = folderInfos.get(folderIdArray[position]);
            return folderInfo.getName();
        }

        @Override
        public int getCount() {
            return folderInfos.size();
        }

        @Override
        public Fragment getItem(int position) {
            // Each page gets a reference to this activity; "dirid" picks the folder whose tracks
            // it lists and "TabIndex" gives its tab position.
            SongFolderFragment2 localMusicFragment = new SongFolderFragment2(LocalMusicPagerActivity.this);
            Bundle args = new Bundle();
            args.putInt("dirid", folderIdArray[position]);
            args.putInt("TabIndex", position);
            localMusicFragment.setArguments(args);
            return localMusicFragment;
        }

        /**
         * Builds the custom tab view showing the folder name; setupViewPager puts it on each tab.
         */
        public View createTabView(int position) {
            View v = LayoutInflater.from(LocalMusicPagerActivity.this).inflate(R.layout.cat_items_dark_theme, null);
            TextView txtTitle = (TextView) v.findViewById(R.id.textView1);
            txtTitle.setText(folderInfos.get(folderIdArray[position]).getName());
            return v;
        }
    }

    /**
     * Restores the previously playing row to its idle look (play icon, default thumbnail, normal
     * use-button background), returning early when the page, its layout manager or the row view is
     * missing.
     */
    public void resetPlayingItem() {
        if (playingFolderPos != -1) {
            // Pages are looked up by the tag FragmentPagerAdapter gives them
            Fragment page = getSupportFragmentManager().findFragmentByTag("android:switcher:" + (R.id.viewpager) + ":" + playingFolderPos);
            if (page != null) {
                SongFolderFragment2 lastPlayingPage = (SongFolderFragment2) page;
                if (lastPlayingPage.recyclerView.getLayoutManager() == null) {
                    return;
                }
                if (playingItemPos != -1) {
                    if (lastPlayingPage.recyclerView != null) {
                        // getChildAt indexes only attached children, so the adapter position is
                        // offset by the first visible one: with row 12 playing and row 10 first
                        // visible, child 2 is used; a row scrolled out of view gives null.
                        View v = lastPlayingPage.recyclerView.getChildAt(playingItemPos - ((LinearLayoutManager) lastPlayingPage.recyclerView.getLayoutManager()).findFirstVisibleItemPosition());
                        if (v == null) {
                            DebugLog.logDebug("UUU", "IN IF v == null");
                            return;
                        }
                        // Each lookup is inside the try, so a row layout that lacks one of these
                        // views only logs the exception.
                        try {
                            v.findViewById(R.id.image_content).setSelected(false);
                            ((ImageView) v.findViewById(R.id.ivPopularPlayPause)).setImageResource(R.drawable.ic_icon_play);
                            ((ImageView) v.findViewById(R.id.image_content)).setImageResource(R.drawable.icon_song_thumb);
                            v.findViewById(R.id.tvUseMusic).setBackground(ContextCompat.getDrawable(this, R.drawable.btn_gradiant_use_normal));
                        } catch (Exception ex) {
                            DebugLog.logDebug("LocalMusic", "E : " + ex.getMessage());
                            ex.printStackTrace();
                        }
                    }
                }
            }
        }
    }

    /**
     * Finds a page fragment by the "android:switcher:<pager id>:<position>" tag that
     * FragmentPagerAdapter assigns and returns its adapter; returns null when no fragment has that
     * tag, such as a page not yet created.
     */
    public final LocalMusicAdapter getAdapterAt(int folderPos) {
        Fragment page = getSupportFragmentManager().findFragmentByTag("android:switcher:" + (R.id.viewpager) + ":" + folderPos);
        if (page != null) {
            DebugLog.logDebug("AASS", "page != null Page YES Found");
            return ((SongFolderFragment2) page).adapter;
        }
        DebugLog.logDebug("AASS", "page == null Page Not Found");
        return null;
    }

    /**
     * Gives the id of the directory containing path, the same key loadAllMusic files the track
     * under; path needs a parent component, since getParentFile returns null otherwise.
     */
    public final int getFolderIdForPath(String path) {
        File f = new File(path);
        File parent = f.getParentFile();
        return getFolderHash(parent.getAbsolutePath(), parent.getName());
    }

    // Folder id: hash code of the MD5 hex string of "path/name"
    public static int getFolderHash(String absolutePath, String name) {
        // The folder name is appended to its own path, so "/sdcard/Music" hashes the text
        // "/sdcard/Music/Music".
        String raw = absolutePath + File.separator + name;
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            byte[] array = md.digest(raw.getBytes(StandardCharsets.UTF_8));
            StringBuffer sb = new StringBuffer(array.length * 2);
            for (int i = 0; i < array.length; i++) {
                // Masking with 255 turns the signed byte into 0..255, e.g. -1 becomes 255 and
                // prints "ff"; the zero pad keeps every byte two digits, giving 32 hex characters.
                int b = (int) (((int) array[i]) & 255);
                if (b < 16) {
                    sb.append("0");
                }
                sb.append(Integer.toHexString(b));
            }
            // String.hashCode folds the hex text into an int; two folders whose texts hash alike
            // share one id and one map entry.
            return sb.toString().hashCode();
        } catch (NoSuchAlgorithmException e) {
            // Java platforms are required to provide MD5, so this only wraps the checked
            // exception.
            throw new RuntimeException("NoSuchAlgorithmException", e);
        }
    }

    /**
     * Reads audio/mpeg rows, skips rows flagged as non-music and paths without an .mp3, .ogg, .wav
     * or .aif ending, and builds a MusicRes per kept row while filling folderInfos and
     * musicsByFolder. A null cursor or a failing query returns an empty list, a zero-row result
     * returns null, and an exception mid-loop keeps the tracks read so far.
     */
    public List<MusicRes> loadAllMusic() {
        List<MusicRes> audioList = new ArrayList<>();
        // The maps are replaced before querying, so results of an earlier call are dropped even
        // when this query fails.
        this.folderInfos = new ConcurrentHashMap();
        this.musicsByFolder = new ConcurrentHashMap();
        String[] fileProperties = new String[]{"_id", "title", "artist", "_data", "duration", "_size", "is_music", "album_id"};
        Cursor cursor;
        try {
            // Android Q and later query the "external" volume URI; older versions use the
            // EXTERNAL_CONTENT_URI constant.
            Uri uri = Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q ? MediaStore.Audio.Media.getContentUri("external") : MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
            cursor = getContentResolver().query(uri, fileProperties, "mime_type = ? ", new String[]{"audio/mpeg"}, MediaStore.Audio.Media.DEFAULT_SORT_ORDER);
            if (cursor == null) {
                return audioList;
            }
            if (cursor.getCount() == 0) {
                cursor.close();
                return null;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return audioList;
        }
        try {
            while (cursor.moveToNext()) {
                int trackId = cursor.getInt(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media._ID));
                String trackTitle = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.TITLE));
                String trackArtist = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.ARTIST));
                // Playback URI is the row _id appended to the external audio URI, e.g. id 42 gives
                // ".../audio/media/42".
                Uri trackUri = ContentUris.withAppendedId(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, trackId);
                // Duration is in milliseconds, read as an int and widened to long.
                long trackDuration = (long) cursor.getInt(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.DURATION));
                cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.SIZE));
                int isMusic = cursor.getInt(cursor.getColumnIndex(MediaStore.Audio.Media.IS_MUSIC));
                long albumId = cursor.getLong(cursor.getColumnIndex(MediaStore.Audio.AudioColumns.ALBUM_ID));
                String sampleUri = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.DATA));
                Uri sArtworkUri = Uri.parse("content://media/external/audio/albumart");
                // Album art URI is the album id appended to the albumart base; its string is
                // stored as the track's category.
                Uri albumArtUri = ContentUris.withAppendedId(sArtworkUri, albumId);
                String lastStringPath = albumArtUri.toString();
                if (isMusic == 0) {
                    continue;
                }

                // The media store placeholder "<unknown>" or an empty value becomes "unknown"; the
                // artist check compares constant first, so a null artist stays null.
                if (trackTitle.equals("<unknown>") || trackTitle.equals("")) {
                    trackTitle = "unknown";
                }
                if ("<unknown>".equals(trackArtist) || "".equals(trackArtist)) {
                    trackArtist = "unknown";
                }

                // The path is lowercased first, so "Song.MP3" passes.
                if (!(sampleUri.toLowerCase().endsWith(".mp3") || sampleUri.toLowerCase().endsWith(".ogg") || sampleUri.toLowerCase().endsWith(".wav") || sampleUri.toLowerCase().endsWith(".aif"))) {
                    continue;
                }

                // The _id goes in as the type, the album art string as category and the file path
                // as the last argument.
                MusicRes musicInfo = createMusicRes(trackId, trackTitle, trackArtist, trackUri, trackDuration, lastStringPath, sampleUri);
                audioList.add(musicInfo);
                int folderId = getFolderIdForPath(sampleUri);
                File f = new File(sampleUri);
                File parent = f.getParentFile();
                // Both branches insert only when the folder id has no entry yet, so the first
                // track of each folder sets its name and path.
                if (this.folderInfos != null && folderInfos.size() == 0) {
                    this.folderInfos.put(folderId, new FolderInfo(parent.getName(), parent.getAbsolutePath()));
                } else if (this.folderInfos.get(folderId) == null) {
                    this.folderInfos.put(folderId, new FolderInfo(parent.getName(), parent.getAbsolutePath()));
                }
                // The first track of a folder creates its list and later tracks append, so each
                // list keeps cursor order.
                if (this.musicsByFolder.size() == 0) {
                    this.musicsByFolder.put(folderId, new ArrayList<>());
                    this.musicsByFolder.get(folderId).add(musicInfo);
                } else if (this.musicsByFolder.get(folderId) == null) {
                    this.musicsByFolder.put(folderId, new ArrayList<>());
                    this.musicsByFolder.get(folderId).add(musicInfo);
                } else {
                    this.musicsByFolder.get(folderId).add(musicInfo);
                }
            }
            DebugLog.logError("getAllAudio", "close");
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return audioList;
    }

    /**
     * The title field receives the file path and the name field the track title; onMusicSelected
     * relies on getTitle returning the path.
     */
    public final MusicRes createMusicRes(int type, String title, String artist, Uri uri, long duration, String category, String path) {
        MusicRes musicInfo = new MusicRes();
        musicInfo.setType(type);
        musicInfo.setTitle(path);
        musicInfo.setName(title);
        musicInfo.setArtist(artist);
        musicInfo.setUri(uri);
        musicInfo.setDuration(duration);
        musicInfo.setCategory(category);
        musicInfo.setSelected(false);
        return musicInfo;
    }

    /**
     * Runs from onPostExecute, so playImage, controllerView and the time labels are null until
     * loading finishes; the play button toggles only when getPlayer returns non-null.
     */
    public final void bindViews() {
        this.playImage = (ImageView) findViewById(R.id.img_play_music);
        FrameLayout playAyout = (FrameLayout) findViewById(R.id.btn_play_music);
        this.controllerView = (PlayMusicControllerView) findViewById(R.id.music_controller_view);
        this.controllerView.setOnMusicPlayControllerListener(this);
        this.startTimeText = (TextView) findViewById(R.id.txt_play_time);
        this.endTimeText = (TextView) findViewById(R.id.txt_end_time);
        TextView nameView = (TextView) findViewById(R.id.music);
        playAyout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (audioPlayer.getPlayer() != null) {
                    if (audioPlayer.isPlaying()) {
                        pausePlayback();
                    } else {
                        resumePlayback();
                    }
                }
            }
        });
    }

    public boolean isAudioPlaying() {
        if (this.audioPlayer.isPlaying()) {
            return true;
        }
        this.audioPlayer.isPlaying();
        return false;
    }

    /**
     * Callback from a folder page: maps the track path to a folder id and then to a tab position
     * through folderIds, records the row, slides the controller in on first use, refreshes that
     * page's list and plays from the beginning.
     */
    public void onMusicSelected(MusicRes musicInfo, int pos) {
        int folderId = getFolderIdForPath(musicInfo.getTitle());
        playingFolderPos = folderIds.indexOf(folderId);
        playingItemPos = pos;
        if (controllerLayout.getVisibility() == View.GONE) {
            controllerLayout.setVisibility(View.VISIBLE);
            Animation slideUp = AnimationUtils.loadAnimation(this, R.anim.anim_slide_up);
            slideUp.setInterpolator(new LinearInterpolator());
            controllerLayout.setAnimation(slideUp);
        }
        playingType = musicInfo.getType();
        // The page's list is refreshed after the playing position fields change.
        getAdapterAt(playingFolderPos).notifyDataSetChanged();
        this.currentPosition = 0;
        startPlayback(musicInfo);
    }

    /**
     * The position is saved after pausing, so resumePlayback continues from the same point.
     */
    public final void pausePlayback() {
        this.audioPlayer.pause();
        this.currentPosition = this.audioPlayer.getCurrentPosition();
        this.playImage.setImageResource(R.drawable.ic_icon_play);
    }

    public void togglePlayback() {
        if (this.audioPlayer.isPlaying()) {
            pausePlayback();
        } else {
            resumePlayback();
        }
    }

    /**
     * Starts and then seeks to currentPosition; after onScrollPlayAfter that is startTime.
     */
    public final void resumePlayback() {
        this.audioPlayer.start();
        this.audioPlayer.seekTo(this.currentPosition);
        this.playImage.setImageResource(R.drawable.ic_icon_pause_white);
    }

    /**
     * Shows the loading overlay, which setupViewPager hides after the background load.
     */
    public void showLoading() {
        loadingLayout.setVisibility(View.VISIBLE);
        new LoadMusicTask().execute();
    }

    /**
     * doInBackground runs loadAllMusic off the main thread and snapshots the folder ids;
     * onPostExecute then binds views and builds the pager on the main thread.
     */
    public class LoadMusicTask extends AsyncTask {

        @Override
        public Object doInBackground(Object[] objects) {
            allMusic = loadAllMusic();
            // musicsByFolder is replaced at the start of loadAllMusic, so it is non-null here even
            // when that call returns null.
            folderIds = new ArrayList<>(musicsByFolder.keySet());
            if (folderInfos != null) {
                // Both maps receive the same keys, so this array and folderIds hold the same ids.
                folderIdArray = folderInfos.keySet().toArray(new Integer[folderInfos.size()]);
            }

            return null;
        }

        @Override
        public void onPostExecute(Object o) {
            super.onPostExecute(o);
            bindViews();
            setupViewPager();
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
        }

    }

    /**
     * With no folders it shows the no-music text and a toast; otherwise it attaches the adapter,
     * gives every tab its custom view and selects the first. The loading overlay is hidden in both
     * cases.
     */
    public void setupViewPager() {
        viewPager = (ViewPager) findViewById(R.id.viewpager);
        if (this.folderInfos == null || this.folderInfos.size() <= 0) {
            this.noMusicText.setVisibility(View.VISIBLE);
            Toast.makeText(this, this.getString(R.string.no_music_found), Toast.LENGTH_SHORT).show();
        } else {
            this.noMusicText.setVisibility(View.GONE);
            pagerAdapter = new TabPagerAdapter(getSupportFragmentManager(), LocalMusicPagerActivity.this);
            viewPager.setOffscreenPageLimit(1);
            viewPager.setAdapter(pagerAdapter);
            tabLayout = (TabLayout) findViewById(R.id.tab_layout);
            tabLayout.setupWithViewPager(viewPager);
            // Custom views are set after setupWithViewPager, because it rebuilds the tabs from the
            // adapter's page titles.
            for (int i = 0; i < tabLayout.getTabCount(); i++) {
                TabLayout.Tab tab = tabLayout.getTabAt(i);
                tab.setCustomView(pagerAdapter.createTabView(i));
            }
            tabLayout.getTabAt(0).select();
        }
        DebugLog.logError("GetIndex", "offLoading");
        loadingLayout.setVisibility(View.GONE);
    }

    /**
     * Posts setting the source, preparing and starting to the main handler, then starts the
     * progress thread unless one is already alive.
     */
    public final void startPlayback(final MusicRes musicInfo) {
        this.handler.post(new Runnable() {
            @Override
            public void run() {
                audioPlayer.setSource(musicInfo.getUri());
                audioPlayer.prepare();
                if (isActive) {
                    resumePlayback();
                } else {
                    resumePlayback();
                }
                // The controller receives the track duration and 30000 ms, then redraws.
                controllerView.setTime(musicInfo.getDuration(), 30000L);
                controllerView.updateView();
            }
        });
        if (progressThread != null && progressThread.isAlive()) {
            return;
        }
        // Polls once a second: pushes the position to the controller, seeks to startTime once
        // endTime is reached, and posts the label update to the UI thread because views are only
        // changed there.
        progressThread = new Thread(new Runnable() {
            @Override
            public void run() {
                while (isRunning) {
                    controllerView.setPlayProgress(audioPlayer.getCurrentPosition());
                    if (audioPlayer.getCurrentPosition() >= endTime) {
                        DebugLog.logInfo("TAG", "start : " + startTime);
                        audioPlayer.seekTo(startTime);
                    }
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // "mm:ss" in GMT shows milliseconds as minutes and seconds, e.g. 75000
                            // becomes "01:15".
                            startTimeText.setText(timeFormat.format(Integer.valueOf(audioPlayer.getCurrentPosition())) + " - ");
                        }
                    });
                    try {
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
        progressThread.start();
    }

    @Override
    public void onBackPressed() {
        // Counts the back press in the app-wide click counter before finishing.
        MyApplication.getInstance().clickCount++;
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        playingFolderPos = -1;
        playingItemPos = -1;
        playingType = -1;
        setContentView(R.layout.activity_local_music);
        this.adShown = false;
        this.adContainer = (FrameLayout) findViewById(R.id.ad_view_container);
        this.adContainer.setVisibility(View.GONE);
        this.timeFormat = new SimpleDateFormat("mm:ss", Locale.ENGLISH);
        // GMT stops the local offset shifting a duration: in UTC+5:30, 65000 ms would otherwise
        // show "31:05" instead of "01:05".
        this.timeFormat.setTimeZone(TimeZone.getTimeZone("GMT+00:00"));
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        loadingLayout = (RelativeLayout) findViewById(R.id.rl_load_sound_activity);
        noMusicText = (TextView) findViewById(R.id.tv_no_music_found);
        controllerLayout = (RelativeLayout) findViewById(R.id.rl_cuttor_main);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        this.showLoading();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the progress loop and clears isActive before releasing the player.
        this.isRunning = false;
        isActive = false;
        try {
            if (this.audioPlayer != null) {
                this.audioPlayer.release();
                DebugLog.logError("onDestroy", "destroy : " + this.audioPlayer.isPlaying());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onEndTime(long endtime) {
        // Stores the loop end that the progress thread compares against.
        endTime = endtime;
        this.endTimeText.setText(this.timeFormat.format(Long.valueOf(endtime)));
    }

    @Override
    public void onPause() {
        super.onPause();
        try {
            controllerLayout.setVisibility(View.GONE);
            resetPlayingItem();
            playingFolderPos = -1;
            playingItemPos = -1;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        try {
            // A stored subscription value of "1" hides the ad container; otherwise, when adShown
            // is set, the app-wide banner view is moved into the container.
            String subscribe = SubscriptionPrefs.getInstance(this).getString("tag_beely_sub_active", "0");
            if (subscribe.equalsIgnoreCase("1")) {
                this.adContainer.setVisibility(View.GONE);
            } else if (this.adShown) {
                final View v = MyApplication.getInstance().bannerAd.getAdView();
                if (v == null) {
                    return;
                }
                // The container is cleared first so it holds a single banner view.
                this.adContainer.removeAllViews();
                adContainer.addView(v);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onScrollChangePlayTime(long playtime) {
    }

    @Override
    public void onScrollPlayAfter() {
        this.currentPosition = startTime;
        this.resumePlayback();
    }

    @Override
    public void onScrollPlayBefore() {
        this.pausePlayback();
    }

    @Override
    public void onStart() {
        super.onStart();
        // The player is created once per instance on the first start; later starts reuse it.
        if (this.firstStart) {
            audioPlayer = new AudioPlayer(this);
            this.firstStart = false;
        }

    }

    @Override
    public void onStartTime(long starttime) {
        // Updates both the loop start and the resume point, so the next resumePlayback begins
        // there.
        startTime = starttime;
        currentPosition = starttime;
        this.startTimeText.setText(this.timeFormat.format(Long.valueOf(starttime)) + " - ");
    }

    @Override
    public void onStop() {
        super.onStop();
        // Pausing here saves the position, so playback can continue from that point later.
        if (this.audioPlayer.isPlaying()) {
            this.pausePlayback();
        }
    }
}
