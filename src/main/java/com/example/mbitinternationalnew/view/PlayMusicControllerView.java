/*
 * Keeps a trim window, startTime plus window in milliseconds, over a song of length duration, and
 * maps times to pixels in proportion to the width. setTime resets the state, touches move the
 * window or its edges within clamps, and updateView reports the resulting start and end.
 */
package com.example.mbitinternationalnew.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Trim bar of a song: the track spans the whole duration, a window of the selectable length is
 * dragged along it or narrowed by its edge handles, and a line shows the play position. The listener hears the window's start
 * and end (milliseconds) and is told before and after each drag.
 */
public class PlayMusicControllerView extends View {

    public interface OnMusicPlayControllerListener {
        void onStartTime(long time);

        void onEndTime(long time);

        void onScrollChangePlayTime(long time);

        void onScrollPlayBefore();

        void onScrollPlayAfter();
    }

    public final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public OnMusicPlayControllerListener listener;
    public long duration;
    public long window;
    /**
     * The window length given to setTime; the handles can shorten the window but never make it
     * longer than this.
     */
    private long maxWindow;
    public long startTime;
    public long playProgress;
    public float touchX;
    /** What the touch drags: 0 the window, 1 its start handle, 2 its end handle. */
    public int dragging;

    public PlayMusicControllerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnMusicPlayControllerListener(OnMusicPlayControllerListener listener) {
        this.listener = listener;
    }

    /**
     * A new song: the window (at most the duration) starts at 0.
     */
    public void setTime(long duration, long window) {
        this.duration = Math.max(0, duration);
        // setTime(20000, 30000) gives window and maxWindow 20000, so the window always fits inside
        // the song.
        this.maxWindow = this.window = Math.min(window, this.duration);
        this.startTime = 0;
        updateView();
    }

    /**
     * Redraws and reports the window's start and end.
     */
    public void updateView() {
        invalidate();
        if (listener != null) {
            listener.onStartTime(startTime);
            listener.onEndTime(startTime + window);
        }
    }

    /**
     * May be called from any thread.
     */
    public void setPlayProgress(long position) {
        playProgress = position;
        postInvalidate();
    }

    public float toX(long time) {
        // In a 600 px wide view of a 180000 ms song, 45000 ms falls at x 150; a zero duration maps
        // every time to 0.
        return duration <= 0 ? 0 : getWidth() * (float) time / duration;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false before a song is set, or before layout, leaves the touch to other views.
        if (duration <= 0 || getWidth() == 0) return false;
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                touchX = event.getX();
                float grab = 24 * getResources().getDisplayMetrics().density;
                // The end handle is tested first, so when both edges lie within 24 dp of the
                // touch, the end handle is the one dragged.
                dragging = Math.abs(touchX - toX(startTime + window)) < grab ? 2 : Math.abs(touchX - toX(startTime)) < grab ? 1 : 0;
                if (listener != null) listener.onScrollPlayBefore();
                return true;
            case MotionEvent.ACTION_MOVE:
                // Pixels become milliseconds: with width 600 and duration 180000, a 10 px move is
                // 3000 ms. touchX is then reset, so each move counts from the previous event.
                long moved = (long) ((event.getX() - touchX) * duration / getWidth());
                touchX = event.getX();
                long end = startTime + window;
                // For the start handle, the end stays fixed and the start is clamped between
                // max(0, end - maxWindow) and end, so the window runs from 0 to maxWindow. For the
                // end handle, the window stays within 0..maxWindow and does not pass the song's
                // end. Otherwise the whole window shifts between 0 and duration - window.
                if (dragging == 1) window = end - (startTime = Math.max(Math.max(0, end - maxWindow), Math.min(end, startTime + moved)));
                else if (dragging == 2) window = Math.max(0, Math.min(Math.min(duration - startTime, maxWindow), window + moved));
                else startTime = Math.max(0, Math.min(duration - window, startTime + moved));
                invalidate();
                // During a drag only the start is reported; the start and end reach the listener
                // on release, through updateView.
                if (listener != null) listener.onScrollChangePlayTime(startTime);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                updateView();
                if (listener != null) listener.onScrollPlayAfter();
                return true;
        }
        return false;
    }

    @Override
    public void onDraw(Canvas canvas) {
        paint.setColor(Color.DKGRAY);
        canvas.drawRect(0, 0, getWidth(), getHeight(), paint);
        paint.setColor(Color.rgb(255, 152, 0));
        canvas.drawRect(toX(startTime), 0, toX(startTime + window), getHeight(), paint);
        paint.setColor(Color.WHITE);
        // The play line is 4 px wide, centred on the play position.
        canvas.drawRect(toX(playProgress) - 2, 0, toX(playProgress) + 2, getHeight(), paint);
    }
}
