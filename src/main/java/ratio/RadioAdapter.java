/*
 * Shows a fixed list of nine ratios as text labels in a RecyclerView. The adapter keeps the
 * highlighted index in selectedPosition; a tap updates it, rebinds every row so only one label
 * stays selected, and passes the tapped ratio to the listener set with setListener.
 */
package ratio;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.fogg.photovideomaker.R;

import model.AspectRatio;

/**
 * The row of collage aspect ratios. A tap highlights the ratio and tells the listener.
 */
public class RadioAdapter extends RecyclerView.Adapter<RadioAdapter.RatioViewHolder> {

    public interface OnLayoutSelectedListener {
        void onAspectRatioSelected(AspectRatio ratio);
    }

    /**
     * The array order is the row order; position 0 is 1:1.
     */
    public final AspectRatio[] ratios = {new AspectRatio(1, 1), new AspectRatio(4, 5), new AspectRatio(5, 4), new AspectRatio(3, 4),
            new AspectRatio(4, 3), new AspectRatio(2, 3), new AspectRatio(3, 2), new AspectRatio(9, 16), new AspectRatio(16, 9)};
    public LayoutInflater inflater;
    public OnLayoutSelectedListener listener;
    /**
     * Starts at 0, so 1:1 is highlighted before any tap.
     */
    public int selectedPosition = 0;
    public int savedPosition = 0;

    /**
     * The flag is not read.
     */
    public RadioAdapter(Context context, boolean flag) {
        inflater = LayoutInflater.from(context);
    }

    public void setListener(OnLayoutSelectedListener listener) {
        this.listener = listener;
    }

    @Override
    public RatioViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new RatioViewHolder(inflater.inflate(R.layout.item_crop_ratio, parent, false));
    }

    @Override
    public void onBindViewHolder(RatioViewHolder holder, int position) {
        final AspectRatio ratio = ratios[position];
        // Shows the sides as written, for example "9:16", not the decimal ratio.
        holder.label.setText(ratio.getWidth() + ":" + ratio.getHeight());
        // The selected state lets the label's drawable and color states show the highlight.
        holder.label.setSelected(position == selectedPosition);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The holder's current position is read at tap time, while the ratio reported is
                // the one captured at bind time.
                selectedPosition = holder.getAdapterPosition();
                // A full rebind clears the old highlight and sets the new one.
                notifyDataSetChanged();
                // Without a listener, taps still move the highlight.
                if (listener != null) {
                    listener.onAspectRatioSelected(ratio);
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
