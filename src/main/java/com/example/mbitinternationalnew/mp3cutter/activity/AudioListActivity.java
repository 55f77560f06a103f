/*
 * Reads every device song from MediaStore into per-folder lists, shows one ViewPager tab per
 * folder, and plays rows through one AudioPlayer that all tabs share. Player setup is posted
 * through the handler to the main thread. A background loop polls the player once a second to move
 * the attached row's progress and to loop its range. The public and static fields are the state
 * the tabs share through this activity. Cutting stops playback, runs ffmpeg as an external process
 * on a worker thread and, when it succeeds, scans the new file and opens the list of cuts.
 */
package com.example.mbitinternationalnew.mp3cutter.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.media.MediaScannerConnection;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.example.mbitinternationalnew.activity.AudioCreationActivity;
import com.example.mbitinternationalnew.application.MyApplication;
import com.example.mbitinternationalnew.model.MusicRes;
import com.fogg.photovideomaker.R;
import com.google.android.material.tabs.TabLayout;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import app.gartalio.fragment.AudioFragment;
import app.gartalio.list.GartaLioAdapter;
import app.util2.AppStorage;
import app.util2.DebugLog;
import ffmpeg.FfmpegHelper;
import player.AudioPlayer;

/**
 * The MP3 cutter: the device's songs in one tab per folder. A row plays, its range is chosen on
 * the row, and the cut goes into the cutter folder, which AudioCreationActivity then lists.
 */
