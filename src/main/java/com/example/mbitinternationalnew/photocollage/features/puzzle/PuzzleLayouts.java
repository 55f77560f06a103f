/*
 * Decodes a theme id into a piece count and a variant, checks the range, and builds a numbered
 * layout for variants 0 and 1 or a template layout for 2 and 3.
 */
package com.example.mbitinternationalnew.photocollage.features.puzzle;

import layouts.NumberedPuzzleLayout;
import templates.TemplatePuzzleLayout;

/**
 * The collage layouts, named by theme id: pieces * 10 + variant. Variants 0 and 1 are grids in rows
 * and in columns, 2 and 3 a large piece with a strip below or beside it (two or more pieces).
 */
public class PuzzleLayouts {
    public static final int MAX_PIECES = 9;

    /**
     * A new layout for the theme id, or null when no layout has that id.
     */
    public static PuzzleLayout getLayout(int themeId) {
        // Example: 32 gives 3 pieces, variant 2, a TemplatePuzzleLayout without the flag; 23 gives
        // the same template with the flag set.
        int pieces = themeId / 10;
        int variant = themeId % 10;
        // One piece allows only variant 0, so 10 is valid and 12 gives null; negative ids and 100
        // or more give null as well.
        if (pieces < 1 || pieces > MAX_PIECES || variant > 3 || (pieces == 1 && variant > 0)) {
            return null;
        }
        if (variant < 2) {
            return new NumberedPuzzleLayout(themeId, pieces, variant == 1);
        }
        return new TemplatePuzzleLayout(themeId, pieces, variant == 3);
    }
}
