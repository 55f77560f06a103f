/*
 * Lists the device's MP3 files from MediaStore, groups them by parent folder, shows one tab page
 * per folder, and plays a chosen song over a clip range set in a controller view, with a banner ad
 * on top. onCreate binds views, sets up the ad and starts LoadSongsTask. The task calls loadSongs
 * off the UI thread to fill songsByFolder and folderInfoById, keyed by computeFolderId, then
 * builds FolderPagerAdapter on the UI thread. The controller view reports clip bounds to
 * onStartTimeChanged and onEndTimeChanged, which store them in the static clipStart and clipEnd
 * fields and in resumePosition. startPlayback and pausePlayback share resumePosition, and the
 * player exists only from the first onStart onward.
 */
package com.example.videostatus.activity;

import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.f.a.m;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.typeface.core.context.FontContextWrapper;
import com.example.videostatus.fragment.SongListFragment;
import com.example.videostatus.data.model.Song;
import com.example.videostatus.util.AdRequestFactory;
import app.util2.Logger;
import com.example.videostatus.service.MusicPlayer;
import com.example.mbitinternationalnew.view.CustomViewPager;
import com.example.videostatus.view.PlayMusicControllerView;
import com.fogg.photovideomaker.R;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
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

public class LocalMusicPagerActivity extends AppCompatActivity implements PlayMusicControllerView.OnMusicPlayControllerListener {

    public static int selectedPosition = -1;
    public static boolean playbackActive = false;
    /**
     * Clip bounds in milliseconds, static so the progress loop can read them through the class;
     * written only by the two time-changed callbacks.
     */
    public static long clipStart = 0;
    public static long clipEnd = 0;
    public static int currentIndex = -1;
    public  static int previousIndex = -1;
    /**
     * Formats millisecond offsets as minutes and seconds in UTC so no zone offset shifts them;
     * e.g. 95000 becomes "01:35", and since mm is minute of hour, 3725000 shows "02:05".
     */
    SimpleDateFormat timeFormat;
    private TextView seekTimeText;
    private Toolbar toolbar;

    /**
     * Keys of folderInfoById in the map's iteration order, filled by the background task; a pager
     * or tab position is an index into this array, so tab order follows that iteration order
     * rather than any sort.
     */
    private Integer[] folderIds = null;

    CustomViewPager viewPager;
    FolderPagerAdapter pagerAdapter;
    TabLayout tabLayout;
    RelativeLayout loadingLayout;
    TextView noMusicText;

    public MusicPlayer player;
    /**
     * Offset in milliseconds that startPlayback seeks to; set by pausePlayback,
     * onStartTimeChanged, onPlayClicked and SongPlaybackRunnable.
     */
    public long resumePosition;
    /**
     * Lets onStart create the player only once per activity instance, so later restarts keep the
     * same player and its loaded path.
     */
    private boolean firstStart = true;
    public Handler handler = new Handler();
    /**
     * Loop condition of PlaybackProgressRunnable; onDestroy clears it to end that loop.
     */
    boolean keepUpdating = true;
    public List<Song> songs;
    public List<Integer> folderIdList;
    /**
     * Folder id to that folder's songs; loadSongs replaces this map with a new ConcurrentHashMap
     * on each call, because it is filled off the UI thread.
     */
    public Map<Integer, List<Song>> songsByFolder;
    public RelativeLayout cutterLayout;
    /**
     * Folder id to display name and absolute path; its size is the pager's page count.
     */
    Map<Integer, FolderInfo> folderInfoById;
    PlayMusicControllerView musicController;
    TextView playTimeText;
    private TextView endTimeText;
    private ImageView playIcon;

    private FrameLayout adContainer;
    private AdSize adSize;
    private AdView adView;


    /**
     * Name and absolute path of a folder that holds at least one listed song.
     */
    final class FolderInfo
    {
        public FolderInfo(String rFolderName, String rFolderPath) {
            this.name = rFolderName;
            this.path = rFolderPath;
        }
        String name;
        String path;
    }

