/*
 * An image view whose corner radius is kept in the RoundState made by createShapeState; getRadius
 * returns 0 and setRadius does nothing until that state exists, and a successful set triggers a
 * redraw.
 */
package com.example.videostatus.rounded_imageview;

import android.content.Context;
import android.util.AttributeSet;

public class RoundedImageView extends BaseImageView {

    private RoundState roundState;

    public RoundedImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public final ShapeState createShapeState() {
        roundState = new RoundState();
        return roundState;
    }

    public final int getRadius() {
        if (roundState != null) {
            return roundState.radius;
        }
        return 0;
    }

    public final void setRadius(int radius) {
        if (roundState != null) {
            roundState.radius = radius;
            invalidate();
        }
    }

}
