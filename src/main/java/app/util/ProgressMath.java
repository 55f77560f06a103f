package app.util;

/** Rounding helper for scaled values. */
public class ProgressMath {

    /**
     * Scales {@code value} by {@code numerator / denominator}, adding 0.5 before
     * truncating to an int.
     */
    public static int scaleRounded(double value, int numerator, int denominator) {
        // Rounds half up for non-negative results: 7 * 1/2 = 3.5 becomes 4.
        return (int) (value * 1.0 * numerator / denominator + 0.5);
    }
}
