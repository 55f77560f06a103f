/*
 * Draws a full grey ring and, over it in the current text colour, an arc for progress out of
 * maxProgress, then the ordinary TextView text on top.
 */
package com.example.mbitinternationalnew.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.Gravity;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * Text (the download percent) inside a ring that fills with progress out of maxProgress.
 */
public class RoundProgressTextView extends AppCompatTextView {
    public final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final RectF bounds = new RectF();
    public int maxProgress = 100;
    public int progress;

    public RoundProgressTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(4 * getResources().getDisplayMetrics().density);
    }

    public void setMaxProgress(int maxProgress) {
        this.maxProgress = maxProgress;
        invalidate();
    }

    /**
     * The second value is a secondary progress, not drawn.
     */
    public void setProgress(int progress, int secondary) {
        this.progress = progress;
        invalidate();
    }

    @Override
    public void onDraw(Canvas canvas) {
        // The stroke is centred on the path, so insetting by half its width keeps the whole ring
        // inside the view.
        float inset = paint.getStrokeWidth() / 2;
        bounds.set(inset, inset, getWidth() - inset, getHeight() - inset);
        paint.setColor(Color.GRAY);
        canvas.drawArc(bounds, 0, 360, false, paint);
        paint.setColor(getCurrentTextColor());
        // The sweep starts at the top: progress 30 of 120 gives 90 degrees. Math.max keeps a zero
        // maxProgress from dividing by zero.
        canvas.drawArc(bounds, -90, 360f * progress / Math.max(1, maxProgress), false, paint);
        // Called last so the text is painted over the rings.
        super.onDraw(canvas);
    }
}
