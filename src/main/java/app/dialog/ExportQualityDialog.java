/*
 * Presents a non-cancelable bottom sheet where the user picks an export quality, then hands the
 * choice to Unity and hides MainActivity's Android layouts. onViewCreated first checks that
 * MyApplication still holds a MainActivity; when it does not, it restarts that activity and leaves
 * early. Otherwise it wires the back key, the show listener that calls expandBottomSheet, the
 * native ad slot, the watermark text and the buttons. Each quality button runs the same sequence:
 * count the click, start an interstitial load unless the sub-active preference reads "1", refresh
 * MainActivity's create-video native ad, send the quality, and dismiss. show is overridden to
 * commit with state loss allowed and to put the dialog on the back stack.
 */
package app.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.example.mbitinternationalnew.activity.MainActivity;
import com.example.mbitinternationalnew.application.MyApplication;
import com.fogg.photovideomaker.R;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.evvario.bridge.AndroidPluginClass;
import com.unity3d.player.UnityPlayer;

import app.util2.Logger;
import subscription.SubscriptionPrefs;
import app.util2.DebugLog;

public class ExportQualityDialog extends BottomSheetDialogFragment {

    public FrameLayout nativeAdContainer;
    public String adTag = "RewardedVideoAds";
    /**
     * Reset to false each time onViewCreated builds the view.
     */
    public boolean isAdShown;
    public Button normalButton;
    public Button fullHdButton;
    public RelativeLayout hdButton;
    public ImageView closeImage;
    public Context context;
    /**
     * The inflated layout root; expandBottomSheet reads its measured height, and every
     * findViewById after the MainActivity check goes through it.
     */
    public View dialogView;

    @Override
    public void onAttach(Context attachedContext) {
        super.onAttach(attachedContext);
        this.context = attachedContext;
    }

    @Override
    public void onCancel(DialogInterface dialogInterface) {
        super.onCancel(dialogInterface);
    }

    @Override
    public void onCreate(Bundle bundle) {
        setStyle(0, R.style.bottomDialog);
        super.onCreate(bundle);

    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        dialogView = layoutInflater.inflate(R.layout.export_dialog, viewGroup, false);
        return dialogView;
    }

    // Sizes the sheet to the content height and opens it in state 3 (expanded)
    public final void expandBottomSheet(BottomSheetDialog sheetDialog) {
        FrameLayout frameLayout = sheetDialog.findViewById(R.id.design_bottom_sheet);
        BottomSheetBehavior<FrameLayout> bottomSheetBehavior = BottomSheetBehavior.from(frameLayout);
        ViewGroup.LayoutParams layoutParams = frameLayout.getLayoutParams();
        if (layoutParams != null) {
            // Sets the sheet container height to the last measured height of dialogView; if the
            // container has no layout params the height is left unchanged, but the sheet is still
            // expanded.
            layoutParams.height = dialogView.getMeasuredHeight();
        }
        frameLayout.setLayoutParams(layoutParams);
        bottomSheetBehavior.setState(3);
    }

