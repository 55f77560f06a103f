/*
 * A single static int that any code can read or overwrite at any time; it starts at 0 until
 * something assigns it.
 */
package util;

/**
 * Index of the collage piece last selected in the editor.
 */
public class PieceSelection {
    public static int index;
}