    // Folder id: hash code of the MD5 hex digest of "<path>/<name>".
    public static int computeFolderId(String rFolderPath, String rFolderName)
    {
        // The inputs are joined as given, so loadSongs passing a folder's absolute path and that
        // folder's own name hashes e.g. "/sdcard/Music" + "/" + "Music" = "/sdcard/Music/Music";
        // equal inputs always give the same id.
        try {
            String folderFullPath = rFolderPath + File.separator + rFolderName;
            byte[] bytesOfMessage = folderFullPath.getBytes(StandardCharsets.UTF_8);
            MessageDigest md = MessageDigest.getInstance("MD5");

            byte[] theMD5digest = md.digest(bytesOfMessage);
            StringBuilder hexString = new StringBuilder(2 * theMD5digest.length);
            for (byte b : theMD5digest) {
                // The mask maps the signed byte to 0..255, and values below 16 get a leading zero
                // so each byte is two hex digits; e.g. byte 0x0A appends "0" then "a".
                int n = (int) b & 0xFF;
                if (n < 0x10) {
                    hexString.append("0");
                }
                hexString.append(Integer.toHexString(n));
            }
            // The 32-character hex string is folded into an int, which is the form the maps and
            // the fragment bundle carry.
            int hashInt = hexString.toString().hashCode();
            return hashInt;
        } catch (NoSuchAlgorithmException e) {
            // MD5 is a standard Java digest, so its absence is rethrown unchecked rather than
            // declared.
            throw new RuntimeException("NoSuchAlgorithmException", e);
        }
    }


