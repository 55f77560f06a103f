/*
 * Shows one cell per selection slot in the activity's selectedUris list and draws each slot's uri.
 * The slot at activity.scrollPosition is highlighted, and filled slots get a remove button.
 * Tapping a cell makes it the current slot. Removing empties the slot, makes it current, tells the
 * listener and rebinds. These writes go to the same ImageSelectionActivity fields that the gallery
 * and thumbnail adapters here fill.
 */
package picker.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.RequestManager;
import com.example.mbitinternationalnew.application.MyApplication;
import com.example.mbitinternationalnew.foldergallery.activity.ImageSelectionActivity;
import com.fogg.photovideomaker.R;

import java.util.ArrayList;

import com.bumptech.glide.request.RequestOptions;

import app.util2.DebugLog;

import model.SelectedImage;

public class SelectedImageAdapter extends RecyclerView.Adapter<SelectedImageAdapter.SelectedViewHolder> {
    public MyApplication app;
    public LayoutInflater inflater;
    public RequestManager glideManager;

    public OnItemClickListener<Object> listener;
    public boolean enabled = false;
    public ImageSelectionActivity activity;
    public final int firstPosition = 0;
    public Context context;

    public SelectedImageAdapter(ImageSelectionActivity activity) {
        this.context = activity;
        this.activity = activity;
        app = MyApplication.getInstance();
        inflater = LayoutInflater.from(activity);
        glideManager = com.bumptech.glide.Glide.with(activity);
    }

    /**
     * Reads app.getImageList(), not selectedUris. An index at or past that list's size yields a
     * new empty SelectedImage instead of throwing; for example, a list of 2 at position 4.
     */
    public SelectedImage getItem(int i) {
        ArrayList<SelectedImage> uris = app.getImageList();
        if (uris.size() <= i)
            return new SelectedImage();
        else
            return uris.get(i);
    }

    @Override
    public SelectedViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = inflater.inflate(R.layout.recycler_selected_item_view, parent, false);
        return new SelectedViewHolder(v);
    }

    @Override
    public void onBindViewHolder(final SelectedViewHolder holder, final int position) {
        holder.rootView.setVisibility(View.VISIBLE);
        final SelectedImage image = getItem(position);



        DebugLog.logError("Postchk",":" + "" + ":" + activity.scrollPosition + "==" + position);

        // The current slot gets the selected overlay. The remove button visibility set here is
        // overridden below by whether the slot holds a uri.
        if (activity.scrollPosition == position) {
            holder.selectionOverlay.setSelected(true);
            holder.removeButton.setVisibility(View.VISIBLE);
        } else {
            holder.selectionOverlay.setSelected(false);
            holder.removeButton.setVisibility(View.GONE);
        }

        // The optional label is only ever hidden here: for slot 0, and whenever selectionLimit
        // equals 50. Otherwise it keeps the visibility from the layout.
        if (position == 0) {
            holder.optionalLabel.setVisibility(View.GONE);
        }
        if (MyApplication.selectionLimit == 50) {
            holder.optionalLabel.setVisibility(View.GONE);
        }
        // The photo_mask placeholder lets an empty slot, whose model is null, still show a mask.
        glideManager.load(activity.selectedUris.get(position)).apply(new RequestOptions().placeholder(R.drawable.photo_mask)).into(holder.thumbnail);

        if (activity.selectedUris.get(position) == null) {
            holder.removeButton.setVisibility(View.GONE);
        } else {
            holder.removeButton.setVisibility(View.VISIBLE);
        }

        holder.thumbnail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MyApplication.getInstance().clickCount = MyApplication.getInstance().clickCount+1;
                DebugLog.logError("CLickkkkk", "call : " + activity.scrollPosition);
                // Uses the position captured at bind time. The tap makes this the current slot, so
                // the next picked image fills it.
                activity.scrollPosition = position;
                notifyDataSetChanged();
            }
        });


        holder.removeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MyApplication.getInstance().clickCount = MyApplication.getInstance().clickCount+1;
                DebugLog.logError("RemoveSizechk", "remove : " + activity.selectedUris.size());
                if (activity.fromPreview) {
                    // Lowers app.firstChangedIndex to the slot before the removed one, floored at
                    // 0. With firstChangedIndex 5, removing slot 3 gives 2; removing slot 0 gives
                    // 0.
                    app.firstChangedIndex = Math.min(app.firstChangedIndex, Math.max(0, position - 1));
                }

                // The slot is emptied rather than removed, so the list keeps its size and later
                // slots keep their indices.
                activity.selectedUris.set(position, null);
                activity.scrollPosition = position;
                if (listener != null) {
                    // The listener receives the item from getItem, which may be an empty
                    // SelectedImage.
                    listener.onItemClick(view, image);
                }
                notifyDataSetChanged();

            }
        });

    }

    public void setListener(OnItemClickListener<Object> l) {
        listener = l;
    }

    @Override
    public int getItemCount() {
        return activity.selectedUris.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Returning the position gives every position its own view type. RecyclerView then never
        // reuses a holder made for one slot at another. The superclass result is discarded.
        super.getItemViewType(position);
        return position;
    }

    public class SelectedViewHolder extends RecyclerView.ViewHolder {
        public View rootView;
        public ImageView thumbnail;
        public ImageView selectionOverlay, removeButton;
        public TextView optionalLabel;

        public SelectedViewHolder(View v) {
            super(v);
            rootView = v;
            thumbnail = (ImageView) v.findViewById(R.id.ivThumb);
            selectionOverlay = (ImageView) v.findViewById(R.id.imageView);
            removeButton = (ImageView) v.findViewById(R.id.ivRemove);

            // Hidden until a bind finds the slot filled.
            removeButton.setVisibility(View.GONE);

            optionalLabel = (TextView) v.findViewById(R.id.tvOptional);
        }
    }
}
