/*
 * Shows the particle categories from the activity's bundleList as cells with a name and a
 * thumbnail, and marks the cell whose name equals the activity's selectedCategory. A tap on the
 * "None" category (matched case-insensitively) tells Unity's TemplateLoader to destroy the current
 * particle. A tap on any other category bumps the application click counter, passes the name to
 * the OnCategoryClickListener and redraws every row. The adapter keeps no list of its own and
 * reads size and items from the activity on every call, so bundleList must change before the
 * adapter is notified.
 */
package com.example.mbitinternationalnew.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.example.mbitinternationalnew.activity.MainActivity;
import com.example.mbitinternationalnew.application.MyApplication;
import com.fogg.photovideomaker.R;
import com.unity3d.player.UnityPlayer;

import com.example.mbitinternationalnew.model.ParticleCategory;
import app.util2.DebugLog;

public class ParticleCategoryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public MainActivity activity;
    /**
     * Receives the tapped category name for every category except "None".
     */
    public OnCategoryClickListener categoryListener;

    public ParticleCategoryAdapter(MainActivity activity, OnCategoryClickListener categoryListener) {
        this.activity = activity;
        this.categoryListener = categoryListener;
    }

    public class CategoryViewHolder extends RecyclerView.ViewHolder {
        public TextView nameText;
        public ImageView thumbView, thumbAltView;

        public CategoryViewHolder(View view) {
            super(view);
            this.nameText = view.findViewById(R.id.tvCatName);
            this.thumbView = view.findViewById(R.id.ivThumb);
            this.thumbAltView = view.findViewById(R.id.ivThumb2);
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.particle_cat_items_new, parent, false);
        return new CategoryViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        CategoryViewHolder holder1 = (CategoryViewHolder) holder;
        DebugLog.logError("getHeight", "" + holder1.itemView.getLayoutParams().height);

        // The item is captured as final so the click handler later acts on the category that was
        // bound here, even after the holder is recycled.
        final ParticleCategory category = activity.bundleList.get(position);
        holder1.nameText.setText(category.getName());
        Glide.with(activity).load(category.getThumbnailUrl()).into(holder1.thumbAltView);
        DebugLog.logDebug("loadParticleData", "name : " + holder1.nameText.getText());

        // The match is exact and case-sensitive, and only thumbView's selected state changes, so
        // the selector drawable on that view draws the highlight.
        if (activity.selectedCategory.equals(activity.bundleList.get(position).getName())) {
            holder1.thumbView.setSelected(true);
        } else {
            holder1.thumbView.setSelected(false);
        }

        holder1.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The "None" path neither counts the click nor redraws, so the highlight stays
                // where it was.
                if (category.getName().equalsIgnoreCase("None")) {
                    UnityPlayer.UnitySendMessage("TemplateLoader", "DestroyParticle", "");
                } else {
                    // clickCount is shared application-wide state, and the other particle adapters
                    // increment it too.
                    MyApplication.getInstance().clickCount = MyApplication.getInstance().clickCount + 1;
                    categoryListener.onClick(category.getName());
                    // The redraw runs after the listener returns, so the highlight reflects
                    // whatever selectedCategory the listener left behind; this handler never sets
                    // it itself.
                    notifyDataSetChanged();
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return activity.bundleList.size();
    }

    public interface OnCategoryClickListener {
        void onClick(String categoryName);
    }
}
