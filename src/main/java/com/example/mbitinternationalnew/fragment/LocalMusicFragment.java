/*
 * Loads audio files from the device's MediaStore on a background task, groups them by parent
 * directory, and shows one tab per directory, each page being a SongFolderFragment. Selecting a
 * track records its page and row in static fields, slides up the cutter panel and plays it through
 * an AudioPlayer. A single background thread reads the play position every second, seeks back to
 * startTime once endTime is reached and updates the time label. The controller view reports the
 * start and end of the loop window through the listener callbacks, and the lifecycle methods
 * create the player once, pause it on stop and release it on destroy.
 */
package com.example.mbitinternationalnew.fragment;

import android.app.Activity;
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
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.viewpager.widget.ViewPager;

import com.example.mbitinternationalnew.adapter.MusicAdapter;
import com.example.mbitinternationalnew.application.MyApplication;
import com.example.mbitinternationalnew.model.MusicRes;
import com.example.mbitinternationalnew.view.PlayMusicControllerView;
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
import player.AudioPlayer;
import app.util2.DebugLog;

public class LocalMusicFragment extends Fragment implements PlayMusicControllerView.OnMusicPlayControllerListener {
    /**
     * Static, so these values are shared by every instance; onCreateView resets the three -1
     * markers, and onDestroy clears isPlaybackActive.
     */
    public static boolean isPlaybackActive;
    /**
     * -1 means no row is marked; selectMusic sets the page (an index into folderIds) and the row,
     * and resetPlayingItem clears both once the row's look is restored.
     */
    public static int currentPageIndex = -1;
    public static int currentItemPosition = -1;
    /**
     * Loop window in milliseconds, set by onStartTime and onEndTime; the progress thread seeks to
     * startTime whenever the position reaches endTime.
     */
    public static long endTime;
    public static long startTime;
    public static int playingMusicId = -1;
    /**
     * Tab order: pager position i shows folder folderIdArray[i], built from folderMap's key set by
     * LoadMusicTask; folderIds holds musicByFolder's keys and is what selectMusic searches to turn
     * a folder id into a page index.
     */
    public Integer[] folderIdArray = null;
    public List<Integer> folderIds;
    public List<MusicRes> allMusic;
    public PlayMusicControllerView musicController;
    public Map<Integer, FolderInfo> folderMap;
    public Map<Integer, List<MusicRes>> musicByFolder;
    /**
     * Bound to the looper of the thread that constructs the fragment; playTrack posts source setup
     * and playback through it.
     */
    public Handler handler = new Handler();
    /**
     * Lets onStart create the AudioPlayer only on its first run, although onStart runs every time
     * the fragment is started.
     */
    public boolean firstStart = true;
    /**
     * Millisecond position that startPlayback seeks to after play: 0 on a new selection, startTime
     * after the controller callbacks, the current position after a pause.
     */
    public long resumePosition;
    public AudioPlayer player;
    public ImageView playImage;
    public TextView playTimeText, endTimeText;
    public SimpleDateFormat timeFormat;
    /**
     * Loop condition of the progress thread; onDestroy clears it so the thread ends after its
     * current sleep of up to a second.
     */
    public boolean keepRunning = true;
    /**
     * Created on the first playTrack call of this instance and reused by all later calls.
     */
    private Thread progressThread;
    public FolderPagerAdapter pagerAdapter;
    public TabLayout tabLayout;
    public ViewPager viewPager;
    public RelativeLayout loadingLayout;
    public TextView noMusicText;
    public RelativeLayout cutterLayout;
    public Context context;
    public View rootView;
    public LocalMusicFragment() {
    }

    public static LocalMusicFragment newInstance() {
        LocalMusicFragment fragment = new LocalMusicFragment();
        return fragment;
    }

