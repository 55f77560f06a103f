/*
 * Turns a RecyclerView into a one-item pager: a horizontal LinearLayoutManager lays items out, and
 * a PagerSnapHelper settles the nearest item in the middle. After every layout or scroll pass,
 * each visible child goes to the transformer with its clamped offset from the middle. When
 * scrolling goes idle, the snapped child's adapter position becomes currentItem, and the listeners
 * are told only if it changed.
 */
package com.example.mbitinternationalnew.discretescrollview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.example.mbitinternationalnew.discretescrollview.transform.ScaleTransformer;

import java.util.ArrayList;
import java.util.List;

/**
 * A RecyclerView that pages through its items: after a swipe one item settles in the middle
 * within the item transition time, the item transformer restyles each item by its distance from
 * the middle, and the item-changed listeners hear which item became current.
 */
public class DiscreteScrollView extends RecyclerView {
    public final LinearLayoutManager layoutManager;
    public final PagerSnapHelper snapHelper = new PagerSnapHelper();
    public final List<OnItemChangedListener<ViewHolder>> itemChangedListeners = new ArrayList<>();
    public ScaleTransformer itemTransformer;
    public int itemTransitionTimeMillis = 150;
    /**
     * Starts at 0, so settling on item 0 first notifies no listener.
     */
    public int currentItem;

    public DiscreteScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        layoutManager = new LinearLayoutManager(context, HORIZONTAL, false);
        setLayoutManager(layoutManager);
        snapHelper.attachToRecyclerView(this);
    }

    public void setOrientation(com.example.mbitinternationalnew.discretescrollview.Orientation orientation) {
        layoutManager.setOrientation(orientation.recyclerViewOrientation);
    }

    public void setItemTransitionTimeMillis(int millis) {
        itemTransitionTimeMillis = millis;
    }

    public void setItemTransformer(ScaleTransformer transformer) {
        itemTransformer = transformer;
        applyItemTransform();
    }

    @SuppressWarnings("unchecked")
    public void addOnItemChangedListener(OnItemChangedListener<?> listener) {
        // The cast is unchecked: listeners receive the adapter's own view holders, so their type
        // argument must match them.
        itemChangedListeners.add((OnItemChangedListener<ViewHolder>) listener);
    }

    /**
     * Adapter position of the item in the middle.
     */
    public int getCurrentItem() {
        return currentItem;
    }

    @Override
    public void scrollToPosition(int position) {
        super.scrollToPosition(position);
        // Updates currentItem without notifying listeners, so a later idle on this same item
        // notifies nobody either.
        currentItem = position;
    }

    /**
     * The snap after a drag takes the item transition time.
     */
    @Override
    public void smoothScrollBy(int dx, int dy) {
        smoothScrollBy(dx, dy, null, itemTransitionTimeMillis);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // Layout and every scroll step both restyle, so children are restyled after each pass that
        // can move them.
        applyItemTransform();
    }

    @Override
    public void onScrolled(int dx, int dy) {
        super.onScrolled(dx, dy);
        applyItemTransform();
    }

    @Override
    public void onScrollStateChanged(int state) {
        super.onScrollStateChanged(state);
        // Only a finished scroll, snap included, can change the current item.
        if (state != SCROLL_STATE_IDLE) return;
        View middle = snapHelper.findSnapView(layoutManager);
        // With no snap view, or a child whose adapter position is pending, currentItem stays as it
        // is.
        int position = middle == null ? NO_POSITION : getChildAdapterPosition(middle);
        if (position != NO_POSITION && position != currentItem) {
            currentItem = position;
            for (OnItemChangedListener<ViewHolder> listener : itemChangedListeners) {
                listener.onCurrentItemChanged(getChildViewHolder(middle), position);
            }
        }
    }

    public void applyItemTransform() {
        if (itemTransformer == null) return;
        float middle = getWidth() / 2f;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // Example: a width of 1000 puts the middle at 500, and a child spanning 600 to 900 has
            // its centre at 750, so its offset is 250. Divided by its width of 300 this gives
            // about 0.83, and the result is clamped into -1..1. Zero-width children get 0.
            float offset = (child.getLeft() + child.getRight()) / 2f - middle;
            itemTransformer.transformItem(child, child.getWidth() == 0 ? 0 : Math.max(-1f, Math.min(1f, offset / child.getWidth())));
        }
    }

    public interface OnItemChangedListener<T extends ViewHolder> {
        void onCurrentItemChanged(T viewHolder, int adapterPosition);
    }
}
