/*
 * Inflates the time-line layout and reads the video's length in setVideoURI, then sizes the start
 * seek bar so that a window of maxDuration seconds always fits. The seek bar's progress is the
 * start time in milliseconds, mirrored in startMs and in the label. onSaveClicked runs ffmpeg with
 * stream copy on a worker thread and hands the output path to the main activity. setMaxDuration
 * must be called before setVideoURI, because setVideoURI uses it.
 */
package com.example.mbitinternationalnew.Trimer.videotrimer;

import android.content.Context;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.VideoView;

import com.example.mbitinternationalnew.Trimer.activity.VideoTrimActivityByTime;
import com.example.mbitinternationalnew.application.MyApplication;
import com.fogg.photovideomaker.R;

import java.io.File;
import java.util.Locale;

import app.util2.AppStorage;
import app.util2.DebugLog;
import app.util2.UriPathResolver;
import ffmpeg.FfmpegHelper;
import listener.onK4LVideoListener;
import listener.onTrimVideoListenerByTime;

/**
 * The trimmer's time line: plays the chosen video and lets the user slide the start of a window of
 * at most maxDuration seconds over it. Save cuts that window with ffmpeg into the app's VideoTrim
 * folder, and the cut video goes on to the editor through the main activity, as a cropped pick
 * does.
 */
public class VideoTrimmerByTime extends FrameLayout {
    public VideoView videoView;
    public SeekBar startSeekBar;
    public TextView infoText;
    public Uri videoUri;
    /**
     * The window length in seconds; it sizes the seek bar and becomes ffmpeg's -t value.
     */
    public int maxDuration = 30;
    /**
     * Stays 0 when the length could not be read.
     */
    public int durationMs;
    public int startMs;
    public onTrimVideoListenerByTime trimListener;
    public onK4LVideoListener videoListener;

    public VideoTrimmerByTime(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.view_time_line, this, true);
        videoView = findViewById(R.id.videoLoader);
        startSeekBar = findViewById(R.id.sbTrimStart);
        infoText = findViewById(R.id.tvTrimInfo);
        startSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Changes made in code also update startMs and the label, but only a drag by the
                // user moves the player.
                startMs = progress;
                showInformation();
                if (fromUser) videoView.seekTo(progress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        // Playback begins as soon as the video is ready.
        videoView.setOnPreparedListener(mp -> {
            videoView.start();
            if (videoListener != null) videoListener.onVideoPrepared();
        });
        videoView.setOnErrorListener((mp, what, extra) -> {
            if (trimListener != null) trimListener.onError(getContext().getString(R.string.trim_video_not_supported));
            // Returning true marks the error as handled, so VideoView shows no error dialog of its
            // own.
            return true;
        });
    }

    public void setMaxDuration(int seconds) {
        maxDuration = seconds;
    }

    public void setOnTrimVideoListener(onTrimVideoListenerByTime listener) {
        trimListener = listener;
    }

    public void setOnK4LVideoListener(onK4LVideoListener listener) {
        videoListener = listener;
    }

    /**
     * The start can slide up to maxDuration seconds before the end; a shorter video is cut whole.
     */
    public void setVideoURI(Uri uri) {
        videoUri = uri;
        try {
            MediaMetadataRetriever retriever = new MediaMetadataRetriever();
            retriever.setDataSource(getContext(), uri);
            String duration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            durationMs = duration == null ? 0 : Integer.parseInt(duration);
            retriever.release();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // With a 95000 ms video and 30 s, the maximum is 65000, so the window ends at 95 s at the
        // latest. A 20000 ms video gives a maximum of 0, so the start stays at 0 and the whole
        // video is cut.
        startSeekBar.setMax(Math.max(0, durationMs - maxDuration * 1000));
        showInformation();
        videoView.setVideoURI(uri);
    }

    public void setVideoInformationVisibility(boolean visible) {
        infoText.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void showInformation() {
        // A start of 10000 in a 95000 ms video shows 00:10 - 00:40. When the length is unknown,
        // the end shown is maxDuration.
        int endMs = durationMs == 0 ? maxDuration * 1000 : Math.min(durationMs, startMs + maxDuration * 1000);
        infoText.setText(formatTime(startMs) + " - " + formatTime(endMs));
    }

    public static String formatTime(int ms) {
        // Minutes are not capped at 60: 3725000 ms gives 62:05.
        return String.format(Locale.US, "%02d:%02d", ms / 60000, ms / 1000 % 60);
    }

    /**
     * Cuts on a worker thread while the activity's progress dialog shows. A content Uri is read
     * through its MediaStore path, since ffmpeg opens files.
     */
    public void onSaveClicked(final VideoTrimActivityByTime activity) {
        videoView.pause();
        activity.progressDialog.show();
        // Other schemes, such as file, pass their path as it is.
        final String source = "content".equals(videoUri.getScheme()) ? UriPathResolver.getImagePath(activity, videoUri) : videoUri.getPath();
        // The millisecond timestamp gives each output a new name.
        final File output = new File(new AppStorage().getDir("VideoTrim"), "trim_" + System.currentTimeMillis() + ".mp4");
        // -ss before -i seeks in the input, -c copy copies the streams without re-encoding, and -y
        // overwrites the output. A startMs of 12345 becomes "12.345". A video shorter than the
        // window gives whatever remains after the start.
        final String[] command = {FfmpegHelper.getFfmpegPath(activity), "-ss", String.format(Locale.US, "%.3f", startMs / 1000f), "-i", source,
                "-t", String.valueOf(maxDuration), "-c", "copy", "-y", output.getAbsolutePath()};
        new Thread(() -> {
            boolean done = false;
            try {
                // stderr is merged into stdout, so the one read loop drains both streams.
                Process process = new ProcessBuilder(command).redirectErrorStream(true).start();
                byte[] buffer = new byte[4096];
                while (process.getInputStream().read(buffer) != -1) {
                    // ffmpeg's log is read only so that the process never blocks on it.
                }
                // Success needs both an exit code of 0 and an output file that is not empty.
                done = process.waitFor() == 0 && output.length() > 0;
            } catch (Exception e) {
                DebugLog.logError("VideoTrimmer", "ffmpeg: " + e.getMessage());
            }
            if (!done) {
                // onError is called from this worker thread, not from the UI thread.
                trimListener.onError(activity.getString(R.string.trim_failed));
                return;
            }
            activity.runOnUiThread(() -> {
                activity.progressDialog.dismiss();
                // 4 is passed as the mode, and the single output path takes the place of the
                // cropped images.
                MyApplication.getInstance().mainActivity.onCropFinished(activity, 4, output.getAbsolutePath());
            });
        }).start();
    }
}
