/*
 * A single static lookup, worked out again on each call with no caching.
 */
package ffmpeg;

import android.content.Context;

import java.io.File;

/**
 * Where the ffmpeg program is: a copy in the app's files folder when one is there, else the
 * "ffmpeg" on the system path.
 */
public class FfmpegHelper {
    public static String getFfmpegPath(Context context) {
        File bundled = new File(context.getFilesDir(), "ffmpeg");
        // canExecute is also false for a missing file, so a copy without execute permission falls
        // back to the bare name.
        return bundled.canExecute() ? bundled.getAbsolutePath() : "ffmpeg";
    }
}
