/*
 * Shows each string in the activity's imagePaths list as a selectable row and reports taps to a
 * listener. Binding marks a row selected when its text equals the activity's lastParticlePath. A
 * tap passes that row's path to the listener and then rebinds every row, so the highlight follows
 * whatever lastParticlePath holds afterwards. The adapter keeps no list of its own, so the
 * activity's list must stay stable while rows are bound.
 */
package com.example.mbitinternationalnew.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.example.mbitinternationalnew.activity.MainActivity;
import com.example.mbitinternationalnew.application.MyApplication;
import com.fogg.photovideomaker.R;

import app.util2.DebugLog;

public class ParticleCategoryAdapter2 extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
 
    /**
     * Supplies both the row list and the current selection, and must be set before any binding
     * call.
     */
    private MainActivity activity = null;
    private CategoryClickListener listener;

    public interface CategoryClickListener {
        public void onClick(String imagePath);
    }

    public ParticleCategoryAdapter2(MainActivity act, CategoryClickListener listener){
        this.activity = act;
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return activity.imagePaths.size();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        final CategoryViewHolder viewHolder = (CategoryViewHolder) holder;

        viewHolder.nameText.setText(activity.imagePaths.get(position));
        DebugLog.logDebug("loadParticleData", "name : " + viewHolder.nameText.getText());
        // The row and its indicator always get the same selected state, so a layout can style
        // either one.
        if(activity.lastParticlePath.equals(activity.imagePaths.get(position))){
            viewHolder.mainLayout.setSelected(true);
            viewHolder.indicatorView.setSelected(true);
        }else{
            viewHolder.mainLayout.setSelected(false);
            viewHolder.indicatorView.setSelected(false);
        }
        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    MyApplication.getInstance().clickCount++;
                    // The path uses the position captured at bind time, and the listener gets the
                    // path string, not the index.
                    listener.onClick(activity.imagePaths.get(position));
                    // Rebinding every row lets the check above move the highlight, and any
                    // exception from the listener or here is rethrown unchecked.
                    notifyDataSetChanged();
                } catch (Exception e) {
                    throw new RuntimeException(e);
                }
            }
        });

    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.particle_cat_items, parent, false);
       return new CategoryViewHolder(view);
    }

    public class CategoryViewHolder extends RecyclerView.ViewHolder {
        public TextView nameText;  public LinearLayout mainLayout,indicatorView;
        public CategoryViewHolder(View view) {
            super(view);
            nameText = (TextView) view.findViewById(R.id.textView1);
            mainLayout = (LinearLayout) view.findViewById(R.id.llMain);
            indicatorView = (LinearLayout) view.findViewById(R.id.indictor);
        }
    }

}
