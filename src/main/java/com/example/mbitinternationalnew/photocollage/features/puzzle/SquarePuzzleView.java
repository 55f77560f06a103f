/*
 * A puzzle view measured with its width rules in both directions, so it comes out square.
 */
package com.example.mbitinternationalnew.photocollage.features.puzzle;

import android.content.Context;
import android.util.AttributeSet;

/**
 * A puzzle view as tall as it is wide (the layout previews).
 */
public class SquarePuzzleView extends PuzzleView {

    public SquarePuzzleView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Passing the width spec for the height makes the height follow the width: a width of
        // exactly 300 px gives 300 x 300.
        super.onMeasure(widthMeasureSpec, widthMeasureSpec);
    }
}
