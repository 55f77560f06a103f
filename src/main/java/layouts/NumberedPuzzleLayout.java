/*
 * Builds all areas once, in the constructor, in fractional 0..1 coordinates.
 */
package layouts;

import com.example.mbitinternationalnew.photocollage.features.puzzle.PuzzleLayout;

/**
 * A grid of equal pieces, filled row by row (or column by column when vertical): rows of as near
 * equal counts as can be, the first rows taking one more. 5 pieces give rows of 3 and 2.
 */
public class NumberedPuzzleLayout extends PuzzleLayout {

    public NumberedPuzzleLayout(int layoutId, int pieces, boolean vertical) {
        super(layoutId);
        // For 7 pieces: columns = ceil(2.65) = 3 and rows = (7+2)/3 = 3; the counts are 7/3 = 2
        // plus one for rows below 7%3 = 1, giving rows of 3, 2 and 2.
        int columns = (int) Math.ceil(Math.sqrt(pieces));
        int rows = (pieces + columns - 1) / columns;
        for (int r = 0; r < rows; r++) {
            int count = pieces / rows + (r < pieces % rows ? 1 : 0);
            for (int c = 0; c < count; c++) {
                addArea((float) c / count, (float) r / rows, (float) (c + 1) / count, (float) (r + 1) / rows, vertical);
            }
        }
    }

    public int getLayoutId() {
        return themeId;
    }
}