    // Folder key: hash code of the MD5 hex string of "path/name"
    public static int computeFolderId(String dirPath, String dirName) {
        byte[] idBytes;
        String dirIdHexStr;
        int dirId;

        // The directory path already ends with its name, so for /sdcard/Music the key is
        // "/sdcard/Music/Music"; computeFolderIdFromPath builds the same key, so both give equal
        // ids.
        String dirKey = dirPath + File.separator + dirName;
        try {
            // The exception is checked, so it is rethrown unchecked to keep the method signature
            // free of it.
            idBytes = MessageDigest.getInstance("MD5").digest(dirKey.getBytes(StandardCharsets.UTF_8));
        } catch (NoSuchAlgorithmException e) {
            throw new RuntimeException("NoSuchAlgorithmException", e);
        }

        StringBuilder hexStr = new StringBuilder(idBytes.length * 2);
        for (byte b : idBytes) {
            // Masking turns the signed byte into 0–255 (for example -1 becomes 255, written "ff"),
            // and values below 16 get a leading zero (10 becomes "0a"), so each byte adds exactly
            // two characters.
            int value = b & 0xFF;
            if (value < 0x10) {
                hexStr.append("0");
            }
            hexStr.append(Integer.toHexString(value));
        }
        dirIdHexStr = hexStr.toString();

        // The 32-character hex string is folded to an int with String.hashCode, which serves as
        // the key in folderMap and musicByFolder.
        dirId = dirIdHexStr.hashCode();

        return dirId;
    }


    /**
     * Runs from LoadMusicTask.onPostExecute after initControls. With folders present it builds the
     * pager and tabs; otherwise it hides the native ad container of the application's select-music
     * activity (errors are only printed) and shows the empty text and a toast. Both paths hide the
     * loading layout.
     */
    public void populateTabs() {
        viewPager = (ViewPager) rootView.findViewById(R.id.viewpager);
        if ((folderMap != null) && (folderMap.size() > 0)) {
            noMusicText.setVisibility(View.GONE);
            pagerAdapter = new FolderPagerAdapter(getChildFragmentManager(), context);
            // Keeps one page on each side of the current one alive, so neighbouring
            // SongFolderFragments can still be found by tag.
            viewPager.setOffscreenPageLimit(1);
            viewPager.setAdapter(pagerAdapter);
            tabLayout = (TabLayout) rootView.findViewById(R.id.tab_layout);
            tabLayout.setupWithViewPager(viewPager);
            // Custom views are set after setupWithViewPager, because that call rebuilds the tabs
            // from the adapter's page titles.
            for (int i = 0; i < tabLayout.getTabCount(); i++) {
                TabLayout.Tab tab = tabLayout.getTabAt(i);
                tab.setCustomView(pagerAdapter.createTabView(i));
            }
            // folderMap is non-empty in this branch, so getCount is at least 1 and tab 0 exists.
            tabLayout.getTabAt(0).select();
        } else {

            try {
                MyApplication.getInstance().selectMusicActivity.findViewById(R.id.llNativeAdContainer).setVisibility(View.GONE);
            } catch (Exception e) {
                e.printStackTrace();
            }

            noMusicText.setVisibility(View.VISIBLE);
            Toast.makeText(context, getString(R.string.no_music_found), Toast.LENGTH_SHORT).show();
        }

        DebugLog.logError("GetIndex", "offLoading");
        loadingLayout.setVisibility(View.GONE);
    }

