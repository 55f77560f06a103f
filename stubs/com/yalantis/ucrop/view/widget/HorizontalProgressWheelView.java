package com.yalantis.ucrop.view.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

// Stand-in for uCrop's HorizontalProgressWheelView: a plain view that reports horizontal drags
// (start, each step's distance with the total so far, end) to its ScrollingListener.
public class HorizontalProgressWheelView extends View {
    private ScrollingListener scrollingListener;
    private float lastX, totalDistance;

    public HorizontalProgressWheelView(Context context) {
        super(context);
    }

    public HorizontalProgressWheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setScrollingListener(ScrollingListener scrollingListener) { this.scrollingListener = scrollingListener; }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (scrollingListener == null) return false;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastX = event.getX();
                totalDistance = 0;
                scrollingListener.onScrollStart();
                break;
            case MotionEvent.ACTION_MOVE:
                float delta = lastX - event.getX();
                lastX = event.getX();
                totalDistance += delta;
                scrollingListener.onScroll(-delta, totalDistance);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                scrollingListener.onScrollEnd();
                break;
        }
        return true;
    }

    public interface ScrollingListener {
        void onScrollStart();

        void onScroll(float delta, float totalDistance);

        void onScrollEnd();
    }
}
