/*
 * Configures the GPUImage colour matrix filter at intensity 1.0 with a purely diagonal matrix.
 */
package effects;

import android.content.Context;

import jp.co.cyberagent.android.gpuimage.filter.GPUImageColorMatrixFilter;

/**
 * Warm, sunny colours: red and green up, blue down.
 * Each output colour row weighs the input red, green, blue and alpha.
 */
public class TropicFilter extends GPUImageColorMatrixFilter {

    public TropicFilter(Context context) {
        // Each channel is only scaled, so an opaque mid-grey of 0.5 becomes 0.55, 0.525 and 0.425.
        super(1.0f, new float[]{
                1.1f, 0, 0, 0,
                0, 1.05f, 0, 0,
                0, 0, 0.85f, 0,
                0, 0, 0, 1});
    }
}
