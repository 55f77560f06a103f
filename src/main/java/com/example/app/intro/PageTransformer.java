/*
 * Rotates each page about its vertical axis according to its scroll position. FLOW is the only
 * effect there is.
 */
package com.example.app.intro;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

/**
 * Page change effect of the how-to pager. FLOW turns each page about its vertical axis as it
 * slides (up to 30 degrees at one page away).
 */
public class PageTransformer implements ViewPager.PageTransformer {
    public enum Effect {FLOW}

    public final Effect effect;

    public PageTransformer(Effect effect) {
        this.effect = effect;
    }

    @Override
    public void transformPage(View page, float position) {
        if (effect == Effect.FLOW) {
            // The position is clamped to the range -1 to 1: a position of 0.5 gives -15 degrees,
            // and -2 gives 30.
            page.setRotationY(Math.max(-1f, Math.min(1f, position)) * -30f);
        }
    }
}
