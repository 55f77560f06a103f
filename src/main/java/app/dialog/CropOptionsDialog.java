/*
 * Shows a bottom sheet that offers automatic or manual cropping of the images the user picked.
 * newInstance packs the path, target size, sequence and flags into fragment arguments.
 * onViewCreated unpacks them into public fields, and the button listeners read those fields later.
 * The auto button joins every selected image URI into one string and hands it to ImageCropper. The
 * manual button either shows a waiting dialog and opens the crop screen through the main activity
 * with an ad tag, or starts SampleCropSlideshowActivity directly. Each tap raises the shared click
 * counter in MyApplication, and the manual button compares that counter against the ad threshold.
 */
package app.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;

import app.cropper.ImageCropper;
import subscription.SubscriptionPrefs;
import com.example.mbitinternationalnew.activity.MainActivity;
import com.example.mbitinternationalnew.application.MyApplication;
import com.example.mbitinternationalnew.foldergallery.activity.SampleCropSlideshowActivity;
import com.fogg.photovideomaker.R;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.unity3d.player.UnityPlayer;
import model.SelectedImage;

public class CropOptionsDialog extends BottomSheetDialogFragment {

    public Context context;
    public View rootView;
    public TextView heading;

    /**
     * Filled from the arguments in onViewCreated, and read by every click handler, so these hold
     * real values only after the view has been created.
     */
    public String path;
    public int height;
    public int width;
    public String seq;
    public boolean fromStore;
    public String uniqueId;
    public boolean slideShow = false;
    /**
     * Kept as a field so the delayed runnable can dismiss the same waiting dialog that the manual
     * button showed.
     */
    public AdsWaitingDialog adsDialog;

    /**
     * The keys written here must match the ones read in onViewCreated. If a key differs, the read
     * silently falls back to null, false or the 1280/720 size defaults.
     */
    public static CropOptionsDialog newInstance(String path, int height, int width, String seq, boolean isFromStore, String UniqueIDNo, boolean isSlideShow) {
        CropOptionsDialog rateDialog = new CropOptionsDialog();
        Bundle bundle = new Bundle();
        bundle.putString("path", path);
        bundle.putInt("height", height);
        bundle.putInt("width", width);
        bundle.putString("seq", seq);
        bundle.putBoolean("isFromStore", isFromStore);
        bundle.putString("UniqueIDNo", UniqueIDNo);
        bundle.putBoolean("isSlideShow", isSlideShow);
        rateDialog.setArguments(bundle);
        return rateDialog;
    }

