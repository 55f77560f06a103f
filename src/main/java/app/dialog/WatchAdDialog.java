/*
 * A bottom-sheet dialog that offers a rewarded video ad and reports the result to a
 * RewardedAdListener, which must be set with setListener before any callback runs because every
 * path calls it without a null check. newInstance stores the ad unit id, title and image path as
 * arguments, and onViewCreated reads them and wires several close controls that set userClosed and
 * dismiss. When MyApplication's rewardAdType is 0, a six-second countdown ends by asking
 * mainActivity to show a rewarded interstitial, with results routed through rewardedCallback. The
 * watch button instead loads a RewardedAd through loadRewardedAd and shows it on arrival unless
 * the user has closed the dialog. Finished ads reset clickCount and dismiss the dialog.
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
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.ads.AdLog;
import app.ads.RewardedAdListener;
import app.util2.NetworkUtils;
import app.util2.DebugLog;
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
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.squareup.picasso.Picasso;

public class WatchAdDialog extends BottomSheetDialogFragment {

    /**
     * Tag passed to DebugLog and AdLog for every message this dialog logs.
     */
    public String logTag = "RewardedVideoAds";

    /**
     * Saved in onAttach and cast to Activity when showing ads, so the host must be an Activity.
     */
    public Context context;
    public RewardedAdListener listener;
    public View rootView;

    /**
     * Set by every close control, and checked after the ad load or countdown completes, so an ad
     * is not shown once the user has left.
     */
    public boolean userClosed;
    /**
     * Set when the countdown ends and cleared just before the interstitial is requested.
     */
    public boolean countdownFinished;

    /**
     * These three are filled from the fragment arguments in onViewCreated.
     */
    public String adMobVideoId;
    public String title;
    public String imagePath;

    public TextView countdownText;
    public ImageView closeView;
    public ImageView thumbView;

    /**
     * Holds the loaded ad only between load and display; it is nulled once the ad shows or the
     * load fails.
     */
    public RewardedAd rewardedAd;
    /**
     * Set by the reward callback and read when the ad is dismissed to choose onRewardEarned over
     * onAdClosed.
     */
    public boolean earnedReward;

    /**
     * The parameter order differs from the bundle keys, and onViewCreated reads the same three
     * keys, so renaming a key means changing both places.
     */
    public static WatchAdDialog newInstance(String imgPath, String adMobVideoId, String name) {
        Bundle args = new Bundle();
        args.putString("adMobVideoId", adMobVideoId);
        args.putString("name", name);
        args.putString("imgPath", imgPath);
        WatchAdDialog fragment = new WatchAdDialog();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Sends a default AdRequest for adMobVideoId; the result arrives later through the load
     * callback.
     */
    public void loadRewardedAd() {
        AdRequest adRequest = new AdRequest.Builder().build();
        RewardedAd.load(context, adMobVideoId, adRequest, new RewardedAdLoadCallback() {
            @Override
            public void onAdLoaded(@NonNull RewardedAd ad) {
                DebugLog.logDebug(logTag, "onAdLoaded WatchAdDailog");
                rewardedAd = ad;
                // The content callback is attached before show so that dismissal, failure and
                // display events reach this dialog.
                rewardedAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                    @Override
                    public void onAdDismissedFullScreenContent() {
                        MyApplication.getInstance().clickCount = 0;
                        DebugLog.logDebug(logTag, "Video Ads Dismissed");
                        MyApplication.getInstance().logEvent("close_reward_video_ad", new Bundle());

                        DebugLog.logDebug(logTag, "onRewardedVideoAdClosed");
                        // earnedReward was set during playback if the reward fired, so the
                        // listener hears either the reward or a plain close, never both.
                        if (earnedReward) {
                            listener.onRewardEarned();
                        } else {
                            listener.onAdClosed();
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
                        // A shown RewardedAd cannot be shown again, so the reference is dropped
                        // once display starts.
                        rewardedAd = null;
                    }
                });
                Activity activity = (Activity) context;
                // The load may finish after the user has already closed the dialog, in which case
                // the ad is kept but not shown.
                if (!userClosed) {
                    DebugLog.logDebug(logTag, "Video Ad Loading Progress Complate");
                    rewardedAd.show(activity, new OnUserEarnedRewardListener() {
                        @Override
                        public void onUserEarnedReward(@NonNull RewardItem rewardItem) {
                            // Handle the reward.
                            int rewardAmount = rewardItem.getAmount();
                            String rewardType = rewardItem.getType();
                            DebugLog.logDebug(logTag, "OnUserEarnedReward : " + rewardAmount + " " + rewardType);
                            // Only records the reward here; the listener is told when the ad is
                            // dismissed.
                            earnedReward = true;
                        }
                    });
                } else {
                    DebugLog.logDebug(logTag, "User Close Video Ad Loading Progress");
                }
            }

            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                super.onAdFailedToLoad(loadAdError);
                DebugLog.logDebug(logTag, "onAdFailedToLoad WatchAdDailog");
                rewardedAd = null;
                // If notifying the listener or dismissing throws, the catch still tries to dismiss
                // and logs a separate analytics event.
                try {
                    MyApplication.getInstance().logEvent("failed_reward_video_ad", new Bundle());
                    listener.onAdFailed();
                    dismiss();
                } catch (Exception e) {
                    dismiss();
                    DebugLog.logDebug(logTag, "Error : " + e.getMessage());
                    MyApplication.getInstance().logEvent("dismiss_watch_ad_dailog_failed", new Bundle());
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Override
    public void onCancel(@NonNull DialogInterface dialog) {
        super.onCancel(dialog);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // The style must be set before super.onCreate so the dialog is built with it.
        setStyle(STYLE_NORMAL, R.style.bottomDialog);
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.watch_ad_dialog, container, false);
        return rootView;
    }

    /**
     * No super call, so the fragment saves no instance state.
     */
    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Both flags are reset each time the view is built, so a previous close does not block a
        // new ad.
        userClosed = false;
        countdownFinished = false;
        Bundle bundle = getArguments();
        if (bundle != null) {
            adMobVideoId = bundle.getString("adMobVideoId");
            title = bundle.getString("name");
            imagePath = bundle.getString("imgPath");
        }

        // Back press and outside taps no longer dismiss; only the controls below and the ad
        // callbacks do.
        setCancelable(false);

        // Sizing waits for onShow because the sheet container and the measured root height are
        // only ready once the dialog is shown.
        getDialog().setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialogInterface) {
                BottomSheetDialog d = (BottomSheetDialog) dialogInterface;
                adjustBottomSheet(d);
            }
        });

        closeView = rootView.findViewById(R.id.ivCloseVideoAdsProcess);
        thumbView = rootView.findViewById(R.id.ivThumb);

        // An empty path hides the thumbnail; otherwise Picasso loads the image into it.
        if(!imagePath.equals("")) {
            Picasso.get().load(imagePath).into(thumbView);
        } else {
            thumbView.setVisibility(View.GONE);
        }

        // Each close control counts a click, marks userClosed and dismisses, which stops a pending
        // load or countdown from showing an ad.
        closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyApplication.getInstance().clickCount = MyApplication.getInstance().clickCount + 1;
                userClosed = true;
                dismiss();
            }
        });

        TextView titleTv = rootView.findViewById(R.id.tvTitle);
        titleTv.setText(title);

        rootView.findViewById(R.id.tvHeading).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyApplication.getInstance().clickCount = MyApplication.getInstance().clickCount + 1;
                userClosed = true;
                dismiss();
            }
        });

        rootView.findViewById(R.id.tvNothanks).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyApplication.getInstance().clickCount = MyApplication.getInstance().clickCount + 1;
                userClosed = true;
                dismiss();
            }
        });

        rootView.findViewById(R.id.llPro).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyApplication.getInstance().clickCount = MyApplication.getInstance().clickCount + 1;
                userClosed = true;
                dismiss();
            }
        });

        // Type 0 selects the rewarded interstitial path hosted by mainActivity instead of this
        // dialog's own RewardedAd.
        if(MyApplication.getInstance().rewardAdType == 0) {
            if(NetworkUtils.isOnline(context)) {
                if(MyApplication.getInstance().mainActivity != null) {

                    // A null appOpenId on mainActivity triggers a new rewarded interstitial load
                    // before the countdown starts.
                    if (MyApplication.getInstance().mainActivity.appOpenId == null) {
                        DebugLog.logDebug(logTag, "rewardedInterstitialAdObj Null Found Load Again ");

                        MyApplication.getInstance().mainActivity.loadRewardedInterstitialAd();
                    }

                    TextView titleRIt = rootView.findViewById(R.id.tvTitleForRewaredInt);
                    titleRIt.setText("Watch a video ad and " + title);

                    countdownText = rootView.findViewById(R.id.tvCounDownForRewaredInt);

                    try {
                        // Counts down six seconds with one-second ticks; integer division
                        // truncates, so 5400 ms remaining displays 5.
                        CountDownTimer timer = new CountDownTimer(6000, 1000) {
                            @Override
                            public void onTick(long millisUntilFinished) {
                                countdownText.setText("Video ad starting in " + (millisUntilFinished / 1000));
                            }

                            @Override
                            public void onFinish() {
                                countdownFinished = true;
                                countdownText.setText("Video starting soon...");

                                Activity activity = (Activity) context;
                                // countdownFinished was just set, so this test turns on
                                // userClosed; the flag is cleared so the show request runs once.
                                if (!userClosed && countdownFinished) {
                                    countdownFinished = false;
                                    MyApplication.getInstance().mainActivity.showRewardedInterstitialAd(rewardedCallback);
                                } else {
                                    DebugLog.logDebug(logTag, "User Close Video Ad Loading Progress");
                                }
                            }
                        };

                        timer.start();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // Swaps the regular video-ad panel for the rewarded interstitial panel.
                    LinearLayout videoAd = rootView.findViewById(R.id.llVideoAdInfoContainer);
                    videoAd.setVisibility(View.GONE);

                    LinearLayout rewaredInt = rootView.findViewById(R.id.llRewaredIntContainer);
                    rewaredInt.setVisibility(View.VISIBLE);

                    TextView isRewardAdGrantTv = rootView.findViewById(R.id.tvNothanksForRewaredInt);
                    isRewardAdGrantTv.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            MyApplication.getInstance().clickCount = MyApplication.getInstance().clickCount + 1;
                            userClosed = true;
                            dismiss();
                        }
                    });

                } else {
                    // Without mainActivity the interstitial cannot be shown, so the dialog closes
                    // and the return skips wiring the watch button.
                    Toast.makeText(context, "Something went to wrong, restart Clipora!", Toast.LENGTH_SHORT).show();
                    dismiss();
                    return;
                }
            } else {
                // Unlike the branch above, this one does not return, so the watch button below is
                // still wired after dismiss.
                Toast.makeText(context, "No internet, please start your internet connection!", Toast.LENGTH_SHORT).show();
                dismiss();
            }
        }

        // The watch button starts the regular rewarded-ad path and is wired whatever rewardAdType
        // is.
        TextView watchAd = rootView.findViewById(R.id.tvWatchAd);
        watchAd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                MyApplication.getInstance().clickCount = MyApplication.getInstance().clickCount + 1;

                // While loading, the info panel is replaced by a loading overlay and the close
                // icon is shown so the user can abandon the wait.
                if(NetworkUtils.isOnline(context)) {

                   RelativeLayout rl = rootView.findViewById(R.id.rl_loading_pager);
                   rl.setVisibility(View.VISIBLE);

                    LinearLayout infoContainer = rootView.findViewById(R.id.llVideoAdInfoContainer);
                    infoContainer.setVisibility(View.GONE);

                    closeView.setVisibility(View.VISIBLE);

                    loadRewardedAd();

                } else {
                    Toast.makeText(context, "No internet, please start your internet connect!", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Passes mainActivity's rewarded interstitial result on to listener and dismisses; on failure
     * it only logs and dismisses, without telling listener.
     */
    public RewardedAdListener rewardedCallback = new RewardedAdListener() {

        @Override
        public void onAdClosed() {
            MyApplication.getInstance().clickCount = 0;
            listener.onAdClosed();
            dismiss();
        }

        @Override
        public void onRewardEarned() {
            MyApplication.getInstance().clickCount = 0;
            listener.onRewardEarned();
            dismiss();
        }

        @Override
        public void onAdFailed() {
            AdLog.log(logTag, "RewardedInterstitialAd onAdFailedToShowFullScreenContent");
            dismiss();
        }

    };

    public void setListener(RewardedAdListener listener) {
        this.listener = listener;
    }

    /**
     * Adds the fragment with commitAllowingStateLoss and a back-stack entry, and logs an
     * IllegalStateException instead of throwing, so calling show after the host saved state does
     * not crash.
     */
    @Override
    public void show(@NonNull FragmentManager manager, @Nullable String tag) {
        try {
            FragmentTransaction ft = manager.beginTransaction();
            ft.add(this, tag).addToBackStack(null);
            ft.commitAllowingStateLoss();
        } catch (IllegalStateException e) {
            DebugLog.logDebug(logTag, "Exception"+e);
        }
    }

    /**
     * Sets the Material bottom-sheet container to the root view's measured height and expands it,
     * so the whole content shows without a drag.
     */
    public final void adjustBottomSheet(BottomSheetDialog dialog) {
        FrameLayout bottomSheet = (FrameLayout) dialog.findViewById(R.id.design_bottom_sheet);
        BottomSheetBehavior behavior;
        behavior = BottomSheetBehavior.from(bottomSheet);
        final ViewGroup.LayoutParams layoutParams = bottomSheet.getLayoutParams();
        // With no layout params the height is left as is, but the sheet is still expanded.
        if (layoutParams != null) {
            int windowHeight;
            windowHeight = rootView.getMeasuredHeight();
            layoutParams.height = windowHeight;
        }
        bottomSheet.setLayoutParams(layoutParams);
        behavior.setState(BottomSheetBehavior.STATE_EXPANDED);
    }
}
