/*
 * Shows one album's images in a grid, with an ad tile at position 0 and each later position mapped
 * to album index position - 1. The album list is read from the application singleton on every call
 * through getAlbumImages(folderKey), so the item count and the items always reflect its current
 * contents. Tapping a loaded thumbnail writes its uri into the fragment's selectedUris slot at
 * lastIndex, then moves lastIndex to an empty slot, redraws, and notifies the listener. The
 * selectedUris list and lastIndex belong to the fragment, and SelectedImagesAdapter changes them
 * too.
 */
package ui.picker.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.example.mbitinternationalnew.application.MyApplication;
import com.fogg.photovideomaker.R;

import ads.AdViewLoader;
import app.ui.selection.ImageSelectFragment;
import model.SelectedImage;
import picker.adapter.OnItemClickListener;

public class GalleryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public LayoutInflater inflater;
    public RequestManager glideManager;
    public OnItemClickListener<Object> itemClickListener;
    public ImageSelectFragment fragment;
    /**
     * View type codes: 1 marks the single ad tile at position 0 and 0 marks every image tile;
     * getItemViewType, onBindViewHolder and onCreateViewHolder all branch on them.
     */
    public int imageViewType = 0;
    public int adViewType = 1;
    public String folderKey;
    public MyApplication app;

    public GalleryAdapter(ImageSelectFragment fragment, String folderKey) {
        app = MyApplication.getInstance();
        inflater = LayoutInflater.from(fragment.getActivity());
        this.glideManager = Glide.with(fragment);
        this.fragment = fragment;
        this.folderKey = folderKey;
    }

    /**
     * Takes an album index, not an adapter position; onBindViewHolder subtracts 1 to skip the ad
     * tile, so adapter position 5 reads album image 4.
     */
    public final SelectedImage getFolderItem(int position) {
        return (SelectedImage) app.getAlbumImages(folderKey).get(position);
    }

    public void setItemClickListener(OnItemClickListener<Object> itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    @Override
    public int getItemCount() {
        // The extra item is the ad tile, so an album of 10 images gives 11 items and an empty
        // album still shows the ad.
        return app.getAlbumImages(folderKey).size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        if (position == 0) return adViewType;
        else return imageViewType;
    }

    @Override
    public void onBindViewHolder(@NonNull final RecyclerView.ViewHolder viewHolder, final int position) {
        if (viewHolder.getItemViewType() == adViewType) {
            final AdViewHolder holder = (AdViewHolder) viewHolder;
            // The loader is handed the holder's image, card and text views to fill; the adapter
            // keeps no reference to it.
            AdViewLoader nativeAdViewLoader = new AdViewLoader(fragment.getActivity(), holder.adImage, holder.adCard, holder.adText);
        } else {
            final ImageViewHolder holder = (ImageViewHolder) viewHolder;
            final SelectedImage image = getFolderItem(position - 1);
            if (image != null) {
                glideManager.load(image.uri).into(holder.thumbnail);
            }

            // The overlay's selected state shows whether this image's uri is currently in any slot
            // of the fragment's selection list.
            if (!fragment.selectedUris.contains(image.uri)) {
                holder.selectedOverlay.setSelected(false);
            }else {
                holder.selectedOverlay.setSelected(true);
            }

            holder.thumbnail.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MyApplication.getInstance().clickCount++;
                    // A null drawable means the thumbnail never loaded, so the tap only shows the
                    // unsupported toast and leaves the selection as it was.
                    if (holder.thumbnail.getDrawable() == null){
                           Toast.makeText(app, app.getString(R.string.img_not_support), Toast.LENGTH_LONG).show();
                    }else {
                        // Fills the slot the selection row currently targets, replacing any uri
                        // already there.
                        fragment.selectedUris.set(fragment.lastIndex, image.uri);

                        // move lastIndex to the next empty slot, wrapping around to the start
                        if (fragment.lastIndex <= fragment.selectedUris.size() - 1) {
                            // temp remembers the starting slot, and because that slot was just
                            // filled the forward loop in effect starts at the next index. Example:
                            // slots [a, null, c, d] with lastIndex 3: slot 3 is written, the
                            // forward scan finds no null, lastIndex stays 3, and the wrap scan
                            // over 0..2 picks slot 1. If every slot is full, both scans fail and
                            // lastIndex stays, so the next tap overwrites the same slot.
                            int temp = fragment.lastIndex;
                            for (int i = fragment.lastIndex; i < fragment.selectedUris.size(); i++) {
                                if (fragment.selectedUris.get(i) != null)
                                    continue;
                                else {
                                    fragment.lastIndex = i;
                                    break;
                                }
                            }
                            // An unchanged lastIndex means no empty slot at or after it, so the
                            // search continues over the slots before it.
                            if (temp == fragment.lastIndex) {
                                for (int j = 0; j < temp; j++) {
                                    if (fragment.selectedUris.get(j) != null)
                                        continue;
                                    else {
                                        fragment.lastIndex = j;
                                        break;
                                    }
                                }
                            }
                        } else {
                            // Taken when lastIndex is past the last slot; scans all slots from 0
                            // and takes the first null.
                            for (int j = 0; j < fragment.selectedUris.size(); j++) {
                                if (fragment.selectedUris.get(j) != null)
                                    continue;
                                else {
                                    fragment.lastIndex = j;
                                    break;
                                }

                            }
                        }
                        // Redraws every tile so the overlays of the newly selected image and any
                        // replaced image both update.
                        notifyDataSetChanged();
                        if (itemClickListener != null)
                            itemClickListener.onItemClick(v, image);
                    }
                }
            });
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == adViewType) {
            View adView = inflater.inflate(R.layout.ad_icon_gallery_item, parent, false);
            return new AdViewHolder(adView);
        } else {
            View imageView = inflater.inflate(R.layout.items_by_folder, parent, false);
            return new ImageViewHolder(imageView);
        }
    }


    /**
     * thumbnail receives the Glide load and the click handler; selectedOverlay only carries the
     * selected state.
     */
    public class ImageViewHolder extends RecyclerView.ViewHolder {
        public View rootView;
        public ImageView thumbnail;
        public ImageView selectedOverlay;

        public ImageViewHolder(View view) {
            super(view);
            rootView = view;
            thumbnail = view.findViewById(R.id.imageView1);
            selectedOverlay = view.findViewById(R.id.imageView);
        }
    }

    public class AdViewHolder extends RecyclerView.ViewHolder {
        public CardView adCard;
        public ImageView adImage;
        public TextView adText;

        public AdViewHolder(View view) {
            super(view);
            adCard = view.findViewById(R.id.btnGame);
            adImage = view.findViewById(R.id.ivGame);
            adText = view.findViewById(R.id.tvAdText);
        }
    }

}
