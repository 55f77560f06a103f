/*
 * Shows the images of one album in a grid, with a single ad cell at position 0 ahead of them. A
 * tap writes an image into the activity's current selection slot. The activity's selectedUris list
 * and its scrollPosition index act as shared state. Binding reads selectedUris to mark chosen
 * images. A tap fills selectedUris at scrollPosition, and advanceSelection then moves
 * scrollPosition to an empty slot, rebinds and notifies the listener. Images are read from
 * app.getAlbumImages(folderName) on every call, so the grid follows that list as it currently
 * stands.
 */
package picker.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.RequestManager;
import com.example.mbitinternationalnew.application.MyApplication;
import com.example.mbitinternationalnew.foldergallery.activity.ImageSelectionActivity;
import com.example.mbitinternationalnew.view.CustomProgressBarView;
import com.fogg.photovideomaker.R;

import app.util2.DebugLog;

import model.SelectedImage;

public class GalleryImageAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public MyApplication app;
    public String folderName;
    public ImageSelectionActivity activity;
    public LayoutInflater inflater;
    public RequestManager glideManager;
    public OnItemClickListener<Object> listener;
    public CustomProgressBarView progressBar;

    /**
     * View type ids returned by getItemViewType; adViewType is used for position 0 alone.
     */
    public int imageViewType = 0;
    public int adViewType = 1;

    public GalleryImageAdapter(ImageSelectionActivity activity, String name, OnItemClickListener l) {
        app = MyApplication.getInstance();
        inflater = LayoutInflater.from(activity);
        glideManager = com.bumptech.glide.Glide.with(activity);
        this.activity = activity;
        listener = l;
        folderName = name;
        progressBar = new CustomProgressBarView(this.activity);
    }

    /**
     * Takes an index into the album list, not an adapter position, so callers subtract one for the
     * ad cell.
     */
    public final SelectedImage getImage(int i) {
        return (SelectedImage) app.getAlbumImages(folderName).get(i);
    }

    @Override
    public int getItemViewType(int position) {
        if (position == 0)
            return adViewType;
        else
            return imageViewType;
    }
    /**
     * Adds one item for the ad cell, so an album of 10 images gives 11 items. A null album list
     * gives 0 items, and then not even the ad cell shows.
     */
    @Override
    public int getItemCount() {
        if (app.getAlbumImages(folderName) != null)
            return app.getAlbumImages(folderName).size() + 1;
        else
            return 0;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;
        View v;
        if (viewType == adViewType) {
            v = inflater.inflate(R.layout.ad_icon_gallery_item, parent, false);
            holder = new AdViewHolder(v);
        } else {
            v = inflater.inflate(R.layout.items_by_folder, parent, false);
            holder = new ImageViewHolder(v);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder.getItemViewType() == adViewType) {
            AdViewHolder adViewHolder = (AdViewHolder) holder;
            // Builds a new loader on every bind of the ad cell, handing it the card, image and
            // text views to fill.
            new ads.AdViewLoader(activity, adViewHolder.adImage, adViewHolder.adCard, adViewHolder.adText);
        } else
        {
            final ImageViewHolder imageViewHolder = (ImageViewHolder) holder;
            // Adapter position 1 maps to album index 0, because position 0 is the ad cell.
            final SelectedImage image = getImage(position - 1);
            if (image != null) {
                glideManager.load(image.uri).into(imageViewHolder.thumbnail);
            } else {
                imageViewHolder.selectionOverlay.setSelected(false);
                imageViewHolder.thumbnail.setOnClickListener(null);
                return;
            }
            // The overlay is selected when the image's uri already sits in any selection slot.
            if (!activity.selectedUris.contains(image.uri)) {
                imageViewHolder.selectionOverlay.setSelected(false);
            } else {
                imageViewHolder.selectionOverlay.setSelected(true);
            }
            imageViewHolder.thumbnail.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    MyApplication.getInstance().clickCount = MyApplication.getInstance().clickCount + 1;
                    DebugLog.logError("RemoveSizechk", "add : " + activity.selectedUris.size());
                    // A thumbnail with no drawable is treated as an image that could not be
                    // loaded, and the tap is refused with a toast.
                    if (imageViewHolder.thumbnail.getDrawable() != null) {
                        DebugLog.logError("Checkuu", "Click : " + activity.scrollPosition);

                        // Overwrites whatever the current slot held. scrollPosition must be a
                        // valid index into selectedUris, or set() throws.
                        activity.selectedUris.set(activity.scrollPosition, image.uri);
                        advanceSelection(view, image);
                    } else {
                        Toast.makeText(app, app.getString(R.string.img_not_support), Toast.LENGTH_LONG).show();
                    }
                }
            });

        }
    }

    // Moves the selection to the next empty slot, wrapping around to the start.
    public final void advanceSelection(View view, SelectedImage image) {
        // Example with slots [a, null, c, x] after x was written at index 3: the forward scan
        // finds nothing, so the wrap-around scan from 0 picks index 1. With [a, x, null, d] and
        // scrollPosition 1, the forward scan picks index 2.
        if (activity.scrollPosition <= activity.selectedUris.size() - 1) {
            int tempScrollPos = activity.scrollPosition;
            for (int i = activity.scrollPosition; i < activity.selectedUris.size(); i++) {
                if (activity.selectedUris.get(i) == null) {
                    activity.scrollPosition = i;
                    break;
                }
            }
            // The caller has just filled the slot at scrollPosition, so an unchanged value means
            // no empty slot lies at or after it. If every slot is filled, scrollPosition stays
            // where it was.
            if (tempScrollPos == activity.scrollPosition) {
                for (int i = 0; i < tempScrollPos; i++) {
                    if (activity.selectedUris.get(i) == null) {
                        activity.scrollPosition = i;
                        break;
                    }
                }
            }
        } else {
            // A scrollPosition past the last index restarts the search at index 0.
            for (int i = 0; i < activity.selectedUris.size(); i++) {
                if (activity.selectedUris.get(i) == null) {
                    activity.scrollPosition = i;
                    break;
                }
            }
        }
        // Rows are rebound to show the new selection marks, and then the listener receives the
        // picked image.
        notifyDataSetChanged();
        if (listener != null) {
            listener.onItemClick(view, image);
        }

    }

    public class ImageViewHolder extends RecyclerView.ViewHolder {
        public View rootView;
        public ImageView thumbnail;
        public ImageView selectionOverlay;

        public ImageViewHolder(View v) {

            super(v);

            rootView = v;
            thumbnail = v.findViewById(R.id.imageView1);
            selectionOverlay = v.findViewById(R.id.imageView);
        }
    }

    public class AdViewHolder extends RecyclerView.ViewHolder {
        public CardView adCard;
        public ImageView adImage;
        public TextView adText;
        public AdViewHolder(View v) {
            super(v);
            adCard = (CardView)v.findViewById(R.id.btnGame);
            adImage = (ImageView)v.findViewById(R.id.ivGame);
            adText = (TextView)v.findViewById(R.id.tvAdText);
        }
    }
}
