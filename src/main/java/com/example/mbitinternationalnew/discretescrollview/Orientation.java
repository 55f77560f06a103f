/*
 * Pairs the single paging direction with the matching RecyclerView orientation constant, which
 * callers read from a public final field.
 */
package com.example.mbitinternationalnew.discretescrollview;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Direction in which a DiscreteScrollView pages.
 */
public enum Orientation {
    HORIZONTAL(RecyclerView.HORIZONTAL);

    public final int recyclerViewOrientation;

    Orientation(int recyclerViewOrientation) {
        this.recyclerViewOrientation = recyclerViewOrientation;
    }
}
