/*
 * onCreate builds an inline adapter over musicList and fills it from the folder named by the
 * launching intent. Each MusicRes carries its file path as the title, its shown name as the
 * artist, and its index in the sorted file list as the type. togglePlay and the row binding
 * compare that type with playingType to find the current track. Deleting tries the file first and
 * otherwise hands the media row to MediaDeleter, whose confirmation comes back through
 * deleteLauncher. The player is paused when the screen is left and released when it is destroyed.
 */
package com.example.mbitinternationalnew.activity;

import android.content.ContentUris;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.IntentSenderRequest;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.example.mbitinternationalnew.application.MyApplication;
import com.example.mbitinternationalnew.model.MusicRes;
import com.fogg.photovideomaker.R;

import org.apache.commons.io.comparator.LastModifiedFileComparator;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

import app.util2.MediaDeleter;
import player.AudioPlayer;

/**
 * The audio the user made in one folder of Music/<app folder> ("FolderName": the MP3 cutter's cuts or
 * the saved ringtones), titled "PageTitle". A row plays or pauses; its delete removes the file,
 * asking the user first when the system requires it.
 */
public class AudioCreationActivity extends AppCompatActivity {
    public ArrayList<MusicRes> musicList = new ArrayList<>();
    public AudioPlayer player;
    /**
     * -1 means that no row is current.
     */
    public int playingType = -1;
    public Handler handler = new Handler();
    public RecyclerView.Adapter<RecyclerView.ViewHolder> adapter;
    public TextView emptyText;
    /**
     * Registered as a field, so it exists before the activity starts, as registerForActivityResult
     * requires.
     */
    public ActivityResultLauncher<IntentSenderRequest> deleteLauncher =
            registerForActivityResult(new ActivityResultContracts.StartIntentSenderForResult(), new ActivityResultHandler(this));

    public static void handleActivityResult(AudioCreationActivity activity, ActivityResult result) {
        // Only an accepted deletion reloads the list; a refusal leaves it as it is.
        if (result.getResultCode() == RESULT_OK) activity.loadMusic();
    }

    public static void applyMusic(AudioCreationActivity activity, MusicRes music) {
        // The title holds the absolute path that loadMusic stored, hence a file Uri built from it.
        activity.player.setSource(Uri.fromFile(new File(music.getTitle())));
        activity.player.prepare();
        activity.player.start();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_audio_creation);
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(getIntent().getStringExtra("PageTitle"));
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(v -> onBackPressed());
        player = new AudioPlayer(this);
        emptyText = findViewById(R.id.tvNoAudio);
        RecyclerView recyclerView = findViewById(R.id.rvAudio);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                return new RecyclerView.ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.row_saved_music_item, parent, false)) {
                };
            }

            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
                final MusicRes music = musicList.get(position);
                // A row shows the pause icon only when it is the current row and the player is
                // running; a paused current row shows the play icon.
                boolean playing = music.getType() == playingType && player.isPlaying();
                ((TextView) holder.itemView.findViewById(R.id.tvMusicName)).setText(music.getArtist());
                ((ImageView) holder.itemView.findViewById(R.id.ivPopularPlayPause)).setImageResource(playing ? R.drawable.icon_player_pause : R.drawable.icon_player_play);
                holder.itemView.findViewById(R.id.ivShare).setVisibility(View.GONE);
                holder.itemView.findViewById(R.id.image_layout).setOnClickListener(v -> togglePlay(music));
                holder.itemView.findViewById(R.id.ivDelete).setOnClickListener(v -> deleteMusic(music));
            }

            @Override
            public int getItemCount() {
                return musicList.size();
            }
        };
        recyclerView.setAdapter(adapter);
        loadMusic();
    }

    /**
     * The folder's .mp3 files, newest first; the title is the path and the artist the shown name.
     */
    public void loadMusic() {
        musicList.clear();
        // The folder is external storage/Music/<appFolderName>/<FolderName extra>. A missing
        // folder makes listFiles return null, which leads to the empty text.
        File[] files = new File(Environment.getExternalStorageDirectory(), Environment.DIRECTORY_MUSIC + File.separator + MyApplication.appFolderName + File.separator + getIntent().getStringExtra("FolderName")).listFiles();
        if (files != null) {
            Arrays.sort(files, LastModifiedFileComparator.LASTMODIFIED_REVERSE);
            for (int i = 0; i < files.length; i++) {
                String name = files[i].getName();
                // Skipped files still use up an index, so the types are unique within one load but
                // can have gaps.
                if (!name.endsWith(".mp3")) continue;
                MusicRes music = new MusicRes();
                music.setType(i);
                music.setTitle(files[i].getAbsolutePath());
                // "cut_01.mp3" is shown as "cut_01"; the dot is always there, because the name
                // ends with .mp3.
                music.setArtist(name.substring(0, name.lastIndexOf('.')));
                musicList.add(music);
            }
        }
        emptyText.setVisibility(musicList.isEmpty() ? View.VISIBLE : View.GONE);
        adapter.notifyDataSetChanged();
    }

    public void togglePlay(MusicRes music) {
        // Tapping the current row pauses or resumes it. Any other row becomes current, and its
        // playback is posted to the handler.
        if (music.getType() == playingType) {
            if (player.isPlaying()) player.pause();
            else player.start();
        } else {
            playingType = music.getType();
            handler.post(new MusicRunnable(this, music));
        }
        // Posted after the playback runnable, so the redraw runs once that runnable has been
        // handled.
        handler.post(() -> adapter.notifyDataSetChanged());
    }

    /**
     * A file the app may not delete itself is deleted through its media row, once the user agrees.
     */
    public void deleteMusic(MusicRes music) {
        if (music.getType() == playingType) {
            // When the row being deleted is playing, its player is released first, and no row
            // stays marked as playing.
            player.release();
            playingType = -1;
        }
        File file = new File(music.getTitle());
        // When the app may delete the file itself, the list reloads at once; otherwise the file's
        // media row is looked up by its path.
        if (file.delete()) {
            loadMusic();
            return;
        }
        // The cursor closes with the try block. When no row matches, nothing is deleted and no
        // message is shown.
        try (Cursor cursor = getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, new String[]{MediaStore.Audio.Media._ID}, MediaStore.Audio.Media.DATA + " = ?", new String[]{file.getAbsolutePath()}, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                MediaDeleter.create().withContext(this).deleteMedia(deleteLauncher, ContentUris.withAppendedId(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, cursor.getLong(0)));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Playback stops when the screen is left; onDestroy releases the player.
        player.pause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        player.release();
    }
}
