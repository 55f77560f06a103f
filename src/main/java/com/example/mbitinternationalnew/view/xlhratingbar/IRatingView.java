/*
 * Contract for one rating item: build its view group first, then set its look for one of three
 * fill states.
 */
package com.example.mbitinternationalnew.view.xlhratingbar;

import android.content.Context;
import android.view.ViewGroup;

public interface IRatingView {
    int STATE_NONE = 0;
    int STATE_HALF = 1;
    int STATE_FULL = 2;

    ViewGroup getRatingView(Context context, int viewIndex, int currentRating);

    void setCurrentState(int state, int position, int ratingIndex);
}
