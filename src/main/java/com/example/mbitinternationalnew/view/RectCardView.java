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
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Height is 1.1 times the width that super measured in this pass. For example, 200 px gives
        // 220.
        int newHeight = (int) (getMeasuredWidth() * 1.1);
        Log.e("RectImageView", newHeight + "");
        // The card and its children are measured again at exactly that size.
        super.onMeasure(MeasureSpec.makeMeasureSpec(getMeasuredWidth(), MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(newHeight, MeasureSpec.EXACTLY));
    }
}
