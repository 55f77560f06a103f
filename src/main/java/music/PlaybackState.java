/*
 * Holds one app-wide preview player in static fields, so every PlaybackState instance reads and
 * changes the same MediaPlayer and playing markers. play always tears down the current player
 * before optionally starting a new one, and stop is the same call. checkAccess and its two aliases
 * report connectivity through ConnectivityManager. parseSongs and its two aliases turn a JSON
 * array into SongItem rows numbered by array position.
 */
package music;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.Toast;

import com.fogg.photovideomaker.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

import app.util2.DebugLog;

/**
 * The one song preview player shared by the song and ringtone lists: its MediaPlayer, the path,
 * page and row now playing (-1 and "" when none), the network check that guards downloads, and
 * the parser of the cached song JSON.
 */
public class PlaybackState {
    /**
     * Static, so a player started from one list is stopped by a play call from any other.
     */
    public static MediaPlayer mediaPlayer;
    public static String currentPath = "";
    public static int playingPosition = -1;
    public static int playingPage = -1;

    /**
     * Stops what is playing, then with play true starts path from the beginning; the page is
     * recorded for the screen that resets the playing row.
     */
    public void play(String path, boolean play, int page) {
        if (mediaPlayer != null) {
            try {
                // The player is released and nulled even if stop throws, for example when it was
                // never prepared.
                mediaPlayer.stop();
                mediaPlayer.release();
            } catch (Exception e) {
                DebugLog.logDebug("ERR", "stop = " + e.getMessage());
            }
            mediaPlayer = null;
        }
        // Markers are cleared before a new start, so a failed start leaves the state at "nothing
        // playing".
        currentPath = "";
        playingPosition = -1;
        playingPage = -1;
        // With play false the call only stops.
        if (!play) {
            return;
        }
        try {
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setDataSource(path);
            // prepare is synchronous, so the calling thread waits until the source is ready,
            // including any network buffering.
            mediaPlayer.prepare();
            mediaPlayer.start();
            // Path and page are recorded only after start succeeds; playingPosition is never set
            // here and stays -1.
            currentPath = path;
            playingPage = page;
        } catch (Exception e) {
            DebugLog.logDebug("ERR", "play = " + e.getMessage());
        }
    }

    /**
     * Same as play; the context is not read.
     */
    public void stop(Context context, String path, boolean play, int page) {
        play(path, play, page);
    }

    /**
     * True when a network is connected; otherwise false, with a toast when showAlert is set.
     */
    public boolean checkAccess(Context context, boolean showAlert) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing ConnectivityManager counts as no network.
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        if (info != null && info.isConnected()) {
            return true;
        }
        if (showAlert) {
            Toast.makeText(context, R.string.no_internet_con, Toast.LENGTH_SHORT).show();
        }
        return false;
    }

    public boolean isActive(Context context, boolean showAlert) {
        return checkAccess(context, showAlert);
    }

    public boolean load(Context context, boolean showAlert) {
        return checkAccess(context, showAlert);
    }

    public static int dpToPx(Context context, int dp) {
        // Rounds dp times density; at density 2.625, 10 dp gives 26.25, rounded to 26 px.
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }

    /**
     * Reads a JSON array of songs (Id, Theme_Name, SoundFile, sound_size, Theme_lang); null when
     * the text is not such an array.
     */
    public ArrayList<SongItem> parseSongs(String json, Context context) {
        try {
            JSONArray array = new JSONArray(json);
            ArrayList<SongItem> songs = new ArrayList<>();
            for (int i = 0; i < array.length(); i++) {
                // getJSONObject throws when an element is not an object, so one bad element makes
                // the whole parse return null.
                JSONObject object = array.getJSONObject(i);
                SongItem song = new SongItem();
                // index is the array position, starting at 0.
                song.index = i;
                // The opt getters give 0, "" or 0L for missing keys instead of failing.
                song.id = object.optInt("Id");
                song.title = object.optString("Theme_Name");
                song.downloadKey = song.title;
                song.soundUrl = object.optString("SoundFile");
                song.fileSize = object.optLong("sound_size");
                song.languageIds = object.optString("Theme_lang");
                songs.add(song);
            }
            return songs;
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    public ArrayList<SongItem> parseThemes(String json, Context context) {
        return parseSongs(json, context);
    }

    public ArrayList<SongItem> parseAllThemes(String json, Context context) {
        return parseSongs(json, context);
    }
}
