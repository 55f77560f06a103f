/*
 * Configures the GPUImage colour matrix filter at intensity 1.0, so the fixed 4x4 matrix below
 * applies in full.
 */
package effects;

import android.content.Context;

import jp.co.cyberagent.android.gpuimage.filter.GPUImageColorMatrixFilter;

/**
 * Orange leaves: red fed from green, blue much lowered.
 * Each output colour row weighs the input red, green, blue and alpha.
 */
public class AutumnFilter extends GPUImageColorMatrixFilter {

    public AutumnFilter(Context context) {
        // An opaque mid-grey of 0.5 gives red 1.1*0.5+0.1*0.5 = 0.6, green 0.45 and blue 0.3.
        super(1.0f, new float[]{
                1.1f, 0.1f, 0, 0,
                0, 0.9f, 0, 0,
                0, 0, 0.6f, 0,
                0, 0, 0, 1});
    }
}
