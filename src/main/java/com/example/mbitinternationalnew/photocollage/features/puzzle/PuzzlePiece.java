/*
 * Mutable state of one collage piece: its drawable plus the rotation and flips that PuzzleView
 * applies when drawing; a new piece has no drawable.
 */
package com.example.mbitinternationalnew.photocollage.features.puzzle;

import android.graphics.drawable.Drawable;

/**
 * One photo of the collage: its image and how it is turned and flipped inside its area.
 */
public class PuzzlePiece {
    public Drawable drawable;
    /**
     * Degrees; PuzzleView.rotate adds to it without wrapping.
     */
    public float rotation;
    public boolean flipHorizontal;
    public boolean flipVertical;

    public Drawable getDrawable() {
        return drawable;
    }

    public void setDrawable(Drawable drawable) {
        this.drawable = drawable;
    }
}
