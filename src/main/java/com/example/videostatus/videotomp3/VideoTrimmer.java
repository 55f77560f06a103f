package com.example.videostatus.videotomp3;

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

import com.example.mbitinternationalnew.Trimer.videotrimer.VideoTrimmerByTime;
import com.example.mbitinternationalnew.application.MyApplication;
import com.example.videostatus.videotomp3.listener.OnK4LVideoListener;
import com.example.videostatus.videotomp3.listener.OnTrimVideoListener;
import com.fogg.photovideomaker.R;

import java.io.File;
import java.util.Locale;

import app.util2.DebugLog;
import app.util2.UriPathResolver;
import ffmpeg.FfmpegHelper;

/**
 * The video-to-MP3 trimmer's time line: plays the chosen video while two bars pick the start and
 * the end (ms) of the part to keep, at most maxDuration long. Save cuts that part with ffmpeg into
 * the app's temp folder, under the video's own name, and hands the cut video to the listener.
 */
public class VideoTrimmer extends FrameLayout {
    public VideoView videoView;
    public SeekBar startSeekBar;
    public SeekBar endSeekBar;
    public TextView infoText;
    public Uri videoUri;
    public int maxDuration = Integer.MAX_VALUE;
    public OnTrimVideoListener trimListener;
    public OnK4LVideoListener videoListener;

    public VideoTrimmer(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.view_video_trimmer, this, true);
        videoView = findViewById(R.id.videoLoader);
        startSeekBar = findViewById(R.id.sbTrimStart);
        endSeekBar = findViewById(R.id.sbTrimEnd);
        infoText = findViewById(R.id.tvTrimInfo);
        SeekBar.OnSeekBarChangeListener rangeListener = new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (fromUser) {
                    // The other end follows, so the start stays before the end and the part within maxDuration.
                    if (seekBar == startSeekBar) {
                        endSeekBar.setProgress((int) Math.min((long) progress + maxDuration, Math.max(endSeekBar.getProgress(), progress)));
                    } else {
                        startSeekBar.setProgress(Math.max(progress - maxDuration, Math.min(startSeekBar.getProgress(), progress)));
                    }
                    videoView.seekTo(progress);
                }
                showInformation();
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        };
        startSeekBar.setOnSeekBarChangeListener(rangeListener);
        endSeekBar.setOnSeekBarChangeListener(rangeListener);
        videoView.setOnPreparedListener(mp -> {
            videoView.start();
            if (videoListener != null) videoListener.onVideoReady();
        });
        videoView.setOnErrorListener((mp, what, extra) -> {
            if (trimListener != null) trimListener.onTrimError(getContext().getString(R.string.trim_video_not_supported));
            return true;
        });
    }

    public void setMaxDuration(int milliseconds) {
        maxDuration = milliseconds;
    }

    public void setOnTrimVideoListener(OnTrimVideoListener listener) {
        trimListener = listener;
    }

    public void setOnK4LVideoListener(OnK4LVideoListener listener) {
        videoListener = listener;
    }

    /**
     * The part starts as the whole video, or its first maxDuration.
     */
    public void setVideoURI(Uri uri) {
        videoUri = uri;
        int durationMs = 0;
        try {
            MediaMetadataRetriever retriever = new MediaMetadataRetriever();
            retriever.setDataSource(getContext(), uri);
            durationMs = Integer.parseInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
            retriever.release();
        } catch (Exception e) {
            e.printStackTrace();
        }
        startSeekBar.setMax(durationMs);
        endSeekBar.setMax(durationMs);
        startSeekBar.setProgress(0);
        endSeekBar.setProgress(Math.min(durationMs, maxDuration));
        showInformation();
        videoView.setVideoURI(uri);
    }

    public void setVideoInformationVisibility(boolean visible) {
        infoText.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void showInformation() {
        infoText.setText(VideoTrimmerByTime.formatTime(startSeekBar.getProgress()) + " - " + VideoTrimmerByTime.formatTime(endSeekBar.getProgress()));
    }

    /**
     * Cuts on a worker thread while the listener shows its progress. A content Uri is read through
     * its MediaStore path, since ffmpeg opens files.
     */
    public void onSaveClicked() {
        videoView.pause();
        trimListener.showProgress();
        final int start = startSeekBar.getProgress();
        final int end = endSeekBar.getProgress();
        final String source = "content".equals(videoUri.getScheme()) ? UriPathResolver.getVideoPath(getContext(), videoUri) : videoUri.getPath();
        final File folder = new File(MyApplication.appFolder, MyApplication.tempFolder);
        folder.mkdirs();
        final File output = new File(folder, new File(source).getName());
        final String[] command = {FfmpegHelper.getFfmpegPath(getContext()), "-ss", String.format(Locale.US, "%.3f", start / 1000f), "-i", source,
                "-t", String.format(Locale.US, "%.3f", (end - start) / 1000f), "-c", "copy", "-y", output.getAbsolutePath()};
        new Thread(() -> {
            boolean done = false;
            try {
                Process process = new ProcessBuilder(command).redirectErrorStream(true).start();
                byte[] buffer = new byte[4096];
                while (process.getInputStream().read(buffer) != -1) {
                    // ffmpeg's log is read only so that the process never blocks on it.
                }
                done = process.waitFor() == 0 && output.length() > 0;
            } catch (Exception e) {
                DebugLog.logError("VideoTrimmer", "ffmpeg: " + e.getMessage());
            }
            if (done) {
                trimListener.onTrimStarted(Uri.fromFile(output));
            } else {
                trimListener.onTrimError(getContext().getString(R.string.trim_failed));
            }
        }).start();
    }
}