public class AudioListActivity extends AppCompatActivity {
    /** The playing row: its MusicRes type, its position and its tab; -1 when none. */
    public static int selectedMusicType = -1;
    public static int selectedPosition = -1;
    public static int selectedTabIndex = -1;
    /**
     * Songs per folder, keyed by the String hash of the folder's absolute path; the LinkedHashMap
     * keeps first-seen order, and because the query is sorted by title, a folder's tab comes where
     * its alphabetically first song falls.
     */
    public Map<Integer, List<MusicRes>> musicMap = new LinkedHashMap<>();
    /**
     * Same keys as musicMap, holding the folder's last path segment as the tab title; two folders
     * with the same last name get two tabs with the same title.
     */
    public Map<Integer, String> folderNames = new LinkedHashMap<>();
    /**
     * Every loaded song across all folders, in the query's title order.
     */
    public List<MusicRes> allMusicList = new ArrayList<>();
    public AudioPlayer player;
    /**
     * Offset in ms that resume and the range loop seek back to; playMusic resets it to 0.
     */
    public long playStartTime;
    /**
     * True only between attachPlayerController and stopPlayback; the progress loop leaves the
     * player alone while it is false.
     */
    public boolean isPlayerReady;
    /**
     * Condition of the progress loop; onDestroy clears it, and the thread ends after its current
     * sleep of up to a second.
     */
    public boolean isRunning = true;
    /**
     * Row that receives progress updates; the worker thread reads it without locking, so the loop
     * copies it into a local first.
     */
    public GartaLioAdapter.GartaLioViewHolder controlledHolder;
    public ViewPager viewPager;
    /**
     * Created during activity construction on the main thread, so its posts run on the main
     * thread.
     */
    public Handler handler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_audio_list);
        // The statics outlive this instance; without the reset, a row chosen on an earlier visit
        // would still count as the playing one.
        selectedMusicType = -1;
        selectedPosition = -1;
        selectedTabIndex = -1;
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(v -> onBackPressed());
        player = new AudioPlayer(this);
        // Must run before the key snapshot below, which fixes the tabs; songs added later show
        // only after the activity is recreated.
        loadMusic();
        viewPager = findViewById(R.id.viewpager);
        // The copied key list maps tab position i to the folder id ids[i] for the pages and their
        // titles.
        final List<Integer> ids = new ArrayList<>(musicMap.keySet());
        ((TextView) findViewById(R.id.tv_no_music_found)).setVisibility(ids.isEmpty() ? View.VISIBLE : View.GONE);
        // With this behaviour only the visible tab's fragment is resumed; the others stay started.
        viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager(), FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
            @Override
            public Fragment getItem(int position) {
                return AudioFragment.newInstance(ids.get(position), position);
            }

            @Override
            public int getCount() {
                return ids.size();
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return folderNames.get(ids.get(position));
            }
        });
        ((TabLayout) findViewById(R.id.tab_layout)).setupWithViewPager(viewPager);
        startProgressThread();
    }

    /**
     * Device songs (MediaStore audio) grouped by their folder; the row shows the title (artist
     * field) and its type is the media id.
     */
    public void loadMusic() {
        String[] columns = {MediaStore.Audio.Media._ID, MediaStore.Audio.Media.TITLE, MediaStore.Audio.Media.DATA, MediaStore.Audio.Media.DURATION};
        // Sorted by title; try-with-resources closes the cursor, and a null cursor simply skips
        // the loop.
        try (Cursor cursor = getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, columns, null, null, MediaStore.Audio.Media.TITLE)) {
            while (cursor != null && cursor.moveToNext()) {
                // Column indices follow the columns array: 0 id, 1 title, 2 data (the file path),
                // 3 duration.
                String path = cursor.getString(2);
                // Rows with no path, or whose file no longer exists, are skipped and get no tab.
                if (path == null || !new File(path).exists()) continue;
                MusicRes music = new MusicRes();
                music.setType(cursor.getInt(0));
                music.setArtist(cursor.getString(1));
                // The title field holds the full path, and the Uri is a file Uri built from that
                // path, not the MediaStore content Uri.
                music.setTitle(path);
                music.setUri(android.net.Uri.fromFile(new File(path)));
                music.setDuration(cursor.getLong(3));
                File folder = new File(path).getParentFile();
                // The same folder always gives the same key, so all its songs go into one list.
                int folderId = folder.getAbsolutePath().hashCode();
                if (!musicMap.containsKey(folderId)) {
                    musicMap.put(folderId, new ArrayList<>());
                    folderNames.put(folderId, folder.getName());
                }
                musicMap.get(folderId).add(music);
                allMusicList.add(music);
            }
        } catch (Exception e) {
            // Any failure ends loading; the songs read before it stay in the maps.
            e.printStackTrace();
        }
    }

    public void playMusic(MusicRes music, int position) {
        selectedMusicType = music.getType();
        selectedPosition = position;
        // Selection is recorded at once, before the player work runs, so rows redrawn in between
        // already see the new choice.
        selectedTabIndex = viewPager.getCurrentItem();
        // A new song always starts from 0 ms, because resumePlayback seeks to this value.
        playStartTime = 0;
        // Deferred to the main thread's queue, so it runs after the caller's current work.
        handler.post(() -> {
            player.setSource(music.getUri());
            player.prepare();
            resumePlayback();
        });
    }

    public void stopPlayback() {
        player.release();
        // Clearing the flag and the holder stops the progress loop from using the released player.
        isPlayerReady = false;
        controlledHolder = null;
        // Rows of the other tabs drop their playing look too.
        for (Fragment fragment : getSupportFragmentManager().getFragments()) {
            if (fragment instanceof AudioFragment && ((AudioFragment) fragment).adapter != null) {
                ((AudioFragment) fragment).adapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * The playing row's range controller follows the player from now on.
     */
    public void attachPlayerController(GartaLioAdapter.GartaLioViewHolder holder) {
        controlledHolder = holder;
        // Only from here does the loop start moving progress and looping; playMusic alone does not
        // enable it.
        isPlayerReady = true;
    }

    public void togglePlayback() {
        if (isPlaying()) pausePlayback();
        else resumePlayback();
    }

    public boolean isPlaying() {
        return player.isPlaying();
    }

    public void resumePlayback() {
        player.start();
        // Start then seek, so every resume restarts at playStartTime; for example, paused at 30 s
        // with playStartTime 0, playback resumes at 0 s, not at 30 s.
        player.seekTo(playStartTime);
    }

    public void pausePlayback() {
        player.pause();
    }

    /**
     * Once a second: moves the row's play mark, and loops the chosen range.
     */
    public void startProgressThread() {
        new Thread(() -> {
            while (isRunning) {
                // The local copy keeps one holder for this pass even if stopPlayback clears the
                // field meanwhile.
                final GartaLioAdapter.GartaLioViewHolder holder = controlledHolder;
                if (isPlayerReady && holder != null && player.isPlaying()) {
                    final long position = player.getCurrentPosition();
                    // An endTime of 0 or less means no end. Because the check runs once a second,
                    // playback can run up to about a second past the end: with endTime 15000 and
                    // polls at 14800 and 15800, the seek happens at 15800.
                    if (holder.endTime > 0 && position >= holder.endTime) player.seekTo(playStartTime);
                    // View changes must run on the main thread; position is captured first so the
                    // UI shows the value that was checked.
                    runOnUiThread(() -> holder.controllerView.setPlayProgress(position));
                }
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    // An interrupt ends the loop for good.
                    return;
                }
            }
        }).start();
    }

    /**
     * Cuts start..end (ms) of the copied song into the cutter folder (Music/<app folder>/<cutter>,
     * where My creations and AudioCreationActivity list it) with ffmpeg, off the main
     * thread, then closes the wait dialog and lists the cuts.
     */
    public void startGartaLio(final Context context, final String inputPath, final String songName, final long start, final long end, final Dialog dialog) {
        // Releases the player and resets every tab's rows before the cut starts.
        stopPlayback();
        final File folder = new File(Environment.getExternalStorageDirectory(), Environment.DIRECTORY_MUSIC + File.separator + MyApplication.appFolderName + File.separator + AppStorage.appName);
        // If the folder can't be made, ffmpeg can't write the output and the failure toast is
        // shown.
        folder.mkdirs();
        // Characters other than letters, digits, space, underscore and hyphen become underscores,
        // and the millisecond time keeps repeated cuts from overwriting each other; for example,
        // "Rock & Roll!" gives "Rock _ Roll__<millis>.mp3".
        final File output = new File(folder, songName.replaceAll("[^A-Za-z0-9 _-]", "_") + "_" + System.currentTimeMillis() + ".mp3");
        new Thread(() -> {
            boolean done = false;
            try {
                // -y overwrites the output, -ss placed after -i seeks on the output side, and -t
                // is a duration, not an end time; start 5000 and end 20000 give -ss 00:00:05.000
                // -t 00:00:15.000.
                Process process = new ProcessBuilder(FfmpegHelper.getFfmpegPath(context), "-y", "-i", inputPath,
                        "-ss", formatTime(start), "-t", formatTime(end - start), "-acodec", "libmp3lame", output.getAbsolutePath())
                        .redirectErrorStream(true).start();
                // The merged output is drained to EOF so ffmpeg never blocks on a full pipe.
                while (process.getInputStream().read() != -1) {
                }
                // Success requires both exit code 0 and an output file on disk.
                done = process.waitFor() == 0 && output.exists();
            } catch (Exception e) {
                DebugLog.logError("AudioCut", "" + e.getMessage());
            }
            // Copied into an effectively final local so the UI lambda can read it.
            final boolean cut = done;
            runOnUiThread(() -> {
                // The dialog is dismissed only while still showing; it may already be gone.
                if (dialog != null && dialog.isShowing()) dialog.dismiss();
                if (!cut) {
                    Toast.makeText(context, R.string.audio_cut_failed, Toast.LENGTH_SHORT).show();
                    return;
                }
                // Adds the new file to MediaStore so lists built from it can show the cut.
                MediaScannerConnection.scanFile(context, new String[]{output.getAbsolutePath()}, null, null);
                Intent intent = new Intent(context, AudioCreationActivity.class);
                // Names the same AppStorage.appName subfolder the file was written into.
                intent.putExtra("FolderName", AppStorage.appName);
                intent.putExtra("PageTitle", getString(R.string.mp3_cutter));
                startActivity(intent);
            });
        }).start();
    }

    /** Milliseconds as ffmpeg's HH:MM:SS.mmm. */
    public static String formatTime(long ms) {
        // Example: 3723456 ms gives 01:02:03.456; hours are not capped, so 100 hours or more print
        // as three digits.
        return String.format(Locale.ENGLISH, "%02d:%02d:%02d.%03d", ms / 3600000, ms / 60000 % 60, ms / 1000 % 60, ms % 1000);
    }

    @Override
    public void onPause() {
        super.onPause();
        // The loop thread stays alive, but because it checks isPlaying it stops moving progress
        // while paused.
        pausePlayback();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Ends the progress loop before the player is released.
        isRunning = false;
        player.release();
    }

    @Override
    public void onBackPressed() {
        // Each back press adds one to the app-wide click counter before the activity closes.
        MyApplication.getInstance().clickCount++;
        finish();
    }
}
