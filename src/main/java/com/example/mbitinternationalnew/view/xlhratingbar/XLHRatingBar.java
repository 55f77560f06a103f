/*
 * Rebuilds its child views from scratch on every rating or star-count change, taking each view and
 * its state from ratingView. Taps feed back into setRating, so the row and the listener stay in
 * step.
 */
package com.example.mbitinternationalnew.view.xlhratingbar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

/**
 * A row of rating views made by an IRatingView (SimpleRatingView unless set). Tapping the n-th one
 * sets the rating to n, redraws the row and tells the listener.
 */
public class XLHRatingBar extends LinearLayout {

    public interface OnRatingChangeListener {
        void onChange(float rating, int numStars);
    }

    public IRatingView ratingView = new SimpleRatingView();
    public int numStars;
    public float rating;
    public OnRatingChangeListener listener;

    public XLHRatingBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    public void setNumStars(int numStars) {
        this.numStars = numStars;
        // Rebuilds the row at once with the current rating.
        setRating(rating);
    }

    /**
     * Rebuilds every view: SimpleRatingView sets the state of the view it made last, so each view
     * gets its state right after it is made.
     */
    public void setRating(float rating) {
        this.rating = rating;
        removeAllViews();
        for (int i = 0; i < numStars; i++) {
            // Copied into a final local so each click handler keeps its own star count.
            final int stars = i + 1;
            ViewGroup view = ratingView.getRatingView(getContext(), i, numStars);
            // A star is full when its index is below the rating: rating 2.5 of 5 fills indices 0,
            // 1 and 2, so a fraction rounds up.
            ratingView.setCurrentState(i < rating ? IRatingView.STATE_FULL : IRatingView.STATE_NONE, i, numStars);
            view.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    setRating(stars);
                    if (listener != null) {
                        // The fields are read after setRating, so the listener gets the new
                        // whole-number rating.
                        listener.onChange(XLHRatingBar.this.rating, XLHRatingBar.this.numStars);
                    }
                }
            });
            addView(view);
        }
    }

    public void setOnRatingChangeListener(OnRatingChangeListener listener) {
        this.listener = listener;
    }
}
