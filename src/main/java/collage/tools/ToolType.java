/*
 * Lists every tool kind the editors can report; the adapters here use only a subset, such as
 * LAYOUT or CROP.
 */
package collage.tools;

public enum ToolType {
    NONE, BRUSH, TEXT, ERASER, FILTER, EMOJI, CROP, STICKER, ADJUST, OVERLAY, INSTA, SPLASH, BLUR, MOSAIC, BEAUTY, LAYOUT, BORDER, RATIO, BACKGROUND, ROTATE, H_FLIP, V_FLIP, REPLACE, PIECE, COLOR, BLEND;

    /**
     * Builds a new array on each call, in declaration order, so a caller may change it without
     * affecting others.
     */
    public static ToolType[] allTypes() {
        return new ToolType[]{
            NONE, BRUSH, TEXT, ERASER, FILTER, EMOJI, CROP, STICKER, ADJUST, OVERLAY, INSTA, SPLASH,
            BLUR, MOSAIC, BEAUTY, LAYOUT, BORDER, RATIO, BACKGROUND, ROTATE, H_FLIP, V_FLIP, REPLACE, PIECE, COLOR, BLEND
        };
    }

}
