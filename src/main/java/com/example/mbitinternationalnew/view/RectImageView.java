package com.example.mbitinternationalnew.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.ImageView;

public class RectImageView extends ImageView {

    public RectImageView(Context context) {
        super(context);
    }

    public RectImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RectImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public RectImageView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Height is 1.1 times the width from the previous measure pass. For example, 300 px gives
        // 330. Before any measure the width is 0, so the height is 0.
        int newHeight = (int) (getMeasuredWidth() * 1.1);
        setMeasuredDimension(widthMeasureSpec, newHeight);
        Log.e("RectImageView", newHeight + "");
        // Whatever super measures here overrides the setMeasuredDimension call above.
        super.onMeasure(widthMeasureSpec, newHeight);
    }
}
