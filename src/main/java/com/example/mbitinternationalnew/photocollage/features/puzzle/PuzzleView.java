/*
 * Keeps pieces parallel to the layout's areas, piece i in area i, and recomputes every area from
 * the current view size and padding on each draw and each hit test. The selection is a reference
 * to one list entry, changed on touch-up and reported through the two listeners. Piece edits and
 * padding, radian and line colour changes redraw at once; the line flags, size and the other
 * colours take effect on the next redraw.
 */
package com.example.mbitinternationalnew.photocollage.features.puzzle;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import model.AspectRatio;

/**
 * Draws a collage: each photo fills its piece of the layout (cropped to cover it, turned and
 * flipped as the piece says), pieces set apart by the padding and rounded by the radian, over the
 * view's background. A tap selects the piece under it; a tap on the selected piece or beside the
 * pieces unselects it. The handling piece is the one the piece tools act on.
 */
public class PuzzleView extends View {

    public interface OnPieceSelectedListener {
        void onPieceSelected(PuzzlePiece piece, int position);
    }

    public interface OnPieceUnSelectedListener {
        void onPieceUnselected();
    }

    /**
     * Null until setPuzzleLayout; onDraw and pieceAt do nothing while it is null.
     */
    public PuzzleLayout puzzleLayout;
    /**
     * setPuzzleLayout keeps the size equal to the layout's area count.
     */
    public final List<PuzzlePiece> pieces = new ArrayList<>();
    /**
     * Compared by reference with the list entries, so it is selected only while that exact object
     * is in pieces.
     */
    public PuzzlePiece handlingPiece;
    /**
     * The selection as it stood before the last tap; onTouchEvent uses it to report an unselect
     * only when something was selected.
     */
    public PuzzlePiece previousHandlingPiece;
    public boolean touchEnable = true;
    public boolean needDrawLine;
    public boolean needDrawOuterLine;
    public float piecePadding;
    public float pieceRadian;
    /**
     * Stroke width in px for the piece and outer lines; the selection's handle bars use twice
     * this.
     */
    public int lineSize = 4;
    public int lineColor = Color.WHITE;
    public int selectedLineColor = Color.YELLOW;
    public int handleBarColor = Color.YELLOW;
    public int animateDuration;
    /**
     * 0 a plain colour, 1 a gradient resource, 2 a drawable (see PuzzleViewActivity.onColorSelected).
     */
    public int backgroundResourceMode;
    public AspectRatio aspectRatio = new AspectRatio(1, 1);
    public OnPieceSelectedListener onPieceSelectedListener;
    public OnPieceUnSelectedListener onPieceUnSelectedListener;
    /**
     * Bitmap filtering smooths the photos when pieceMatrix scales them.
     */
    public final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    public final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Reused for every piece's clip so drawing creates no new Path each frame.
     */
    public final Path clip = new Path();

    public PuzzleView(Context context) {
        super(context);
    }

    public PuzzleView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Starts over with the layout: one empty piece per area.
     */
    public void setPuzzleLayout(PuzzleLayout layout) {
        puzzleLayout = layout;
        pieces.clear();
        for (int i = 0; i < layout.getAreaCount(); i++) {
            pieces.add(new PuzzlePiece());
        }
        // The old pieces are no longer in the list, so the selection is cleared rather than left
        // pointing at them.
        handlingPiece = previousHandlingPiece = null;
        invalidate();
    }

    /**
     * Moves the pieces, with their photos, into another layout; with more areas than pieces the
     * photos are used again in turn.
     */
    public void applyLayout(PuzzleLayout layout) {
        // Copied first because setPuzzleLayout clears the list.
        List<PuzzlePiece> old = new ArrayList<>(pieces);
        setPuzzleLayout(layout);
        // Example: photos A and B moved into four areas keep their piece objects in areas 0 and 1,
        // and areas 2 and 3 get new pieces holding A and B again (2 % 2 and 3 % 2); moved into one
        // area, only A stays.
        for (int i = 0; i < pieces.size() && !old.isEmpty(); i++) {
            if (i < old.size()) {
                // The same piece object moves over, keeping its rotation and flips; the repeats
                // below copy only the photo.
                pieces.set(i, old.get(i));
            } else {
                // The redraw scheduled by setPuzzleLayout runs later, so it already shows these
                // assignments.
                pieces.get(i).drawable = old.get(i % old.size()).drawable;
            }
        }
    }

    public PuzzleLayout getPuzzleLayout() {
        return puzzleLayout;
    }

    public List<PuzzlePiece> getPuzzlePieces() {
        return pieces;
    }

    /**
     * Puts the photo into the first piece that has none; does nothing when all have one.
     */
    public void addImage(Bitmap bitmap) {
        for (PuzzlePiece piece : pieces) {
            if (piece.drawable == null) {
                piece.drawable = new BitmapDrawable(getResources(), bitmap);
                break;
            }
        }
        // Redraws even when every piece already had a photo and nothing changed.
        invalidate();
    }

