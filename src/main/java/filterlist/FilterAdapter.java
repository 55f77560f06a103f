/*
 * Binds FilterItem thumbnails and names into rows and keeps one selected index for all of them. A
 * click stores the row's current adapter position, redraws every row so only that one shows as
 * selected, and passes the index to the activity, so the list order must match the activity's
 * filter order.
 */
package filterlist;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.example.mbitinternationalnew.photocollage.filters.FilterActivity;
import com.fogg.photovideomaker.R;

import java.util.ArrayList;

/**
 * The filters as a row of samples; a tap highlights one and previews it (FilterActivity.applyFilter
 * with the list position).
 */
public class FilterAdapter extends RecyclerView.Adapter<FilterAdapter.FilterViewHolder> {
    public Context context;
    public ArrayList<FilterItem> items;
    public FilterActivity activity;
    /**
     * Starts at 0, so the first filter shows as selected before any tap; it is not checked against
     * the list size.
     */
    public int selectedPosition = 0;

    public FilterAdapter(Context context, ArrayList<FilterItem> items, FilterActivity activity) {
        this.context = context;
        this.items = items;
        this.activity = activity;
    }

    @Override
    public FilterViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new FilterViewHolder(LayoutInflater.from(context).inflate(R.layout.photo_collage_row_filter, parent, false));
    }

    @Override
    public void onBindViewHolder(final FilterViewHolder holder, int position) {
        FilterItem item = items.get(position);
        holder.thumb.setImageResource(item.thumbRes);
        holder.name.setText(item.name);
        // Only the row whose position equals selectedPosition is marked selected.
        holder.itemView.setSelected(position == selectedPosition);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // getAdapterPosition gives the row's current place, not the position it was bound
                // at; it is -1 (NO_POSITION) while the row is being removed.
                selectedPosition = holder.getAdapterPosition();
                // Every row is redrawn because the previously selected row is not tracked on its
                // own.
                notifyDataSetChanged();
                // The activity gets the index, not the FilterItem, and maps it to its own filters.
                activity.applyFilter(selectedPosition);
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public static class FilterViewHolder extends RecyclerView.ViewHolder {
        public ImageView thumb;
        public TextView name;

        public FilterViewHolder(View itemView) {
            super(itemView);
            thumb = itemView.findViewById(R.id.ivFilterThumb);
            name = itemView.findViewById(R.id.tvFilterName);
        }
    }
}
