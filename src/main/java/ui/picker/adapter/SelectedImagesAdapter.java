/*
 * Draws the row of selection slots, one per entry of the fragment's selectedUris, where a null
 * entry shows the photo_mask placeholder and no remove button. The slot equal to
 * fragment.lastIndex is highlighted, and tapping a slot makes it the target that GalleryAdapter
 * fills on its next image tap. Remove clears the slot to null and targets it. When the fragment is
 * paused it also lowers the application's minChangedIndex, and when reloadNeeded is set it drops
 * the matching static selectedImages entry. It then notifies the listener and warns when the
 * application's image list has three or fewer images while paused.
 */
package ui.picker.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.request.RequestOptions;
import com.example.mbitinternationalnew.application.MyApplication;
import com.fogg.photovideomaker.R;

import app.ui.selection.ImageSelectFragment;
import model.SelectedImage;
import picker.adapter.OnItemClickListener;

import java.util.ArrayList;

public class SelectedImagesAdapter extends RecyclerView.Adapter<SelectedImagesAdapter.SelectedViewHolder> {
    public Context context;
    public LayoutInflater inflater;
    public OnItemClickListener<Object> itemClickListener;
    public RequestManager glideManager;
    public ImageSelectFragment fragment;
    public MyApplication app;

    public SelectedImagesAdapter(ImageSelectFragment fragment) {
        this.context = fragment.getContext();
        this.fragment = fragment;
        this.app = MyApplication.getInstance();
        inflater = LayoutInflater.from(fragment.getActivity());
        this.glideManager = Glide.with(fragment);
    }

    /**
     * Reads the application's image list, not selectedUris; a position past its end yields a new
     * empty SelectedImage, so the remove listener always gets a non-null item.
     */
    public SelectedImage getItem(int position) {
        ArrayList<SelectedImage> imageList = app.getImageList();
        if (imageList.size() <= position) {
            return new SelectedImage();
        }
        return imageList.get(position);
    }

    /**
     * True only while paused with 3 or fewer images in the application list; for example, 3 images
     * warns and 4 does not.
     */
    public final boolean isBelowMinimum() {
        if (app.getImageList().size() <= 3 && fragment.paused) {
            return true;
        } else return false;
    }


    @Override
    public void onBindViewHolder(final SelectedViewHolder holder, final int position) {
        holder.rootView.setVisibility(View.VISIBLE);
        final SelectedImage item = getItem(position);

        Log.e("Postchk", "::" + fragment.lastIndex + "==" + position);

        // Highlights the slot the next gallery tap will fill.
        if (fragment.lastIndex == position) {
            holder.getPhotoView(holder).setSelected(true);
            holder.getRemoveButton(holder).setVisibility(View.VISIBLE);
        } else {
            holder.getPhotoView(holder).setSelected(false);
            holder.getRemoveButton(holder).setVisibility(View.GONE);

        }

        // The optional label is hidden for slot 0 and for every slot when selectionLimit is 50;
        // otherwise it keeps the layout's visibility.
        if (position == 0) {
            holder.getOptionalLabel(holder).setVisibility(View.GONE);
        }

        if (MyApplication.selectionLimit == 50) {
            holder.getOptionalLabel(holder).setVisibility(View.GONE);
        }

        // A null uri is an empty slot, which shows the placeholder.
        glideManager
                .load(fragment.selectedUris.get(position))
                .apply(new RequestOptions().placeholder(R.drawable.photo_mask))
                .into(holder.getThumbnail(holder));
        // This check runs last, so remove visibility follows whether the slot holds a uri,
        // replacing what the lastIndex branch set.
        if (fragment.selectedUris.get(position) == null){
            holder.getRemoveButton(holder).setVisibility(View.GONE);
        }else {
            holder.getRemoveButton(holder).setVisibility(View.VISIBLE);
        }

        holder.getThumbnail(holder).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyApplication.getInstance().clickCount++;

                Log.e("CLickkkkk", "call : " + fragment.lastIndex);

                // Only moves the target without changing any uri; position is the value captured
                // at bind time, refreshed by the full redraw.
                fragment.lastIndex = position;
                notifyDataSetChanged();

            }
        });

        holder.getRemoveButton(holder).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyApplication.getInstance().clickCount++;
                Log.e("RemoveSizechk", "remove : " + fragment.selectedUris.size());
                if (fragment.paused) {
                    // Records one slot before the removed one. Example: removing position 3 gives
                    // min(current, 2), and position 0 gives max(0, -1) = 0.
                    app.minChangedIndex = Math.min(app.minChangedIndex, Math.max(0, position - 1));
                }
                if (ImageSelectFragment.reloadNeeded) {
                    // The static entry at the same index is removed only if it is in range and
                    // still present in the application's image list.
                    if (position <= ImageSelectFragment.selectedImages.size() - 1) {
                        if (app.getImageList().contains(ImageSelectFragment.selectedImages.get(position))) {
                            ImageSelectFragment.selectedImages.remove(position);
                        }
                    }
                }

                // Setting null keeps the list length, so later slots do not shift, and the emptied
                // slot becomes the target.
                fragment.selectedUris.set(position, null);
                fragment.lastIndex = position;
                if (itemClickListener != null) {
                    itemClickListener.onItemClick(v, item);
                }
                // Checked after the listener runs, so it sees any change the listener made to the
                // application's image list.
                if (isBelowMinimum()) {
                    Toast.makeText(fragment.getActivity(), R.string.at_least_3_images_require_if_you_want_to_remove_this_images_than_add_more_images_, Toast.LENGTH_LONG).show();
                }
                notifyDataSetChanged();
            }
        });
    }

    @NonNull
    @Override
    public SelectedViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.recycler_selected_item_view, parent, false);
        return new SelectedViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return fragment.selectedUris.size();
    }

    /**
     * Returning the position gives each slot its own view type, so a holder is only reused for the
     * same slot index; the super call's result is discarded.
     */
    @Override
    public int getItemViewType(int position) {
        super.getItemViewType(position);
        return position;
    }

    public void setItemClickListener(OnItemClickListener<Object> itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public class SelectedViewHolder extends RecyclerView.ViewHolder {
        public View rootView;
        public ImageView thumbnail, photoView, removeButton;
        public TextView optionalLabel;

        public SelectedViewHolder(View view) {
            super(view);
            rootView = view;
            thumbnail = view.findViewById(R.id.ivThumb);
            photoView = view.findViewById(R.id.imageView);
            removeButton = view.findViewById(R.id.ivRemove);
            // Hidden until onBindViewHolder decides from the slot's contents.
            removeButton.setVisibility(View.GONE);
            optionalLabel = view.findViewById(R.id.tvOptional);
        }

        private ImageView getPhotoView(SelectedViewHolder holder) {
            return holder.photoView;
        }

        private ImageView getRemoveButton(SelectedViewHolder holder) {
            return holder.removeButton;
        }

        private TextView getOptionalLabel(SelectedViewHolder holder) {
            return holder.optionalLabel;
        }

        private ImageView getThumbnail(SelectedViewHolder selectedViewHolder) {
            return selectedViewHolder.thumbnail;
        }
    }
}
