/*
 * Extends LinearLayoutManager so that the superclass's a and c are each followed by
 * updateItemScales, which scales children by their distance from half of C and, when enabled,
 * fades them too. i looks for the most enlarged child once its state argument is 0 and a listener
 * is set.
 */
package com.example.videostatus.view;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * This class shrinks item views based on their proximity to the center of the RecyclerView. If the
 * PickerLayoutManager orientation is HORIZONTAL, then the left and right edges will begin
 * shrinking as they pass the center.
 */

public class PickerLayoutManager extends LinearLayoutManager {

	private boolean alphaEnabled;
	private float   maxScaleShrink;
	private float   falloffRatio;

    private SelectionListener selectionListener;

    public interface SelectionListener {
    }    

    public PickerLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }

    /**
     * Uses the same linear rule as CenterZoomLayoutManager, driven by fields: the scale runs from
     * 1 at the midpoint down to 1 - maxScaleShrink at falloffRatio times the midpoint, and stays
     * there beyond it.
     */
    private void updateItemScales() {
        float midPoint = C / 2.f;
        float d0 = 0.f;
        float d1 = falloffRatio * midPoint;
        float s0 = 1.f;
        float s1 = 1.f - maxScaleShrink;
        for (int i = 0; i < q(); i++) {
            View child = f(i);
            float childMidpoint =
                    (f(child) + h(child)) / 2.f;
            float
                    d = Math.min(d1, Math.abs(midPoint - childMidpoint));
            float scale = s0 + (s1 - s0) * (d - d0) / (d1 - d0);
            child.setScaleX(scale);
            child.setScaleY(scale);
            if (alphaEnabled) {
                // Alpha reuses the scale, so a child shrunk to 0.6 is also drawn at 60% opacity.
                child.setAlpha(scale);
            }
        }
    }

    @Override
    public final int a(int dx, RecyclerView.p recycler, RecyclerView.u state) {
        // 0: horizontal orientation
        if (i_2 == 0) {
            int delta = super.a(dx, recycler, state);
            updateItemScales();
            return delta;
        }
        return 0;
    }

    @Override
    public final void c(RecyclerView.p recycler, RecyclerView.u state) {
        // Calling super first lets children be laid out before they are scaled, so a fresh layout
        // shows the same scales as scrolling.
        super.c(recycler, state);
        updateItemScales();
    }

    @Override
    public final void i(int state) {
        super.i(state);
        // 0: scroll state idle
        if (state == 0) {
            if (selectionListener != null) {
            	
                float maxScale = 0;
                int focused_index = 0;
                // Strict less-than keeps the first child on ties; if no child has a Y scale above
                // 0, index 0 is chosen.
                for (int index = 0; index < q(); index++) {
                	if (maxScale < f(index).getScaleY()) {
                		maxScale = f(index).getScaleY();
                		focused_index = index;
                	}
                }
                View focusedChild = f(focused_index);
            }
        }
        
        
    }

}
