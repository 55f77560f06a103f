/*
 * Shrinks an item linearly with its distance from the middle, and a Builder sets minScale before
 * handing the transformer over.
 */
package com.example.mbitinternationalnew.discretescrollview.transform;

import android.view.View;

/**
 * Item transformer of DiscreteScrollView: an item is full size in the middle and shrinks to
 * minScale as it moves one item away from it.
 */
public class ScaleTransformer {
    public float minScale = 0.8f;

    /**
     * position is the item's distance from the middle in item widths, from -1 to 1.
     */
    public void transformItem(View item, float position) {
        // Nothing clamps the scale: with minScale 0.8, position 0.5 gives 1 - 0.2 * 0.5 = 0.9, and
        // position 2 gives 0.6.
        float scale = 1f - (1f - minScale) * Math.abs(position);
        item.setScaleX(scale);
        item.setScaleY(scale);
    }

    public static class Builder {
        /**
         * build returns this same instance, so a later setMinScale call on the builder still
         * changes it.
         */
        private final ScaleTransformer transformer = new ScaleTransformer();

        public Builder setMinScale(float minScale) {
            transformer.minScale = minScale;
            return this;
        }

        public ScaleTransformer build() {
            return transformer;
        }
    }
}
