/*
 * Builds a fixed split layout: one area over the top two thirds, then pieces - 1 equal areas
 * across the rest.
 */
package templates;

import com.example.mbitinternationalnew.photocollage.features.puzzle.PuzzleLayout;

/**
 * One large piece over two thirds of the collage, the other pieces side by side in the strip left
 * below it (or beside it when vertical).
 */
public class TemplatePuzzleLayout extends PuzzleLayout {

    public TemplatePuzzleLayout(int layoutId, int pieces, boolean vertical) {
        super(layoutId);
        float split = 2f / 3f;
        addArea(0, 0, 1, split, vertical);
        // With pieces = 4 the strip areas run 0–1/3, 1/3–2/3 and 2/3–1; pieces = 1 adds none.
        for (int i = 0; i < pieces - 1; i++) {
            addArea((float) i / (pieces - 1), split, (float) (i + 1) / (pieces - 1), 1, vertical);
        }
    }

    /**
     * Returns the inherited themeId, which is the layoutId passed to super.
     */
    public int getLayoutId() {
        return themeId;
    }
}
