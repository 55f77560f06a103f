/*
 * Feeds a RecyclerView a fixed row of six crop ratios. Row 0 shows the free-crop string and the
 * others show width:height text. The int selected marks the one highlighted row. A tap overwrites
 * it, redraws every row so the old highlight clears, and then passes the tapped AspectRatio to the
 * listener if one is set.
 */
package adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.fogg.photovideomaker.R;

import model.AspectRatio;

/**
 * Row of crop ratios under the crop view; 10:10 is the free crop. A tap selects the ratio and
 * tells the listener.
 */
public class RatioAdapter extends RecyclerView.Adapter<RatioAdapter.RatioViewHolder> {

    /**
     * The free crop reaches the listener as the 10:10 AspectRatio itself, not as a separate
     * signal.
     */
    public interface OnRatioClickListener {
        void onRatioClick(AspectRatio item);
    }

    /**
     * Order matters: index 0 gets the free-crop label whatever its numbers are, and selected
     * starts at 0, so the free crop is highlighted until the first tap.
     */
    public final AspectRatio[] ratios = {new AspectRatio(10, 10), new AspectRatio(1, 1), new AspectRatio(4, 3),
            new AspectRatio(3, 4), new AspectRatio(16, 9), new AspectRatio(9, 16)};
    public LayoutInflater inflater;
    public OnRatioClickListener listener;
    public int selected = 0;

    public RatioAdapter(Context context) {
        inflater = LayoutInflater.from(context);
    }

    public void setOnRatioClickListener(OnRatioClickListener listener) {
        this.listener = listener;
    }

    @Override
    public RatioViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new RatioViewHolder(inflater.inflate(R.layout.item_crop_ratio, parent, false));
    }

    @Override
    public void onBindViewHolder(RatioViewHolder holder, int position) {
        final AspectRatio ratio = ratios[position];
        // For example, position 4 reads ratio 16 and 9 and shows "16:9"; only position 0 takes its
        // text from resources.
        holder.label.setText(position == 0 ? holder.label.getContext().getString(R.string.crop_free) : ratio.getWidth() + ":" + ratio.getHeight());
        holder.label.setSelected(position == selected);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read from the holder when the tap happens, not from the bound
                // position, so a row that has since moved still marks itself.
                selected = holder.getAdapterPosition();
                // Every row is redrawn so the previously selected row loses its highlight;
                // redrawing only the tapped row would leave two rows highlighted.
                notifyDataSetChanged();
                if (listener != null) {
                    listener.onRatioClick(ratio);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return ratios.length;
    }

    public static class RatioViewHolder extends RecyclerView.ViewHolder {
        public TextView label;

        public RatioViewHolder(View v) {
            super(v);
            label = v.findViewById(R.id.tvRatio);
        }
    }
}
