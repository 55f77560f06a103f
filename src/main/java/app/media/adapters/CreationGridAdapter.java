/*
 * Shows a grid of saved videos held by a MyCreationsFragment, whose videos list drives the item
 * count, thumbnails and names. Each bind wires a row tap to playback through selectedIndex and
 * applySelection. The delete button opens a bottom-sheet confirm that asks the hosting
 * GeneralMyCreation activity to delete the uri before the fragment drops the entry. The share
 * buttons call repository.shareVideo with an optional target package. Rows scale in once as they
 * first appear, tracked by lastAnimatedPosition.
 */
package app.media.adapters;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.example.mbitinternationalnew.application.MyApplication;
import com.example.mbitinternationalnew.general_my_creation.activity.GeneralMyCreation;
import com.fogg.photovideomaker.R;
import com.google.android.material.bottomsheet.BottomSheetDialog;

import app.creations.MyCreationsFragment;
import app.util2.DebugLog;

public class CreationGridAdapter
        extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * View type that makes onCreateViewHolder inflate the ad layout; any other value produces a
     * creation row.
     */
    private static final int AD_TYPE = 1;

    public Context context;
    /**
     * Owns the videos list and supplies the item count, uri-to-index lookup, playback, sharing and
     * removal that every row action goes through.
     */
    public MyCreationsFragment repository;

    /**
     * Highest position that has already animated; starting at -1 lets position 0 animate on its
     * first bind.
     */
    public int lastAnimatedPosition = -1;
    /**
     * Written by a row tap just before applySelection reads it, so the two must run in that order.
     */
    public int selectedIndex;

    public CreationGridAdapter(Context context,
                               MyCreationsFragment repository) {

        this.context = context;
        this.repository = repository;

        AnimationUtils.loadAnimation(context, R.anim.slide_in_bottom);
        AnimationUtils.loadAnimation(context, R.anim.slide_out_bottom);
    }

    // ================= ITEM HOLDER =================

    public static class CreationViewHolder extends RecyclerView.ViewHolder {

        public ImageView playButton, thumbnail;
        public TextView nameText;
        public ImageView deleteButton, shareButton, moreButton;

        public LinearLayout shareLayout, moveLayout;
        public RelativeLayout shareRoot;
        public ImageView whatsappButton, facebookButton, instagramButton, youtubeButton;

        public CreationViewHolder(View view) {
            super(view);
            playButton    = view.findViewById(R.id.ivPlay);
            shareLayout   = view.findViewById(R.id.llShareVideo);
            thumbnail     = view.findViewById(R.id.videoplayer_vl);
            nameText      = view.findViewById(R.id.txtfilename_vl);
            deleteButton  = view.findViewById(R.id.ivDelete);
            shareButton   = view.findViewById(R.id.ivShare);

            whatsappButton  = view.findViewById(R.id.iv_share_wsp_vi);
            facebookButton  = view.findViewById(R.id.iv_share_fb_vi);
            instagramButton = view.findViewById(R.id.iv_share_insta_vi);
            youtubeButton   = view.findViewById(R.id.iv_share_youtube_vi);
            moreButton      = view.findViewById(R.id.ivMore);
            shareRoot       = view.findViewById(R.id.share_root);
            moveLayout      = view.findViewById(R.id.ll_share_move);
        }
    }

    // ================= ADAPTER CORE =================

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // If inflation throws, the trace is printed and null is returned instead of a holder.
        try {
            if (viewType == AD_TYPE) {
                View v = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.ad_unified_cat_item_second_view, parent, false);
                return new AdViewHolder(v, viewType);
            } else {
                View v = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.recycler_item, parent, false);
                return new CreationViewHolder(v);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Hands the index last stored in selectedIndex to the fragment for playback; it does not look
     * the index up itself.
     */
    public void applySelection() {
        repository.playVideoAt(selectedIndex);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Every holder is cast to a creation row, and a failed cast or bind is only printed, so
        // that row keeps whatever it showed before.
        try {
            bindItem(position, (CreationViewHolder) holder);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so the grid shows no rows instead of failing.
        return repository.videos != null ? repository.videos.size() : 0;
    }

    // ================= ANIMATION =================

    public void animateItem(View view, int position) {

        // Animates only rows beyond the highest one seen so far: binding 0, 1 and 2 animates each
        // of them, but scrolling back and rebinding 1 does not, because 1 is not greater than 2.
        if (position > lastAnimatedPosition) {

            // Grows from zero to full size in both axes, pivoting on the view's centre (0.5 of its
            // own width and height).
            ScaleAnimation scaleAnimation = new ScaleAnimation(
                    0f, 1f, 0f, 1f,
                    Animation.RELATIVE_TO_SELF, 0.5f,
                    Animation.RELATIVE_TO_SELF, 0.5f);

            scaleAnimation.setDuration(400);
            view.startAnimation(scaleAnimation);

            lastAnimatedPosition = position;
        }
    }

    // ================= ITEM BIND =================

    public Uri selectedUri;
    /**
     * Shared by all rows and read only when the delete is confirmed, so the most recently opened
     * delete dialog decides which entry is removed.
     */
    public int deletePosition;

    /**
     * Reads the entry at this position and binds its thumbnail and name, then attaches click
     * listeners that capture this position.
     */
    public void bindItem(final int position, final RecyclerView.ViewHolder viewHolder) {

        try {
            DebugLog.logDebug("WWW", "loadSimpledata() called pos = " + position);

            CreationViewHolder holder = (CreationViewHolder) viewHolder;
            Glide.with(context)
                    .load(repository.videos.get(position).uri)
                    .into(holder.thumbnail);
            animateItem(viewHolder.itemView, position);
            holder.nameText.setText(repository.videos.get(position).displayName);
            // Selected state lets a marquee-ellipsized name scroll, because a TextView marquee
            // runs only while the view is selected.
            holder.nameText.setSelected(true);

            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        // Skips the tap when the list has become empty since binding.
                        if (repository.videos.size() > 0) {

                            MyApplication.getInstance().clickCount = MyApplication.getInstance().clickCount + 1;

                            // The index is looked up again by uri rather than taken from the
                            // adapter position, so playback follows the fragment's own indexing.
                            selectedIndex =
                                    repository.indexOfUri(repository.videos.get(position).uri);
                            applySelection();
                        }

                    } catch (Exception e) {
                        // Any failure while selecting or starting playback is rethrown unchecked
                        // and is not swallowed here.
                        throw new RuntimeException(e);
                    }
                }
            });

            // Delete
            holder.deleteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    MyApplication.getInstance().clickCount = MyApplication.getInstance().clickCount + 1;
                    if (repository.videos.size() > 0) {
                        // Both the uri and the position are kept in fields so that the dialog's
                        // confirm handler can reach them after this listener returns.
                        selectedUri = repository.videos.get(position).uri;
                        deletePosition = position;

                        // Both buttons dismiss the sheet; only btnDelete goes on to delete.
                        final BottomSheetDialog dialog = new BottomSheetDialog(context);
                        dialog.setContentView(R.layout.delete_dilog_theme);
                        dialog.findViewById(R.id.btnNo).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                MyApplication.getInstance().clickCount = MyApplication.getInstance().clickCount + 1;
                                dialog.dismiss();
                            }
                        });
                        dialog.findViewById(R.id.btnDelete).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                MyApplication.getInstance().clickCount = MyApplication.getInstance().clickCount + 1;
                                dialog.dismiss();
                                try {
                                    ((GeneralMyCreation) context).requestDelete(repository.videos.get(deletePosition).uri);
                                    repository.removeVideo(deletePosition);
                                    // A full refresh rebinds every row, so each listener captures
                                    // its new position after the list has shrunk.
                                    notifyDataSetChanged();
                                } catch (Exception e) {
                                    throw new RuntimeException(e);
                                }
                            }
                        });
                        dialog.show();
                    }
                }
            });

            // Share main button opens the chooser
            holder.shareButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    MyApplication.getInstance().clickCount = MyApplication.getInstance().clickCount + 1;
                    // A null package and app name ask shareVideo for the general chooser rather
                    // than a specific app.
                    repository.shareVideo(position, null, null);
                }
            });

            // More opens the chooser as well
            holder.moreButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    MyApplication.getInstance().clickCount = MyApplication.getInstance().clickCount + 1;
                    repository.shareVideo(position, null, null);
                }
            });

            // Share straight to a specific app
            View.OnClickListener shareClick = new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    MyApplication.getInstance().clickCount = MyApplication.getInstance().clickCount + 1;
                    // Picks the target package from the id of the tapped icon. For example, the
                    // Instagram icon passes com.instagram.android with "Instagram" as its display
                    // name. Any other id falls back to the chooser.
                    switch (view.getId()) {
                        case R.id.iv_share_wsp_vi:
                            repository.shareVideo(position, "com.whatsapp", "Whatsapp");
                            break;
                        case R.id.iv_share_fb_vi:
                            repository.shareVideo(position, "com.facebook.katana", "Facebook");
                            break;
                        case R.id.iv_share_insta_vi:
                            repository.shareVideo(position, "com.instagram.android", "Instagram");
                            break;
                        case R.id.iv_share_youtube_vi:
                            repository.shareVideo(position, "com.google.android.youtube", "YouTube");
                            break;
                        default:
                            repository.shareVideo(position, null, null);
                            break;
                    }
                }
            };

            // One shared listener serves all four icons, and they are told apart by view id inside
            // it.
            holder.whatsappButton.setOnClickListener(shareClick);
            holder.facebookButton.setOnClickListener(shareClick);
            holder.instagramButton.setOnClickListener(shareClick);
            holder.youtubeButton.setOnClickListener(shareClick);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Holder for the ad layout; it keeps only the view with id unified.
     */
    public class AdViewHolder extends RecyclerView.ViewHolder {
        public View unifiedView;

        public AdViewHolder(View itemView, int viewType) {
            super(itemView);
            this.unifiedView = itemView.findViewById(R.id.unified);
        }
    }
}
