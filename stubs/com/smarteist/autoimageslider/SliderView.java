package com.smarteist.autoimageslider;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.smarteist.autoimageslider.IndicatorView.animation.type.IndicatorAnimationType;

// Stand-in for AutoImageSlider's SliderView: shows one slide of its adapter at a time and, once
// auto-cycling is started, moves to the next (or previous, for direction LEFT) every scroll time.
public class SliderView extends FrameLayout {
    public static final int AUTO_CYCLE_DIRECTION_RIGHT = 0;
    public static final int AUTO_CYCLE_DIRECTION_LEFT = 1;
    public static final int AUTO_CYCLE_DIRECTION_BACK_AND_FORTH = 2;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private SliderViewAdapter adapter;
    private SliderViewAdapter.ViewHolder holder;
    private int position, direction = AUTO_CYCLE_DIRECTION_RIGHT, step = 1, scrollTimeInSec = 2;

    private final Runnable cycle = new Runnable() {
        @Override
        public void run() {
            int count = adapter == null ? 0 : adapter.getCount();
            if (count == 0) return;
            if (direction == AUTO_CYCLE_DIRECTION_BACK_AND_FORTH && (position + step < 0 || position + step >= count)) step = -step;
            setCurrentPagePosition(((position + step) % count + count) % count);
            handler.postDelayed(this, scrollTimeInSec * 1000L);
        }
    };

    public SliderView(Context context) {
        super(context);
    }

    public SliderView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @SuppressWarnings("unchecked")
    public void setSliderAdapter(SliderViewAdapter adapter) {
        this.adapter = adapter;
        removeAllViews();
        // One holder is made and rebound for every position, unlike the library, which creates a
        // holder per page.
        holder = adapter.getCount() > 0 ? adapter.onCreateViewHolder(this) : null;
        if (holder != null) addView(holder.itemView);
        setCurrentPagePosition(0);
    }

    @SuppressWarnings("unchecked")
    public void setCurrentPagePosition(int position) {
        this.position = position;
        if (holder != null) adapter.onBindViewHolder(holder, position);
    }

    /**
     * Both setters ignore their animation, unlike the library, which animates the indicator and
     * page changes.
     */
    public void setIndicatorAnimation(IndicatorAnimationType animation) {}

    public void setSliderTransformAnimation(SliderAnimations animation) {}

    public void setAutoCycleDirection(int direction) {
        this.direction = direction;
        this.step = direction == AUTO_CYCLE_DIRECTION_LEFT ? -1 : 1;
    }

    public void setScrollTimeInSec(int seconds) { this.scrollTimeInSec = seconds; }

    public void startAutoCycle() {
        handler.removeCallbacks(cycle);
        handler.postDelayed(cycle, scrollTimeInSec * 1000L);
    }
}
