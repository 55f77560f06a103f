package com.example.mbitinternationalnew.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;

import androidx.cardview.widget.CardView;

public class RectCardView extends CardView {

    public RectCardView(Context context) {
        super(context);
    }

    public RectCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RectCardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Height is 1.1 times the width from the previous measure pass. For example, 200 px gives
        // 220. On the first pass the width is 0.
        int newHeight = (int) (getMeasuredWidth() * 1.1);
        setMeasuredDimension(widthMeasureSpec, newHeight);
        Log.e("RectImageView", newHeight + "");
        // The measured size set by super here replaces the one set above.
        super.onMeasure(widthMeasureSpec, newHeight);
    }
}
