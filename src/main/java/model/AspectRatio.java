/*
 * Immutable pair of integer sides, exposed both as public final fields and through getters.
 */
package model;

/**
 * A width:height pair, such as 16:9.
 */
public class AspectRatio {
    public final int width;
    public final int height;

    public AspectRatio(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    /**
     * Float division, so 16:9 gives about 1.778; a zero height gives Infinity or NaN here rather
     * than an exception.
     */
    public float getRatio() {
        return (float) width / height;
    }
}
