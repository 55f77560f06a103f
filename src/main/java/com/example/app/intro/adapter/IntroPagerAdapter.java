/*
 * Supplies the intro pager with a fixed list of four help fragments, creating a new fragment for
 * each position asked for.
 */
package com.example.app.intro.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.example.app.intro.fragment.FragmentHelpFour;
import com.example.app.intro.fragment.FragmentHelpOne;
import com.example.app.intro.fragment.FragmentHelpThree;
import com.example.app.intro.fragment.FragmentHelpTwo;

/**
 * The four how-to pages, in order; the last (index 3) shows the done button.
 */
public class IntroPagerAdapter extends FragmentPagerAdapter {
    public IntroPagerAdapter(FragmentManager fm) {
        // Only the page on screen reaches the resumed state; the others stay in the started state.
        super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
    }

    @Override
    public Fragment getItem(int position) {
        switch (position) {
            case 0:
                return new FragmentHelpOne();
            case 1:
                return new FragmentHelpTwo();
            case 2:
                return new FragmentHelpThree();
            // Any position other than 0 to 2 gets the fourth page; getCount keeps the positions
            // within 0 to 3.
            default:
                return new FragmentHelpFour();
        }
    }

    @Override
    public int getCount() {
        return 4;
    }
}
