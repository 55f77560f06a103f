/*
 * Feeds a RecyclerView with one ad tile followed by the images of one album folder, read from the
 * shared application object whenever a count or an item is needed. Position 0 always gets the ad
 * view type and is bound by handing its views to an AdViewLoader. Other positions map to album
 * index position minus one and show their image through Glide. Tapping an image passes its uri to
 * the running puzzle screen and closes the picker activity.
 */
package app.collage.ui;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.RequestManager;
import com.example.mbitinternationalnew.application.MyApplication;
import com.example.mbitinternationalnew.photocollage.activity.ImagePickerActivity;
import com.example.mbitinternationalnew.photocollage.activity.PuzzleViewActivity;
import com.fogg.photovideomaker.R;

import java.util.ArrayList;

import ads.AdViewLoader;
import model.SelectedImage;

public class GalleryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public LayoutInflater inflater;

    public MyApplication app;
    public RequestManager glideManager;
    /**
     * These are the two view type ids. getItemViewType returns the literal 0 for images, which
     * matches imageViewType only while that field keeps its default.
     */
    public int imageViewType = 0;
    public int adViewType = 1;

    /**
     * The album key is passed to getAlbumImages on every lookup, so the count and items always
     * come from the application's current list for that folder.
     */
    public String folderPath;

    /**
     * Holds one image row: the thumbnail that receives the Glide load and click listener, plus a
     * second image view found in the same layout.
     */
    public class ImageViewHolder extends RecyclerView.ViewHolder {
        public View rootView;
        public ImageView thumbnailView;
        public ImageView badgeView;

        public ImageViewHolder(View itemView) {
            super(itemView);
            this.rootView = itemView;
            this.thumbnailView = (ImageView) itemView.findViewById(R.id.imageView1);
            this.badgeView = (ImageView) itemView.findViewById(com.applovin.mediation.R.id.imageView);
        }
    }

    public ImagePickerActivity activity;
    public GalleryAdapter(ImagePickerActivity activity, String folderpath) {
        this.app = MyApplication.getInstance();
        this.inflater = LayoutInflater.from(activity);
        this.glideManager = com.bumptech.glide.Glide.with(activity);
        this.activity = activity;
        this.folderPath = folderpath;
    }
    /**
     * Re-reads the album list on each call. The position is an album index, not an adapter
     * position, so callers must already have subtracted the ad slot.
     */
    public final SelectedImage getItem(int position) {
        ArrayList<SelectedImage> images = app.getAlbumImages(folderPath);
        return images.get(position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // viewType comes from getItemViewType, so only adapter position 0 reaches the ad layout.
        if (viewType == adViewType) {
            View view = inflater.inflate(
                    R.layout.ad_icon_gallery_item, parent, false);
            return new AdViewHolder(view);
        } else {
            View view = inflater.inflate(R.layout.items_by_folder, parent, false);
            return new ImageViewHolder(view);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        if (holder.getItemViewType() == adViewType) {
            AdViewHolder adHolder = (AdViewHolder) holder;
            // The loader receives the tile's views and no reference to it is kept here, so each
            // rebind of the tile creates a new loader.
            new AdViewLoader(activity, adHolder.imageView, adHolder.cardView, adHolder.adText);
        } else {
            final ImageViewHolder imageHolder = (ImageViewHolder) holder;
            // Position 0 is the ad tile, so images are shifted by one
            final SelectedImage image = getItem(position - 1);
            // A null album entry skips the Glide load. The click listener below is still
            // installed, and its NullPointerException catch absorbs the null image on tap.
            if (image != null) {
                glideManager.load(image.uri).into(imageHolder.thumbnailView);
            }
            imageHolder.thumbnailView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // The click is counted before any check, so taps that fail below still raise
                    // clickCount.
                    MyApplication.getInstance().clickCount = MyApplication.getInstance().clickCount + 1;
                    try {
                        if (image.getUri() != null) {
                            // Hands the uri to the puzzle screen's live instance. The picker
                            // finishes only if that call returns without throwing.
                            PuzzleViewActivity.getInstance().loadImageFromUri(image.getUri());
                            activity.finish();
                        }
                    } catch (NullPointerException e) {
                        // Reached when the image or PuzzleViewActivity.getInstance() is null; the
                        // picker then stays open.
                        e.printStackTrace();
                    }
                }
            });


        }
    }

    @Override
    public int getItemCount() {
        // One extra slot holds the ad tile. For example, an album of 5 images yields 6 items, and
        // adapter position 3 maps to album index 2.
        return app.getAlbumImages(folderPath).size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        if (position == 0) {
            return adViewType;
        } else {
            return 0;
        }
    }

    /**
     * Holds the ad tile's card, icon and text views, found by id in the ad_icon_gallery_item
     * layout and passed to AdViewLoader when bound.
     */
    public class AdViewHolder extends RecyclerView.ViewHolder {

        public CardView cardView;
        public ImageView imageView;
        public TextView adText;

        public AdViewHolder(View itemView) {
            super(itemView);
            cardView = (CardView) itemView.findViewById(com.fogg.photovideomaker.R.id.btnGame);
            imageView = (ImageView) itemView.findViewById(com.fogg.photovideomaker.R.id.ivGame);
            adText = (TextView) itemView.findViewById(com.fogg.photovideomaker.R.id.tvAdText);
        }

    }

}
