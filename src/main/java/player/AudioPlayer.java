/*
 * Wraps one MediaPlayer that is replaced on each setSource; the expected order is setSource,
 * prepare, then play, pause and seekTo. Any failure in setSource or prepare releases the player,
 * leaving player null so later calls do nothing. The query methods swallow IllegalStateException
 * and report 0 or false.
 */
package player;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;

import app.util2.DebugLog;

/**
 * Plays one device song for the trim screens: setSource, prepare, then play or pause and seek;
 * position and state read 0 and false while no song is loaded.
 */
public class AudioPlayer {
    public final Context context;
    public MediaPlayer player;

    public AudioPlayer(Context context) {
        this.context = context;
    }

    public void setSource(Uri uri) {
        // Frees the previous player before creating a new one.
        release();
        try {
            player = new MediaPlayer();
            player.setDataSource(context, uri);
        } catch (Exception e) {
            DebugLog.logDebug("AudioPlayer", "setSource = " + e.getMessage());
            release();
        }
    }

    public void prepare() {
        try {
            // Synchronous prepare; it blocks the caller until the source is ready.
            if (player != null) player.prepare();
        } catch (Exception e) {
            DebugLog.logDebug("AudioPlayer", "prepare = " + e.getMessage());
            release();
        }
    }

    public void play() {
        // The isPlaying guard makes a second call a no-op instead of a restart.
        if (player != null && !isPlaying()) player.start();
    }

    public void start() {
        play();
    }

    public void pause() {
        if (isPlaying()) player.pause();
    }

    public void seekTo(long position) {
        try {
            // The position is milliseconds, narrowed to int for MediaPlayer.
            if (player != null) player.seekTo((int) position);
        } catch (IllegalStateException e) {
            DebugLog.logDebug("AudioPlayer", "seekTo = " + e.getMessage());
        }
    }

    public boolean isPlaying() {
        try {
            // A local copy keeps the null check and the call on the same object even if player is
            // replaced in between.
            MediaPlayer current = player;
            return current != null && current.isPlaying();
        } catch (IllegalStateException e) {
            return false;
        }
    }

    public int getCurrentPosition() {
        try {
            MediaPlayer current = player;
            return current == null ? 0 : current.getCurrentPosition();
        } catch (IllegalStateException e) {
            return 0;
        }
    }

    public MediaPlayer getPlayer() {
        return player;
    }

    /**
     * Safe to call repeatedly; the second call finds player null.
     */
    public void release() {
        if (player != null) {
            player.release();
            player = null;
        }
    }
}
