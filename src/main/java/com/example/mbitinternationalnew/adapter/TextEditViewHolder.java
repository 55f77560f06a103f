/*
 * Holds the input field, the clear/edit icon and the divider line of a row_zig_item row, looked up
 * once so both text adapters can bind them without repeated findViewById calls.
 */
package com.example.mbitinternationalnew.adapter;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.fogg.photovideomaker.R;

public class TextEditViewHolder extends RecyclerView.ViewHolder {
    public EditText editText;
    public ImageView clearButton;
    public View divider;

    public TextEditViewHolder(View v) {
        super(v);
        editText = (EditText) v.findViewById(R.id.et_row_single);
        divider = v.findViewById(R.id.viewLine);
        clearButton = (ImageView) v.findViewById(R.id.imgClear);
    }
}
