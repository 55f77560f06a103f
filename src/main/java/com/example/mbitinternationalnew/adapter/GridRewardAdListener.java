/*
 * Turns the outcome of the premium-theme rewarded ad into either the same download start that
 * GridItemClickListener performs directly, or just a message or log entry.
 */
package com.example.mbitinternationalnew.adapter;

import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.example.mbitinternationalnew.application.MyApplication;

import app.ads.RewardedAdListener;
import app.util2.ProgressDownloader;

/**
 * Result of the premium-theme rewarded ad opened from GridItemClickListener. Only onRewardEarned
 * starts the download, on the holder and item captured at click time.
 */
public class GridRewardAdListener implements RewardedAdListener {
    public final GridItemClickListener clickListener;

    public GridRewardAdListener(GridItemClickListener clickListener) {
        this.clickListener = clickListener;
    }

    /**
     * Closing the ad only shows a reminder. The download flag stays false, so the user can tap the
     * item again.
     */
    @Override public void onAdClosed() {
        Toast.makeText(clickListener.adapter.context,"Please watch complate video!", Toast.LENGTH_SHORT).show();
    }

    @Override public void onRewardEarned() {
        // Records the reward on the application object and logs a success event, then repeats the
        // click listener's start steps on the captured holder.
        MyApplication.getInstance().rewardEarned = true;
        MyApplication.getInstance().logEvent("reward_video_ad_success_grid_theme",new Bundle());

        MyApplication.isDownloading = true;
        clickListener.holder.donutProgress.setVisibility(View.VISIBLE);
        clickListener.holder.donutProgress.setProgress(0);
        clickListener.holder.downloadMask.setVisibility(View.VISIBLE);
        clickListener.holder.downloadIcon.setVisibility(View.GONE);
        clickListener.holder.useThemeIcon.setVisibility(View.GONE);
        new ProgressDownloader(clickListener.item, clickListener.adapter.context);
    }

    /**
     * A failed ad is only logged: nothing is shown and no download starts, so the item stays
     * tappable.
     */
    @Override public void onAdFailed() {
        MyApplication.getInstance().logEvent("reward_video_ad_failed_grid_theme",new Bundle());
    }
}
