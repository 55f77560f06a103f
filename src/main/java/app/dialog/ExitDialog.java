/*
 * Shows a bottom-sheet exit prompt: its Yes button closes the app's activities, its rate button
 * hands over to RateUsDialog, and its close icon just dismisses it. onAttach keeps the host
 * context, which later steps use to read preferences and to finish the task. onViewCreated binds
 * the layout and fills the native ad slot from the application-wide ad holder unless the
 * sub-active preference reads "1". It also registers a show listener that expands the sheet
 * through expandBottomSheet. Only a cancel (back key or outside tap) notifies the Unity
 * SettingController, because the buttons close the sheet with dismiss(), which does not call
 * onCancel.
 */
package app.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.mbitinternationalnew.application.MyApplication;
import com.fogg.photovideomaker.R;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.unity3d.player.UnityPlayer;

import app.util2.Logger;
import subscription.SubscriptionPrefs;

public class ExitDialog extends BottomSheetDialogFragment {

    public TextView rateUseButton;
    public ImageView closeImage;
    public Context context;
    public View rootView;
    public TextView yesButton;

    /**
     * Holds the ad view taken from the application's exit ad so it can be moved into this sheet;
     * it stays null when the preference hides the ad slot or no exit ad is loaded.
     */
    public View adView=null;

    @Override
    public void onAttach(Context attachedContext) {
        super.onAttach(attachedContext);
        this.context = attachedContext;
    }

    @Override
    public void onCancel(DialogInterface dialogInterface) {
        super.onCancel(dialogInterface);


        // Tells the Unity object SettingController, through its NothingIsChanged method with an
        // empty payload, that the prompt was cancelled rather than answered.
        UnityPlayer.UnitySendMessage("SettingController", "NothingIsChanged", "");


    }

    // Sizes the sheet to the content height and opens it in state 3 (expanded)
    public final void expandBottomSheet(BottomSheetDialog sheetDialog) {
        FrameLayout frameLayout = sheetDialog.findViewById(R.id.design_bottom_sheet);
        BottomSheetBehavior<FrameLayout> bottomSheetBehavior = BottomSheetBehavior.from(frameLayout);
        ViewGroup.LayoutParams layoutParams = frameLayout.getLayoutParams();
        if (layoutParams != null) {
            // Forces the sheet container to the last measured height of the content root; when the
            // container has no layout params the height is left as the library set it, but the
            // sheet is still expanded.
            layoutParams.height = rootView.getMeasuredHeight();
        }
        frameLayout.setLayoutParams(layoutParams);
        bottomSheetBehavior.setState(3);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Style 0 is DialogFragment.STYLE_NORMAL; setStyle must take effect before the dialog is
        // built, and here it is set before super.onCreate.
        setStyle(0, R.style.bottomDialog);
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.exit_and_more_dilog_layout, container, false);
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        rootView = view.findViewById(R.id.rootView);

        yesButton = view.findViewById(R.id.btnYes);
        rateUseButton = view.findViewById(R.id.btnRateUse);

        closeImage = view.findViewById(R.id.imgClose);
        closeImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        RelativeLayout frameLayout = rootView.findViewById(R.id.rlNativeAdsContainer);

        // The comparison ignores case and falls back to "0", so a missing key leaves the ad slot
        // in play.
        if (SubscriptionPrefs.getInstance(context).getString("tag_beely_sub_active", "0").equalsIgnoreCase("1")) {
            frameLayout.setVisibility(View.GONE);

        } else {
            if (MyApplication.getInstance().exitNativeAd != null) {
                adView = MyApplication.getInstance().exitNativeAd.getAdView(-1);
                if (frameLayout == null || adView == null) {
                    Logger.log("NativeAds", "ad View Not Set");
                    frameLayout.setVisibility(View.GONE);
                } else {
                    frameLayout.setVisibility(View.VISIBLE);
                    // A view can have only one parent, so the shared ad view is first detached
                    // from whatever container showed it last; addView would throw
                    // IllegalStateException otherwise.
                    if (adView.getParent() != null) {
                        Logger.log("NativeAds", "ad View Set");
                        ((ViewGroup) adView.getParent()).removeView(adView);
                    }
                    frameLayout.removeAllViews();
                    frameLayout.addView(adView);
                }
            } else {
                Logger.log("NativeAds", "ad View Not Set 1");
                frameLayout.setVisibility(View.GONE);
            }
        }


        yesButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyApplication.getInstance().clickCount++;
                // Dismisses the sheet, then finishAffinity closes the host activity and the ones
                // beneath it in the task that share its affinity; the two activities tracked on
                // MyApplication are also finished directly when their references are set.
                dismiss();

                ((Activity) context).finishAffinity();
                if (MyApplication.homeActivity != null) {
                    MyApplication.homeActivity.finish();
                }
                if (MyApplication.getInstance().mainActivity != null) {
                    MyApplication.getInstance().mainActivity.finish();
                }
            }
        });


        rateUseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                MyApplication.getInstance().clickCount++;
                dismiss();
                // The new RateUsDialog is built without arguments, so its defaultSelected stays 0
                // and its close and cancel buttons only dismiss it; requireActivity() throws
                // IllegalStateException if this fragment is no longer attached.
                new RateUsDialog().show(requireActivity().getSupportFragmentManager(), "RateUs");


            }
        });


        // The sheet is expanded on every show, after the dialog window and its bottom-sheet
        // container exist, so that expandBottomSheet can find design_bottom_sheet.
        getDialog().setOnShowListener(dialog -> {
            BottomSheetDialog sheetDialog = (BottomSheetDialog) dialog;
            expandBottomSheet(sheetDialog);
        });

    }

}
