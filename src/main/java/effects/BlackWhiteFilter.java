/*
 * Configures the GPUImage colour matrix filter at intensity 1.0 with three identical colour rows.
 */
package effects;

import android.content.Context;

import jp.co.cyberagent.android.gpuimage.filter.GPUImageColorMatrixFilter;

/**
 * Grey by luminance.
 * Each output colour row weighs the input red, green, blue and alpha.
 */
public class BlackWhiteFilter extends GPUImageColorMatrixFilter {

    public BlackWhiteFilter(Context context) {
        // The weights sum to 1, so white stays white; pure red (1,0,0) becomes grey 0.299 in all
        // three channels.
        super(1.0f, new float[]{
                0.299f, 0.587f, 0.114f, 0,
                0.299f, 0.587f, 0.114f, 0,
                0.299f, 0.587f, 0.114f, 0,
                0, 0, 0, 1});
    }
}
