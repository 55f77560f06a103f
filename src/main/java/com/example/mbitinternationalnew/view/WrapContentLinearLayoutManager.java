/*
 * A LinearLayoutManager whose layout pass runs the standard implementation but catches an
 * IndexOutOfBoundsException from it and logs it, so that exception never leaves onLayoutChildren.
 */
package com.example.mbitinternationalnew.view;

import android.content.Context;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.util2.DebugLog;

public class WrapContentLinearLayoutManager extends LinearLayoutManager {
    public WrapContentLinearLayoutManager(Context context) {
        super(context);
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        try {
            super.onLayoutChildren(recycler, state);
        } catch (IndexOutOfBoundsException e) {
            DebugLog.logError("TAG", "meet a IOOBE in RecyclerView");
        }
    }
}
