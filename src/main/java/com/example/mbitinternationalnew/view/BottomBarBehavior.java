/*
 * Hides a BottomNavigationView while content scrolls down and shows it again on scroll up inside a
 * CoordinatorLayout. onLayoutChild records the bar's height, onStartNestedScroll accepts only
 * vertical scrolls, and onNestedScroll animates the bar down by that height or back to zero.
 */
package com.example.mbitinternationalnew.view;

import android.view.View;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.material.bottomnavigation.BottomNavigationView;

public class BottomBarBehavior extends CoordinatorLayout.Behavior<BottomNavigationView> {
    private int height;

    private void slideUp(BottomNavigationView bottomNavigationView) {
        bottomNavigationView.clearAnimation();
        bottomNavigationView.animate().translationY(0.0f).setDuration(200L);
    }

    private void slideDown(BottomNavigationView bottomNavigationView) {
        bottomNavigationView.clearAnimation();
        bottomNavigationView.animate().translationY(this.height).setDuration(200L);
    }

    @Override
    public boolean onStartNestedScroll(CoordinatorLayout coordinatorLayout, BottomNavigationView bottomNavigationView, View view, View view2, int i) {
        // 2 is ViewCompat.SCROLL_AXIS_VERTICAL, so horizontal nested scrolls never reach
        // onNestedScroll.
        return i == 2;
    }

    @Override
    public void onNestedScroll(CoordinatorLayout coordinatorLayout, BottomNavigationView bottomNavigationView, View view, int i, int i2, int i3, int i4) {
        // i2 is the vertical distance the scrolling child consumed; a positive value slides the
        // bar out, a negative one brings it back, and zero leaves it where it is.
        if (i2 > 0) {
            slideDown(bottomNavigationView);
        } else if (i2 < 0) {
            slideUp(bottomNavigationView);
        }
    }

    @Override
    public boolean onLayoutChild(CoordinatorLayout coordinatorLayout, BottomNavigationView bottomNavigationView, int i) {
        // The height is refreshed on every layout so slideDown moves the bar exactly its own
        // height; before the first layout it is 0.
        this.height = bottomNavigationView.getHeight();
        return super.onLayoutChild(coordinatorLayout, bottomNavigationView, i);
    }
}
