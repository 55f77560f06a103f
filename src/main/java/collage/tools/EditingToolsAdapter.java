/*
 * Supplies a fixed strip of collage-wide editing tools (layout, border, ratio, background) to a
 * RecyclerView. The constructor fills the item list once. Binding copies each item's label and
 * icon into a row. A tap on a row's wrapper looks up the item at that row's position and passes
 * its ToolType to the listener given at construction.
 */
package collage.tools;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.example.mbitinternationalnew.photocollage.activity.PuzzleViewActivity;
import com.fogg.photovideomaker.R;

import java.util.ArrayList;
import java.util.List;

public class EditingToolsAdapter extends RecyclerView.Adapter<EditingToolsAdapter.EditingToolViewHolder> {

    public PuzzleViewActivity activity;
    public ToolSelectListener listener;
    /**
     * Rows appear in insertion order, so the order of the add calls in the constructor is the
     * order shown on screen.
     */
    public List<EditingToolItem> items = new ArrayList<>();

    public EditingToolsAdapter(ToolSelectListener listener, boolean layoutMode, PuzzleViewActivity activity) {
        this.listener = listener;
        this.activity = activity;
        // Labels are resolved once here, so they use the activity's resources at construction
        // time, not at bind time.
        items.add(new EditingToolItem(activity.getString(R.string.layout), R.drawable.photo_collage_ic_collage_layout, ToolType.LAYOUT));
        items.add(new EditingToolItem(activity.getString(R.string.border), R.drawable.photo_collage_ic_collage_border, ToolType.BORDER));
        items.add(new EditingToolItem(activity.getString(R.string.ratio), R.drawable.photo_collage_ic_collage_ratio, ToolType.RATIO));
        items.add(new EditingToolItem(activity.getString(R.string.bg), R.drawable.photo_collage_ic_background_drip, ToolType.BACKGROUND));
    }

    public class EditingToolViewHolder extends RecyclerView.ViewHolder {
        public ImageView icon;
        public TextView label;
        public ConstraintLayout wrapper;

        public EditingToolViewHolder(View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.imgToolIcon);
            label = itemView.findViewById(R.id.txtTool);
            wrapper = itemView.findViewById(R.id.wrapTool);
            // The click handler sits on the wrapper inside the row, not on the row view itself, so
            // only taps within the wrapper select a tool.
            wrapper.setOnClickListener(this::onToolClicked);
        }

        public void onToolClicked(View v) {
            // The index is read at tap time from the holder's current layout position, so a
            // recycled holder reports the tool of the row it now shows.
            listener.onEditToolSelected(items.get(getLayoutPosition()).tool);
        }
    }

    @Override
    public void onBindViewHolder(EditingToolViewHolder holder, int position) {
        EditingToolItem item = items.get(position);
        holder.label.setText(item.label);
        holder.icon.setImageResource(item.iconRes);
    }

    @Override
    public EditingToolViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself; the parent is still
        // passed so the row's layout params are resolved.
        return new EditingToolViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.photo_collage_row_editing_tools, parent, false));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public interface ToolSelectListener {
        void onEditToolSelected(ToolType toolType);
    }

    /**
     * Value holder pairing a display label, a drawable resource id and the ToolType reported when
     * the row is tapped.
     */
    public static class EditingToolItem {
        public String label;
        public int iconRes;
        public ToolType tool;

        public EditingToolItem(String label, int iconRes, ToolType tool) {
            this.label = label;
            this.iconRes = iconRes;
            this.tool = tool;
        }
    }
}
