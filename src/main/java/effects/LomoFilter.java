/*
 * Configures the GPUImage colour matrix filter at intensity 1.0 with scaled channels and an alpha
 * offset.
 */
package effects;

import android.content.Context;

import jp.co.cyberagent.android.gpuimage.filter.GPUImageColorMatrixFilter;

/**
 * Strong contrast with a green-yellow cast (the alpha column darkens).
 * Each output colour row weighs the input red, green, blue and alpha.
 */
public class LomoFilter extends GPUImageColorMatrixFilter {

    public LomoFilter(Context context) {
        // The fourth column is weighted by alpha, so an opaque mid-grey of 0.5 gives 0.65-0.12 =
        // 0.53, 0.575 and 0.45.
        super(1.0f, new float[]{
                1.3f, 0, 0, -0.12f,
                0, 1.35f, 0, -0.1f,
                0, 0, 1.1f, -0.1f,
                0, 0, 0, 1});
    }
}
