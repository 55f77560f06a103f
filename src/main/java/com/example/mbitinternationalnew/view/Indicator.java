/*
 * Spins a 270-degree arc by drawing it, moving its start angle on by 8 degrees and asking for
 * another frame. The animation drives itself this way, with no timer, for as long as the view
 * stays visible.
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
 * Loading indicator: an arc that turns while the view is shown.
 */
public class Indicator extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF ring = new RectF();
    private float angle;

    public Indicator(Context context) {
        this(context, null);
    }

    public Indicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(3 * getResources().getDisplayMetrics().density);
        paint.setColor(Color.parseColor("#FF4081"));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float inset = paint.getStrokeWidth();
        ring.set(inset, inset, getWidth() - inset, getHeight() - inset);
        canvas.drawArc(ring, angle, 270, false, paint);
        // The modulo keeps the angle in 0..359, so a full turn takes 45 frames.
        angle = (angle + 8) % 360;
        // Once the view is hidden, no further frame is requested; the spinning resumes only when
        // the view is drawn again.
        if (getVisibility() == VISIBLE) {
            postInvalidateOnAnimation();
        }
    }
}
