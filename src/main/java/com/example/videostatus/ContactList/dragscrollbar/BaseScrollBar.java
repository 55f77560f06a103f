/*
 * Base of a drag scroll bar drawn in a RelativeLayout that sits beside a RecyclerView in the same
 * parent. On attach it finds that list, moves its handle whenever the list scrolls, and asks the
 * subclass to install touch handling. That handling then calls isTouchInHandle,
 * updateHandlePosition and the drag, release and finish hooks. The abstract getters supply the
 * offsets used to place the handle and the letter bubble. T lets setScrollListener return the
 * concrete subclass for chaining.
 */
package com.example.videostatus.ContactList.dragscrollbar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

/**
 * A scroll bar laid beside a RecyclerView of the same parent: its handle follows the list as it
 * scrolls, and dragging the handle scrolls the list to the same share of its rows. The subclass
 * decides how touches drive it.
 */
public abstract class BaseScrollBar<T extends BaseScrollBar<T>> extends RelativeLayout {

    ScrollHandleView handleView;
    boolean offsetsDisabled = false;
    boolean touchDisabled = false;
    RecyclerView recyclerView;
    DragScrollBarListener indicator;

    public BaseScrollBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        handleView = new ScrollHandleView(context);
        // The handle spans the bar's width and is 48 dp tall, e.g. 96 px at density 2.
        addView(handleView, new LayoutParams(LayoutParams.MATCH_PARENT, (int) (48 * context.getResources().getDisplayMetrics().density)));
    }

    abstract int getMode();

    abstract void onScrollStart();

    abstract void onScrollEnd();

    abstract void setupTouchListener();

    abstract float getHandleOffset();

    abstract boolean getHide();

    abstract float getHideRatio();

    abstract float getIndicatorOffset();

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        ViewGroup parent = (ViewGroup) getParent();
        // The first RecyclerView among the siblings wins, and the parent must be a ViewGroup. If
        // no list is found, the bar still gets its touch listener but never follows scrolling.
        for (int i = 0; i < parent.getChildCount() && recyclerView == null; i++) {
            if (parent.getChildAt(i) instanceof RecyclerView) {
                recyclerView = (RecyclerView) parent.getChildAt(i);
            }
        }
        if (recyclerView != null) {
            recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView rv, int dx, int dy) {
                    // Maps scroll offset to handle travel: a range of 2000-500=1500, an offset of
                    // 750, a bar of 500 and a handle of 48 give y = 452*750/1500 = 226. A list
                    // that fits on screen has range 0 and leaves the handle where it is.
                    int range = rv.computeVerticalScrollRange() - rv.computeVerticalScrollExtent();
                    if (range > 0) {
                        handleView.setY((getHeight() - handleView.getHeight()) * rv.computeVerticalScrollOffset() / (float) range);
                    }
                }
            });
        }
        setupTouchListener();
    }

    /**
     * Adds the letter bubble beside the bar; addSpace keeps the bubble clear of the handle.
     */
    @SuppressWarnings("unchecked")
    public T setScrollListener(DragScrollBarListener indicator, boolean addSpace) {
        this.indicator = indicator;
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.addRule(ALIGN_PARENT_END);
        if (addSpace) {
            // The end margin equals half the handle height, e.g. 48 px for a 96 px handle.
            params.setMarginEnd(handleView.getLayoutParams().height / 2);
        }
        addView(indicator, params);
        return (T) this;
    }

    boolean isTouchInHandle(MotionEvent event) {
        return event.getY() >= handleView.getY() && event.getY() <= handleView.getY() + handleView.getHeight();
    }

    /**
     * Moves the handle under the finger (less the offset taken at the press) and scrolls the list
     * to the same share of its rows.
     */
    void updateHandlePosition(MotionEvent event) {
        // Centres the handle on the finger and clamps it to 0..height-handle; for bar 500, handle
        // 48, y 300 and offset 0, top is 276.
        float top = Math.max(0, Math.min(getHeight() - handleView.getHeight(), event.getY() - getHandleOffset() - handleView.getHeight() / 2f));
        handleView.setY(top);
        if (recyclerView != null && recyclerView.getAdapter() != null && recyclerView.getAdapter().getItemCount() > 0) {
            // Continuing that case, share is 276/452 ≈ 0.61, and 101 rows give position
            // round(0.61*100) = 61. A bar no taller than the handle gives share 0.
            float share = getHeight() > handleView.getHeight() ? top / (getHeight() - handleView.getHeight()) : 0;
            int position = Math.round(share * (recyclerView.getAdapter().getItemCount() - 1));
            recyclerView.scrollToPosition(position);
            if (indicator != null) {
                indicator.setY(top - getIndicatorOffset());
                // The bubble is placed the indicator offset above the handle's top and shown for
                // the row the list was scrolled to.
                indicator.showFor(recyclerView.getAdapter(), position);
            }
        }
    }

    void onHandleDragged() {
        onScrollStart();
    }

    void onHandleReleased() {
        if (indicator != null) {
            // Release only hides the bubble; the scroll-end hook comes separately, through
            // onTouchFinished.
            indicator.setVisibility(View.GONE);
        }
    }

    void onTouchFinished() {
        onScrollEnd();
    }
}
