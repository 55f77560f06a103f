/*
 * Extends the shared song bar, using its duration, startTime and window fields (all in ms) and its
 * setTime, and adds touch handling that reshapes the range. A press picks which end to move, each
 * move rewrites startTime or window and redraws, and the lift reports the final range once more
 * before asking for playback.
 */
package com.example.videostatus.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * The MP3 cutter's range bar: the program's song bar, with the start and the end of its range
 * dragged one at a time (the end nearer the touch). The listener hears a pause request as a drag
 * begins, each end (ms) as it moves, and a play request when the drag ends.
 */
public class PlayMusicControllerView extends com.example.mbitinternationalnew.view.PlayMusicControllerView {

    public interface MusicControllerListener {
        void onStartPositionChanged(long position);

        void onEndPositionChanged(long position);

        void onPlayRequested();

        void onPauseRequested();
    }

    public MusicControllerListener rangeListener;
    /**
     * Set on each press and kept until the next one, so a drag never switches ends midway.
     */
    public boolean movingEnd;

    public PlayMusicControllerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnMusicPlayControllerListener(MusicControllerListener listener) {
        rangeListener = listener;
    }

    /**
     * A new song of the given duration, its range the first `range` ms.
     */
    public void setRange(long duration, long range) {
        // The listener hears both ends straight away for the new song.
        setTime(duration, range);
        reportRange();
    }

    public void reportRange() {
        if (rangeListener != null) {
            rangeListener.onStartPositionChanged(startTime);
            // The end is derived as startTime plus window; only these two values are stored.
            rangeListener.onEndPositionChanged(startTime + window);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The time mapping needs both a width and a duration, so touches are ignored without a
        // song or before layout.
        if (duration <= 0 || getWidth() == 0) return false;
        // Maps the touch x to a time in proportion to the width, clamped to 0..duration; x 150 on
        // a 600 px bar of a 60000 ms song gives 15000 ms.
        long time = Math.max(0, Math.min(duration, (long) (event.getX() * duration / getWidth())));
        long end = startTime + window;
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Ties go to the start: with start 10000, end 20000 and a press at 15000 both
                // distances are 5000, so the start moves.
                movingEnd = Math.abs(time - end) < Math.abs(time - startTime);
                if (rangeListener != null) rangeListener.onPauseRequested();
                return true;
            case MotionEvent.ACTION_MOVE:
                if (movingEnd) {
                    // The end cannot pass the start; dragging it to the left of startTime gives a
                    // window of 0.
                    window = Math.max(0, time - startTime);
                } else {
                    // The start is capped at the end, and the end stays fixed because window is
                    // recomputed from it.
                    startTime = Math.min(time, end);
                    window = end - startTime;
                }
                invalidate();
                reportRange();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Reporting again on lift means a tap with no move still sends the range before
                // play is asked for.
                reportRange();
                if (rangeListener != null) rangeListener.onPlayRequested();
                return true;
        }
        return false;
    }
}
