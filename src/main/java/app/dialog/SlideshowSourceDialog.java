/*
 * Shows a bottom sheet with a btnSteyhere button, a close icon and a gallery button. btnSteyhere
 * and the close icon set the app-wide slideshowSource from themeType and dismiss. The gallery
 * button dismisses and then either restarts MainActivity or opens ImageSelectionActivity for a
 * result. Cancelling by back press or an outside tap instead sends a Unity message. The sheet's
 * height is set from a measured child view once the dialog is shown.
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

import com.example.mbitinternationalnew.activity.MainActivity;
import com.example.mbitinternationalnew.application.MyApplication;
import com.example.mbitinternationalnew.foldergallery.activity.ImageSelectionActivity;
import com.fogg.photovideomaker.R;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.unity3d.player.UnityPlayer;

import app.util2.DebugLog;

public class SlideshowSourceDialog extends BottomSheetDialogFragment {

    public ImageView closeButton;
    public TextView heading;
    public TextView subHeading;
    public Context context;
    public View rootView;

    public SlideshowSourceDialog() {
    }


    /**
     * Copies rootView's measured height onto the sheet container and expands it. It runs from the
     * show listener, after layout has measured the view. When the layout params are null the
     * height is left unchanged, but the sheet is still expanded.
     */
    public final void setSheetHeight(BottomSheetDialog d) {
        FrameLayout bottomSheet = (FrameLayout) d.findViewById(R.id.design_bottom_sheet);
        BottomSheetBehavior<FrameLayout> behavior = BottomSheetBehavior.from(bottomSheet);
        ViewGroup.LayoutParams layoutParams = bottomSheet.getLayoutParams();
        if (layoutParams != null) {
            layoutParams.height = rootView.getMeasuredHeight();
        }
        bottomSheet.setLayoutParams(layoutParams);
        behavior.setState(BottomSheetBehavior.STATE_EXPANDED);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    /**
     * Runs only on cancellation, such as a back press or an outside tap, and not on the dismiss()
     * calls below. Only then does the SettingController object receive NothingIsChanged.
     */
    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        UnityPlayer.UnitySendMessage("SettingController", "NothingIsChanged", "");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The style is set before super.onCreate so that the dialog built afterwards picks it up.
        setStyle(BottomSheetDialogFragment.STYLE_NORMAL, R.style.bottomDialog);
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.gallry_open_dilog, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // rootView is the rl_auto_crop_root child rather than the inflated view. Its measured
        // height is what sizes the sheet.
        rootView = view.findViewById(R.id.rl_auto_crop_root);
        heading = view.findViewById(R.id.tvHeading);
        subHeading = view.findViewById(R.id.tvSub);
        closeButton = view.findViewById(R.id.imgClose);

        getDialog().setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                BottomSheetDialog d = (BottomSheetDialog) dialog;
                setSheetHeight(d);
            }
        });

        view.findViewById(R.id.btnSteyhere).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyApplication.getInstance().clickCount++;
                // A themeType of "particle", in any letter case, maps to the source "particle",
                // and any other non-null value maps to "photo_story". A null themeType leaves
                // slideshowSource untouched. The close icon repeats this logic.
                if (MyApplication.getInstance().themeType != null) {
                    if (MyApplication.getInstance().themeType.equalsIgnoreCase("particle")) {
                        MyApplication.getInstance().slideshowSource = "particle";
                    } else {
                        MyApplication.getInstance().slideshowSource = "photo_story";
                    }
                }
                dismiss();

            }
        });

        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MyApplication.getInstance().clickCount++;
                if (MyApplication.getInstance().themeType != null) {
                    if (MyApplication.getInstance().themeType.equalsIgnoreCase("particle")) {
                        MyApplication.getInstance().slideshowSource = "particle";
                    } else {
                        MyApplication.getInstance().slideshowSource = "photo_story";
                    }
                }
                dismiss();
            }
        });

        view.findViewById(R.id.btnGallry).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyApplication.getInstance().clickCount++;
                dismiss();
                // When no MainActivity is registered, it is started with NEW_TASK|CLEAR_TOP, the
                // host is finished, and the method returns. If that path throws, control falls
                // through to image selection.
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
                MyApplication.isFirstLaunch = false;
                DebugLog.logError("SlideShowNoOfImage", "--->" + MyApplication.getInstance().noOfImages);
                Intent intent = new Intent(context.getApplicationContext(), ImageSelectionActivity.class);
                // Passes the image count and the slideshow flag. The result comes back with
                // request code 101 to the host activity's onActivityResult, because the activity
                // itself starts the intent.
                intent.putExtra("NoOfImages", MyApplication.getInstance().noOfImages);
                intent.putExtra("isSlideShow", true);
                ((Activity) context).startActivityForResult(intent, 101);
            }
        });
    }
}
