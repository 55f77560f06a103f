/*
 * Shows at most eight ad entries in a RecyclerView. Each row gets an icon loaded through Glide and
 * a name passed through MyApplication.getFileName. Tapping a row increments the shared click
 * counter, logs a "veve_ads_click" event with an empty Bundle, and opens the ad's URL in a Custom
 * Tab tinted with the app background colour. The list given to the constructor is kept by
 * reference, so the caller's later changes show up on the next bind or count.
 */
package app.media.adapters;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.browser.customtabs.CustomTabColorSchemeParams;
import androidx.browser.customtabs.CustomTabsIntent;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.example.mbitinternationalnew.application.MyApplication;
import com.fogg.photovideomaker.R;

import java.util.ArrayList;

import com.example.mbitinternationalnew.model.AdItem;

public class AdsListAdapter extends RecyclerView.Adapter<AdsListAdapter.AdViewHolder> {

    public Context context;
    public ArrayList<AdItem> ads;

    public AdsListAdapter(Context context, ArrayList<AdItem> ads) {
        this.context = context;
        this.ads = ads;
    }

    @Override
    public AdViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The row is inflated with attachToRoot false so RecyclerView can attach it itself; the
        // cast requires the layout's root to be a ViewGroup.
        ViewGroup layout = (ViewGroup) LayoutInflater.from(parent.getContext()).inflate(R.layout.row_veve_ads, parent, false);
        AdViewHolder adViewHolder = new AdViewHolder(layout);
        return adViewHolder;
    }

    @Override
    public void onBindViewHolder(AdViewHolder holder, final int position) {
        Glide.with(context).load(ads.get(position).getIconUrl()).into(holder.iconView);
        holder.nameView.setText(MyApplication.getFileName(ads.get(position).getName()));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyApplication.getInstance().clickCount++;
                MyApplication.getInstance().logEvent("veve_ads_click", new Bundle());
                try {
                    // The toolbar colour is registered only for the dark colour scheme, so in
                    // light mode the tab keeps its default toolbar.
                    CustomTabColorSchemeParams defaultSchemeParams = new CustomTabColorSchemeParams.Builder().setToolbarColor(ContextCompat.getColor(context, R.color.app_bg_color)).build();
                    CustomTabsIntent.Builder builder = new CustomTabsIntent.Builder();
                    builder.setColorSchemeParams(CustomTabsIntent.COLOR_SCHEME_DARK, defaultSchemeParams);
                    CustomTabsIntent customTabsIntent = builder.build();
                    // Pinning the intent to this single browser package makes launchUrl throw when
                    // that package is absent. The catch below absorbs the failure, so the tap then
                    // only counts and logs.
                    customTabsIntent.intent.setPackage("com.android.chrome");
                    customTabsIntent.launchUrl(context, Uri.parse(ads.get(position).getUrl()));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // Show at most eight ads
        if (ads.size() < 8) {
            return ads.size();
        } else
            return 8;
    }

    public class AdViewHolder extends RecyclerView.ViewHolder {
        public TextView nameView;
        public ImageView iconView;


        /**
         * The icon and name views are looked up once here and reused on every rebind of this
         * holder.
         */
        public AdViewHolder(View itemView) {
            super(itemView);
            iconView = itemView.findViewById(R.id.imgAdIcon);
            nameView = itemView.findViewById(R.id.txtAdsName);
        }
    }
}