    /**
     * Replaces all photos: the first piece takes the first bitmap, and so on.
     */
    public void setImages(List<Bitmap> bitmaps) {
        // Cleared first so filling starts at piece 0; extra bitmaps are ignored, and with fewer
        // bitmaps the later pieces stay empty.
        for (PuzzlePiece piece : pieces) {
            piece.drawable = null;
        }
        for (Bitmap bitmap : bitmaps) {
            addImage(bitmap);
        }
    }

    /**
     * Replaces the photo of the handling piece (replace, crop and filter results); path is not kept.
     */
    public void setImage(Bitmap bitmap, String path) {
        // With no handling piece or a null bitmap nothing changes and nothing is redrawn.
        if (handlingPiece != null && bitmap != null) {
            handlingPiece.drawable = new BitmapDrawable(getResources(), bitmap);
            invalidate();
        }
    }

    public PuzzlePiece getHandlingPiece() {
        return handlingPiece;
    }

    public void setHandlingPiece(PuzzlePiece piece) {
        // No redraw and no listener call; the selection frame moves on the next draw.
        handlingPiece = piece;
    }

    public void setPreviousHandlingPiece(PuzzlePiece piece) {
        previousHandlingPiece = piece;
    }

    /**
     * Turns the handling piece's photo by the given degrees, clockwise.
     */
    public void rotate(float degrees) {
        if (handlingPiece != null) {
            // Four turns of 90 give 360, which pieceMatrix draws the same as 0.
            handlingPiece.rotation += degrees;
            invalidate();
        }
    }

    public void flipHorizontal() {
        if (handlingPiece != null) {
            handlingPiece.flipHorizontal = !handlingPiece.flipHorizontal;
            invalidate();
        }
    }

    public void flipVertical() {
        if (handlingPiece != null) {
            handlingPiece.flipVertical = !handlingPiece.flipVertical;
            invalidate();
        }
    }

    public float getPiecePadding() {
        return piecePadding;
    }

    public void setPiecePadding(float padding) {
        // Pixels, handed to PuzzleLayout.getArea on every draw and hit test.
        piecePadding = padding;
        invalidate();
    }

    public float getPieceRadian() {
        return pieceRadian;
    }

    public void setPieceRadian(float radian) {
        // Used as the corner radius in pixels for both the photo clip and the lines.
        pieceRadian = radian;
        invalidate();
    }

    public AspectRatio getAspectRatio() {
        return aspectRatio;
    }

    /**
     * Only recorded: the screen sizes the view to the ratio (PuzzleViewActivity.computeSize).
     */
    public void setAspectRatio(AspectRatio ratio) {
        aspectRatio = ratio;
    }

    public int getBackgroundResourceMode() {
        return backgroundResourceMode;
    }

    public void setBackgroundResourceMode(int mode) {
        backgroundResourceMode = mode;
    }

    public void setTouchEnable(boolean enable) {
        touchEnable = enable;
    }

    public void setNeedDrawLine(boolean need) {
        needDrawLine = need;
    }

    public void setNeedDrawOuterLine(boolean need) {
        needDrawOuterLine = need;
    }

    public void setLineSize(int size) {
        lineSize = size;
    }

    public void setLineColor(int color) {
        lineColor = color;
        invalidate();
    }

    public void setSelectedLineColor(int color) {
        selectedLineColor = color;
    }

    public void setHandleBarColor(int color) {
        handleBarColor = color;
    }

    /**
     * Recorded only; changes are drawn at once.
     */
    public void setAnimateDuration(int duration) {
        animateDuration = duration;
    }

    public void setOnPieceSelectedListener(OnPieceSelectedListener listener) {
        onPieceSelectedListener = listener;
    }

    public void setOnPieceUnSelectedListener(OnPieceUnSelectedListener listener) {
        onPieceUnSelectedListener = listener;
    }

    public void release() {
        // The layout stays set, so afterwards only the outer line can still be drawn and pieceAt
        // returns -1.
        pieces.clear();
        handlingPiece = previousHandlingPiece = null;
        onPieceSelectedListener = null;
        onPieceUnSelectedListener = null;
    }

    public RectF getArea(int i) {
        // Uses the current view size, so before layout (size 0) every area collapses.
        return puzzleLayout.getArea(i, getWidth(), getHeight(), piecePadding);
    }

