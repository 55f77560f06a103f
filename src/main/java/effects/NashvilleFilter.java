/*
 * Configures the GPUImage colour matrix filter at intensity 1.0 with cross-mixed channels.
 */
package effects;

import android.content.Context;

import jp.co.cyberagent.android.gpuimage.filter.GPUImageColorMatrixFilter;

/**
 * Pink and washed out: red and blue lifted, green lowered.
 * Each output colour row weighs the input red, green, blue and alpha.
 */
public class NashvilleFilter extends GPUImageColorMatrixFilter {

    public NashvilleFilter(Context context) {
        // An opaque mid-grey of 0.5 gives red 0.5+0.05+0.05 = 0.6, green 0.5 and blue 0.55.
        super(1.0f, new float[]{
                1.0f, 0, 0.1f, 0.05f,
                0.05f, 0.85f, 0, 0.05f,
                0.1f, 0, 0.8f, 0.1f,
                0, 0, 0, 1});
    }
}
