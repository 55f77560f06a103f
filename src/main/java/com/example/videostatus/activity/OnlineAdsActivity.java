/*
 * Shows a scrollable list of promoted apps from a remote endpoint, with an adaptive banner ad
 * above it. onCreate sizes the banner container from the screen width, hands banner creation to a
 * posted runnable, wires the toolbar and retry button, then calls loadAds. loadAds picks between
 * the JSON cached by CategoryStorage and a network fetch, using a last-load timestamp kept in
 * PrefManager. fetchAds writes both values back on success and falls back to loadCachedAds on
 * failure. Both paths end in showAds, whose AdsAdapter reads the shared adItems field.
 */
package com.example.videostatus.activity;

import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.d.a.j;
import com.bumptech.glide.load.d.a.o;
import com.example.videostatus.appliaction.MyApplication;
import com.example.videostatus.model.MoreAppsResponse;
import com.example.videostatus.utils.AdRequestFactory;
import com.example.videostatus.utils.CategoryStorage;
import com.example.videostatus.utils.Constants;
import app.util2.Logger;
import com.example.videostatus.utils.PrefManager;
import com.example.videostatus.network.APIClient;
import com.example.videostatus.network.NetworkUtils;
import com.fogg.photovideomaker.R;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Date;
import java.util.concurrent.TimeUnit;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class OnlineAdsActivity extends AppCompatActivity {
    private AdView bannerAd;
    PrefManager prefs;
    private FrameLayout adContainer;
    /**
     * Computed in onCreate before the runnable is posted, so the banner created in that runnable
     * can read it.
     */
    private AdSize adSize;

    /**
     * The toolbar's navigation click also routes here, so both back paths just finish the
     * activity.
     */
    @Override
    public void onBackPressed() {
        finish();
    }

    private RecyclerView recyclerView;
    private RelativeLayout loadingLayout;
    private LinearLayout retryLayout;
    private Button retryButton;
    private Toolbar toolbar;
    /**
     * Replaced by every successful fetch or cache read; the adapter reads this field on each bind
     * rather than holding its own copy.
     */
    private ArrayList<MoreAppsResponse.AppItem> adItems;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_online_ads);
        try {
            this.adContainer = findViewById(R.id.ad_view_container);
            Display display = getWindowManager().getDefaultDisplay();
            DisplayMetrics outMetrics = new DisplayMetrics();
            display.getMetrics(outMetrics);
            float widthPixels = (float) outMetrics.widthPixels;
            float density = outMetrics.density;
            // Before the first layout pass the container usually reports zero width, which is why
            // the screen width is used as the fallback.
            float adWidthPixels = this.adContainer.getWidth();
            if (adWidthPixels == 0.0f) {
                adWidthPixels = widthPixels;
            }
            // The pixel width is divided by density to give density-independent units, e.g. 1080
            // px at density 3.0 gives 360.
            this.adSize = AdSize.a(this, (int) (adWidthPixels / density));
            // This cast requires the container's parent to be a LinearLayout; otherwise the
            // exception lands in the outer catch and the banner is skipped.
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) this.adContainer.getLayoutParams();
            layoutParams.height = this.adSize.a(this);
            this.adContainer.setLayoutParams(layoutParams);
            // Posting defers the banner until the view is attached, by which point adSize has
            // already been assigned above.
            this.adContainer.post(new Runnable() {
                @Override
                public final void run() {
                    try {
                        bannerAd = new AdView(OnlineAdsActivity.this);
                        bannerAd.setAdListener(new AdListener() {
                            @Override
                            public final void onAdFailedToLoad(int i) {
                                Logger.info("Ads", "onAdFailedToLoad");
                            }

                            @Override
                            public final void onAdLoaded() {
                                Logger.info("Ads", "onAdLoaded");
                            }
                        });
                        bannerAd.setAdUnitId(OnlineAdsActivity.this.getString(R.string.banner_ad_unit_id));
                        // Clearing the container first means a repeated run leaves only one banner
                        // in it.
                        adContainer.removeAllViews();
                        adContainer.addView(OnlineAdsActivity.this.bannerAd);
                        bannerAd.setAdSize(adSize);
                        AdRequestFactory adRequestFactory = new AdRequestFactory();
                        // The factory instance on the previous line goes unused, because
                        // getAdRequest is called statically.
                        bannerAd.loadAd(AdRequestFactory.getAdRequest(OnlineAdsActivity.this));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        } catch (Exception e) {
            // Any failure in the banner setup is only printed, so the list setup that follows
            // still runs.
            e.printStackTrace();
        }
        toolbar = findViewById(R.id.toolbar);
        recyclerView = findViewById(R.id.rvAds);
        loadingLayout = findViewById(R.id.rl_loading_pager);
        retryLayout = findViewById(R.id.llRetry);
        retryButton = findViewById(R.id.btnRetry);
        this.prefs = PrefManager.getInstance(this);
        loadAds();
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                onBackPressed();
            }
        });
        retryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                loadAds();
            }
        });
    }

    /**
     * Called from both the fetch and cache paths, only after adItems has been filled with a
     * non-empty list.
     */
    private void showAds(String baseUrl) {
        loadingLayout.setVisibility(8);
        AdsAdapter adapter = new AdsAdapter(baseUrl);
        recyclerView.setLayoutManager(new LinearLayoutManager(1));
        recyclerView.setAdapter(adapter);
    }

    // With a cached list, refresh from the server only once the configured interval has passed.
    final void loadAds() {
        if (CategoryStorage.getMoreAppsJson() != null) {
            String str = "curTimeStamp";
            String curTimeStamp = String.valueOf(System.currentTimeMillis());
            // With no stored time, the fixed fallback timestamp is used, so the difference is
            // measured from that value.
            String timeStamp = this.prefs.getString("pref_last_load_time_ads", "1570007491990");
            Date date1 = new Date(Long.parseLong(curTimeStamp));
            Date date2 = new Date(Long.parseLong(timeStamp));
            // Whole milliseconds between now and the last successful fetch; it is later truncated
            // to minutes.
            long duration = date1.getTime() - date2.getTime();
            StringBuilder sb = new StringBuilder("Difference=>");
            sb.append(TimeUnit.MILLISECONDS.toMinutes(duration));
            Logger.debug(str, sb.toString());
            // For example, a stored time 600,000 ms ago gives 10 minutes; with a callTimeSetting
            // of 15 the cached list is shown, and with 10 a fresh fetch starts.
            if (TimeUnit.MILLISECONDS.toMinutes(duration) >= MyApplication.callTimeSetting) {
                loadingLayout.setVisibility(0);
                // This branch does not check connectivity, because a failed fetch falls back to
                // the cache anyway.
                fetchAds();
                return;
            }
            loadCachedAds();
        } else if (NetworkUtils.isNetworkAvailable(this)) {
            fetchAds();
        } else {
            loadingLayout.setVisibility(8);
            retryLayout.setVisibility(0);
        }
    }

    private void fetchAds() {
        // The request is asynchronous, so this method returns at once and the UI is updated only
        // from the callbacks.
        APIClient.getClient().create(APIClient.ApiInterface.class).getMoreApps(Constants.MORE_APPS_PARAM).enqueue(new Callback<MoreAppsResponse>() {
            @Override
            public final void onFailure(Call<MoreAppsResponse> call, Throwable th) {
                // A transport failure falls back to whatever JSON is cached, which may show the
                // retry panel if there is none.
                loadCachedAds();
            }

            @Override
            public final void onResponse(Call<MoreAppsResponse> call, Response<MoreAppsResponse> response) {
                if (response.isSuccessful()) {
                    MoreAppsResponse body = response.body();
                    // The parsed body is re-serialized so the same JSON can later be parsed back
                    // by loadCachedAds.
                    String json = new Gson().toJson(body);
                    // The timestamp and cache are saved before the list is checked, so even an
                    // empty list restarts the refresh interval.
                    prefs.putString("pref_last_load_time_ads", String.valueOf(System.currentTimeMillis()));
                    CategoryStorage.saveMoreAppsJson(json);
                    adItems = body.apps;
                    if (adItems != null && adItems.size() > 0) {
                        showAds(body.imageBaseUrl);
                    }
                } else {
                    // A non-success HTTP status is handled like a network failure.
                    loadCachedAds();
                }
            }
        });
    }

    /**
     * Parses the stored JSON with the same model the fetch uses; it shows the list only when it
     * has at least one item.
     */
    private void loadCachedAds() {
        String data = CategoryStorage.getMoreAppsJson();
        if (data != null) {
            MoreAppsResponse moreApps = new Gson().fromJson(data, MoreAppsResponse.class);
            adItems = moreApps.apps;
            if (adItems != null && adItems.size() > 0) {
                showAds(moreApps.imageBaseUrl);
                return;
            }
            return;
        }
        // Nothing is cached, so the loading view is swapped for the retry panel.
        retryLayout.setVisibility(0);
        loadingLayout.setVisibility(8);
    }

    /**
     * Binds each entry of the outer adItems list to a row that shows its image and opens its link
     * when tapped.
     */
    final class AdsAdapter extends RecyclerView.Adapter {
        String baseUrl;

        public AdsAdapter(String str) {
            baseUrl = str;
        }

        @Override
        public final int getItemCount() {
            // Returns zero while no list has been loaded, so an attached adapter then draws no
            // rows.
            if (adItems != null) {
                return adItems.size();
            }
            return 0;
        }

        @Override
        public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            return new AdViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.row_ads_items, viewGroup, false));
        }

        @Override
        public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
            AdViewHolder holder = (AdViewHolder) viewHolder;
            final MoreAppsResponse.AppItem item = adItems.get(i);
            // The image address is the response's base URL joined directly to the item's image
            // path, with no separator added.
            Glide.with(OnlineAdsActivity.this).load(baseUrl + item.image).a(j.a, new o(), true).into(holder.image);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View view) {
                    // The link is opened with a generic view intent, so any installed app that
                    // handles the link can take it.
                    Uri parse = Uri.parse(item.link);
                    Intent intent = new Intent("android.intent.action.VIEW", parse);
                    intent.setFlags(268468224);
                    try {
                        startActivity(intent);
                    } catch (ActivityNotFoundException unused) {
                        Toast.makeText(OnlineAdsActivity.this, OnlineAdsActivity.this.getString(R.string.google_play_msg), 0).show();
                    }
                }
            });
        }

        public final class AdViewHolder extends RecyclerView.ViewHolder {
            private ImageView image;

            public AdViewHolder(View view) {
                super(view);
                image = view.findViewById(R.id.ivAds);
            }
        }
    }
}
