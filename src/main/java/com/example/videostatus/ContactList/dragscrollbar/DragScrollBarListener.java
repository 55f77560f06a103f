package com.example.videostatus.ContactList.dragscrollbar;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

/**
 * The bubble beside a dragged scroll bar: it shows the first letter of the row the handle points
 * at, when the list's adapter names its rows.
 */
public class DragScrollBarListener extends TextView {

    /**
     * An adapter whose rows have names.
     */
    public interface NameSource {
        String getNameAt(int position);
    }

    public DragScrollBarListener(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
        setTextColor(Color.WHITE);
        setTextSize(24);
        setBackgroundColor(Color.parseColor("#FF4081"));
        setVisibility(View.GONE);
    }

    void showFor(Object adapter, int position) {
        if (adapter instanceof NameSource) {
            String name = ((NameSource) adapter).getNameAt(position);
            setText(name == null || name.isEmpty() ? "" : name.substring(0, 1).toUpperCase());
        }
        setVisibility(View.VISIBLE);
    }
}
