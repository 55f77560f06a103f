/*
 * Makes every RecyclerView item exactly as tall as the layout manager, laid out in a line. Both
 * layout-param factories pass their result through setProperItemSize, which sets the height to the
 * manager's current height. checkLayoutParams rejects any params with a different height, so
 * RecyclerView builds new ones at the current height. Any exception thrown during a layout pass is
 * logged and swallowed rather than passed up.
 */
package com.example.mbitinternationalnew.view;

import android.content.Context;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.util2.DebugLog;

public class ParticleLinearLayoutPagerManager extends LinearLayoutManager {

    public ParticleLinearLayoutPagerManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }

    private RecyclerView.LayoutParams setProperItemSize(RecyclerView.LayoutParams layoutParams) {
        layoutParams.height = getHeight();
        return layoutParams;
    }

    @Override
    public boolean checkLayoutParams(RecyclerView.LayoutParams lp) {
        // Params made at an old height fail this check, for example after the view shrinks from
        // 800 to 600 px, so they are rebuilt at 600.
        return super.checkLayoutParams(lp) && lp.height == getHeight();
    }

    @Override
    public RecyclerView.LayoutParams generateDefaultLayoutParams() {
        return setProperItemSize(super.generateDefaultLayoutParams());
    }

    @Override
    public RecyclerView.LayoutParams generateLayoutParams(ViewGroup.LayoutParams lp) {
        return setProperItemSize(super.generateLayoutParams(lp));
    }

    @Override
    public void onLayoutChildren(final RecyclerView.Recycler recycler, final RecyclerView.State state) {
        try {
            super.onLayoutChildren(recycler, state);
        } catch (Exception e) {
            // Every exception type is caught here, not only index errors, and that layout pass
            // simply ends.
            DebugLog.logError("TAG", "meet a IOOBE in RecyclerView");
        }
    }

}
