/*
 * Runs two ffmpeg jobs on their own background threads, linked only by the static
 * preparedSongPath. prepareSongTask writes a trimmed mp3 and records its path. createVideoTask
 * reads that path, puts the video's picture together with that audio, and then clears it. Nothing
 * waits between the two threads, so the song thread must have finished before createVideoTask
 * reads the field; otherwise the video is handed on without the song. runFfmpeg is the one place a
 * command is started and judged by its exit code.
 */
package video;

import android.app.Activity;
import android.content.Context;

import com.evvario.bridge.AndroidPluginClass;
import com.example.mbitinternationalnew.application.MyApplication;

import java.io.File;

import app.util2.Logger;
import app.util2.StoragePaths;
import ffmpeg.FfmpegHelper;

/**
 * The ffmpeg steps around Unity's video export: the song is cut to the video's length first, and
 * once Unity has written the video, the song is laid under it before the video is moved to the
 * gallery (AndroidPluginClass.WithAudiocreateVideo). Both run off the main thread.
 */
public class VideoCreator {
    /** The song cut for the video being made; empty until prepareSongTask has run. */
    public static String preparedSongPath = "";

    /**
     * Cuts songPath to len seconds into the app's temporary audio folder, under name.
     */
    public static void prepareSongTask(Context context, String songPath, String width, String height, String len, String name) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                File dir = new File(MyApplication.appFolder, StoragePaths.tempAudioName);
                dir.mkdirs();
                // The .mp3 suffix is added only when missing: "song" becomes "song.mp3", while
                // "song.mp3" stays as it is.
                File out = new File(dir, name.endsWith(".mp3") ? name : name + ".mp3");
                Logger.info("VideoCreator", "song " + width + "x" + height + " " + len + "s -> " + out);
                // "-t len" keeps the first len seconds, "-acodec copy" copies the audio without
                // re-encoding, and "-y" overwrites an older file of the same name. The path is
                // recorded only when ffmpeg exits with 0, so a failed cut leaves the earlier value
                // in place.
                if (runFfmpeg(new String[]{FfmpegHelper.getFfmpegPath(context), "-y", "-i", songPath, "-t", len, "-acodec", "copy", out.getAbsolutePath()})) {
                    preparedSongPath = out.getAbsolutePath();
                }
            }
        }).start();
    }

    /**
     * Lays the prepared song under the video path/name, then hands the video on to be moved to
     * the gallery. Without a prepared song the video is handed on as Unity wrote it.
     */
    public static void createVideoTask(Context context, String type, String path, String name, String language) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                Logger.info("VideoCreator", "video " + type + " " + language + " : " + path + File.separator + name);
                File video = new File(path, name);
                // Mixing is skipped when no song was prepared or the video file is absent; in both
                // cases the video is handed on untouched.
                if (!preparedSongPath.equals("") && video.exists()) {
                    File mixed = new File(path, "audio_" + name);
                    // "-map 0:v" takes the picture from the video and "-map 1:a" takes the sound
                    // from the song. The picture is copied without re-encoding, and "-shortest"
                    // ends the output with the shorter input, so a long song cannot stretch the
                    // video. The result goes to "audio_"+name in the same folder.
                    if (runFfmpeg(new String[]{FfmpegHelper.getFfmpegPath(context), "-y", "-i", video.getAbsolutePath(), "-i", preparedSongPath,
                            "-map", "0:v", "-map", "1:a", "-c:v", "copy", "-shortest", mixed.getAbsolutePath()})) {
                        // The mixed file replaces the original only after ffmpeg succeeds, so it
                        // ends up under the name Unity wrote; on failure the original stays.
                        video.delete();
                        mixed.renameTo(video);
                    }
                    // The field is cleared whether or not the mix worked, so the next video never
                    // reuses this song.
                    preparedSongPath = "";
                }
                ((Activity) context).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        AndroidPluginClass.WithAudiocreateVideo(context, path, name);
                    }
                });
            }
        }).start();
    }

    /**
     * Returns true only for exit code 0; any exception while starting, reading or waiting is
     * logged and counts as failure.
     */
    private static boolean runFfmpeg(String[] command) {
        try {
            // stderr is merged into stdout so a single stream has to be drained.
            Process process = new ProcessBuilder(command).redirectErrorStream(true).start();
            byte[] buffer = new byte[4096];
            while (process.getInputStream().read(buffer) != -1) {
                // ffmpeg writes its progress here; it is read only so the process never blocks.
            }
            // The exit code is waited for only after the output is fully read.
            return process.waitFor() == 0;
        } catch (Exception e) {
            Logger.error("VideoCreator", e.getMessage());
            return false;
        }
    }
}
