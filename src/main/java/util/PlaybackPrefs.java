/*
 * Stores one int and one boolean per id in the private "playback" preferences, under the keys
 * "position_"+id and "played_"+id, so values for different ids never overwrite each other; apply()
 * queues each write in the background instead of waiting for it.
 */
package util;

import android.content.Context;

/**
 * Remembers, per video id, the last playback position and whether the video was played.
 */
public class PlaybackPrefs {

    public static void savePosition(Context context, int position, String id) {
        context.getSharedPreferences("playback", Context.MODE_PRIVATE).edit().putInt("position_" + id, position).apply();
    }

    public static void saveState(Context context, boolean played, String id) {
        context.getSharedPreferences("playback", Context.MODE_PRIVATE).edit().putBoolean("played_" + id, played).apply();
    }
}
