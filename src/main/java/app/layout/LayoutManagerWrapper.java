/*
 * A thin delegate around a RecyclerView.LayoutManager that forwards child attach and detach,
 * measuring, layout, offsetting, recycling and scrolling calls without change. It adds two
 * helpers: one fetches, adds and measures the view for an adapter position, and the others report
 * a child's decorated size including its margins. Code holding the wrapper calls addAndMeasureView
 * first, reads the sizes, then places the child with layoutDecoratedWithMargins.
 */
package app.layout;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

public class LayoutManagerWrapper {
    public RecyclerView.LayoutManager layoutManager;

    public LayoutManagerWrapper(RecyclerView.LayoutManager layoutManager) {
        this.layoutManager = layoutManager;
    }

    public void attachView(View child) {
        layoutManager.attachView(child);
    }

    public void detachAndScrapAttachedViews(RecyclerView.Recycler recycler) {
        layoutManager.detachAndScrapAttachedViews(recycler);
    }

    public void detachAndScrapView(View child, RecyclerView.Recycler recycler) {
        layoutManager.detachAndScrapView(child, recycler);
    }

    public void detachView(View child) {
        layoutManager.detachView(child);
    }

    public View getChildAt(int i) {
        return layoutManager.getChildAt(i);
    }

    public int getChildCount() {
        return layoutManager.getChildCount();
    }

    public int getHeight() {
        return layoutManager.getHeight();
    }

    public int getItemCount() {
        return layoutManager.getItemCount();
    }

    /**
     * The recycler may hand back a reused view; it is appended after the current children and
     * measured with no space already used, so its decorated size can be read right after.
     */
    public View addAndMeasureView(int position, RecyclerView.Recycler recycler) {
        View view = recycler.getViewForPosition(position);
        layoutManager.addView(view);
        layoutManager.measureChildWithMargins(view, 0, 0);
        return view;
    }

    /**
     * The layout params must be MarginLayoutParams or the cast throws; for example, a decorated
     * measured height of 100 with a top margin of 8 and a bottom margin of 4 gives 112.
     */
    public int getDecoratedHeightWithMargins(View view) {
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
        return layoutManager.getDecoratedMeasuredHeight(view) + params.topMargin +
                params.bottomMargin;
    }

    /**
     * Same as the height version, horizontally: a decorated width of 50 with 6 on each side gives
     * 62.
     */
    public int getDecoratedWidthWithMargins(View view) {
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
        return layoutManager.getDecoratedMeasuredWidth(view) + params.leftMargin
                + params.rightMargin;
    }

    public int getPosition(View view) {
        return layoutManager.getPosition(view);
    }

    public int getWidth() {
        return layoutManager.getWidth();
    }

    public void layoutDecoratedWithMargins(View child, int l, int t, int r, int b) {
        layoutManager.layoutDecoratedWithMargins(child, l, t, r, b);
    }

    public void offsetChildrenHorizontal(int amountX) {
        layoutManager.offsetChildrenHorizontal(amountX);
    }

    public void offsetChildrenVertical(int amountY) {
        layoutManager.offsetChildrenVertical(amountY);
    }

    /**
     * Goes straight to the recycler rather than through the layout manager.
     */
    public void recycleView(View view, RecyclerView.Recycler recycler) {
        recycler.recycleView(view);
    }

    public void removeAllViews() {
        layoutManager.removeAllViews();
    }

    public void removeAndRecycleAllViews(RecyclerView.Recycler recycler) {
        layoutManager.removeAndRecycleAllViews(recycler);
    }

    public void requestLayout() {
        layoutManager.requestLayout();
    }

    public void startSmoothScroll(RecyclerView.SmoothScroller scroller) {
        layoutManager.startSmoothScroll(scroller);
    }
}