    /**
     * Queries all external audio sorted by title key and keeps only rows flagged as music whose
     * path ends in lower-case ".mp3". Each kept song goes into the returned list and under its
     * parent folder. A null cursor yields an empty list, a query with no rows yields null, and an
     * exception is printed and returns what was collected so far.
     */
    public final List<Song> loadSongs() {
        this.folderInfoById = new ConcurrentHashMap<Integer, FolderInfo>();
        this.songsByFolder  = new ConcurrentHashMap<Integer, List<Song>>();
        String[] proj = {MediaStore.Audio.Media._ID, MediaStore.Audio.Media.TITLE, MediaStore.Audio.Media.ARTIST, MediaStore.Audio.Media.DATA, MediaStore.Audio.Media.DURATION, MediaStore.Audio.Media.SIZE, MediaStore.Audio.Media.IS_MUSIC, MediaStore.Audio.AlbumColumns.ALBUM_ID};
        ArrayList<Song> songList = new ArrayList<>();
        Cursor cursor;
        try {
            cursor = LocalMusicPagerActivity.this.getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, proj, null, null, MediaStore.Audio.Media.TITLE_KEY);
            if (cursor == null) {
                return songList;
            } else if (cursor.getCount() == 0) {
                cursor.close();
                return null;
            } else {
                while (cursor.moveToNext()) {
                    // The literal column names are the values of the projected MediaStore
                    // constants; getColumnIndexOrThrow throws if one is missing, and the outer
                    // catch turns that into an early return.
                    int Music_Id = cursor.getInt(cursor.getColumnIndexOrThrow("_id"));
                    String title = cursor.getString(cursor.getColumnIndexOrThrow("title"));
                    String singer = cursor.getString(cursor.getColumnIndexOrThrow("artist"));
                    String path = cursor.getString(cursor.getColumnIndexOrThrow("_data"));
                    // Duration in milliseconds, read as an int and widened to long.
                    long duration = cursor.getInt(cursor.getColumnIndexOrThrow("duration"));
                    cursor.getLong(cursor.getColumnIndexOrThrow("_size"));
                    int isMusic = cursor.getInt(cursor.getColumnIndex(MediaStore.Audio.Media.IS_MUSIC));
                    long albumId = cursor.getLong(cursor.getColumnIndex(MediaStore.Audio.AlbumColumns.ALBUM_ID));
                    Uri sArtworkUri = Uri.parse("content://media/external/audio/albumart");
                    Uri imgUrl = ContentUris.withAppendedId(sArtworkUri, albumId);
                    if (isMusic != 0) {
                        // The placeholder "<unknown>" and empty strings are both shown as
                        // "unknown", for titles and artists alike.
                        if (title.equals("<unknown>") || title.equals(""))
                            title = "unknown";
                        if ("<unknown>".equals(singer) || "".equals(singer)) {
                            singer = "unknown";
                        }
                        if (path.endsWith(".mp3")) {
                            Song song = new Song();
                            song.id = Music_Id;
                            song.title = title;
                            song.artist = singer;
                            song.path = path;
                            song.duration = duration;
                            song.albumArt = imgUrl.toString();
                            song.selected = false;
                            songList.add(song);
                            File file = new File(path);
                            // A song's folder is its parent directory: dirPath is its absolute
                            // path and dirName its last segment, both fed to computeFolderId.
                            String dirPath = file.getParentFile().getAbsolutePath();
                            String dirName = file.getParentFile().getName();
                            int dirId = computeFolderId(dirPath, dirName);
                            // Both branches insert only when the id is absent, so each folder is
                            // recorded once, from its first song.
                            if(this.folderInfoById != null && this.folderInfoById.size() == 0)
                                this.folderInfoById.put(dirId,new FolderInfo(file.getParentFile().getName(), file.getParentFile().getAbsolutePath()));
                            else if(this.folderInfoById.get(dirId) == null)
                                this.folderInfoById.put(dirId,new FolderInfo(file.getParentFile().getName(), file.getParentFile().getAbsolutePath()));
                            List<Song> folderSongs;
                            // Same first-seen rule for song lists: a folder's first song creates
                            // its list and later songs append, so each folder keeps the cursor's
                            // title order.
                            if(this.songsByFolder.size() == 0)
                            {
                                this.songsByFolder.put(dirId,new ArrayList<Song>());
                                folderSongs = this.songsByFolder.get(dirId);
                            }
                            else if(this.songsByFolder.get(dirId) == null)
                            {
                                this.songsByFolder.put(dirId,new ArrayList<Song>());
                                folderSongs = this.songsByFolder.get(dirId);
                            }
                            else
                            {
                                folderSongs = this.songsByFolder.get(dirId);
                            }
                            folderSongs.add(song);
                        }
                    }
                }
                Logger.info("getAllAudio", "close");
                cursor.close();
                return songList;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return songList;
    }

    /**
     * resumePosition follows the new start so the next play begins there, and the label gets a
     * trailing " - " before the end time, e.g. 65000 shows "01:05 - ".
     */
    @Override
    public final void onStartTimeChanged(long j) {
        clipStart = j;
        resumePosition = j;
        TextView textView = this.playTimeText;
        textView.setText(this.timeFormat.format(Long.valueOf(j)) + " - ");
    }

    @Override
    public final void onEndTimeChanged(long j) {
        // Stored statically so the progress loop can wrap playback at this point.
        clipEnd = j;
        endTimeText.setText(this.timeFormat.format(Long.valueOf(j)));
    }

    /**
     * One page per folder, indexed through folderIds, so folderIds must be filled before this
     * adapter is attached.
     */
    final class FolderPagerAdapter extends m {
        Context context;
        FolderPagerAdapter(FragmentManager fragmentManager, Context context) {
            super(fragmentManager);
            this.context = context;
        }
        @Override
        public int getCount() {
            return folderInfoById.size();
        }
        @Override
        public CharSequence getPageTitle(int position) {
            return folderInfoById.get(folderIds[position]).name;
        }
        @Override
        public Fragment getItem(int position) {
            // Each page gets a fresh fragment with its folder id under "dirid" and its position
            // under "TabIndex".
            SongListFragment songListFragment = new SongListFragment(LocalMusicPagerActivity.this);
            Bundle bundle = new Bundle();
            bundle.putInt("dirid",folderIds[position]);
            bundle.putInt("TabIndex", position);
            songListFragment.e(bundle);
            return songListFragment;
        }
    }

    @Override
    public final void onPlayClicked() {
        // Play always restarts from the clip start, unlike the play/pause button, which resumes
        // from the last pause.
        this.resumePosition = clipStart;
        startPlayback();
    }

    /**
     * Returns the media player's own playing state; needs the player created in onStart.
     */
    public final boolean isMusicPlaying() {
        if (this.player.mediaPlayer.isPlaying()) {
            return true;
        }
        this.player.mediaPlayer.isPlaying();
        return false;
    }

    @Override
    public final void onPauseRequested() {
        pausePlayback();
    }

    /**
     * Position is read after pausing, so resumePosition is where playback actually stopped.
     */
    public final void pausePlayback() {
        this.player.pause();
        MusicPlayer player2 = this.player;
        this.resumePosition = (long) player2.mediaPlayer.getCurrentPosition();
        this.playIcon.setImageResource(R.drawable.icon_player_play);
    }

    /**
     * Seeks after starting, using resumePosition, so playback continues from the stored point or
     * the clip start.
     */
    public final void startPlayback() {
        this.player.play();
        MusicPlayer player2 = this.player;
        player2.seekTo(this.resumePosition);
        this.playIcon.setImageResource(R.drawable.icon_player_pause);
    }

    /**
     * Loads songs off the UI thread, then builds the UI that depends on them; onCreate runs it
     * once.
     */
    final class LoadSongsTask extends AsyncTask {

        @Override
        protected final Object doInBackground(Object[] objArr) {
            songs = loadSongs();
            // Key snapshots taken after loadSongs has replaced both maps, so they match the new
            // data.
            folderIdList = new ArrayList<Integer>(songsByFolder.keySet());
            if(folderInfoById != null)
                folderIds = folderInfoById.keySet().toArray(new Integer[folderInfoById.size()]);
            return null;
        }

        @Override
        protected final void onPostExecute(Object obj2) {
            super.onPostExecute(obj2);
            playIcon = (ImageView) LocalMusicPagerActivity.this.findViewById(R.id.img_play_music);
            FrameLayout linearLayout2 = (FrameLayout) LocalMusicPagerActivity.this.findViewById(R.id.btn_play_music);
            musicController = (PlayMusicControllerView) LocalMusicPagerActivity.this.findViewById(R.id.music_controller_view);
            musicController.setOnMusicPlayControllerListener(LocalMusicPagerActivity.this);
            playTimeText = (TextView) LocalMusicPagerActivity.this.findViewById(R.id.txt_play_time);
            endTimeText = (TextView) LocalMusicPagerActivity.this.findViewById(R.id.txt_end_time);
            LocalMusicPagerActivity.this.findViewById(R.id.music);
            seekTimeText = (TextView) LocalMusicPagerActivity.this.findViewById(R.id.seektime);
            linearLayout2.setOnClickListener(new View.OnClickListener() {
                public final void onClick(View view) {
                    // The button does nothing until a song path has been set on the player; after
                    // that it toggles between pause and resume.
                    if (LocalMusicPagerActivity.this.player.path != null) {
                        if (LocalMusicPagerActivity.this.isMusicPlaying())
                            pausePlayback();
                        else
                            startPlayback();
                    }
                }
            });
            viewPager = (CustomViewPager) LocalMusicPagerActivity.this.findViewById(R.id.viewpager);
            // With no folders, the pager gets no adapter and only the no-music text and a toast
            // appear.
            if(folderInfoById != null && folderInfoById.size() > 0) {
                noMusicText.setVisibility(View.GONE);
                pagerAdapter = new FolderPagerAdapter(getSupportFragmentManager(),LocalMusicPagerActivity.this);
                viewPager.setOffscreenPageLimit(1);
                viewPager.setAdapter(pagerAdapter);
                tabLayout = (TabLayout) LocalMusicPagerActivity.this.findViewById(R.id.tab_layout);
                tabLayout.setupWithViewPager(viewPager);
                // Each tab gets an inflated custom view showing the folder name from the same
                // folderIds index the adapter uses.
                for(int i=0;i<tabLayout.getTabCount();i++)
                {
                    TabLayout.Tab tab = tabLayout.getTabAt(i);
                    View v = LayoutInflater.from(LocalMusicPagerActivity.this).inflate(R.layout.items, null);
                    ((TextView) v.findViewById(R.id.textView1)).setText(folderInfoById.get(folderIds[i]).name);
                    tab.setCustomView(v);
                }
                tabLayout.getTabAt(0).a();
            } else {
                noMusicText.setVisibility(View.VISIBLE);
                Toast.makeText(LocalMusicPagerActivity.this, getString(R.string.no_music_found), Toast.LENGTH_SHORT).show();
            }
            Logger.info("GetIndex", "offLoading");
            // The loading overlay shown in onCreate is hidden in both outcomes.
            loadingLayout.setVisibility(View.GONE);
        }

        @Override
        protected final void onPreExecute() {
            super.onPreExecute();
        }

    }

    protected void attachBaseContext(Context paramContext) {
        super.attachBaseContext(FontContextWrapper.wrap(paramContext));
    }

    /**
     * Restyles only the first child TextView whose text equals the toolbar title; if none matches,
     * nothing changes.
     */
    private void styleToolbarTitle() {
        for (int i = 0; i < this.toolbar.getChildCount(); i++)
        {
            View localView = this.toolbar.getChildAt(i);
            if ((localView instanceof TextView))
            {
                TextView localTextView = (TextView)localView;
                if (!localTextView.getText().equals(this.toolbar.getTitle()))
                    continue;
                localTextView.setTextSize(18.0F);
                localTextView.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/OpenSans_Regular.ttf"));
                break;
            }
        }
    }

    /**
     * Applies a system UI visibility flag chosen by SDK level, does nothing at level 11 or below,
     * and swallows any exception.
     */
    private void hideSystemUi() {
        try {
            if ((Build.VERSION.SDK_INT > 11) && (Build.VERSION.SDK_INT < 19))
                getWindow().getDecorView().setSystemUiVisibility(8);
            else if (Build.VERSION.SDK_INT >= 19) {
                getWindow().getDecorView().setSystemUiVisibility(4096);
            }
        } catch (Exception localException) {
            localException.printStackTrace();
        }
    }

    /**
     * Back always opens OnlineSongActivity and closes this one; the toolbar navigation button
     * routes here too.
     */
    public void onBackPressed() {
        startActivity(new Intent(this, OnlineSongActivity.class));
        finish();
    }

    public void onCreate(Bundle paramBundle) {
        hideSystemUi();
        super.onCreate(paramBundle);
        setContentView(R.layout.activity_local_music);
        try {
            adContainer = findViewById(R.id.ad_view_container);
            // Determine the screen width (less decorations) to use for the ad width.
            Display display = getWindowManager().getDefaultDisplay();
            DisplayMetrics outMetrics = new DisplayMetrics();
            display.getMetrics(outMetrics);

            float density = outMetrics.density;

            float adWidthPixels = adContainer.getWidth();

            // If the ad hasn't been laid out, default to the full screen width
            if (adWidthPixels == 0) {
                adWidthPixels = outMetrics.widthPixels;
            }

            // Pixels are converted to density-independent units for the banner width, e.g. 1080 px
            // at density 2.75 gives 392 after truncation.
            int adWidth = (int) (adWidthPixels / density);

            adSize = AdSize.a(this, adWidth);
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) adContainer.getLayoutParams();
            layoutParams.height = adSize.a(this);
            adContainer.setLayoutParams(layoutParams);
            // Load an ad into the AdMob banner view.
            adContainer.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        adView = new AdView(LocalMusicPagerActivity.this);

                        adView.setAdListener(new AdListener() {
                            @Override
                            public void onAdLoaded() {
                                Logger.verbose("Ads", "onAdLoaded");

                            }

                            @Override
                            public void onAdFailedToLoad(int errorCode) {
                                Logger.verbose("Ads", "onAdFailedToLoad");
                            }
                        });

                        adView.setAdUnitId(getString(R.string.banner_ad_unit_id));
                        // Cleared first so the container holds only this banner.
                        adContainer.removeAllViews();
                        adContainer.addView(adView);

                        adView.setAdSize(adSize);
                        AdRequestFactory adRequestFactory = new AdRequestFactory();
                        AdRequest adRequest = adRequestFactory.build(LocalMusicPagerActivity.this);

                        adView.loadAd(adRequest);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }

        timeFormat = new SimpleDateFormat("mm:ss", Locale.ENGLISH);
        timeFormat.setTimeZone(TimeZone.getTimeZone("GMT+00:00"));

        seekTimeText = (TextView) findViewById(R.id.seektime);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        // The task's onPostExecute uses these views, so they must be bound before it starts.
        loadingLayout = (RelativeLayout) findViewById(R.id.rl_load_sound_activity);
        noMusicText = (TextView) findViewById(R.id.tv_no_music_found);
        cutterLayout = (RelativeLayout) findViewById(R.id.rl_cuttor_main);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            public final void onClick(View view) {
                
                LocalMusicPagerActivity.this.onBackPressed();
            }
        });
        styleToolbarTitle();
        // Stays visible until onPostExecute hides it.
        loadingLayout.setVisibility(View.VISIBLE);
        new LoadSongsTask().execute();
    }

    /**
     * Clearing keepUpdating lets the progress loop exit; the player, if created, is stopped only
     * when it is playing.
     */
    public void onDestroy() {
        super.onDestroy();
        this.keepUpdating = false;
        playbackActive = false;
        MusicPlayer player2 = this.player;
        if (player2 != null && player2.mediaPlayer.isPlaying()) {
            this.player.mediaPlayer.stop();
        }
    }

    public void onResume() {
        super.onResume();
        hideSystemUi();
    }

    /**
     * The player is created on the first start, not in onCreate, so anything that uses it before
     * then finds it null.
     */
    public void onStart() {
        super.onStart();
        if (this.firstStart) {
            this.player = new MusicPlayer(this);
            this.firstStart = false;
        }
    }

    /**
     * Pausing stores the position in resumePosition, so the play button resumes from the same spot
     * after the user returns.
     */
    public void onStop() {
        super.onStop();
        if (this.player.mediaPlayer.isPlaying()) {
            pausePlayback();
        }
    }
}
