package app.util2;

/**
 * DensityUtils under the name some screens use.
 */
public class DimensionUtils extends DensityUtils {
}
