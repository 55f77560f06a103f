/*
 * Shows a vertical list of promoted apps read from a locally cached JSON array. Each row opens its
 * app when that app is installed, or its Google Play page otherwise. onCreate binds the views,
 * then init calls loadAds, which reads the "MoreApps" cache and parses it with parseAds into
 * adItems. loadAds then either shows the list through AdsAdapter or shows the retry panel, and
 * setListeners wires the back arrow and retry button afterwards. The adapter reads the activity's
 * adItems field directly, so replacing that field changes what it binds.
 */
package com.example.mbitinternationalnew.activity;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.example.mbitinternationalnew.application.MyApplication;
import com.fogg.photovideomaker.R;

import java.util.ArrayList;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.example.mbitinternationalnew.model.AdItem;
import app.util2.OfflineJsonCache;
import app.util2.PrefsStore;

public class OnlineAdsActivity extends AppCompatActivity {

    public Toolbar toolbar;
    public RecyclerView adsRecycler;
    public PrefsStore prefManager;

    public RelativeLayout loadingLayout;
    public LinearLayout retryLayout;
    public Button retryButton;

    /**
     * Filled by loadAds and read by every adapter callback; it is null until the first load, which
     * getItemCount treats as zero rows.
     */
    public ArrayList<AdItem> adItems;

