/*
 * Backs an image slider with the caller's list of ad entries. Each slide loads the entry's big
 * thumbnail with Glide, and a tap opens the app's store page through SettingsActivity.openUrl. The
 * list is kept by reference, so the count always reflects its current size.
 */
package adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.example.mbitinternationalnew.activity.SettingsActivity;
import com.example.mbitinternationalnew.model.AdItem;
import com.fogg.photovideomaker.R;
import com.smarteist.autoimageslider.SliderViewAdapter;

import java.util.ArrayList;

/**
 * One slide per "more apps" entry: its big thumbnail; a tap opens the app's store page.
 */
public class SliderAdapter extends SliderViewAdapter<SliderAdapter.SlideHolder> {
    /**
     * This stored context serves both Glide and the store link; the parent's context is used only
     * to inflate the slide layout.
     */
    public Context context;
    public ArrayList<AdItem> items;

    public SliderAdapter(Context context, ArrayList<AdItem> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getCount() {
        // An empty list gives a slider with no slides.
        return items.size();
    }

    @Override
    public SlideHolder onCreateViewHolder(ViewGroup parent) {
        return new SlideHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_more_app_slide, parent, false));
    }

    @Override
    public void onBindViewHolder(SlideHolder holder, int position) {
        final AdItem item = items.get(position);
        // Glide loads asynchronously into the recycled ImageView and replaces whatever an earlier
        // item put there.
        Glide.with(context).load(item.getBigThumbnail()).into(holder.thumbnail);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The item is captured at each bind, so a recycled slide opens the app it now
                // shows, addressed by that item's package name.
                SettingsActivity.openUrl(context, "https://play.google.com/store/apps/details?id=" + item.getPackageName());
            }
        });
    }

    public static class SlideHolder extends SliderViewAdapter.ViewHolder {
        public ImageView thumbnail;

        public SlideHolder(View itemView) {
            super(itemView);
            thumbnail = itemView.findViewById(R.id.ivSlide);
        }
    }
}
