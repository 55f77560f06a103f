/*
 * Shows each PuzzleLayout as a small line-drawn preview filled with the supplied bitmaps, and
 * reports which layout the user taps. setData swaps in both lists and refreshes the view,
 * setListener installs the callback and setSelectedPosition sets which preview is highlighted.
 * Each bind wires a click handler that works out a numeric id from the layout's concrete type,
 * passes layout and id to the listener, then stores the position and redraws every row so the
 * highlight line colour moves. Taps bump the shared click counter on MyApplication.
 */
package app.collage;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.example.mbitinternationalnew.application.MyApplication;
import com.example.mbitinternationalnew.photocollage.features.puzzle.PuzzleLayout;
import com.example.mbitinternationalnew.photocollage.features.puzzle.SquarePuzzleView;
import com.fogg.photovideomaker.R;

import java.util.ArrayList;
import java.util.List;

import templates.TemplatePuzzleLayout;

public class PuzzleLayoutAdapter
        extends RecyclerView.Adapter<PuzzleLayoutAdapter.PuzzleViewHolder> {

    /**
     * May be replaced by null through setData; bind then skips filling images.
     */
    public List<Bitmap> bitmaps = new ArrayList<>();
    public List<PuzzleLayout> layouts = new ArrayList<>();
    public int savedPosition = 0;
    /**
     * -1 means no preview is highlighted until a tap or setSelectedPosition.
     */
    public int selectedPosition = -1;
    public Context context;
    public OnLayoutSelectedListener listener;

    public PuzzleLayoutAdapter(Context context) {
        this.context = context;
    }

    @Override
    public PuzzleViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        return new PuzzleViewHolder(
                LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.photo_collage_row_puzzle_item_view,
                                parent,
                                false)
        );
    }

    @Override
    public void onBindViewHolder(PuzzleViewHolder holder, int position
    ) {

        final PuzzleLayout puzzleLayout = layouts.get(position);

        // Previews draw inner and outer lines of width 6 and have touch turned off on the puzzle
        // view.
        holder.puzzleView.setNeedDrawLine(true);
        holder.puzzleView.setNeedDrawOuterLine(true);
        holder.puzzleView.setTouchEnable(false);

        holder.puzzleView.setLineSize(6);

        holder.puzzleView.setPuzzleLayout(puzzleLayout);
        holder.puzzleView.setLineColor(context.getResources().getColor(R.color.puzzle_unselected_color));
        holder.puzzleView.setSelectedLineColor(context.getResources().getColor(R.color.selected_text_color_new));
        // The selected preview draws its lines in the highlight colour, all others in the
        // unselected colour.
        if (selectedPosition == position) {
            holder.puzzleView.setLineColor(context.getResources().getColor(R.color.selected_text_color_new));
        } else {
            holder.puzzleView.setLineColor(context.getResources().getColor(R.color.puzzle_unselected_color));
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {

            public void onClick(View view) {
                MyApplication.getInstance().clickCount = MyApplication.getInstance().clickCount + 1;
                if (listener != null) {
                    int layoutId;
                    // Numbered and template layouts report their own id; any other layout type is
                    // reported as 0.
                    if (puzzleLayout instanceof layouts.NumberedPuzzleLayout) {
                        layoutId = ((layouts.NumberedPuzzleLayout) puzzleLayout).getLayoutId();
                    } else if (puzzleLayout instanceof TemplatePuzzleLayout) {
                        layoutId = ((TemplatePuzzleLayout) puzzleLayout).getLayoutId();
                    } else {
                        layoutId = 0;
                    }
                    listener.onLayoutSelected(puzzleLayout, layoutId);
                }
                // The selection is updated even when no listener is set, and the full refresh
                // repaints the old and new highlight.
                selectedPosition = position;
                notifyDataSetChanged();
            }
        });

        if (bitmaps != null) {
            final int bitmapSize = bitmaps.size();
            final int areaSize = puzzleLayout.getAreaCount();

            // Repeat the available bitmaps when the layout has more areas than bitmaps
            if (areaSize > bitmapSize) {
                for (int i = 0; i < puzzleLayout.getAreaCount(); i++) {
                    final int index = i % bitmapSize;
                    holder.puzzleView.addImage(bitmaps.get(index));
                }
            } else {
                // When there are at least as many bitmaps as areas, the whole list is handed over
                // at once.
                holder.puzzleView.setImages(bitmaps);
            }
        }

    }

    @Override
    public int getItemCount() {
        // Guards against setData having been given a null layout list.
        if (layouts == null) {
            return 0;
        }
        return layouts.size();
    }

    /**
     * Keeps selectedPosition as it was, so a highlight index carries over to the new list.
     */
    public void setData(List<PuzzleLayout> puzzleLayouts,  List<Bitmap> bitmaps) {
        this.layouts = puzzleLayouts;
        this.bitmaps = bitmaps;
        notifyDataSetChanged();
    }

    public void setListener(OnLayoutSelectedListener listener) {
        this.listener = listener;
    }

    public void setSelectedPosition(int index) {
        // Only stores the index; previews show it the next time they are bound, such as after
        // setData.
        this.selectedPosition = index;
    }

    public interface OnLayoutSelectedListener {
        void onLayoutSelected(PuzzleLayout layout, int layoutId);
    }


    public static class PuzzleViewHolder
            extends RecyclerView.ViewHolder {

        public SquarePuzzleView puzzleView;

        public PuzzleViewHolder(View itemView) {
            super(itemView);
            puzzleView = itemView.findViewById(R.id.puzzle);
        }
    }
}
