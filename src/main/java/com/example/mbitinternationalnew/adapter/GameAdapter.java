/*
 * Feeds a RecyclerView from a list of ThemeItem entries, where each entry is either an ad slot or
 * a game tile. getItemViewType marks ad entries as type 1, and onCreateViewHolder uses that type
 * to inflate either the ad container layout or the game tile layout. onBindViewHolder fills only
 * game tiles: it loads the thumbnail with Glide behind a random placeholder color, sets the name,
 * and wires a tap that opens the item's link in a Chrome Custom Tab. Ad holders only get fixed
 * margins here; nothing in this adapter fills their content.
 */
package com.example.mbitinternationalnew.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.browser.customtabs.CustomTabColorSchemeParams;
import androidx.browser.customtabs.CustomTabsIntent;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.example.mbitinternationalnew.application.MyApplication;
import com.fogg.photovideomaker.R;

import java.util.ArrayList;
import java.util.Random;

import app.util2.DensityUtils;
import app.util2.DebugLog;
import model.ThemeItem;

public class GameAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Eight flat colors used as Glide placeholders, so a tile shows a tinted box until its
     * thumbnail arrives; pickRandomColor draws its index range from this array's length.
     */
    public ColorDrawable[] placeholderColors = {
            new ColorDrawable(Color.parseColor("#9ACCCD")),
            new ColorDrawable(Color.parseColor("#8FD8A0")),
            new ColorDrawable(Color.parseColor("#CBD890")),
            new ColorDrawable(Color.parseColor("#DACC8F")),
            new ColorDrawable(Color.parseColor("#D9A790")),
            new ColorDrawable(Color.parseColor("#D18FD9")),
            new ColorDrawable(Color.parseColor("#FF6772")),
            new ColorDrawable(Color.parseColor("#DDFB5C"))
    };
    public Context context;
    /**
     * Kept by reference, not copied; its order and size define the rows, and each entry's isAd
     * flag picks the row type.
     */
    public ArrayList<ThemeItem> items;


    public GameAdapter(Context context, ArrayList<ThemeItem> items, boolean isGrid) {
        this.context = context;
        this.items = items;
    }

    public static Context getContext(GameAdapter adapter) {
        return adapter.context;
    }

    /**
     * Creates a fresh Random on each call and returns one of the shared drawables; with eight
     * colors, nextInt(8) yields 0 to 7, so a draw of 2 gives #CBD890.
     */
    public ColorDrawable pickRandomColor() {
        Random rnd = new Random();
        int color = rnd.nextInt(placeholderColors.length);
        return placeholderColors[color];
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Ad entries give 1 and all others 0; onCreateViewHolder and onBindViewHolder both test
        // for the literal 1, so these three places must agree.
        if (items.get(position).isAd()) {
            return 1;
        } else {
            return 0;
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, @SuppressLint("RecyclerView") int position) {
        try {
            // Type-1 holders are AdViewHolder instances and are left as they are; casting them to
            // GameViewHolder would throw.
            if (holder.getItemViewType() != 1) {
                GameViewHolder gameViewHolder = (GameViewHolder) holder;
                ThemeItem theme = items.get(position);
                // Glide shows the random color while loading and binds the request to this image
                // view, so a recycled tile drops its earlier load.
                Glide.with(context)
                        .load(theme.getThumbnail())
                        .apply(new RequestOptions()
                                .placeholder(pickRandomColor()))
                        .into(gameViewHolder.thumbnail);
                gameViewHolder.nameView.setText(theme.getName());
                gameViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The app-wide tap counter rises before the launch is attempted, so it
                        // counts taps even when opening the link fails.
                        MyApplication.getInstance().clickCount = MyApplication.getInstance().clickCount + 1;
                        try {

                            String url = theme.getLink();

                            CustomTabsIntent.Builder builder = new CustomTabsIntent.Builder();
                            builder.setColorSchemeParams(2, new CustomTabColorSchemeParams.Builder().setToolbarColor(ContextCompat.getColor(context, R.color.app_bg_color)).build());
                            CustomTabsIntent intent = builder.build();
                            // Restricts the intent to the Chrome package; if no activity there can
                            // take it, launchUrl throws and the catch below only prints the trace.
                            intent.intent.setPackage("com.android.chrome");
                            intent.launchUrl(context, Uri.parse(url));

                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        try {
            RecyclerView.ViewHolder holder;
            View v;
            if (viewType == 1) {
                v = LayoutInflater.from(parent.getContext()).inflate(R.layout.ad_unified_for_list_static_obj, parent, false);
                holder = new AdViewHolder(v, viewType);
            } else {
                v = LayoutInflater.from(parent.getContext()).inflate(R.layout.game_zop_item, parent, false);
                holder = new GameViewHolder(v);
            }
            return holder;
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        // Reached only when inflation or holder construction throws; the RecyclerView then
        // receives null.
        return null;
    }


    public class AdViewHolder extends RecyclerView.ViewHolder {
        public LinearLayout container;

        public AdViewHolder(View v, int nativeAdTypeId) {
            super(v);
            this.container = (LinearLayout) v.findViewById(R.id.llContainer);

            ViewGroup.LayoutParams layoutParams = container.getLayoutParams();

            // Margins are applied only when the container's params support them; 6dp is converted
            // through the adapter's context, e.g. 18px at density 3, and requestLayout makes the
            // new margins take effect.
            if (layoutParams instanceof ViewGroup.MarginLayoutParams) {
                ((ViewGroup.MarginLayoutParams) container.getLayoutParams()).setMargins(DensityUtils.dpToPx(context, 6), DensityUtils.dpToPx(context, 6), DensityUtils.dpToPx(context, 6), DensityUtils.dpToPx(context, 6));
                container.requestLayout();
            }
            DebugLog.logDebug("NativeAds", "Holder Call");
        }
    }

    /**
     * Holds a game's thumbnail and name.
     */
    public class GameViewHolder extends RecyclerView.ViewHolder {
        public ImageView thumbnail;
        public TextView nameView;

        public GameViewHolder(View v) {
            super(v);
            thumbnail = v.findViewById(R.id.ivThumb);
            nameView = v.findViewById(R.id.tvName);
        }
    }
}
