/*
 * Decides what a tap on a grid thumbnail does. A downloaded item goes straight to
 * GridAdapter.prepareAndOpenItem. Otherwise the tap starts a ProgressDownloader at once, opens a
 * rewarded-ad dialog whose GridRewardAdListener starts it later, or shows a wait toast while
 * another download runs. The checks run in order: subscription flag, item premium flag,
 * MyApplication.isVideoAdDisplay, then the premium-theme ad setting. Starting a download updates
 * the holder's ring, mask and icons directly rather than through an adapter rebind.
 */
package com.example.mbitinternationalnew.adapter;

import android.view.View;
import android.widget.Toast;

import com.example.mbitinternationalnew.activity.GridActivity;
import com.example.mbitinternationalnew.application.MyApplication;
import com.fogg.photovideomaker.R;

import app.dialog.WatchAdDialog;
import subscription.SubscriptionPrefs;
import com.example.mbitinternationalnew.model.GridItem;
import app.util2.DebugLog;
import app.util2.ProgressDownloader;

public class GridItemClickListener implements View.OnClickListener {
    /**
     * All three fields are public so that GridRewardAdListener can reach the same adapter, holder
     * and item after the ad finishes.
     */
    public final GridAdapter adapter;
    public final GridAdapter.GridItemViewHolder holder;
    public final GridItem item;

    public GridItemClickListener(GridAdapter adapter, GridItem item, GridAdapter.GridItemViewHolder holder) {
        this.adapter = adapter;
        this.item = item;
        this.holder = holder;
    }

    @Override
    public void onClick(View v) {
        // Every tap is counted, whichever branch follows.
        MyApplication.getInstance().clickCount++;
        if (item.isDownloaded()) {
            // Already downloaded → open item
            adapter.prepareAndOpenItem(item);
        } else {
            // Not downloaded → start downloading
            if (!MyApplication.isDownloading) {
                // isDownloading allows one download at a time app-wide. A subscription flag
                // of "1" (any case) skips every premium and ad check, and a missing flag reads as
                // "0".
                String activeTagBeely = SubscriptionPrefs.getInstance(adapter.context).getString("tag_beely_sub_active","0");
                if (activeTagBeely.equalsIgnoreCase("1")) {
                    DebugLog.logDebug("VideoAds", "mbit Pro Version Active");

                    // Every start path repeats the same steps: set the flag, show progress at 0
                    // with the mask, hide both icons, then create ProgressDownloader.
                    // GridRewardAdListener.onRewardEarned does the same, so keep them in step.
                    MyApplication.isDownloading = true;
                    holder.donutProgress.setVisibility(View.VISIBLE);
                    holder.donutProgress.setProgress(0);
                    holder.downloadMask.setVisibility(View.VISIBLE);
                    holder.downloadIcon.setVisibility(View.GONE);
                    holder.useThemeIcon.setVisibility(View.GONE);
                    new ProgressDownloader(item,adapter.context);
                }else{
                    // For users without the subscription, only a premium flag of exactly "1" can
                    // lead to an ad; any other value downloads straight away.
                    if (item.getPremiumFlag().equals("1")) {
                        // When video ads are off app-wide, premium themes download without an ad.
                        if (!MyApplication.isVideoAdDisplay) {
                            MyApplication.isDownloading = true;
                            holder.donutProgress.setVisibility(View.VISIBLE);
                            holder.donutProgress.setProgress(0);
                            holder.downloadMask.setVisibility(View.VISIBLE);
                            holder.downloadIcon.setVisibility(View.GONE);
                            holder.useThemeIcon.setVisibility(View.GONE);
                            new ProgressDownloader(item,adapter.context);
                        } else {
                            // The premium-theme ad setting counts as off only when it reads "off"
                            // in any case. A missing setting reads "0", which still shows the ad
                            // dialog.
                            String tagVideoAds = SubscriptionPrefs.getInstance(adapter.context).getString("tag_beely_story_video_ads_premium_theme","0");
                            if (tagVideoAds.equalsIgnoreCase("off")) {
                                MyApplication.isDownloading = true;
                                holder.donutProgress.setVisibility(View.VISIBLE);
                                holder.donutProgress.setProgress(0);
                                holder.downloadMask.setVisibility(View.VISIBLE);
                                holder.downloadIcon.setVisibility(View.GONE);
                                holder.useThemeIcon.setVisibility(View.GONE);
                                new ProgressDownloader(item,adapter.context);
                            }else{
                                // The dialog gets an empty first argument, the premium-theme
                                // rewarded ad id, and a label built from the item name, such as
                                // "Sunset template".
                                WatchAdDialog rewardAdDialog = WatchAdDialog.newInstance("",
                                        MyApplication.getInstance().premiumThemeRewardedId,item.getName()+" template");
                                // isDownloading stays false while the dialog shows. Only
                                // onRewardEarned starts the download.
                                rewardAdDialog.setListener(new GridRewardAdListener(this));
                                // The cast needs the adapter's context to be a GridActivity to
                                // reach its fragment manager.
                                rewardAdDialog.show(((GridActivity)adapter.context).getSupportFragmentManager(),"Watch Video Ads");
                            }
                        }

                    } else {
                        MyApplication.isDownloading = true;
                        holder.donutProgress.setVisibility(View.VISIBLE);
                        holder.donutProgress.setProgress(0);
                        holder.downloadMask.setVisibility(View.VISIBLE);
                        holder.downloadIcon.setVisibility(View.GONE);
                        holder.useThemeIcon.setVisibility(View.GONE);
                        new ProgressDownloader(item,adapter.context);
                    }
                }
            } else {
                // Reached while another download holds the flag; this tap starts nothing.
                Toast.makeText(adapter.context,adapter.context.getString(R.string.please_wait_untill), Toast.LENGTH_LONG).show();
            }
        }
    }
}
