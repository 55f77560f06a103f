/*
 * Draws a bottom navigation bar whose top edge dips into a smooth notch at the centre.
 * onSizeChanged derives the bar size and the points of two cubic curves from the view's width.
 * onDraw traces a closed path from the top-left corner through the notch to the right edge and
 * around the bottom, then fills it white. Every constructor allocates the points before calling
 * init, which sets up the paint and a transparent background so only the filled path shows as the
 * bar.
 */
package com.example.mbitinternationalnew.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.util.AttributeSet;

import com.google.android.material.bottomnavigation.BottomNavigationView;

public class CurvedBottomNavigationView extends BottomNavigationView {
    /**
     * Used only as an x offset for the control points in onSizeChanged; no circle is drawn from
     * it.
     */
    public final int CURVE_CIRCLE_RADIUS = 85;
    /**
     * All curve points are in pixels from the view's top-left corner and stay at (0,0) until the
     * first onSizeChanged.
     */
    public Point mFirstCurveEndPoint;
    public Point mFirstCurveControlPoint2;
    public Point mFirstCurveControlPoint1;
    public Point mSecondCurveControlPoint1;
    public Point mSecondCurveControlPoint2;
    public Point mFirstCurveStartPoint;
    public Point mSecondCurveEndPoint;
    public Point mSecondCurveStartPoint;
    public int mNavigationBarWidth;
    public int mNavigationBarHeight;
    private Path mPath;
    private Paint mPaint;
    public CurvedBottomNavigationView(Context context) {
        super(context);
        this.mFirstCurveStartPoint = new Point();
        this.mFirstCurveEndPoint = new Point();
        this.mFirstCurveControlPoint2 = new Point();
        this.mFirstCurveControlPoint1 = new Point();
        this.mSecondCurveStartPoint = new Point();
        this.mSecondCurveEndPoint = new Point();
        this.mSecondCurveControlPoint1 = new Point();
        this.mSecondCurveControlPoint2 = new Point();
        init();
    }

    public CurvedBottomNavigationView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        this.mFirstCurveStartPoint = new Point();
        this.mFirstCurveEndPoint = new Point();
        this.mFirstCurveControlPoint2 = new Point();
        this.mFirstCurveControlPoint1 = new Point();
        this.mSecondCurveStartPoint = new Point();
        this.mSecondCurveEndPoint = new Point();
        this.mSecondCurveControlPoint1 = new Point();
        this.mSecondCurveControlPoint2 = new Point();
        init();
    }

    public CurvedBottomNavigationView(Context context, AttributeSet attributeSet, int i) {
        super(context, attributeSet, i);
        this.mFirstCurveStartPoint = new Point();
        this.mFirstCurveEndPoint = new Point();
        this.mFirstCurveControlPoint2 = new Point();
        this.mFirstCurveControlPoint1 = new Point();
        this.mSecondCurveStartPoint = new Point();
        this.mSecondCurveEndPoint = new Point();
        this.mSecondCurveControlPoint1 = new Point();
        this.mSecondCurveControlPoint2 = new Point();
        init();
    }

    private void init() {
        this.mPath = new Path();
        this.mPaint = new Paint();
        this.mPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        // A white fill over a transparent view background lets the notch show whatever lies behind
        // the bar.
        this.mPaint.setColor(Color.WHITE);
        setBackgroundColor(Color.TRANSPARENT);
    }

    @Override
    public void onDraw(Canvas canvas) {
        // The shape is painted in onDraw, before dispatchDraw draws the children, so the menu
        // items appear on top of the white fill.
        super.onDraw(canvas);
        // The path is rebuilt on every draw from the current points; reset discards the previous
        // shape.
        this.mPath.reset();
        this.mPath.moveTo(0.0f, 0.0f);
        this.mPath.lineTo(this.mFirstCurveStartPoint.x, this.mFirstCurveStartPoint.y);
        this.mPath.cubicTo(this.mFirstCurveControlPoint1.x, this.mFirstCurveControlPoint1.y,
                this.mFirstCurveControlPoint2.x, this.mFirstCurveControlPoint2.y,
                this.mFirstCurveEndPoint.x, this.mFirstCurveEndPoint.y);
        this.mPath.cubicTo(this.mSecondCurveControlPoint1.x, this.mSecondCurveControlPoint1.y,
                this.mSecondCurveControlPoint2.x, this.mSecondCurveControlPoint2.y,
                this.mSecondCurveEndPoint.x, this.mSecondCurveEndPoint.y);
        // After the notch the path runs along the top to the right edge, then down, along the
        // bottom, and closes back to the origin, which fills the whole bar below the top edge.
        this.mPath.lineTo(this.mNavigationBarWidth, 0.0f);
        this.mPath.lineTo(this.mNavigationBarWidth, this.mNavigationBarHeight);
        this.mPath.lineTo(0.0f, this.mNavigationBarHeight);
        this.mPath.close();
        canvas.drawPath(this.mPath, this.mPaint);
    }

    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Example with width 1080: the centre is 540, the first curve runs from (342,0) down to
        // (540,106), and the second runs from (540,106) back up to (738,0), giving a notch 396 px
        // wide and 106 px deep.
        this.mNavigationBarWidth = getWidth();
        this.mNavigationBarHeight = getHeight();
        this.mFirstCurveStartPoint.set((this.mNavigationBarWidth / 2) - 198, 0);
        this.mFirstCurveEndPoint.set(this.mNavigationBarWidth / 2, 106);
        // This makes the second start point the same object as the first end point, so both curves
        // share the notch bottom; the Point the constructor allocated for it is replaced.
        this.mSecondCurveStartPoint = this.mFirstCurveEndPoint;
        this.mSecondCurveEndPoint.set((this.mNavigationBarWidth / 2) + 198, 0);
        // For width 1080 the control points are (448,0) and (455,106) for the first curve and
        // (625,106) and (632,0) for the second. Each sits level with its end point, so the edge
        // meets the flat top and the notch bottom without a corner.
        this.mFirstCurveControlPoint1.set(this.mFirstCurveStartPoint.x + CURVE_CIRCLE_RADIUS + 21, this.mFirstCurveStartPoint.y);
        this.mFirstCurveControlPoint2.set((this.mFirstCurveEndPoint.x - CURVE_CIRCLE_RADIUS * 2) + CURVE_CIRCLE_RADIUS, this.mFirstCurveEndPoint.y);
        this.mSecondCurveControlPoint1.set((this.mSecondCurveStartPoint.x + CURVE_CIRCLE_RADIUS * 2) - CURVE_CIRCLE_RADIUS, this.mSecondCurveStartPoint.y);
        this.mSecondCurveControlPoint2.set(this.mSecondCurveEndPoint.x - 106, this.mSecondCurveEndPoint.y);
    }
}
