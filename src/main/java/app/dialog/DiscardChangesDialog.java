/*
 * Asks the user whether to discard the video being previewed, shown as a bottom sheet with an
 * optional native ad. onViewCreated finds the views, hides or fills the ad slot depending on
 * subscription state, and registers the listeners. Keep editing and close just dismiss. Discard
 * either hands off to the main activity's interstitial flow, or leaves the preview immediately.
 * Leaving the preview finishes the held home and creation screens, then starts the screen chosen
 * by MyApplication.navTarget. It also resets shared session fields, tells Unity to go back home,
 * clears the image lists and deletes temporary crop and capture files. The backPressed flag blocks
 * repeated discard taps once the interstitial flow has started.
 */
package app.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import app.util2.Logger;
import subscription.SubscriptionPrefs;
import com.example.mbitinternationalnew.activity.HomeActivity;
import com.example.mbitinternationalnew.activity.MainActivity;
import com.example.mbitinternationalnew.activity.MaterialParticleActivity;
import com.example.mbitinternationalnew.activity.MbitMainActivity;
import com.example.mbitinternationalnew.activity.MbitSearchActivity;
import com.example.mbitinternationalnew.activity.PhotoStorySearchActivity;
import com.example.mbitinternationalnew.activity.PhotoStorySeeallActivity;
import com.example.mbitinternationalnew.application.MyApplication;
import com.fogg.photovideomaker.R;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.unity3d.player.UnityPlayer;

import java.io.File;

public class DiscardChangesDialog extends BottomSheetDialogFragment {

    public Context context;
    /**
     * Points at the rl_auto_crop_root child rather than the inflated view; adjustBottomSheet uses
     * this view's measured height.
     */
    public View rootView;
    public ImageView closeImage;
    public TextView heading, subHeading, discardText;
    public FrameLayout nativeContainer;
    /**
     * Set when a discard tap hands off to the interstitial flow, after which further discard taps
     * return at once. It is reset to false each time the view is created.
     */
    public boolean backPressed;

    /**
     * Takes no arguments; all state comes from MyApplication and SubscriptionPrefs when the view
     * is created.
     */
    public static DiscardChangesDialog newInstance() {
        DiscardChangesDialog discardChangesDialog = new DiscardChangesDialog();
        return discardChangesDialog;
    }


    /**
     * Sets the container height to the measured height of rl_auto_crop_root and then expands the
     * sheet. It runs from the show listener, after measurement has happened.
     */
    public final void adjustBottomSheet(BottomSheetDialog dialog) {
        FrameLayout bottomSheet = dialog.findViewById(R.id.design_bottom_sheet);
        BottomSheetBehavior behavior = BottomSheetBehavior.from(bottomSheet);
        ViewGroup.LayoutParams layoutParams = bottomSheet.getLayoutParams();

        int height = rootView.getMeasuredHeight();
        if (layoutParams != null) {
            layoutParams.height = height;
        }
        bottomSheet.setLayoutParams(layoutParams);

        behavior.setState(BottomSheetBehavior.STATE_EXPANDED);
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // Set before onViewCreated reads SubscriptionPrefs with it. The discard handler also casts
        // it to Activity.
        this.context = context;
    }

    @Override
    public void onCancel(@NonNull DialogInterface dialog) {


        // Only a cancel, such as a back press or an outside touch, reaches here. The keep-editing
        // button sends the same Unity message itself because its dismiss() skips this method.
        super.onCancel(dialog);
        UnityPlayer.UnitySendMessage("SettingController", "NothingIsChanged", "");


    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // The style is applied before super.onCreate, so it is already set when the dialog is
        // later built.
        setStyle(DialogFragment.STYLE_NORMAL, R.style.bottomDialog);
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.back_from_preview, container, false);

        return view;
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        // Nothing extra is saved; backPressed is not restored across recreation and is reset in
        // onViewCreated instead.
        super.onSaveInstanceState(outState);


    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        backPressed = false;

        rootView = view.findViewById(R.id.rl_auto_crop_root);
        heading = view.findViewById(R.id.tvHeading);
        subHeading = view.findViewById(R.id.tvSub);
        closeImage = view.findViewById(R.id.imgClose);
        discardText = view.findViewById(R.id.ohh_discrad_changes);
        nativeContainer = view.findViewById(R.id.nativeContainer);

        discardText.setText(getString(R.string.ohhh_discard_changes));
        subHeading.setText(getString(R.string.only_one_step_to_complete_your_video));

