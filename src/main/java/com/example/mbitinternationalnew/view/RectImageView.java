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
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Height is 1.1 times the width that super measured in this pass. For example, 300 px gives
        // 330. A measured width of 0 gives a height of 0.
        int newHeight = (int) (getMeasuredWidth() * 1.1);
        setMeasuredDimension(getMeasuredWidth(), newHeight);
        Log.e("RectImageView", newHeight + "");
        // The setMeasuredDimension call above replaces the height that super measured.
    }
}
