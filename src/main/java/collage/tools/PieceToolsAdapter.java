/*
 * Supplies a fixed strip of per-piece tools (replace, crop, filter, horizontal and vertical flip)
 * to a RecyclerView. The constructor builds five items in display order from the context's
 * strings. Binding writes each item's label and icon into a row. A tap anywhere on a row
 * increments the application singleton's shared click counter, then hands that row's ToolType to
 * the listener. Because the counter lives on the application instance, every tap here changes
 * state that is visible outside this adapter.
 */
package collage.tools;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.example.mbitinternationalnew.application.MyApplication;
import com.example.mbitinternationalnew.photocollage.activity.PuzzleViewActivity;
import com.fogg.photovideomaker.R;

import java.util.ArrayList;
import java.util.List;

public class PieceToolsAdapter extends RecyclerView.Adapter<PieceToolsAdapter.PieceToolViewHolder> {

    public PieceToolSelectListener listener;

    public List<PieceToolItem> items = new ArrayList<>();
    /**
     * Declared as a plain Context, though the constructor only accepts a PuzzleViewActivity.
     */
    public Context context;

    public PieceToolsAdapter(PieceToolSelectListener listener, PuzzleViewActivity context) {
        this.listener = listener;
        this.context = context;
        // Insertion order fixes on-screen order: replace is position 0 and vertical flip is
        // position 4, so getItemCount returns 5.
        items.add(new PieceToolItem(context.getString(R.string.replace), R.drawable.photo_collage_background_icon_white, ToolType.REPLACE));
        items.add(new PieceToolItem(context.getString(R.string.crop), R.drawable.photo_collage_ic_crop_two_white, ToolType.CROP));
        items.add(new PieceToolItem(context.getString(R.string.filter), R.drawable.photo_collage_ic_filter_two_white_new, ToolType.FILTER));
        items.add(new PieceToolItem(context.getString(R.string.h_flip), R.drawable.photo_collage_h_flip, ToolType.H_FLIP));
        items.add(new PieceToolItem(context.getString(R.string.v_flip), R.drawable.photo_collage_v_flip, ToolType.V_FLIP));
    }

    public class PieceToolViewHolder extends RecyclerView.ViewHolder {
        public ImageView icon;
        public TextView label;

        public PieceToolViewHolder(View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.imgToolIcon);
            label = itemView.findViewById(R.id.txtTool);
            // Unlike the collage-wide tool rows, the whole row view takes the click here.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // counts taps on piece tools app-wide
                    MyApplication.getInstance().clickCount++;
                    // The counter is incremented before the listener runs, so it already includes
                    // this tap when the listener handles it; the item is looked up by the holder's
                    // layout position at tap time.
                    listener.onToolSelected(items.get(getLayoutPosition()).tool);
                }
            });
        }
    }

    @Override
    public void onBindViewHolder(PieceToolViewHolder holder, int position) {
        PieceToolItem item = items.get(position);
        holder.label.setText(item.label);
        holder.icon.setImageResource(item.iconRes);
    }

    @Override
    public PieceToolViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Each row is inflated from the piece-tool row layout without attaching it, leaving
        // attachment to RecyclerView.
        return new PieceToolViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.photo_collage_row_piece_tools, parent, false));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public interface PieceToolSelectListener {
        void onToolSelected(ToolType toolType);
    }

    /**
     * Same shape as the editing-tool item: label, drawable resource id and the ToolType sent on
     * selection.
     */
    public static class PieceToolItem {
        public String label;
        public int iconRes;
        public ToolType tool;

        public PieceToolItem(String label, int iconRes, ToolType tool) {
            this.label = label;
            this.iconRes = iconRes;
            this.tool = tool;
        }
    }
}