        // The discard and keep-editing controls are TextViews with the ids btnBack and
        // btnSteyhere, and their labels are set in code from string resources.
        TextView discard = view.findViewById(R.id.btnBack);
        discard.setText(getString(R.string.discard));
        TextView keepEditing = view.findViewById(R.id.btnSteyhere);
        keepEditing.setText(getString(R.string.continue_editing));


        Logger.log("HomeNativeAds", "One ");
        SubscriptionPrefs prefs = SubscriptionPrefs.getInstance(context);
        // Only "1", in any letter case, counts as subscribed; a missing key reads as "0", so the
        // ad slot is considered.
        String saved = prefs.getString("tag_beely_sub_active", "0");

        if (saved.equalsIgnoreCase("1")) {
            nativeContainer.setVisibility(View.GONE);
        } else {
            // The native ad object lives in MyApplication and is shared. If it is missing, or
            // getAdView(1) returns null, the slot is hidden instead.
            if (MyApplication.getInstance().previewBackNativeAd != null) {
                View adView = MyApplication.getInstance().previewBackNativeAd.getAdView(1);
                if (nativeContainer != null && adView != null) {
                    nativeContainer.setVisibility(View.VISIBLE);
                    if (adView.getParent() != null) {
                        // Ad was already created, so remove it from its
                        // current parent before setting it into the new
                        // parent.
                        Logger.log("HomeNativeAds", "ad View Set");
                        ((ViewGroup) adView.getParent()).removeView(adView);
                    }
                    Logger.log("HomeNativeAds", "ad View Set one");
                    // In any case, put the ad view into the View you want
                    nativeContainer.removeAllViews();
                    // A View can have only one parent, which is why it is detached above. The
                    // container is emptied first so this ad is its only child.
                    nativeContainer.addView(adView);
                } else {
                    Logger.log("HomeNativeAds", "ad View Not Set");
                    nativeContainer.setVisibility(View.GONE);
                }
            } else {
                Logger.log("HomeNativeAds", "ad View Not Set 1");
                nativeContainer.setVisibility(View.GONE);
            }
        }

