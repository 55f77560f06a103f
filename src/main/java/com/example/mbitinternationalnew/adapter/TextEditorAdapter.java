/*
 * Binds one editable text row per string in a shared list and stores every edit back into that
 * list at the row's index. The first row asks for focus when bound, and the last row hides its
 * divider and gets a different editor action from the rest. IME_ACTION_NEXT goes to
 * TextEditorActivity.focusNextRow and IME_ACTION_DONE goes to onDoneClicked. Because
 * getItemViewType returns the position, each row has its own holder pool and is never rebound at
 * another index.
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

import com.example.mbitinternationalnew.activity.TextEditorActivity;
import com.example.mbitinternationalnew.application.MyApplication;
import com.fogg.photovideomaker.R;

import java.util.ArrayList;

import app.util2.DebugLog;

public class TextEditorAdapter extends RecyclerView.Adapter<TextEditViewHolder> {
    /**
     * Static and shared by all instances; each constructor call replaces it, and getAppContext
     * hands out the last one set.
     */
    public static Context appContext;
    /**
     * Stored by reference, so the activity that passed it in sees every edit the rows write back.
     */
    public ArrayList<String> items;
    public TextEditorActivity activity;

    public TextEditorAdapter(ArrayList<String> items, Context context, TextEditorActivity activity) {
        this.items = items;
        appContext = context;
        this.activity = activity;
    }

    @Override
    public void onBindViewHolder(final TextEditViewHolder holder, @SuppressLint("RecyclerView") final int position) {
        holder.editText.setText(items.get(position));

        DebugLog.logError("arryaaaaaa", "size : " + items.size() + "pos : " + position);
        if (items != null && position == items.size() - 1) {
            holder.divider.setVisibility(View.GONE);
        }

        // Only row 0 requests focus, so the editor opens with the cursor in the first field
        // whenever that row is bound.
        if (position == 0) {
            holder.editText.requestFocus();
        }
        // The last row gets code 6, which onEditorAction treats as IME_ACTION_DONE; every other
        // row uses IME_ACTION_NEXT. In a 3-row list, rows 0 and 1 hand focus onward and row 2
        // finishes.
        if (position == items.size() - 1) {
            holder.editText.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI | 6);
        } else {
            holder.editText.setImeOptions(EditorInfo.IME_ACTION_NEXT);
        }
        // Picks a close glyph for non-empty text and an edit glyph for empty text; the watcher
        // below updates it as the user types.
        if (items.get(position).length() > 0) {
            holder.clearButton.setImageDrawable(appContext.getResources().getDrawable(R.drawable.ic_baseline_close_24));
        } else {
            holder.clearButton.setImageDrawable(appContext.getResources().getDrawable(R.drawable.ic_edit_text_text_dialog));

        }

        holder.clearButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                MyApplication.getInstance().clickCount = MyApplication.getInstance().clickCount + 1;
                DebugLog.logError("EdittextClick", " > ");
                // Setting the empty text fires onTextChanged, which already swaps the icon and
                // stores ""; the next line repeats the store.
                holder.editText.setText("");
                items.set(position, holder.editText.getText().toString());

            }
        });
        holder.editText.addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
                try {
                    if (s.length() > 0) {
                        holder.clearButton.setImageDrawable(appContext.getResources().getDrawable(R.drawable.ic_baseline_close_24));
                    } else {
                        holder.clearButton.setImageDrawable(appContext.getResources().getDrawable(R.drawable.ic_edit_text_text_dialog));

                    }
                    // Writes at the position captured when bound, which matches the row because
                    // view types are per position.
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
                // Both handled actions return true so the IME's default handling is skipped; other
                // codes return false.
                if (actionId == EditorInfo.IME_ACTION_NEXT) {
                    submitItem(position);
                    return true;
                } else if (actionId == EditorInfo.IME_ACTION_DONE) {
                    finishEditing();
                    return true;
                }
                return false;
            }
        });
        // While focused, keep the parent from stealing touches; release on a scroll event.
        holder.editText.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                if (holder.editText.hasFocus()) {
                    v.getParent().requestDisallowInterceptTouchEvent(true);
                    if ((event.getAction() & 255) == 8) {
                        v.getParent().requestDisallowInterceptTouchEvent(false);
                        return true;
                    }
                }
                return false;
            }
        });
    }

    public TextEditViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // A null parent means the row root's layout_ attributes from XML are not resolved against
        // the RecyclerView.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_zig_item, null);
        TextEditViewHolder holder = new TextEditViewHolder(v);
        return holder;
    }

    public void finishEditing() {
        activity.onDoneClicked();
    }

    public void submitItem(int position) {
        activity.focusNextRow(position);
    }

    public int getItemViewType(int position) {
        // RecyclerView pools holders by type, so one type per position keeps each holder, with its
        // added listeners, bound to a single index.
        return position;
    }

    public int getItemCount() {
        return items.size();
    }

    /**
     * Hands back the same list the adapter edits, not a copy.
     */
    public static ArrayList getItems(TextEditorAdapter adapter) {
        return adapter.items;
    }

    public static Context getAppContext() {
        return appContext;
    }
}
