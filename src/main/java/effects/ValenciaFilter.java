/*
 * Configures the GPUImage colour matrix filter at intensity 1.0 with every channel mixed from all
 * the others.
 */
package effects;

import android.content.Context;

import jp.co.cyberagent.android.gpuimage.filter.GPUImageColorMatrixFilter;

/**
 * Faded warmth: a little of each colour mixed into the others, red lifted.
 * Each output colour row weighs the input red, green, blue and alpha.
 */
public class ValenciaFilter extends GPUImageColorMatrixFilter {

    public ValenciaFilter(Context context) {
        // An opaque mid-grey of 0.5 gives red 0.45+0.05+0.04+0.03 = 0.57, green 0.52 and blue
        // 0.445.
        super(1.0f, new float[]{
                0.9f, 0.1f, 0.08f, 0.03f,
                0.05f, 0.85f, 0.1f, 0.02f,
                0.05f, 0.1f, 0.7f, 0.02f,
                0, 0, 0, 1});
    }
}
