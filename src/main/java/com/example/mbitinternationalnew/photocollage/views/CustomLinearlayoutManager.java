/*
 * Lays out a RecyclerView like LinearLayoutManager, but swallows index errors thrown during child
 * layout and reports no predictive item animations.
 */
package com.example.mbitinternationalnew.photocollage.views;

import android.content.Context;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class CustomLinearlayoutManager extends LinearLayoutManager {

    public CustomLinearlayoutManager(Context context, int horizontal, boolean b) {
        super(context, horizontal, b);
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        try {
            super.onLayoutChildren(recycler, state);
        } catch (IndexOutOfBoundsException e) {
            // Layout errors from adapter inconsistencies are ignored
        }
    }

    /**
     * Returning false makes RecyclerView skip the pre-layout pass that predictive animations need.
     */
    @Override
    public boolean supportsPredictiveItemAnimations() {
        return false;
    }

}
