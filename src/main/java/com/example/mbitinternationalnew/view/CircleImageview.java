/*
 * Clips the image to the largest circle centred in the view, then lets the normal image drawing
 * run inside that clip; the path is rebuilt on every draw, so size changes are followed.
 */
package com.example.mbitinternationalnew.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * Image view drawn inside a circle (the song thumbnails).
 */
public class CircleImageview extends AppCompatImageView {
    public final Path clip = new Path();

    public CircleImageview(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onDraw(Canvas canvas) {
        clip.reset();
        // The radius is half the shorter side: a 200 by 120 view gets radius 60 centred at (100,
        // 60).
        clip.addCircle(getWidth() / 2f, getHeight() / 2f, Math.min(getWidth(), getHeight()) / 2f, Path.Direction.CW);
        canvas.clipPath(clip);
        super.onDraw(canvas);
    }
}
