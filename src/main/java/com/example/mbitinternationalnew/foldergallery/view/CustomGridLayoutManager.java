/*
 * A GridLayoutManager that lets a RecyclerView keep going when the parent layout pass throws
 * IndexOutOfBoundsException: it logs the exception and does not rethrow it. It also reports no
 * support for predictive item animations.
 */
package com.example.mbitinternationalnew.foldergallery.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.util2.DebugLog;

public class CustomGridLayoutManager extends GridLayoutManager {
    public CustomGridLayoutManager(Context context, int spanCount) {
        super(context, spanCount);
    }

    public CustomGridLayoutManager(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        try {
            super.onLayoutChildren(recycler, state);
        } catch (IndexOutOfBoundsException e) {
            DebugLog.logError("TAG", "meet a IOOBE in RecyclerView");
        }
    }

    /**
     * Returning false stops RecyclerView from running the pre-layout pass that predictive item
     * animations need.
     */
    @Override
    public boolean supportsPredictiveItemAnimations() {
        return false;
    }
}