    /**
     * The posted runnable loads and prepares the source, then starts playback at resumePosition.
     * When the application's sound type equals "S" (case ignored), the controller gets the full
     * duration as its window; otherwise it gets 30000 ms, so a 180000 ms track gets
     * setTime(180000, 30000).
     */
    public final void playTrack(final MusicRes music) {
        try {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    player.setSource(music.getUri());
                    player.prepare();
                    if (isPlaybackActive)
                        startPlayback();
                    else
                        startPlayback();

                    if (MyApplication.getInstance().slideshowSoundType.equalsIgnoreCase("S")) {
                        musicController.setTime(music.getDuration(), music.getDuration());
                        musicController.updateView();
                    } else {
                        musicController.setTime(music.getDuration(), 30000L);
                        musicController.updateView();
                    }
                }
            });
            // Updates the progress every second and jumps back to the start time once the end time is reached
            if (progressThread == null) {
            progressThread = new Thread(new Runnable() {
                @Override
                public void run() {
                    while (keepRunning) {
                        // Reading the position and seeking both happen on this background thread;
                        // only the TextView update is sent to the UI thread below.
                        musicController.setPlayProgress(player.getCurrentPosition());
                        if (player.getCurrentPosition() >= endTime) {
                            DebugLog.logInfo("TAG", "start : " + startTime);
                            player.seekTo(startTime);
                        }
                        ((Activity) context).runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                playTimeText.setText(timeFormat.format(player.getCurrentPosition()) + " - ");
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
        } catch (OutOfMemoryError exception) {
            exception.printStackTrace();
        }
    }

    /**
     * Finds the page by the tag FragmentPagerAdapter gives its fragments ("android:switcher:" +
     * pager id + ":" + position), restores the marked row's normal look, hides the cutter panel
     * and clears both indices. If the page, its layout manager or the row view is missing, it
     * returns and leaves the indices unchanged.
     */
    public void resetPlayingItem() {
        if (currentPageIndex != -1) {
            String fragmentName = "android:switcher:" + R.id.viewpager + ":" + currentPageIndex;
            SongFolderFragment folderFragment = (SongFolderFragment) getChildFragmentManager().findFragmentByTag(fragmentName);

            if (folderFragment != null) {
                // The layout manager is null until SongFolderFragment.setupAdapter has run for
                // that page.
                if (folderFragment.recyclerView.getLayoutManager() == null) {
                    return;
                }

                if (currentItemPosition != -1) {
                    if (folderFragment.recyclerView != null) {
                        // getChildAt indexes only attached child views, so the adapter position is
                        // shifted by the first visible position: row 12 with row 9 first on screen
                        // is child 3. A row scrolled out of view gives null.
                        View v = folderFragment.recyclerView.getChildAt(currentItemPosition - ((LinearLayoutManager) folderFragment.recyclerView.getLayoutManager()).findFirstVisibleItemPosition());
                        if (v == null) {
                            DebugLog.logDebug("UUU", "IN IF v == null");
                            return;
                        }
                        try {
                            cutterLayout.setVisibility(View.GONE);
                            View ivChecked = v.findViewById(R.id.image_content);
                            ivChecked.setSelected(false);
                            ImageView ivPlay = v.findViewById(R.id.ivPopularPlayPause);
                            ivPlay.setImageResource(R.drawable.ic_icon_play);
                            v.findViewById(R.id.tvUseMusic).setBackground(ContextCompat.getDrawable(context, R.drawable.btn_gradiant_use_normal));
                            v.findViewById(R.id.indicator).setVisibility(View.GONE);
                            currentPageIndex = -1;
                            currentItemPosition = -1;
                        } catch (Exception e) {
                            DebugLog.logDebug("LocalMusic", "E : " + e.getMessage());
                            e.printStackTrace();
                        }
                    }
                }
            }
        }
    }

    public final void addListener() {

    }

    /**
     * Shows the loading layout; populateTabs hides it again when the task finishes.
     */
    public final void init() {
        loadingLayout.setVisibility(View.VISIBLE);
        new LoadMusicTask().execute();
    }

    public final void bindViews() {
        // Durations in milliseconds are formatted as elapsed minutes and seconds, for example
        // 75000 gives "01:15". With the device's time zone, a zone whose offset is not whole hours
        // would shift the minutes.
        timeFormat = new SimpleDateFormat("mm:ss", Locale.ENGLISH);
        timeFormat.setTimeZone(TimeZone.getTimeZone("GMT+00:00"));
        loadingLayout = (RelativeLayout) rootView.findViewById(R.id.rl_load_sound_activity);
        noMusicText = (TextView) rootView.findViewById(R.id.tv_no_music_found);
        cutterLayout = (RelativeLayout) rootView.findViewById(R.id.rl_cuttor_main);
    }

    /**
     * Returns the adapter of the page's SongFolderFragment, or null when that page has not been
     * created; selectMusic calls notifyDataSetChanged on the result, and a null result ends there
     * as a caught NullPointerException.
     */
    public final MusicAdapter getFolderAdapter(int page) {
        String fragName = "android:switcher:" + R.id.viewpager + ":" + page;
        SongFolderFragment SongFolder = (SongFolderFragment) getChildFragmentManager().findFragmentByTag(fragName);

        if (SongFolder != null) {
            DebugLog.logDebug("AASS", "page != null Page YES Found");
            return SongFolder.songAdapter;
        } else {
            DebugLog.logDebug("AASS", "page == null Page Not Found");
            return null;
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Cleared so that a new view does not inherit a marked row from an earlier instance
        // through the static fields.
        currentPageIndex = -1;
        currentItemPosition = -1;
        playingMusicId = -1;
        rootView = inflater.inflate(R.layout.fragment_local_music_main, container, false);
        bindViews();
        init();
        addListener();
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the progress loop; the player is released below only if onStart ever created it.
        keepRunning = false;
        isPlaybackActive = false;
        try {
            if (player != null) {
                player.release();
                DebugLog.logError("onDestroy", "destroy : " + player.isPlaying());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onEndTime(long time) {
        // Sets the loop end that the progress thread compares against. endTimeText exists only
        // after initControls has run.
        endTime = time;
        endTimeText.setText(timeFormat.format(time));
    }

    @Override
    public void onScrollChangePlayTime(long time) {
    }

    @Override
    public void onScrollPlayAfter() {
        // When dragging ends, playback restarts from the start of the window.
        resumePosition = startTime;

        startPlayback();
    }

    @Override
    public void onScrollPlayBefore() {
        // Playback pauses while the controller is being dragged; pausePlayback also stores the
        // current position.
        pausePlayback();
    }

    @Override
    public void onStart() {
        super.onStart();
        if (firstStart) {
            // Created here and not in onCreateView, so player is null until the fragment has first
            // started.
            player = new AudioPlayer(context);
            firstStart = false;
        }
    }

    @Override
    public void onStartTime(long time) {
        startTime = time;
        // Moving the start also moves the resume point, so the next startPlayback begins at the
        // new start.
        resumePosition = time;
        playTimeText.setText(timeFormat.format(time) + " - ");
    }

    @Override
    public void onStop() {
        super.onStop();
        // Called after onStart has created player, so player is set here.
        if (player.isPlaying())
            pausePlayback();
    }

    /**
     * Takes a file path (MusicRes keeps it in its title) and derives the same folder id that
     * loadAllMusic used when grouping.
     */
    public final int computeFolderIdFromPath(String path) {
        File musicFile = new File(path);
        File dirFile = musicFile.getParentFile();
        return computeFolderId(dirFile.getAbsolutePath(), dirFile.getName());
    }

    /**
     * Runs on LoadMusicTask's background thread. It queries audio rows with MIME type audio/mpeg,
     * sorted by title_key, and keeps rows flagged as music whose path ends in .mp3, .ogg, .wav or
     * .aif. Each kept track goes into the returned list and is grouped by its parent directory in
     * folderMap and musicByFolder. It returns null when the query finds no rows; any exception is
     * printed and the tracks gathered so far are returned.
     */
    public List<MusicRes> loadAllMusic() {
        Uri musicUri = null;
        // Both maps are replaced on every call, so a reload starts from empty groups.
        folderMap = new ConcurrentHashMap<Integer, FolderInfo>();
        musicByFolder = new ConcurrentHashMap<>();
        String[] projection = new String[]{
                MediaStore.Audio.Media._ID,
                MediaStore.Audio.Media.TITLE,
                MediaStore.Audio.Media.ARTIST,
                MediaStore.Audio.Media.DATA,
                MediaStore.Audio.Media.DURATION,
                MediaStore.Audio.Media.SIZE,
                MediaStore.Audio.Media.IS_MUSIC,
                MediaStore.Audio.Media.ALBUM_ID

        };


        String selection = MediaStore.Audio.Media.MIME_TYPE + " = ? ";
        String[] selectionArgs = {"audio/mpeg"};
        List<MusicRes> musicInfo = new ArrayList<>();
        try {
            // API 29 and later use getContentUri("external"); older versions use
            // EXTERNAL_CONTENT_URI.
            if (Build.VERSION.SDK_INT >= 29) {
                musicUri = MediaStore.Audio.Media.getContentUri("external");
            } else {
                musicUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
            }
            Cursor cursor = context.getContentResolver().query(musicUri, projection, selection, selectionArgs, "title_key");
            // 遍历cursor
            if (cursor != null) {
                if (cursor.getCount() == 0) {
                    cursor.close();
                    return null;
                }
                while (cursor.moveToNext()) {
                    int type = cursor.getInt(cursor
                            .getColumnIndexOrThrow(MediaStore.Audio.Media._ID));
                    String name = cursor.getString(cursor
                            .getColumnIndexOrThrow(MediaStore.Audio.Media.TITLE));
                    // title 歌曲名
                    String artist = cursor.getString(cursor
                            .getColumnIndexOrThrow(MediaStore.Audio.Media.ARTIST));
                    // artist 歌手名
                    Uri uri = ContentUris.withAppendedId(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, type);
                    // The duration column is read as an int and widened to a long in milliseconds.
                    long TotalTime = cursor
                            .getInt(cursor
                                    .getColumnIndexOrThrow(MediaStore.Audio.Media.DURATION));
                    long size = cursor
                            .getLong(cursor
                                    .getColumnIndexOrThrow(MediaStore.Audio.Media.SIZE));
                    // size 大小
                    int isMusic = cursor
                            .getInt(cursor
                                    .getColumnIndex(MediaStore.Audio.Media.IS_MUSIC));
                    // 是否为音乐

                    long albumId = cursor
                            .getLong(cursor
                                    .getColumnIndex(MediaStore.Audio.Media.ALBUM_ID));

                    // Album art is addressed by appending the album id to the media album-art
                    // content URI.
                    Uri albumArtUri = ContentUris.withAppendedId(Uri.parse("content://media/external/audio/albumart"), albumId);


                    String filePath = cursor.getString(cursor
                            .getColumnIndexOrThrow(MediaStore.Audio.Media.DATA));
                    if (isMusic != 0) {//只把音乐添加到集合当中
                        // An empty title or the placeholder "<unknown>" becomes "unknown"; the
                        // artist is treated the same way.
                        if (name.equals("<unknown>") || name.equals(""))
                            name = "unknown";
                        if ("<unknown>".equals(artist) || "".equals(artist)) {
                            artist = "unknown";
                        }
                        if (filePath.toLowerCase().endsWith(".mp3") || filePath.toLowerCase().endsWith(".ogg") || filePath.toLowerCase().endsWith(".wav") ||
                                filePath.toLowerCase().endsWith(".aif")) {

                            MusicRes musicRes = createMusicRes(type, name, artist, uri, TotalTime, albumArtUri.toString(), filePath);
                            musicInfo.add(musicRes);
                            File musicFile = new File(filePath);
                            File dirFile = musicFile.getParentFile();

                            int dirId = computeFolderId(dirFile.getAbsolutePath(), dirFile.getName());

                            // Both branches only add a directory whose id is not yet present, so
                            // each directory gets one FolderInfo, from the first track found in
                            // it.
                            if (folderMap != null && folderMap.size() == 0) {
                                folderMap.put(dirId, new FolderInfo(dirFile.getName(), dirFile.getAbsolutePath()));
                            } else if (folderMap.get(dirId) == null) {
                                folderMap.put(dirId, new FolderInfo(dirFile.getName(), dirFile.getAbsolutePath()));
                            }

                            // Creates the directory's list on its first track, then appends;
                            // tracks keep the cursor's title_key order within each folder.
                            if (musicByFolder.size() == 0) {
                                musicByFolder.put(dirId, new ArrayList<MusicRes>());
                                musicByFolder.get(dirId).add(musicRes);
                            } else if (musicByFolder.get(dirId) == null) {
                                musicByFolder.put(dirId, new ArrayList<>());
                                musicByFolder.get(dirId).add(musicRes);
                            } else {
                                musicByFolder.get(dirId).add(musicRes);
                            }
                        }
                    }
                }
                DebugLog.logError("getAllAudio", "close");
                cursor.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return musicInfo;
    }

    /**
     * The file path is stored as the title and the album-art URI as the category; selectMusic
     * reads the path back through getTitle to find the track's folder.
     */
    public final MusicRes createMusicRes(int type, String name, String artist, Uri uri, long TotalTime, String albumArtUri, String filePath) {
        MusicRes music = new MusicRes();
        music.setType(type);
        music.setTitle(filePath);
        music.setName(name);
        music.setArtist(artist);
        music.setUri(uri);
        music.setDuration(TotalTime);
        music.setCategory(albumArtUri);
        music.setSelected(false);
        return music;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        DebugLog.logError("setUserVisibleHint", "isVisibleToUser : " + isVisibleToUser);
        if (!isVisibleToUser) {
            try {
                if (player != null && player.isPlaying()) {
                    pausePlayback();
                    resetPlayingItem();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Called from onPostExecute before populateTabs, so the play image, controller and time labels
     * exist only once loading has finished. The play button increments the application's click
     * count and toggles playback if the player has an underlying player.
     */
    public final void initControls() {
        playImage = rootView.findViewById(R.id.img_play_music);
        final FrameLayout playBtn = rootView.findViewById(R.id.btn_play_music);

        musicController = (PlayMusicControllerView) rootView.findViewById(R.id.music_controller_view);
        musicController.setOnMusicPlayControllerListener(this);

        playTimeText = (TextView) rootView.findViewById(R.id.txt_play_time);
        endTimeText = (TextView) rootView.findViewById(R.id.txt_end_time);
        TextView musicTab = (TextView) rootView.findViewById(R.id.music);

        playBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MyApplication.getInstance().clickCount = MyApplication.getInstance().clickCount + 1;
                if (player.getPlayer() != null) {
                    if (player.isPlaying()) {
                        pausePlayback();
                    } else {
                        startPlayback();
                    }
                }
            }
        });
    }

    /**
     * Returns the result of player.isPlaying(); both false paths give the same value.
     */
    public boolean isPlayingNow() {
        if (player.isPlaying()) {
            return true;
        } else if (player.isPlaying()) {
            return false;
        }
        return false;
    }

    /**
     * Derives the page from the track's folder, records page and row, slides up the cutter panel
     * the first time, marks the song id, refreshes that page's adapter so its rows redraw, then
     * plays from 0. A NullPointerException anywhere here is swallowed.
     */
    public void selectMusic(MusicRes musicRes, int position) {
        try {
            int songId = musicRes.getType();
            int folderId = computeFolderIdFromPath(musicRes.getTitle());
            // indexOf gives -1 when the folder id is not in folderIds.
            currentPageIndex = folderIds.indexOf(folderId);
            currentItemPosition = position;

            if (cutterLayout.getVisibility() == View.GONE) {
                cutterLayout.setVisibility(View.VISIBLE);
                Animation animationSlideUp = AnimationUtils.loadAnimation(context, R.anim.anim_slide_up);
                animationSlideUp.setInterpolator(new LinearInterpolator());
                cutterLayout.setAnimation(animationSlideUp);
            }

            playingMusicId = songId;
            getFolderAdapter(currentPageIndex).notifyDataSetChanged();
            resumePosition = 0;

            playTrack(musicRes);
            player.play();
        } catch (NullPointerException e) {

        }
    }

    /**
     * Saves the position so the next startPlayback resumes where it stopped.
     */
    public final void pausePlayback() {
        player.pause();
        resumePosition = player.getCurrentPosition();
        playImage.setImageResource(R.drawable.ic_icon_play);
    }

    public void togglePlayback() {
        boolean isPlaying = player.isPlaying();
        if (isPlaying) {
            pausePlayback();
        } else {
            startPlayback();
        }
    }

    /**
     * Does nothing while the application's playbackDisabled flag is set; otherwise it plays, seeks
     * to resumePosition and shows the pause icon.
     */
    public final void startPlayback() {
        if (!MyApplication.getInstance().playbackDisabled) {
            DebugLog.logDebug("ThemeClick", "play Method Call");
            player.play();
            player.seekTo(resumePosition);
            playImage.setImageResource(R.drawable.ic_icon_pause_white);
        }
    }

    /**
     * Holds a directory's display name and absolute path, keyed in folderMap by computeFolderId.
     */
    public class FolderInfo {
        public String name;
        public String path;

        public FolderInfo(String name, String path) {
            this.name = name;
            this.path = path;
        }

        public String getName() {
            return name;
        }


    }

    /**
     * Page i shows folder folderIdArray[i]; the count comes from folderMap, which matches the
     * array's length because the array is built from folderMap's keys.
     */
    public class FolderPagerAdapter extends FragmentPagerAdapter {
        public Context context;

        public FolderPagerAdapter(FragmentManager fm, Context context) {
            super(fm);
            this.context = context;
        }

        @Override
        public Fragment getItem(int position) {

            // The page receives the folder id and its own position through its arguments.
            SongFolderFragment songFolderFragment = SongFolderFragment.newInstance(folderIdArray[position], position);

            return songFolderFragment;
        }

        public View createTabView(int position) {
            // Inflated with the outer fragment's context and no parent, then placed into the tab
            // by populateTabs.
            View v = LayoutInflater.from(LocalMusicFragment.this.context).inflate(R.layout.cat_items_dark_theme, null);
            TextView txt = v.findViewById(R.id.textView1);
            txt.setText(folderMap.get(folderIdArray[position]).getName());
            return v;
        }

        @Override
        public int getCount() {
            return folderMap.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return folderMap.get(folderIdArray[position]).getName();
        }

    }

    /**
     * doInBackground fills allMusic, folderIds and folderIdArray from the maps that loadAllMusic
     * builds. onPostExecute then runs initControls followed by populateTabs.
     */
    public class LoadMusicTask extends AsyncTask<Void, Void, Void> {
        @Override
        public void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        public Void doInBackground(Void... voids) {
            allMusic = loadAllMusic();
            folderIds = new ArrayList<>(musicByFolder.keySet());

            if (folderMap != null) {
                folderIdArray = folderMap.keySet().toArray(new Integer[folderMap.size()]);
            }
            return null;
        }

        @Override
        public void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // If the fragment was detached while loading, no views are touched.
            if (context == null || !isAdded())
                return;

            initControls();
            populateTabs();
        }
    }
}
