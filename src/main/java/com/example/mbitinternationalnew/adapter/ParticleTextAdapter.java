/*
 * Binds one editable text row per string in a shared list and writes each edit straight back into
 * that list at the row's index. The last row gets its own editor action code and hides its
 * divider. The editor listener sends the other rows' action to
 * TextEditorParticleActivity.focusNextRow and the last row's action to sendResultAndFinish.
 * Because getItemViewType returns the position, RecyclerView keeps a separate holder pool per row,
 * so a holder is only rebound at its own index.
 */
package com.example.mbitinternationalnew.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.example.mbitinternationalnew.activity.TextEditorParticleActivity;
import com.example.mbitinternationalnew.application.MyApplication;
import com.fogg.photovideomaker.R;

import java.util.ArrayList;

import app.util2.DebugLog;

public class ParticleTextAdapter extends RecyclerView.Adapter<TextEditViewHolder> {
    /**
     * Static, so all instances share it and each constructor call overwrites it; getAppContext
     * returns whichever context was set last.
     */
    public static Context appContext;
    /**
     * Kept by reference; row edits are written into this same list, which the activity can read
     * back.
     */
    public ArrayList<String> items;
    public TextEditorParticleActivity activity;

    public ParticleTextAdapter(ArrayList<String> items, Context context, TextEditorParticleActivity activity) {
        this.items = items;
        appContext = context;
        this.activity = activity;
    }

    @Override
    public void onBindViewHolder(final TextEditViewHolder holder, @SuppressLint("RecyclerView") final int position) {
        holder.editText.setText(items.get(position));

        DebugLog.logError("arryaaaaaa", "size : " + items.size() + "pos : " + position);
        if (items != null && position == items.size()-1){
            holder.divider.setVisibility(View.GONE);
        }
        // The hint repeats the text as it was at bind time, so a cleared row still shows that
        // earlier value greyed out.
        holder.editText.setHint(items.get(position));

        // The last row gets code 6 and the others 5; onEditorAction maps 5 to submitItem and 6 to
        // finishEditing. In a 3-row list, rows 0 and 1 move focus on and row 2 finishes.
        if(position == items.size() -1) {
            holder.editText.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI | 6);
        } else {
            holder.editText.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI | 5);
        }
        // A close glyph shows when the row has text and an edit glyph when it is empty;
        // onTextChanged keeps the icon in step while typing.
        if(items.get(position).length()>0){
            holder.clearButton.setImageDrawable(appContext.getResources().getDrawable(R.drawable.ic_baseline_close_24));
        }else{
            holder.clearButton.setImageDrawable(appContext.getResources().getDrawable(R.drawable.ic_edit_text_text_dialog));

        }

        holder.clearButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                MyApplication.getInstance().clickCount = MyApplication.getInstance().clickCount + 1;
                DebugLog.logError("EdittextClick"," > ");
                // Clearing the text also fires the watcher, which swaps the icon and stores the
                // empty string; the set below stores it a second time.
                holder.editText.setText("");
                items.set(position, holder.editText.getText().toString());

            }
        });
        holder.editText.addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
                try {
                    if(s.length()>0){
                        holder.clearButton.setImageDrawable(appContext.getResources().getDrawable(R.drawable.ic_baseline_close_24));
                    }else{
                        holder.clearButton.setImageDrawable(appContext.getResources().getDrawable(R.drawable.ic_edit_text_text_dialog));

                    }
                    // Uses the position captured at bind time, which stays correct because each
                    // position has its own view type.
                    items.set(position, holder.editText.getText().toString());
                } catch (Resources.NotFoundException e) {
                    e.printStackTrace();
                }
            }

            public void afterTextChanged(Editable s) {
            }
        });
        holder.editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if(actionId == 5) {
                    submitItem(position);
                    // Returning true marks the action handled; any other action code returns false
                    // and keeps the default IME behavior.
                    return true;
                } else if(actionId == 6) {
                    finishEditing();
                    return true;
                }
                return false;
            }
        });
        // While focused, keep the parent from stealing touches; release on a scroll event.
        holder.editText.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                if(holder.editText.hasFocus()) {
                    v.getParent().requestDisallowInterceptTouchEvent(true);
                    if((event.getAction() & 255) == 8) {
                        v.getParent().requestDisallowInterceptTouchEvent(false);
                        return true;
                    }
                }
                return false;
            }
        });
    }

    public TextEditViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated without a parent, so the row's own layout_ attributes from XML are not applied
        // against the RecyclerView.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_zig_item, null);
        TextEditViewHolder holder = new TextEditViewHolder(v);
        return holder;
    }

    public void finishEditing() {
        activity.sendResultAndFinish();
    }

    public void submitItem(int position) {
        activity.focusNextRow(position);
    }

    public int getItemViewType(int position) {
        // Recycled holders are pooled by view type, so one type per position keeps a row's holder
        // and its listeners tied to that index.
        return position;
    }

    public int getItemCount() {
        return items.size();
    }

    /**
     * Returns the adapter's live list itself, not a copy.
     */
    public static ArrayList getItems(ParticleTextAdapter adapter) {
        return adapter.items;
    }

    public static Context getAppContext() {
        return appContext;
    }
}
