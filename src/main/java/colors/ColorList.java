/*
 * A fixed palette of hex colour strings for the editor, with black and white last.
 */
package colors;

import java.util.Arrays;
import java.util.List;

/**
 * The plain background colours of the collage editor.
 */
public class ColorList {

    public static List<String> getColors() {
        // Arrays.asList builds a new fixed-size list on each call, so add or remove on it throws.
        return Arrays.asList("#F44336", "#E91E63", "#9C27B0", "#673AB7", "#3F51B5", "#2196F3", "#03A9F4", "#00BCD4", "#009688", "#4CAF50",
                "#8BC34A", "#CDDC39", "#FFEB3B", "#FFC107", "#FF9800", "#FF5722", "#795548", "#9E9E9E", "#607D8B", "#000000", "#FFFFFF");
    }
}
