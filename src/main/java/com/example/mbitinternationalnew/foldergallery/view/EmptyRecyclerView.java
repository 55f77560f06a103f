/*
 * A RecyclerView that switches between itself and a separate empty-state view. An adapter data
 * observer checks the item count: at zero it shows the empty view and hides the list, and
 * otherwise the reverse. setAdapter moves the observer from the old adapter to the new one and
 * runs the check at once. setEmptyView only stores the view, so nothing changes until the next
 * adapter swap or full data notification.
 */
package com.example.mbitinternationalnew.foldergallery.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class EmptyRecyclerView extends RecyclerView {
    public View emptyView;

    /**
     * Only onChanged is overridden, and the default range callbacks of AdapterDataObserver do
     * nothing. Only notifyDataSetChanged or setAdapter updates visibility; notifyItemInserted or
     * notifyItemRemoved does not.
     */
    public AdapterDataObserver emptyObserver = new AdapterDataObserver() {
        @Override
        public void onChanged() {
            Adapter<?> adapter = getAdapter();
            if (adapter != null && emptyView != null) {
                if (adapter.getItemCount() == 0) {
                    emptyView.setVisibility(View.VISIBLE);
                    EmptyRecyclerView.this.setVisibility(View.GONE);
                } else {
                    emptyView.setVisibility(View.GONE);
                    EmptyRecyclerView.this.setVisibility(View.VISIBLE);
                }
            }
        }
    };

    public EmptyRecyclerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public EmptyRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public static View getEmptyView(EmptyRecyclerView view) {
        return view.emptyView;
    }

    @Override
    public void setAdapter(Adapter adapter) {
        Adapter<?> oldAdapter = getAdapter();
        if (oldAdapter != null) {
            oldAdapter.unregisterAdapterDataObserver(this.emptyObserver);
        }
        super.setAdapter(adapter);
        if (adapter != null) {
            adapter.registerAdapterDataObserver(this.emptyObserver);
        }

        this.emptyObserver.onChanged();
    }

    public void setEmptyView(View view) {
        this.emptyView = view;
    }
}
