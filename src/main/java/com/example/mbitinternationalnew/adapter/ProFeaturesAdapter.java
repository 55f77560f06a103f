/*
 * Shows an endlessly repeating strip of fixed promo banner drawables. The item count is
 * Integer.MAX_VALUE, and each position is mapped onto the seven banners by modulo. Every item view
 * is forced to the width given to the constructor.
 */
package com.example.mbitinternationalnew.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.fogg.photovideomaker.R;
import com.squareup.picasso.Picasso;

public class ProFeaturesAdapter extends RecyclerView.Adapter<ProFeaturesAdapter.ProFeatureViewHolder> {
    /**
     * The array order sets which banner each position shows; position 0 is the first entry.
     */
    public int[] banners = {R.drawable.pro_baner_five,
            R.drawable.pro_baner_eight,
            R.drawable.pro_baner_nine,
            R.drawable.pro_baner_one,
            R.drawable.pro_baner_seven,
            R.drawable.pro_baner_six,
            R.drawable.pro_baner_two};
    /**
     * Set once in the constructor and applied to every inflated item view by the view holder.
     */
    public int itemWidth;


    public ProFeaturesAdapter(int width) {
        this.itemWidth = width;
    }

    @Override
    public ProFeatureViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View inflate = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.pro_features_item, viewGroup, false);
        return new ProFeatureViewHolder(inflate);

    }

    // Effectively endless list; banners repeat by position.
    @Override
    public int getItemCount() {
        return Integer.MAX_VALUE;
    }

    public class ProFeatureViewHolder extends RecyclerView.ViewHolder {
        public ImageView thumbnail;

        public ProFeatureViewHolder(View view) {
            super(view);
            // The layout params exist because the view was inflated against its parent with
            // attachToRoot false. Writing the width here fixes it before the first layout.
            view.getLayoutParams().width = itemWidth;
            thumbnail = view.findViewById(R.id.ivThumb);
        }
    }

    @Override
    public void onBindViewHolder(ProFeatureViewHolder holder, int position) {
        // The banner index is position modulo 7: position 10 gives 10 % 7 = 3, the fourth entry.
        Picasso.get().load(banners[position % banners.length]).into(holder.thumbnail);
    }

}
