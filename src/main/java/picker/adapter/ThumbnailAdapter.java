/*
 * Shows every image of the album named by app.getCachedBasePath() as a grid of thumbnails, with no
 * ad cell. Images whose uri is already in the activity's selectedUris are marked. A tap on a
 * loaded thumbnail writes its uri into the slot at activity.scrollPosition and moves
 * scrollPosition to the next empty slot, wrapping to the start. It then rebinds the rows and
 * notifies the listener. The album is looked up again on each count and bind, so changing the base
 * path and then calling notifyDataSetChanged switches the album shown.
 */
package picker.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.RequestManager;
import com.example.mbitinternationalnew.application.MyApplication;
import com.example.mbitinternationalnew.foldergallery.activity.ImageSelectionActivity;
import com.fogg.photovideomaker.R;

import app.util2.DebugLog;

import model.SelectedImage;

public class ThumbnailAdapter extends RecyclerView.Adapter<ThumbnailAdapter.ThumbViewHolder> {
    public MyApplication app;
    public LayoutInflater inflater;
    public RequestManager glideManager;
    public OnItemClickListener<Object> listener;
    public ImageSelectionActivity activity;
    public int initialOffset = 0;
    public ImageButton actionButton;
    public ThumbnailAdapter(ImageSelectionActivity activity, ImageButton actionButton) {
        app = MyApplication.getInstance();
        inflater = LayoutInflater.from(activity);
        glideManager = com.bumptech.glide.Glide.with(activity);
        this.activity = activity;
        this.actionButton = actionButton;
    }
    /**
     * Adapter positions map one to one onto album indices.
     */
    public final SelectedImage getItem(int position) {
        return (SelectedImage) app.getAlbumImages(app.getCachedBasePath()).get(position);
    }
    @Override
    public ThumbViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = inflater.inflate(R.layout.items_by_folder, parent, false);
        return new ThumbViewHolder(v);
    }
    @Override
    public void onBindViewHolder(final ThumbViewHolder holder, final int position) {
        final SelectedImage image = getItem(position);
        glideManager.load(image.uri).into(holder.thumbnail);
        // Checked against all slots, so an image placed in any slot shows as selected.
        if (!activity.selectedUris.contains(image.uri)) {
            holder.selectionOverlay.setSelected(false);
        } else {
            holder.selectionOverlay.setSelected(true);
        }
        holder.thumbnail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                MyApplication.getInstance().clickCount = MyApplication.getInstance().clickCount+1;
                DebugLog.logError("RemoveSizechk", "add : " + activity.selectedUris.size());
                // No drawable means the image did not load. Such a tap changes nothing and shows a
                // toast.
                if (holder.thumbnail.getDrawable() != null) {
                    DebugLog.logError("Checkuu", "Click : " + activity.scrollPosition);
                    DebugLog.logError("RemoveSizechk", "click pos : " + activity.scrollPosition);

                    // Requires scrollPosition to be a valid slot index, or set() throws.
                    activity.selectedUris.set(activity.scrollPosition, image.uri);


                    // Same search as GalleryImageAdapter.advanceSelection, except that a slot
                    // equal to the empty string also counts as empty. Slots [a, b, null] with
                    // scrollPosition 1 after writing b move it to 2. Slots [null, b, c] with
                    // scrollPosition 2 wrap to 0. If no slot is empty, scrollPosition stays put.
                    if (activity.scrollPosition <= activity.selectedUris.size() - 1) {
                        int tempScrollPos = activity.scrollPosition;
                        for (int i = activity.scrollPosition; i < activity.selectedUris.size(); i++) {
                            if (activity.selectedUris.get(i) == null || activity.selectedUris.get(i).equals("")) {
                                activity.scrollPosition = i;
                                break;
                            }
                        }
                        if (tempScrollPos == activity.scrollPosition) {
                            for (int i = 0; i < tempScrollPos; i++) {
                                if (activity.selectedUris.get(i) == null || activity.selectedUris.get(i).equals("")) {
                                    activity.scrollPosition = i;
                                    break;
                                }
                            }
                        }
                    } else {
                        // A scrollPosition beyond the last slot restarts the search at index 0.
                        for (int i = 0; i < activity.selectedUris.size(); i++) {
                            if (activity.selectedUris.get(i) == null || activity.selectedUris.get(i).equals("")) {
                                activity.scrollPosition = i;
                                break;
                            }
                        }
                    }


                    // Rows are rebound with the new marks before the listener sees the picked
                    // image.
                    notifyDataSetChanged();
                    if (listener != null) {
                        listener.onItemClick(view, image);
                    }
                } else {
                    Toast.makeText(app, app.getString(R.string.img_not_support), Toast.LENGTH_LONG).show();
                }
            }
        });
    }
    public void setListener(OnItemClickListener<Object> l) {
        listener = l;
    }
    @Override
    public int getItemCount() {
        // Must agree with getItem, since both read the album for the cached base path at call
        // time.
        return app.getAlbumImages(app.getCachedBasePath()).size();
    }
    public class ThumbViewHolder extends RecyclerView.ViewHolder {
        public View rootView;
        public ImageView thumbnail;
        public ImageView selectionOverlay;
        public ThumbViewHolder(View v) {
            super(v);
            rootView = v;
            thumbnail = (ImageView) v.findViewById(R.id.imageView1);
            selectionOverlay = (ImageView) v.findViewById(R.id.imageView);
        }
    }
}