    /**
     * Index of the piece under the point, or -1.
     */
    public int pieceAt(float x, float y) {
        // The first area holding the point wins; a tap in a padding gap hits none and gives -1.
        for (int i = 0; puzzleLayout != null && i < pieces.size(); i++) {
            if (getArea(i).contains(x, y)) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!touchEnable) {
            // With touch off, View's default handling decides whether the gesture is taken.
            return super.onTouchEvent(event);
        }
        // Selection changes only on touch-up; returning true for every action below is what keeps
        // the gesture, down included, coming here.
        if (event.getActionMasked() == MotionEvent.ACTION_UP) {
            int index = pieceAt(event.getX(), event.getY());
            previousHandlingPiece = handlingPiece;
            // A tap beside the pieces or on the selected piece clears the selection; the unselect
            // listener runs only if something was selected before.
            if (index < 0 || pieces.get(index) == handlingPiece) {
                handlingPiece = null;
                if (previousHandlingPiece != null && onPieceUnSelectedListener != null) {
                    onPieceUnSelectedListener.onPieceUnselected();
                }
            } else {
                // Tapping a different piece switches the selection directly, with only the
                // selected listener called.
                handlingPiece = pieces.get(index);
                if (onPieceSelectedListener != null) {
                    onPieceSelectedListener.onPieceSelected(handlingPiece, index);
                }
            }
            invalidate();
            // Reports the tap as a click, so click listeners and accessibility see it.
            performClick();
        }
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (puzzleLayout == null) {
            return;
        }
        // Reset every frame because the selection drawing at the end leaves another colour and a
        // doubled width on this paint.
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeWidth(lineSize);
        linePaint.setColor(lineColor);
        for (int i = 0; i < pieces.size(); i++) {
            RectF area = getArea(i);
            PuzzlePiece piece = pieces.get(i);
            // A piece without a bitmap drawable shows only its line.
            if (piece.drawable instanceof BitmapDrawable) {
                canvas.save();
                clip.reset();
                clip.addRoundRect(area, pieceRadian, pieceRadian, Path.Direction.CW);
                // Clipping to the rounded area hides the parts of the photo that overflow the
                // piece.
                canvas.clipPath(clip);
                Bitmap bitmap = ((BitmapDrawable) piece.drawable).getBitmap();
                canvas.drawBitmap(bitmap, pieceMatrix(piece, bitmap.getWidth(), bitmap.getHeight(), area), paint);
                // Restoring drops the clip so the next piece and the lines are not cut by it.
                canvas.restore();
            }
            if (needDrawLine) {
                canvas.drawRoundRect(area, pieceRadian, pieceRadian, linePaint);
            }
        }
        if (needDrawOuterLine) {
            // Inset by half the stroke so the whole line stays inside the view.
            canvas.drawRect(lineSize / 2f, lineSize / 2f, getWidth() - lineSize / 2f, getHeight() - lineSize / 2f, linePaint);
        }
        // PuzzlePiece does not override equals, so this is the identity index, -1 when nothing is
        // selected.
        int selected = pieces.indexOf(handlingPiece);
        if (selected >= 0) {
            RectF area = getArea(selected);
            linePaint.setColor(selectedLineColor);
            canvas.drawRoundRect(area, pieceRadian, pieceRadian, linePaint);
            // A short bar at the middle of each side.
            float bar = Math.min(area.width(), area.height()) / 8;
            linePaint.setColor(handleBarColor);
            linePaint.setStrokeWidth(lineSize * 2);
            canvas.drawLines(new float[]{area.centerX() - bar, area.top, area.centerX() + bar, area.top, area.centerX() - bar, area.bottom, area.centerX() + bar, area.bottom,
                    area.left, area.centerY() - bar, area.left, area.centerY() + bar, area.right, area.centerY() - bar, area.right, area.centerY() + bar}, linePaint);
        }
    }

    /**
     * Places a photo of the given size centred in the area, flipped and turned as the piece says,
     * at the smallest scale at which it still covers the whole area.
     */
    public static Matrix pieceMatrix(PuzzlePiece piece, float width, float height, RectF area) {
        double angle = Math.toRadians(piece.rotation);
        double cos = Math.abs(Math.cos(angle));
        double sin = Math.abs(Math.sin(angle));
        // The area turned into the photo's frame has a bounding box of w cos + h sin by w sin + h
        // cos, and the larger of the two ratios covers it; for example, area 300 x 200, photo 600
        // x 600 at 0° gives max(0.5, 0.33) = 0.5.
        float scale = (float) Math.max((area.width() * cos + area.height() * sin) / width, (area.width() * sin + area.height() * cos) / height);
        Matrix matrix = new Matrix();
        // The order matters: centre the photo on the origin, scale and flip on its own axes,
        // rotate, then move to the area's centre.
        matrix.postTranslate(-width / 2, -height / 2);
        matrix.postScale(piece.flipHorizontal ? -scale : scale, piece.flipVertical ? -scale : scale);
        matrix.postRotate(piece.rotation);
        matrix.postTranslate(area.centerX(), area.centerY());
        return matrix;
    }
}