    @Override
    public void onViewCreated(View view, Bundle bundle) {
        super.onViewCreated(view, bundle);

        // setCancelable(false) below stops the back key from closing the dialog, so this listener
        // closes it directly with dismiss(). Returning true consumes the back key, and every other
        // key returns false so that normal handling continues.
        if(getDialog()!=null) {
            getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        // To dismiss the fragment when the back-button is pressed.
                        dismiss();
                        return true;
                    }
                    // Otherwise, do nothing else
                    else {
                        return false;
                    }
                }
            });
        }


        // The quality handlers below all read fields of MainActivity. Without that reference, the
        // dialog restarts MainActivity in a new task with CLEAR_TOP, dismisses itself, finishes
        // the host and returns before wiring anything. If any of those steps throws, the trace is
        // printed and setup continues with the reference still null.
        if (MyApplication.getInstance().mainActivity == null) {
            try {
                Intent intent = new Intent(context.getApplicationContext(), MainActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
                dismiss();
                ((Activity) context).finish();
                return;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Outside taps and the dialog's own back handling no longer close the sheet; only the key
        // listener above, the heading, the close icon and the quality buttons do.
        setCancelable(false);

        getDialog().setOnShowListener(dialog -> {
            BottomSheetDialog sheetDialog = (BottomSheetDialog) dialog;
            expandBottomSheet(sheetDialog);
        });

        isAdShown = false;

        normalButton = dialogView.findViewById(R.id.btnNormal);
        hdButton = dialogView.findViewById(R.id.btnHd);
        fullHdButton = dialogView.findViewById(R.id.btnFullHd);



        closeImage = dialogView.findViewById(R.id.imgClose);

        nativeAdContainer= dialogView.findViewById(R.id.nativeContainer);
        Logger.log("HomeNativeAds", "One ");
        if (MyApplication.getInstance().previewBackNativeAd != null) {
            // The 0 argument is passed as is to the shared preview-back ad holder; a null result
            // hides the container instead of leaving an empty slot.
            View adView = MyApplication.getInstance().previewBackNativeAd.getAdView(0);
            if (nativeAdContainer == null || adView == null) {
                Logger.log("HomeNativeAds", "ad View Not Set");
                nativeAdContainer .setVisibility(View.GONE);
            } else {
                nativeAdContainer.setVisibility(View.VISIBLE);
                // The ad view may still sit in the container that showed it last; a view can have
                // only one parent, so it is detached before being added here.
                if (adView.getParent() != null) {
                    Logger.log("HomeNativeAds", "ad View Set");
                    ((ViewGroup) adView.getParent()).removeView(adView);
                }
                Logger.log("HomeNativeAds", "ad View Set one");
                nativeAdContainer.removeAllViews();
                nativeAdContainer.addView(adView);
            }
        } else {
            Logger.log("HomeNativeAds", "ad View Not Set 1");
            nativeAdContainer.setVisibility(View.GONE);

        }

        // Tapping the heading behaves like the close icon: it counts a click and dismisses without
        // choosing a quality.
        dialogView.findViewById(R.id.tvHeading).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyApplication.getInstance().clickCount++;
                dismiss();
            }
        });

        closeImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyApplication.getInstance().clickCount++;
                dismiss();
            }
        });


        // Three independent checks can replace the watermark hint: video ads not displayed, the
        // watermark preference set to off in any case, or the sub-active preference set to "1".
        // Each one hides the watch-ad label and sets the same continue text, so any one of them is
        // enough. When none holds, the layout's own text stays.
        if (!MyApplication.isVideoAdDisplay) {
            dialogView.findViewById(R.id.tvWatchAd).setVisibility(View.GONE);
            ((TextView) dialogView.findViewById(R.id.tvRemoveWatermarkText)).setText("Press Continue button to save your video");
        } else if (SubscriptionPrefs.getInstance(context).getString("tag_beely_story_video_ads_watermark", "0").equalsIgnoreCase("off")) {
            dialogView.findViewById(R.id.tvWatchAd).setVisibility(View.GONE);
            ((TextView) dialogView.findViewById(R.id.tvRemoveWatermarkText)).setText("Press Continue button to save your video");
        }


        if (SubscriptionPrefs.getInstance(context).getString("tag_beely_sub_active", "0").equalsIgnoreCase("1")) {
            dialogView.findViewById(R.id.tvWatchAd).setVisibility(View.GONE);
            ((TextView) dialogView.findViewById(R.id.tvRemoveWatermarkText)).setText("Press Continue button to save your video");
        }







        normalButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The three quality handlers differ only in the value sent to OnSelectQuality:
                // this one sends 360, the HD row sends 480 and the full-HD button sends 720.
                MyApplication.getInstance().clickCount++;

                DebugLog.logError("ThemeCreate : ", "lastcategory : " + MyApplication.getInstance().mainActivity.lastParticlePath);
                DebugLog.logError("ThemeCreate : ", "lasttheme : " + MyApplication.getInstance().mainActivity.cachedPath);
                // The empty branch means that with the sub-active preference at "1" no
                // interstitial load starts; in every other case AndroidPluginClass.LoadIntAds runs
                // before the quality is sent.
                if (SubscriptionPrefs.getInstance(context).getString("tag_beely_sub_active", "0").equalsIgnoreCase("1")) {

                } else {
                    AndroidPluginClass.LoadIntAds();
                }
                // Exceptions from the native ad refresh or from hiding adContainer2 are printed
                // and swallowed, so the quality still reaches Unity below.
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
                // With the sub-active preference at "1", Unity receives RemoveWaterMarkForSession
                // before OnSelectQuality, so the watermark setting is already in place when the
                // quality arrives.
                if (SubscriptionPrefs.getInstance(context).getString("tag_beely_sub_active", "0").equalsIgnoreCase("1")) {
                    UnityPlayer.UnitySendMessage("SettingController", "RemoveWaterMarkForSession", "0");
                }
                UnityPlayer.UnitySendMessage("SettingController", "OnSelectQuality", "360");
                // Hides the three Android layouts on MainActivity, then dismisses the sheet as the
                // last step.
                MyApplication.getInstance().mainActivity.androidLayout.setVisibility(View.GONE);
                MyApplication.getInstance().mainActivity.androidGridLayout.setVisibility(View.GONE);
                MyApplication.getInstance().mainActivity.topLayout.setVisibility(View.GONE);
                ExportQualityDialog.this.dismiss();
            }
        });
        hdButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyApplication.getInstance().clickCount++;

                DebugLog.logError("ThemeCreate : ", "lastcategory : " + MyApplication.getInstance().mainActivity.lastParticlePath);
                DebugLog.logError("ThemeCreate : ", "lasttheme : " + MyApplication.getInstance().mainActivity.cachedPath);
                if (SubscriptionPrefs.getInstance(context).getString("tag_beely_sub_active", "0").equalsIgnoreCase("1")) {

                } else {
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
                if (SubscriptionPrefs.getInstance(context).getString("tag_beely_sub_active", "0").equalsIgnoreCase("1")) {
                    UnityPlayer.UnitySendMessage("SettingController", "RemoveWaterMarkForSession", "0");
                }
                // Same steps as the normal button, with 480 as the quality value.
                UnityPlayer.UnitySendMessage("SettingController", "OnSelectQuality", "480");
                MyApplication.getInstance().mainActivity.androidLayout.setVisibility(View.GONE);
                MyApplication.getInstance().mainActivity.androidGridLayout.setVisibility(View.GONE);
                MyApplication.getInstance().mainActivity.topLayout.setVisibility(View.GONE);
                ExportQualityDialog.this.dismiss();
            }
        });
        fullHdButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyApplication.getInstance().clickCount++;

                DebugLog.logError("ThemeCreate : ", "lastcategory : " + MyApplication.getInstance().mainActivity.lastParticlePath);
                DebugLog.logError("ThemeCreate : ", "lasttheme : " + MyApplication.getInstance().mainActivity.cachedPath);
                if (SubscriptionPrefs.getInstance(context).getString("tag_beely_sub_active", "0").equalsIgnoreCase("1")) {

                } else {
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
                if (SubscriptionPrefs.getInstance(context).getString("tag_beely_sub_active", "0").equalsIgnoreCase("1")) {
                    UnityPlayer.UnitySendMessage("SettingController", "RemoveWaterMarkForSession", "0");
                }
                // Same steps again, with 720 as the quality value.
                UnityPlayer.UnitySendMessage("SettingController", "OnSelectQuality", "720");
                MyApplication.getInstance().mainActivity.androidLayout.setVisibility(View.GONE);
                MyApplication.getInstance().mainActivity.androidGridLayout.setVisibility(View.GONE);
                MyApplication.getInstance().mainActivity.topLayout.setVisibility(View.GONE);
                ExportQualityDialog.this.dismiss();
            }
        });
    }

    @Override
    public void show(FragmentManager fragmentManager, String str) {
        // Adds the fragment through a transaction on the given manager and places it on the back
        // stack. commitAllowingStateLoss lets the show go through even after the activity has
        // saved its state, but then this transaction is not part of that saved state. An
        // IllegalStateException from the manager is logged, and the dialog is not shown.
        try {
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.add(this, str).addToBackStack(null);
            transaction.commitAllowingStateLoss();
        } catch (IllegalStateException e) {
            DebugLog.logDebug("ABSDIALOGFRAG", "Exception" + e);
        }
    }

}
