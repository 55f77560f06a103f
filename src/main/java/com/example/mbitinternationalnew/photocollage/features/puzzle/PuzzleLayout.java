/*
 * Holds a collage's areas in unit coordinates and turns them into pixel rectangles for a given
 * size and padding. padding and radian are only stored here: getArea takes its padding as an
 * argument.
 */
package com.example.mbitinternationalnew.photocollage.features.puzzle;

import android.graphics.RectF;

import java.util.ArrayList;
import java.util.List;

/**
 * The split of a collage into pieces. Each area is a rectangle in unit coordinates, 0 to 1 of the
 * collage's width and height. The theme id names the layout in PuzzleLayouts.getLayout.
 */
public class PuzzleLayout {
    public final List<RectF> areas = new ArrayList<>();
    public int themeId;
    public float padding;
    public float radian;

    public PuzzleLayout(int themeId) {
        this.themeId = themeId;
    }

    public int getAreaCount() {
        return areas.size();
    }

    public int getThemeId() {
        return themeId;
    }

    public void setPadding(float padding) {
        this.padding = padding;
    }

    public void setRadian(float radian) {
        this.radian = radian;
    }

    /**
     * Area i of a width x height collage in pixels, inset by padding at the collage's edges and by
     * half of it at edges shared with another area, so every gap is padding wide.
     */
    public RectF getArea(int i, float width, float height, float padding) {
        RectF a = areas.get(i);
        // Example: width 1000, padding 10, area 0 to 0.5 gives left 0 + 10 = 10 and right 500 - 5
        // = 495; the neighbour from 0.5 starts at 505, so the gap is 10.
        return new RectF(a.left * width + (a.left <= 0 ? padding : padding / 2), a.top * height + (a.top <= 0 ? padding : padding / 2),
                a.right * width - (a.right >= 1 ? padding : padding / 2), a.bottom * height - (a.bottom >= 1 ? padding : padding / 2));
    }

    /**
     * Adds an area, given in unit coordinates; swap lays it out transposed (x and y exchanged).
     */
    public void addArea(float left, float top, float right, float bottom, boolean swap) {
        // Example: (0, 0, 0.5, 1), a left half, swapped becomes (0, 0, 1, 0.5), a top half.
        areas.add(swap ? new RectF(top, left, bottom, right) : new RectF(left, top, right, bottom));
    }
}
