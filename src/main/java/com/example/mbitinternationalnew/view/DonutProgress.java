/*
 * Draws a circular progress ring: a full grey oval, an arc swept clockwise from the top in
 * proportion to progress over max, and the percentage text centred inside. The setters clamp or
 * check their input and then invalidate, so onDraw only reads the fields.
 */
package com.example.mbitinternationalnew.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * Download progress ring: a grey track, the done part in the accent colour and the percentage in
 * the middle.
 */
public class DonutProgress extends View {

    private int progress;
    private int max = 100;
    private final Paint track = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint done = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint text = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF ring = new RectF();

    public DonutProgress(Context context) {
        this(context, null);
    }

    public DonutProgress(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        for (Paint p : new Paint[]{track, done}) {
            p.setStyle(Paint.Style.STROKE);
            p.setStrokeWidth(3 * density);
        }
        track.setColor(Color.LTGRAY);
        done.setColor(Color.parseColor("#FF4081"));
        text.setColor(Color.WHITE);
        text.setTextAlign(Paint.Align.CENTER);
        text.setTextSize(10 * density);
    }

    public void setProgress(int progress) {
        // Clamped to 0..max: with max 100, 150 becomes 100 and -5 becomes 0.
        this.progress = Math.max(0, Math.min(progress, max));
        invalidate();
    }

    public int getProgress() {
        return progress;
    }

    public void setMax(int max) {
        // Zero or negative values are ignored, so max stays positive and the divisions in onDraw
        // never divide by zero.
        if (max > 0) {
            this.max = max;
            invalidate();
        }
    }

    /** The progress given as text, such as "42". */
    public void setDonut_progress(String percent) {
        // Surrounding spaces are trimmed, so " 42 " works; text that is not an integer throws
        // NumberFormatException.
        setProgress(Integer.parseInt(percent.trim()));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float inset = done.getStrokeWidth();
        ring.set(inset, inset, getWidth() - inset, getHeight() - inset);
        canvas.drawOval(ring, track);
        // The sweep starts at -90 degrees, the top: progress 25 of max 100 gives 90 degrees, a
        // quarter ring.
        canvas.drawArc(ring, -90, 360f * progress / max, false, done);
        // ascent is negative, so subtracting half of descent plus ascent moves the baseline down
        // until the glyphs are centred vertically.
        float y = getHeight() / 2f - (text.descent() + text.ascent()) / 2f;
        // Integer division: progress 1 of max 3 shows "33%".
        canvas.drawText(progress * 100 / max + "%", getWidth() / 2f, y, text);
    }
}
