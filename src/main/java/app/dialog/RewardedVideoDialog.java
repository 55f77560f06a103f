/*
 * A bottom-sheet dialog that offers a video ad to either remove the watermark for the session or
 * unlock a premium particle, then hands control back to the main activity. Arguments packed by
 * newInstance are read in onViewCreated, which picks the texts and animation from isWatermark and
 * isParticle. When the application's adState is 0 and the device is online, a six-second countdown
 * leads to a rewarded interstitial shown by the main activity, with results reported through
 * adCallback. Otherwise the button path loads a RewardedAd in loadRewardedAd. The flag
 * userClosedAd is shared between the close and skip clicks and the asynchronous ad callbacks, so
 * that no ad is shown after the user has left the dialog.
 */
package app.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.airbnb.lottie.LottieAnimationView;
import com.example.mbitinternationalnew.application.MyApplication;
import com.fogg.photovideomaker.R;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.evvario.bridge.AndroidPluginClass;
import com.unity3d.player.UnityPlayer;

import common.AdCallback;
import app.util2.Logger;
import subscription.SubscriptionPrefs;
import app.download.ThemeResponseHandler;
import app.util2.DebugLog;
import app.util2.PrefsStore;

public class RewardedVideoDialog extends BottomSheetDialogFragment {
    public String title;
    public Button rateButton;
    public LottieAnimationView photoAnimation, watermarkAnimation;
    public ConstraintLayout particleContainer;
    public ImageView thumbImage, closeProcessImage;
    public String oldId = "", newId = "";
    public Context context;
    /**
     * The default of true holds only when there are no arguments, because getBoolean in
     * onViewCreated returns false for a missing key.
     */
    public boolean isParticle = true;
    public String logTag = "RewardedVideoAds";
    public RewardedAd rewardedAd;
    public boolean isWatermark = false;
    /**
     * This is set by the close icon and the skip link, and read just before either ad is shown. A
     * true value drops the ad silently.
     */
    public boolean userClosedAd;
    public TextView countdownText;
    /**
     * This is set when the countdown ends and cleared just before the interstitial is requested.
     */
    public boolean countdownFinished;
    /**
     * This is set only by the reward listener in loadRewardedAd. It is read when the ad is
     * dismissed to choose between the rewarded and the not-rewarded branch.
     */
    public boolean rewardEarned;

