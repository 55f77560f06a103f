/*
 * Slides a bottom navigation bar off screen when nested content scrolls down and back into place
 * when it scrolls up. onLayoutChild records the bar's height as the hide distance.
 * onStartNestedScroll accepts only vertical scrolls, and onNestedScroll then animates translationY
 * over 200 ms.
 */
package com.example.videostatus.view;

import android.view.View;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.material.bottomnavigation.BottomNavigationView;

public class BottomNavigationViewBehavior extends CoordinatorLayout.Behavior<BottomNavigationView> {
    /**
     * Hide distance in pixels; it stays zero until the first layout pass sets it.
     */
    private int viewHeight;

    private void showView(BottomNavigationView view) {
        view.clearAnimation();
        view.animate()
                .translationY(0)
                .setDuration(200);
    }

    private void hideView(BottomNavigationView view) {
        view.clearAnimation();
        view.animate()
                .translationY(viewHeight)
                .setDuration(200);
    }

    @Override
    public void onNestedScroll(CoordinatorLayout coordinatorLayout, BottomNavigationView child, View target, int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed, int type) {
        // A positive dyConsumed means the content moved toward its end; zero leaves the bar where
        // it is.
        if (dyConsumed > 0) {
            hideView(child);
        } else if (dyConsumed < 0) {
            showView(child);
        }
    }

    @Override
    public boolean onLayoutChild(CoordinatorLayout parent, BottomNavigationView child, int layoutDirection) {
        viewHeight = child.getHeight();
        return super.onLayoutChild(parent, child, layoutDirection);
    }

    @Override
    public boolean onStartNestedScroll(CoordinatorLayout coordinatorLayout, BottomNavigationView child, View directTargetChild, View target, int axes, int type) {
        // 2 is the vertical scroll axis
        return axes == 2;
    }

}