        // The sheet container can be found only once the dialog is showing, so sizing waits for
        // this callback.
        getDialog().setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                BottomSheetDialog d = (BottomSheetDialog) dialog;
                adjustBottomSheet(d);
            }
        });

        closeImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The close icon dismisses without any Unity message, unlike keep editing and a
                // cancel.
                MyApplication.getInstance().clickCount = MyApplication.getInstance().clickCount + 1;
                try {
                    dismiss();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        keepEditing.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                MyApplication.getInstance().clickCount = MyApplication.getInstance().clickCount + 1;

                // Sent here explicitly because dismiss() does not trigger onCancel.
                UnityPlayer.UnitySendMessage("SettingController", "NothingIsChanged", "");
                try {
                    dismiss();
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });

        discard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                MyApplication.getInstance().clickCount = MyApplication.getInstance().clickCount + 1;

                // Stops a second tap while the interstitial flow started below is still running.
                if (backPressed) {
                    return;
                }

                // Without a main activity, MainActivity is restarted in a new task with CLEAR_TOP,
                // the host activity is finished and the handler returns. If that throws, execution
                // continues into the try below.
                if (MyApplication.getInstance().mainActivity == null) {
                    try {
                        Intent intent = new Intent(context.getApplicationContext(), MainActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);
                        ((Activity) context).finish();
                        return;
                    } catch (Exception e) {
                        e.printStackTrace();

                    }
                }

                try {
                    MyApplication.getInstance().mainActivity.flagCap = false;

                    SubscriptionPrefs prefs = SubscriptionPrefs.getInstance(context);
                    // A missing key reads as "off", which takes the direct exit. Any other value,
                    // such as "on", goes through handleThemeClick instead. The comparison ignores
                    // case, so "OFF" also exits directly.
                    String saved = prefs.getString("tag_beely_story_int_back_player_preview", "off");

                    // Without the back interstitial, return straight to the screen the user came from
                    if (saved.equalsIgnoreCase("off")) {

                        // The held home and creation activities are finished, if set, before the
                        // target screen is started.
                        if (MyApplication.homeActivity != null) {
                            MyApplication.homeActivity.finish();
                        }
                        if (MyApplication.getInstance().generalMyCreation != null) {
                            MyApplication.getInstance().generalMyCreation.finish();
                        }

                        // navTarget picks the destination. "1", or any value outside "1" to "6",
                        // opens HomeActivity, and "2" to "6" open the listed screens with
                        // isPreview true. Example: navTarget "4" starts MbitMainActivity with
                        // isPreview=true, and navTarget is then reset to "1" further down.
                        if ("1".equals(MyApplication.getInstance().navTarget)) {
                            startActivity(new Intent(context, HomeActivity.class));

                        } else if ("2".equals(MyApplication.getInstance().navTarget)) {
                            startActivity(new Intent(context, PhotoStorySeeallActivity.class).putExtra("isPreview", true));

                        } else if ("3".equals(MyApplication.getInstance().navTarget)) {
                            startActivity(new Intent(context, PhotoStorySearchActivity.class).putExtra("isPreview", true));

                        } else if ("4".equals(MyApplication.getInstance().navTarget)) {
                            startActivity(new Intent(context, MbitMainActivity.class).putExtra("isPreview", true));

                        }else if ("5".equals(MyApplication.getInstance().navTarget)) {
                            startActivity(new Intent(context, MbitSearchActivity.class).putExtra("isPreview", true));

                        }else if ("6".equals(MyApplication.getInstance().navTarget)) {
                            startActivity(new Intent(context, MaterialParticleActivity.class).putExtra("isPreview", true));

                        } else {
                            startActivity(new Intent(context, HomeActivity.class));
                        }

                        // Resets per-session state in the application object and the main
                        // activity. The index goes to 0, the quality to "50" and the session flag
                        // to "0". The selection, cached path, trim title, theme, transition and
                        // filter names are emptied.
                        MyApplication.getInstance().mainActivity.indexO = 0;
                        MyApplication.getInstance().lastSelection = "";
                        MyApplication.getInstance().mainActivity.cachedPath = "";
                        MyApplication.getInstance().sessionFlag = "0";
                        MyApplication.getInstance().qualityValue = "50";
                        MyApplication.getInstance().trimTitle = "";
                        MyApplication.getInstance().currentTheme = "";
                        MyApplication.transitionBundleName = "";
                        MyApplication.filterPrefabName = "";
                        MyApplication.getInstance().mainActivity.flagCap = false;

                        // Tells the Unity template loader to return to its home state.
                        UnityPlayer.UnitySendMessage("TemplateLoader", "BackToHome", "");

                        // Both image lists are emptied. navTarget returns to "1", so the next exit
                        // goes to HomeActivity unless something sets it again.
                        MyApplication.getInstance().getImageList().clear();
                        MyApplication.cropPathList.clear();
                        MyApplication.getInstance().navTarget = "1";

                        try {

                            // Deletes the CropTempImg folder under the app folder and then the
                            // capture files. A failure here is printed and does not stop the exit.
                            String CropTempImg = MyApplication.appFolderPath + File.separator + "CropTempImg" + File.separator;
                            File cropFile = new File(CropTempImg);

                            MyApplication.getInstance().deleteRecursively(cropFile);

                            MyApplication.getInstance().deleteCapturingFiles();

                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    } else {

                        // Set before the hand-off so another discard tap cannot start the flow
                        // again. handleThemeClick gets the "BackFromPreview" tag and -2 for its
                        // three numeric arguments.
                        backPressed = true;
                        MyApplication.getInstance().mainActivity.handleThemeClick((Activity) context, "BackFromPreview", -2, -2, -2);

                    }

                    try {
                        // Runs after either branch. An exception from dismiss is printed here and
                        // never reaches the outer catch blocks.
                        dismiss();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }


                } catch (IllegalStateException e) {

                    // An IllegalStateException from the steps above forces the direct exit
                    // whatever the stored setting was. This branch does not dismiss the sheet.
                    if (MyApplication.homeActivity != null) {
                        MyApplication.homeActivity.finish();
                    }
                    if (MyApplication.getInstance().generalMyCreation != null) {
                        MyApplication.getInstance().generalMyCreation.finish();
                    }

                    if ("1".equals(MyApplication.getInstance().navTarget)) {
                        startActivity(new Intent(context, HomeActivity.class));

                    } else if ("2".equals(MyApplication.getInstance().navTarget)) {
                        startActivity(new Intent(context, PhotoStorySeeallActivity.class).putExtra("isPreview", true));

                    } else if ("3".equals(MyApplication.getInstance().navTarget)) {
                        startActivity(new Intent(context, PhotoStorySearchActivity.class).putExtra("isPreview", true));

                    } else if ("4".equals(MyApplication.getInstance().navTarget)) {
                        startActivity(new Intent(context, MbitMainActivity.class).putExtra("isPreview", true));

                    } else if ("5".equals(MyApplication.getInstance().navTarget)) {
                        startActivity(new Intent(context, MbitSearchActivity.class).putExtra("isPreview", true));

                    } else if ("6".equals(MyApplication.getInstance().navTarget)) {
                        startActivity(new Intent(context, MaterialParticleActivity.class).putExtra("isPreview", true));

                    } else {
                        startActivity(new Intent(context, HomeActivity.class));
                    }

                    // Same session reset as the direct exit, with flagCap cleared before the
                    // transition and filter names are emptied.
                    MyApplication.getInstance().mainActivity.indexO = 0;
                    MyApplication.getInstance().lastSelection = "";
                    MyApplication.getInstance().mainActivity.cachedPath = "";
                    MyApplication.getInstance().sessionFlag = "0";
                    MyApplication.getInstance().qualityValue = "50";
                    MyApplication.getInstance().trimTitle = "";
                    MyApplication.getInstance().currentTheme = "";
                    MyApplication.getInstance().mainActivity.flagCap = false;
                    MyApplication.transitionBundleName = "";
                    MyApplication.filterPrefabName = "";

                    UnityPlayer.UnitySendMessage("TemplateLoader", "BackToHome", "");

                    MyApplication.getInstance().getImageList().clear();
                    MyApplication.cropPathList.clear();
                    MyApplication.getInstance().navTarget = "1";

                    try {

                        String CropTempImg = MyApplication.appFolderPath + File.separator + "CropTempImg" + File.separator;
                        File cropFile = new File(CropTempImg);

                        MyApplication.getInstance().deleteRecursively(cropFile);

                        MyApplication.getInstance().deleteCapturingFiles();

                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }

                } catch (Exception e) {
                    e.printStackTrace();

                    // Any other exception also forces the direct exit, repeating the same
                    // navigation, reset and cleanup steps.
                    if (MyApplication.homeActivity != null) {
                        MyApplication.homeActivity.finish();
                    }
                    if (MyApplication.getInstance().generalMyCreation != null) {
                        MyApplication.getInstance().generalMyCreation.finish();
                    }

                    if ("1".equals(MyApplication.getInstance().navTarget)) {
                        startActivity(new Intent(context, HomeActivity.class));

                    } else if ("2".equals(MyApplication.getInstance().navTarget)) {
                        startActivity(new Intent(context, PhotoStorySeeallActivity.class).putExtra("isPreview", true));

                    } else if ("3".equals(MyApplication.getInstance().navTarget)) {
                        startActivity(new Intent(context, PhotoStorySearchActivity.class).putExtra("isPreview", true));

                    } else if ("4".equals(MyApplication.getInstance().navTarget)) {
                        startActivity(new Intent(context, MbitMainActivity.class).putExtra("isPreview", true));

                    } else if ("5".equals(MyApplication.getInstance().navTarget)) {
                        startActivity(new Intent(context, MbitSearchActivity.class).putExtra("isPreview", true));

                    } else if ("6".equals(MyApplication.getInstance().navTarget)) {
                        startActivity(new Intent(context, MaterialParticleActivity.class).putExtra("isPreview", true));

                    } else {
                        startActivity(new Intent(context, HomeActivity.class));
                    }

                    MyApplication.getInstance().mainActivity.indexO = 0;
                    MyApplication.getInstance().lastSelection = "";
                    MyApplication.getInstance().mainActivity.cachedPath = "";
                    MyApplication.getInstance().sessionFlag = "0";
                    MyApplication.getInstance().qualityValue = "50";
                    MyApplication.getInstance().trimTitle = "";
                    MyApplication.getInstance().currentTheme = "";
                    MyApplication.transitionBundleName = "";
                    MyApplication.filterPrefabName = "";

                    UnityPlayer.UnitySendMessage("TemplateLoader", "BackToHome", "");

                    MyApplication.getInstance().getImageList().clear();
                    MyApplication.cropPathList.clear();
                    MyApplication.getInstance().navTarget = "1";
                    // Here flagCap is cleared last, after navTarget is set back to "1".
                    MyApplication.getInstance().mainActivity.flagCap = false;

                    try {

                        String CropTempImg = MyApplication.appFolderPath + File.separator + "CropTempImg" + File.separator;
                        File cropFile = new File(CropTempImg);

                        MyApplication.getInstance().deleteRecursively(cropFile);

                        MyApplication.getInstance().deleteCapturingFiles();

                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }

                    try {
                        // Unlike the IllegalStateException branch, this one dismisses the sheet at
                        // the end, and a failure to dismiss is only printed.
                        dismiss();
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }

                }
            }
        });

    }
}
