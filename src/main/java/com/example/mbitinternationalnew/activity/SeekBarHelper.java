/*
 * Reads a SeekBar's minimum value via getMin, available from API 26.
 */
package com.example.mbitinternationalnew.activity;

import android.widget.SeekBar;

public final class SeekBarHelper {

    public static int getMin(SeekBar seekBar){
        return seekBar.getMin();
    }
}
