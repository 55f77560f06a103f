/*
 * Resolves collage layouts through PuzzleLayouts ids of the form pieces * 10 + variant.
 */
package util;

import com.example.mbitinternationalnew.photocollage.features.puzzle.PuzzleLayout;
import com.example.mbitinternationalnew.photocollage.features.puzzle.PuzzleLayouts;

import java.util.ArrayList;
import java.util.List;

/**
 * Picks the collage layouts for a number of photos.
 */
public class LayoutFactory {

    /**
     * The layout of the theme id when it has pieceSize pieces; else, for pieceSize held to 1 to
     * PuzzleLayouts.MAX_PIECES, the first grid (type 0) or the first large-piece layout (type 1).
     */
    public static PuzzleLayout createLayout(int type, int pieceSize, int themeId) {
        PuzzleLayout layout = PuzzleLayouts.getLayout(themeId);
        // The theme's layout is kept only if its area count equals pieceSize.
        if (layout != null && layout.getAreaCount() == pieceSize) {
            return layout;
        }
        // Clamped: 0 becomes 1, and anything above MAX_PIECES becomes MAX_PIECES.
        int pieces = Math.max(1, Math.min(PuzzleLayouts.MAX_PIECES, pieceSize));
        // For 3 photos, type 0 gives id 30 and type 1 gives id 32; one piece always gives 10.
        return PuzzleLayouts.getLayout(pieces * 10 + (type == 1 && pieces > 1 ? 2 : 0));
    }

    /**
     * Every layout with that many pieces (held to 1 to PuzzleLayouts.MAX_PIECES), in theme id order.
     */
    public static List<PuzzleLayout> layoutsForSize(int pieceSize) {
        int pieces = Math.max(1, Math.min(PuzzleLayouts.MAX_PIECES, pieceSize));
        List<PuzzleLayout> layouts = new ArrayList<>();
        // Tries the ten ids pieces * 10 to pieces * 10 + 9 and skips those without a layout.
        for (int variant = 0; variant < 10; variant++) {
            PuzzleLayout layout = PuzzleLayouts.getLayout(pieces * 10 + variant);
            if (layout != null) {
                layouts.add(layout);
            }
        }
        return layouts;
    }
}