    /**
     * Sets the sheet container's height to the measured height of the inflated content and then
     * forces the expanded state, so the whole layout shows at once. It relies on
     * getMeasuredHeight, which is 0 before measurement, so it is only invoked from the show
     * listener.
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
        this.context = context;
    }

    @Override
    public void onCancel(@NonNull DialogInterface dialog) {


        // Runs only when the sheet is cancelled, for example by back press or an outside touch.
        // The dismiss() calls in the button listeners do not come through here, so Unity gets
        // "NothingIsChanged" only on a cancel.
        super.onCancel(dialog);
        UnityPlayer.UnitySendMessage("SettingController", "NothingIsChanged", "");


    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        setStyle(DialogFragment.STYLE_NORMAL, R.style.bottomDialog);
        View view = inflater.inflate(R.layout.custom_crop_dialog, container, false);
        rootView = view;

        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        if (getArguments() != null) {
            Bundle bundle = getArguments();
            path = bundle.getString("path");
            // The 1280 and 720 defaults apply only when the key is absent from the arguments.
            height = bundle.getInt("height", 1280);
            width = bundle.getInt("width", 720);
            seq = bundle.getString("seq");
            fromStore = bundle.getBoolean("isFromStore");
            uniqueId = bundle.getString("UniqueIDNo");
            slideShow = bundle.getBoolean("isSlideShow");
        }

        heading = rootView.findViewById(R.id.tvHeading);
        Button btnAutoDialog = rootView.findViewById(R.id.btnAutoCropDialog);
        Button btnManualDialog = rootView.findViewById(R.id.btnManualCropDialog);
        ImageView close = rootView.findViewById(R.id.imgClose);

        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MyApplication.getInstance().clickCount = MyApplication.getInstance().clickCount + 1;
                dismiss();
            }
        });

        // The bottom sheet container exists only once the dialog is showing, so resizing waits for
        // this callback.
        getDialog().setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                BottomSheetDialog d = (BottomSheetDialog) dialog;
                adjustBottomSheet(d);

            }
        });


        btnAutoDialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                MyApplication.getInstance().clickCount = MyApplication.getInstance().clickCount + 1;

                // With an empty selection only a toast is shown; the sheet is still dismissed at
                // the end of the handler.
                if (MyApplication.selectedImages.size() > 0) {

                    String mySelectedImages = "";
                    for (int i = 0; i < MyApplication.selectedImages.size(); i++) {

                        // The URIs are joined with MyApplication.pathSeparator and no trailing
                        // separator. For images u1, u2 and u3 the result is u1+sep+u2+sep+u3, and
                        // a single image yields just u1.
                        if (i == 0) {
                            mySelectedImages = ((SelectedImage) MyApplication.selectedImages.get(i)).getUri().toString();
                        } else {
                            mySelectedImages = mySelectedImages + MyApplication.pathSeparator + ((SelectedImage) MyApplication.selectedImages.get(i)).getUri().toString();
                        }
                    }
                    new ImageCropper().init(context, mySelectedImages);

                } else {
                    Toast.makeText(context, getString(R.string.please_select_image), Toast.LENGTH_SHORT).show();
                }


                dismiss();
            }


        });

        btnManualDialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                MyApplication.getInstance().clickCount = MyApplication.getInstance().clickCount + 1;

                // Without a live main activity, MainActivity is restarted in a new task with
                // CLEAR_TOP, the host activity is finished and the handler stops. If that throws,
                // execution falls through to the steps below.
                if (MyApplication.getInstance().mainActivity == null) {
                    try {
                        Intent intent = new Intent(context.getApplicationContext(), MainActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        context.startActivity(intent);
                        ((Activity) context).finish();
                        return;
                    } catch (Exception e) {
                        e.printStackTrace();

                    }
                }

                try {
                    SubscriptionPrefs prefs = SubscriptionPrefs.getInstance(context);
                    // The stored limit reads as "2" when unset. A value that does not parse as an
                    // integer leaves adDisplayLimit as it was.
                    String saved = prefs.getString(SubscriptionPrefs.indexX1Key, "2");
                    MyApplication.getInstance().mainActivity.adDisplayLimit = Integer.parseInt(saved);
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }

                // The ad path needs every condition together: a main activity, more taps than
                // afterUserActionAdCount, fewer ads shown than the limit, the global display
                // switch on, a loaded interstitial, and a subscription flag other than "1".
                // Example: limit 2 with 1 ad shown, clicks above the threshold, an ad loaded and
                // no subscription gives the waiting dialog and then the delayed crop screen.
                if (MyApplication.getInstance().mainActivity != null && MyApplication.getInstance().clickCount > MyApplication.getInstance().afterUserActionAdCount &&
                        MyApplication.getInstance().mainActivity.adDisplayCount < MyApplication.getInstance().mainActivity.adDisplayLimit && MyApplication.isIntDisplay && MyApplication.getInstance().mainActivity.interstitialAd != null && !SubscriptionPrefs.getInstance(context).getString("tag_beely_sub_active", "0").equalsIgnoreCase("1")) {

                    try {
                        adsDialog = new AdsWaitingDialog();
                        adsDialog.show(((AppCompatActivity) context).getSupportFragmentManager(), "adsWaitingDailog");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // After 1500 ms the waiting dialog is closed if it is still visible, and the
                    // crop screen opens with the "AdsOnSelectImages" tag. Any exception in this
                    // runnable is printed and swallowed.
                    new Handler().postDelayed(new Runnable() {
                        public void run() {

                            try {
                                if (adsDialog != null && adsDialog.isVisible()) {
                                    adsDialog.dismiss();
                                }
                                MyApplication.getInstance().mainActivity.openCropActivity((Activity) context, path, height, width, seq, fromStore, uniqueId, slideShow, "AdsOnSelectImages", 1);

                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        }
                    }, 1500L);
                    
                } else {

                    // The real size travels as the "hw" array {height, width}, while the "height"
                    // and "width" extras always carry 1280 and 720.
                    Intent intent = new Intent(context, SampleCropSlideshowActivity.class);
                    intent.putExtra("path", path);
                    intent.putExtra("hw", new int[]{height, width});
                    intent.putExtra("height", 1280);
                    intent.putExtra("width", 720);
                    intent.putExtra("seq", seq);
                    intent.putExtra("isFromStore", fromStore);
                    intent.putExtra("UniqueIDNo", uniqueId);
                    intent.putExtra("isSlideShow", slideShow);
                    startActivity(intent);

                }


                // Runs at once in both branches. The delayed runnable uses only the fields and the
                // context, not the dialog's views.
                dismiss();
            }
        });

    }
}