    public final void setListeners() {
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Routing through onBackPressed means the shared click counter is incremented
                // before the screen closes.
                onBackPressed();
            }
        });

        retryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retry swaps the panel for the spinner before reloading. If the cache still
                // yields no items, loadAds hides the spinner and shows the retry panel again.
                retryLayout.setVisibility(View.GONE);
                loadingLayout.setVisibility(View.VISIBLE);
                loadAds();
            }
        });
    }

    public final void bindViews() {
        toolbar = findViewById(R.id.toolbar);
        adsRecycler = findViewById(R.id.rvAds);

        loadingLayout = findViewById(R.id.rl_loading_pager);
        retryLayout = findViewById(R.id.llRetry);
        retryButton = findViewById(R.id.btnRetry);
    }

    /**
     * Reads only the offline cache. A null cache or an empty list hides the loading layout and
     * shows the retry layout.
     */
    public final void loadAds() {
        // No network request is made here, so a retry only succeeds if the cache has been written
        // since the last attempt.
        String offlineCat = OfflineJsonCache.readSlideshowJson("MoreApps");
        if(offlineCat != null) {
            // parseAds returns an empty list for unparsable text or a first entry that fails, so
            // malformed JSON also ends at the retry panel.
            adItems = parseAds(offlineCat);
            if(adItems != null && adItems.size() > 0) {
                showAds();
                return;
            }
        }
        loadingLayout.setVisibility(View.GONE);
        retryLayout.setVisibility(View.VISIBLE);
    }

    public class AdsAdapter extends RecyclerView.Adapter<AdsAdapter.AdViewHolder>
    {
        /**
         * Eight fixed placeholder colours shared by every row of this adapter.
         */
        public ColorDrawable[] colors = {
                new ColorDrawable(Color.parseColor("#9ACCCD")),
                new ColorDrawable(Color.parseColor("#8FD8A0")),
                new ColorDrawable(Color.parseColor("#CBD890")),
                new ColorDrawable(Color.parseColor("#DACC8F")),
                new ColorDrawable(Color.parseColor("#D9A790")),
                new ColorDrawable(Color.parseColor("#D18FD9")),
                new ColorDrawable(Color.parseColor("#FF6772")),
                new ColorDrawable(Color.parseColor("#DDFB5C"))
        };

        // Placeholder colour shown while a banner image loads
        public ColorDrawable randomColor()
        {
            Random random = new Random();
            // nextInt(colors.length) yields 0..7, so the index is always in range; a new Random
            // per call lets the same row get a different colour on each bind.
            int index = random.nextInt(colors.length);

            return colors[index];
        }

        @Override
        public AdViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_ads_items, parent, false);
            return new AdViewHolder(v);
        }

        @Override
        public void onBindViewHolder(final AdViewHolder holder, int position)
        {
            final AdItem adItem = adItems.get(position);

            // The large thumbnail fills the banner with a random placeholder colour, while the
            // icon below loads with no placeholder.
            Glide.with(OnlineAdsActivity.this)
                    .load(adItem.getBigThumbnail())
                    .apply(new RequestOptions().placeholder(randomColor()))
                    .into(holder.adImage);

            Glide.with(OnlineAdsActivity.this)
                    .load(adItem.getSmallThumbnail())
                    .into(holder.iconImage);

            holder.nameText.setText(adItem.getName());

            // The flag was captured in parseAds, e.g. an item whose package was found on the
            // device gets the gradient background and the "Open" label.
            if(adItem.isInstalled())
            {
                holder.installButton.setBackground(getDrawable(R.drawable.btn_gradiant));
                holder.installButton.setText("Open");
            }
            else
            {
                holder.installButton.setBackground(getDrawable(R.drawable.ad_green_btn));
                holder.installButton.setText("Install");
            }

            // The whole row and the install button run the same branch, so a change to one click
            // handler must be mirrored in the other.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(adItem.isInstalled())
                    {
                        try
                        {
                            // getLaunchIntentForPackage can return null for a package with no
                            // launcher activity; startActivity then throws, and the catch only
                            // prints it.
                            Intent i = getPackageManager().getLaunchIntentForPackage(adItem.getPackageName());
                            startActivity(i);
                        }
                        catch(Exception e)
                        {
                            e.printStackTrace();
                        }
                    }
                    else
                    {
                        // The package name taken from the Theme_Info key is appended unencoded as
                        // the id query parameter of the store page.
                        Uri uri = Uri.parse("https://play.google.com/store/apps/details?id="+adItem.getPackageName());
                        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                        // NEW_TASK together with CLEAR_TASK opens the store page in a fresh task
                        // rather than on top of this screen.
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                                | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        try
                        {
                            startActivity(intent);
                        }
                        catch (ActivityNotFoundException anf)
                        {
                            // Reached when no installed app can handle the store link.
                            Toast.makeText(OnlineAdsActivity.this, getString(R.string.google_play_msg), Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            });

            holder.installButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(adItem.isInstalled())
                    {
                        try
                        {
                            Intent i = getPackageManager().getLaunchIntentForPackage(adItem.getPackageName());
                            startActivity(i);
                        }
                        catch(Exception e)
                        {
                            e.printStackTrace();
                        }
                    }
                    else
                    {
                        Uri uri = Uri.parse("https://play.google.com/store/apps/details?id="+adItem.getPackageName());
                        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                                | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        try
                        {
                            startActivity(intent);
                        }
                        catch (ActivityNotFoundException anf)
                        {
                            Toast.makeText(OnlineAdsActivity.this, getString(R.string.google_play_msg), Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            });
        }

        @Override
        public int getItemCount() {
            // Guards against adapter callbacks arriving before adItems is assigned.
            return adItems != null ? adItems.size() : 0;
        }

        public class AdViewHolder extends RecyclerView.ViewHolder
        {
            public ImageView adImage;
            public ImageView iconImage;
            public TextView nameText;
            public Button installButton;

            public AdViewHolder(View view) {
                super(view);

                this.adImage = view.findViewById(R.id.ivAds);
                this.iconImage = view.findViewById(R.id.ivIcon);
                this.nameText = view.findViewById(R.id.tvName);
                this.installButton = view.findViewById(R.id.btnInstall);
            }
        }
    }

    /**
     * getPackageInfo with flags 0 throws NameNotFoundException for an unknown package, and that
     * exception is the only not-installed signal.
     */
    public final boolean isPackageInstalled(final String packagename, final PackageManager packageManager) {
        try {
            packageManager.getPackageInfo(packagename, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Each element must be an object with the four string keys read below; e.g. an array of three
     * valid objects yields three items. A missing key or non-object element throws JSONException,
     * which ends the loop and returns the items already added.
     */
    public final ArrayList<AdItem> parseAds(String respStr) {

        ArrayList<AdItem> adItems = new ArrayList<>();

        // Fetched once and reused for every install check in the loop.
        PackageManager pm = getPackageManager();
        if (respStr != null) {
            try {
                JSONArray jsonArray2 = new JSONArray(respStr);
                for (int i = 0; i < jsonArray2.length(); i++) {
                    JSONObject jsonObject = jsonArray2.getJSONObject(i);
                    AdItem adItem = new AdItem();

                    adItem.setBigThumbnail(jsonObject.getString("Thumnail_Big"));
                    adItem.setPackageName(jsonObject.getString("Theme_Info"));
                    adItem.setName(jsonObject.getString("Theme_Name"));
                    adItem.setSmallThumbnail(jsonObject.getString("Thumnail_Small"));
                    // The install state is computed once here; nothing in this file recomputes it
                    // after parsing.
                    adItem.setInstalled(isPackageInstalled(jsonObject.getString("Theme_Info"), pm));

                    adItems.add(adItem);
                }
            } catch (JSONException e2) {
                e2.printStackTrace();
            }
        }
        return adItems;
    }

    public final void showAds() {
        loadingLayout.setVisibility(View.GONE);
        retryLayout.setVisibility(View.GONE);

        // A fresh adapter and layout manager are set on each call, so a successful retry replaces
        // whatever was attached before.
        AdsAdapter adsAdapter = new AdsAdapter();
        adsRecycler.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        adsRecycler.setAdapter(adsAdapter);
    }

    public final void init() {
        prefManager = PrefsStore.forSlideshow(this);
        loadAds();
    }

    @Override
    public void onBackPressed() {
        // Increments the application-wide counter and finishes directly, without calling the
        // superclass handler.
        MyApplication.getInstance().clickCount=MyApplication.getInstance().clickCount+1;
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be inflated before bindViews can find its views. Because init runs
        // before setListeners, the first load happens before the retry button has a listener.
        setContentView(R.layout.activity_online_ads);

        bindViews();
        init();
        setListeners();
    }
}