    /**
     * The values go into the argument Bundle so that they survive fragment recreation. The keys
     * must match the reads in onViewCreated. Note the parameter order: newId comes before oldId.
     */
    public static RewardedVideoDialog newInstance(String title, String newId, String oldId, boolean isParticle, boolean isWatermark) {

        RewardedVideoDialog frag = new RewardedVideoDialog();
        Bundle args = new Bundle();
        args.putString("titleText", title);
        args.putString("oldId", oldId);
        args.putString("newId", newId);
        args.putBoolean("isParticle", isParticle);
        args.putBoolean("isWatermark", isWatermark);
        frag.setArguments(args);
        return frag;
    }


    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // The context is used for strings and preferences, and it is cast to Activity when an ad
        // is shown, so the host must be an Activity.
        this.context = context;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // The style has to be set before the dialog is built, and that happens after onCreate.
        setStyle(BottomSheetDialogFragment.STYLE_NORMAL, R.style.bottomDialog);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_rewad_video, container, false);

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);


        // This is reset on every view creation so that a close from an earlier view does not block
        // the ad in this one.
        userClosedAd = false;
        if (getArguments() != null) {
            title = getArguments().getString("titleText");
            oldId = getArguments().getString("oldId");
            newId = getArguments().getString("newId");
            isParticle = getArguments().getBoolean("isParticle");
            isWatermark = getArguments().getBoolean("isWatermark");
        }
        // Back presses and outside touches do nothing. The dialog is closed only by the close
        // icon, the skip link, or an ad callback calling dismiss().
        setCancelable(false);
        rateButton = view.findViewById(R.id.btnRate);
        photoAnimation = view.findViewById(R.id.lottieAnimPhoto);
        watermarkAnimation = view.findViewById(R.id.lottieAnimWater);
        particleContainer = view.findViewById(R.id.imgParticleContiner);
        thumbImage = view.findViewById(R.id.ivThumb);
        closeProcessImage = view.findViewById(R.id.ivCloseVideoAdsProcess);
        RelativeLayout rl_loading_pager = view.findViewById(R.id.rl_loading_pager);
        LinearLayout llVideoAdInfoContainer = view.findViewById(R.id.llVideoAdInfoContainer);

        // The watermark flow shows only the watermark animation, and every other case shows only
        // the photo animation. The particle container is hidden in both cases.
        if (!isWatermark) {
            photoAnimation.setVisibility(View.VISIBLE);
            particleContainer.setVisibility(View.GONE);
            watermarkAnimation.setVisibility(View.GONE);

        } else {
            particleContainer.setVisibility(View.GONE);
            photoAnimation.setVisibility(View.GONE);
            watermarkAnimation.setVisibility(View.VISIBLE);
        }

        if (isWatermark) {
            rateButton.setText(context.getString(R.string.yes_remove_watermark));
            ((TextView) view.findViewById(R.id.tvTitleFordailogReward)).setText(context.getString(R.string.want_to_remove_watermark));
            ((TextView) view.findViewById(R.id.tvSubMsgForRewardVideo)).setText(context.getString(R.string.plaese_watch_the_video));
        } else {
            rateButton.setText(context.getString(R.string.watch_video));

            // The title shows the same particleName that a successful unlock later appends to the
            // stored particle list.
            if (isParticle) {
                ((TextView) view.findViewById(R.id.tvTitleFordailogReward)).setText(MyApplication.getInstance().particleName);
                ((TextView) view.findViewById(R.id.tvSubMsgForRewardVideo)).setText(context.getString(R.string.unlock_premium_particle_errfect));
            } else {
                ((TextView) view.findViewById(R.id.tvTitleFordailogReward)).setText(context.getString(R.string.wow_you_got_this));
                ((TextView) view.findViewById(R.id.tvSubMsgForRewardVideo)).setText(R.string.use_premimum_template_by_just_watching);

            }
        }

        // Setting userClosedAd makes a pending ad load or countdown return without showing an ad.
        closeProcessImage.setOnClickListener(view1 -> {
            MyApplication.getInstance().clickCount++;
            userClosedAd = true;
            dismiss();
        });
        // An adState of 0 selects the rewarded-interstitial flow that runs through the main
        // activity. Any other value leaves only the button path.
        if (MyApplication.getInstance().adState == 0) {
            if (ThemeResponseHandler.isOnline(context)) {
                // Without the main activity the interstitial cannot be shown, so the dialog
                // reports an error and closes before any listener below is attached.
                if (MyApplication.getInstance().mainActivity == null) {
                    Toast.makeText(context, "Something went to wrong, restart Demo Player!", Toast.LENGTH_SHORT).show();
                    dismiss();
                    return;
                } else {
                    // When appOpenId is null, a rewarded-interstitial load is started now, so that
                    // loading overlaps the countdown.
                    if (MyApplication.getInstance().mainActivity.appOpenId == null) {
                        DebugLog.logDebug(logTag, "rewardedInterstitialAdObj Null Found Load Again ");
                        MyApplication.getInstance().mainActivity.loadRewardedInterstitialAd();
                    }
                    TextView titleRewartext = view.findViewById(R.id.tvTitleForRewaredInt);
                    titleRewartext.setText("Watch a video ad and remove watermark");
                    countdownText = view.findViewById(R.id.tvCounDownForRewaredInt);
                    try {
                        // The timer counts down 6000 ms and ticks every 1000 ms. Integer division
                        // turns the remaining time into whole seconds, so 5400 ms displays as 5.
                        CountDownTimer timer = new CountDownTimer(6000, 1000) {
                            @Override
                            public void onTick(long millisUntilFinished) {
                                countdownText.setText("Video ad starting in " + millisUntilFinished / 1000);
                            }

                            @Override
                            public void onFinish() {
                                countdownFinished = true;
                                countdownText.setText("Video starting soon...");
                                // Show interstitial after countdown
                                Activity activity = (Activity) context;
                                if (userClosedAd || !countdownFinished) {
                                    DebugLog.logDebug(logTag, "Reward Int User Close Video Ad Loading Progress");
                                    return;
                                } else {
                                    // The flag is cleared before the request so that it reads
                                    // false while the interstitial is on screen.
                                    countdownFinished = false;
                                    MyApplication.getInstance().mainActivity.showRewardedInterstitial(adCallback);
                                }

                            }
                        };
                        timer.start();
                    } catch (Exception exception) {
                        exception.printStackTrace();
                    }

                    // The regular info block is replaced by the countdown block, which carries its
                    // own skip link.
                    llVideoAdInfoContainer.setVisibility(View.GONE);
                    LinearLayout rewaredIntContainer = view.findViewById(R.id.llRewaredIntContainer);
                    rewaredIntContainer.setVisibility(View.VISIBLE);

                    TextView skipButton = view.findViewById(R.id.tvNothanksForRewaredInt);

                    skipButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            MyApplication.getInstance().clickCount++;
                            DebugLog.logDebug(logTag, "Rewared Int Skip Ads");
                            // onFailed() still unlocks the particle and proceeds for non-watermark use;
                            // skipping only loses the watermark removal.
                            adCallback.onFailed();
                            // The flag is set after onFailed, which already dismisses the dialog,
                            // so that the still-running countdown returns instead of showing the
                            // interstitial.
                            userClosedAd = true;
                            dismiss();
                        }
                    });
                }
            } else {
                // Offline in this mode behaves like a skip: onFailed() unlocks the particle
                // (non-watermark) and dismisses.
                adCallback.onFailed();
                Toast.makeText(context, "No internet, please start your internet connection!", Toast.LENGTH_SHORT).show();
                dismiss();
            }
        }
        // This path applies in every adState. It shows the loader and the close icon, so the user
        // can abandon loading before loadRewardedAd's callback arrives.
        rateButton.setOnClickListener(view1 -> {
            MyApplication.getInstance().clickCount++;
            if (ThemeResponseHandler.isOnline(context)) {
                rl_loading_pager.setVisibility(View.VISIBLE);
                llVideoAdInfoContainer.setVisibility(View.GONE);
                closeProcessImage.setVisibility(View.VISIBLE);
                loadRewardedAd();

            } else {
                Toast.makeText(context, "No internet, please start your internet connect!", Toast.LENGTH_SHORT).show();
            }

        });
    }

    /**
     * All three paths reset or keep adClickCount, apply the unlock and dismiss. Only onRewarded()
     * removes the watermark; onNotCompleted() and onFailed() unlock only for non-watermark use.
     * onFailed() also catches any exception.
     */
    public AdCallback adCallback = new AdCallback() {
        @Override
        public void onNotCompleted() {
            // The shared click counter is zeroed once an ad outcome is known.
            MyApplication.getInstance().clickCount = 0;
            if (!isWatermark) {
                // Unlocked particles are stored as a '?'-separated list
                String watchBundleParticle = PrefsStore.forSlideshow(context).getString("pref_key_watch_bundle_particle_ads", "");
                // The new name is appended with a '?' separator. For example, "" plus "A" gives
                // "A", and "A" plus "B" gives "A?B". A name that is already in the list is
                // appended again.
                if (watchBundleParticle.equals("")) {
                    watchBundleParticle = MyApplication.getInstance().particleName;
                } else {
                    watchBundleParticle = watchBundleParticle + "?" + MyApplication.getInstance().particleName;
                }
                PrefsStore.forSlideshow(context).saveString("pref_key_watch_bundle_particle_ads", watchBundleParticle);
                proceedAfterAd();
            }
            // The dialog is dismissed in both modes, so a watermark flow that was not completed
            // simply closes with nothing removed.
            dismiss();
        }

        @Override
        public void onRewarded() {
            MyApplication.getInstance().clickCount = 0;
            if (isWatermark) {
                MyApplication.getInstance().logEvent("reward_video_ad_success_watermark", new Bundle());
                // The message tells Unity's SettingController to remove the watermark for the
                // current session.
                UnityPlayer.UnitySendMessage("SettingController", "RemoveWaterMarkForSession", "1");
            } else {
                String watchBundleParticle = PrefsStore.forSlideshow(context).getString("pref_key_watch_bundle_particle_ads", "");
                if (watchBundleParticle.equals("")) {
                    watchBundleParticle = MyApplication.getInstance().particleName;
                } else {
                    watchBundleParticle = watchBundleParticle + "?" + MyApplication.getInstance().particleName;
                }
                PrefsStore.forSlideshow(context).saveString("pref_key_watch_bundle_particle_ads", watchBundleParticle);
                proceedAfterAd();
            }
            dismiss();
        }

        @Override
        public void onFailed() {
            Logger.logError(logTag, "RewardedInterstitialAd onAdFailedToShowFullScreenContent");
            // Any exception thrown while saving, proceeding or dismissing is printed and
            // swallowed, so onFailed never propagates an error to its caller.
            try {
                DebugLog.logDebug(logTag, "onAdFailedToLoad WatchAdDailog");
                if (!isWatermark) {
                    String watchBundleParticle = PrefsStore.forSlideshow(context).getString("pref_key_watch_bundle_particle_ads", "");
                    if (watchBundleParticle.equals("")) {
                        watchBundleParticle = MyApplication.getInstance().particleName;
                    } else {
                        watchBundleParticle = watchBundleParticle + "?" + MyApplication.getInstance().particleName;
                    }
                    PrefsStore.forSlideshow(context).saveString("pref_key_watch_bundle_particle_ads", watchBundleParticle);
                    proceedAfterAd();
                }
                dismiss();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }


    };

    /**
     * This requests a rewarded ad and shows it as soon as it loads, unless the user closed the
     * dialog first. The ad unit is the watermark one or the premium-theme one, chosen by
     * isWatermark.
     */
    public void loadRewardedAd() {

        AdRequest adRequest = new AdRequest.Builder().build();
        final String AD_UNIT_ID = isWatermark ? MyApplication.getInstance().watermarkRewardedId : MyApplication.getInstance().premiumThemeRewardedId;
        RewardedAd.load(context, AD_UNIT_ID, adRequest, new RewardedAdLoadCallback() {
            @Override
            public void onAdLoaded(RewardedAd mRewardedAd) {
                DebugLog.logDebug(logTag, "onAdLoaded Filter Transition");
                rewardedAd = mRewardedAd;
                // The full-screen callback is attached before show() so that the dismissal, which
                // drives the unlock, is always observed.
                rewardedAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                    @Override
                    public void onAdDismissedFullScreenContent() {
                        MyApplication.getInstance().clickCount = 0;
                        DebugLog.logDebug(logTag, "Video Ads Dismissed : " + rewardEarned);

                        DebugLog.logDebug(logTag, "onRewardedVideoAdClosed : isWatermark " + isWatermark);
                        // A reward earned during playback applies the full result: the session
                        // watermark removal, or the particle unlock followed by proceedAfterAd.
                        if (rewardEarned) {
                            if (isWatermark) {
                                MyApplication.getInstance().logEvent("reward_video_ad_success_watermark", new Bundle());
                                UnityPlayer.UnitySendMessage("SettingController", "RemoveWaterMarkForSession", "1");
                            } else {
                                String watchBundleParticle = PrefsStore.forSlideshow(context).getString("pref_key_watch_bundle_particle_ads", "");
                                if (watchBundleParticle.equals("")) {
                                    watchBundleParticle = MyApplication.getInstance().particleName;
                                } else {
                                    watchBundleParticle = watchBundleParticle + "?" + MyApplication.getInstance().particleName;
                                }
                                PrefsStore.forSlideshow(context).saveString("pref_key_watch_bundle_particle_ads", watchBundleParticle);
                                proceedAfterAd();
                            }
                        } else {
                            // If the ad is closed without a reward, a particle is still unlocked
                            // and the flow proceeds. The watermark flow gets nothing.
                            if (!isWatermark) {
                                String watchBundleParticle = PrefsStore.forSlideshow(context).getString("pref_key_watch_bundle_particle_ads", "");
                                if (watchBundleParticle.equals("")) {
                                    watchBundleParticle = MyApplication.getInstance().particleName;
                                } else {
                                    watchBundleParticle = watchBundleParticle + "?" + MyApplication.getInstance().particleName;
                                }
                                PrefsStore.forSlideshow(context).saveString("pref_key_watch_bundle_particle_ads", watchBundleParticle);
                                proceedAfterAd();
                            }
                        }
                        dismiss();
                    }

                    @Override
                    public void onAdFailedToShowFullScreenContent(AdError adError) {
                        DebugLog.logDebug(logTag, "Failed To Load Video Ads");

                    }

                    @Override
                    public void onAdShowedFullScreenContent() {
                        DebugLog.logDebug(logTag, "Video Ads Open");
                        MyApplication.getInstance().clickCount = 0;
                        // The reference is cleared once the ad is on screen, because a loaded
                        // rewarded ad is shown only once.
                        rewardedAd = null;

                    }
                });

                Activity activity = (Activity) context;
                // If the user tapped close while the ad was loading, the loaded ad is discarded
                // instead of being shown over a dismissed dialog.
                if (userClosedAd) {
                    DebugLog.logDebug(logTag, "User Close Video Ad Loading Progress");
                    return;
                } else {
                    DebugLog.logDebug(logTag, "Video Ad Loading Progress Complate");
                    rewardedAd.show(
                            activity, new OnUserEarnedRewardListener() {
                                @Override
                                public void onUserEarnedReward(@NonNull RewardItem rewardItem) {
                                    int rewardAmount = rewardItem.getAmount();
                                    String rewardType = rewardItem.getType();
                                    DebugLog.logDebug(logTag, "OnUserEarnedReward : " + rewardAmount + " " + rewardType);
                                    rewardEarned = true;
                                }
                            });
                }
            }

            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                super.onAdFailedToLoad(loadAdError);
                try {
                    DebugLog.logDebug(logTag, "onAdFailedToLoad WatchAdDailog");
                    rewardedAd = null;
                    if (!isWatermark) {
                        proceedAfterAd();
                    }
                    dismiss();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

    }

    /**
     * Returns the main activity to video creation after an ad outcome. An interstitial is loaded
     * through the plugin only for non-subscribers, and a native ad is loaded. Subscribers get the
     * Unity watermark flag set to "0". Unity is sent a quality of 720, and the activity's three
     * overlay layouts are hidden. The last three lines run outside the try block, so they require
     * a non-null mainActivity.
     */
    public void proceedAfterAd() {
        String subActive = SubscriptionPrefs.from(context).getString("tag_beely_sub_active", "0");
        if (!subActive.equalsIgnoreCase("1")) {
            AndroidPluginClass.LoadIntAds();
        }
        try {
            if (MyApplication.getInstance().mainActivity != null) {
                MyApplication.getInstance().mainActivity.loadCreateVideoNativeAd();
            }
            if (MyApplication.getInstance().mainActivity.adContainer2 != null) {
                MyApplication.getInstance().mainActivity.adContainer2.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        String active = SubscriptionPrefs.from(context).getString("tag_beely_sub_active", "0");
        if (active.equalsIgnoreCase("1")) {
            UnityPlayer.UnitySendMessage("SettingController", "RemoveWaterMarkForSession", "0");
        }
        UnityPlayer.UnitySendMessage("SettingController", "OnSelectQuality", "720");
        MyApplication.getInstance().mainActivity.androidLayout.setVisibility(View.GONE);
        MyApplication.getInstance().mainActivity.androidGridLayout.setVisibility(View.GONE);
        MyApplication.getInstance().mainActivity.topLayout.setVisibility(View.GONE);
    }

}
