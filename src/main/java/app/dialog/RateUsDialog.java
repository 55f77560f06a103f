/*
 * Shows a non-cancelable rate prompt with a five-star bar, a rate button, and close and cancel
 * controls. newInstance stores an integer under the "defauleSelected" argument key, which
 * onViewCreated copies into defaultSelected before addListener wires the controls. With
 * defaultSelected equal to 1, close and cancel finish the tracked home and creation activities and
 * start either GeneralMyCreation or HomeActivity, depending on a preference. With any other value,
 * including the 0 left when no arguments were set, they only dismiss the sheet. A five-star rating
 * and the rate button both go through openPlayStore.
 */
package app.dialog;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.mbitinternationalnew.activity.HomeActivity;
import com.example.mbitinternationalnew.application.MyApplication;
import com.example.mbitinternationalnew.general_my_creation.activity.GeneralMyCreation;
import com.example.mbitinternationalnew.view.xlhratingbar.XLHRatingBar;
import com.fogg.photovideomaker.R;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

import subscription.SubscriptionPrefs;
import app.util2.DebugLog;

public class RateUsDialog extends BottomSheetDialogFragment implements View.OnClickListener {
    public TextView cancelButton;

    public ImageView closeImage;
    public Context context;

    /**
     * Chooses what close and cancel do: 1 means leave this screen for a freshly started activity,
     * and any other value means just dismiss.
     */
    public int defaultSelected;
    public LinearLayout rootLayout;
    public TextView rateUsButton;


    /**
     * The value goes into the fragment arguments, which survive fragment recreation; onViewCreated
     * reads it back from there.
     */
    public static RateUsDialog newInstance(int defauleSelected) {
        RateUsDialog dialog = new RateUsDialog();
        Bundle args = new Bundle();
        args.putInt("defauleSelected",defauleSelected);
        dialog.setArguments(args);
        return dialog;
    }


    @Override
    public void onAttach(Context attachedContext) {
        super.onAttach(attachedContext);
        this.context = attachedContext;
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // setStyle runs after super.onCreate here; it still takes effect because the dialog itself
        // is built later, when the fragment's view is first requested.
        setStyle(0, R.style.bottomDialog);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle bundle) {
        return inflater.inflate(R.layout.dialog_rate_us_new, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle bundle) {
        super.onViewCreated(view, bundle);
        if (getArguments() != null) {
            defaultSelected = getArguments().getInt("defauleSelected");
        }


        closeImage = view.findViewById(R.id.imgClose);
        // Outside taps and the back key do not close this sheet, so only the close icon and the
        // cancel button remove it.
        setCancelable(false);
        rootLayout = view.findViewById(R.id.root_layout);
        cancelButton = view.findViewById(R.id.tvCancelFeedback);
        rateUsButton = view.findViewById(R.id.tvRateUs);

        XLHRatingBar xlhRatingBarTemplate = view.findViewById(R.id.ll_container);
        // The bar is set to five stars in code, which the fRating == 5f check in the listener
        // below relies on.
        xlhRatingBarTemplate.setNumStars(5);



        xlhRatingBarTemplate.setOnRatingChangeListener(new XLHRatingBar.OnRatingChangeListener() {
            @Override
            public void onChange(float fRating, int iRating) {
                DebugLog.logError("MainActivity", "rating:" + fRating);

                // A full five-star rating sends the user to the store page
                if (fRating ==5f) {

                    openPlayStore(context);

                }


            }
        });

        addListener();
    }

    public final void addListener() {
        closeImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyApplication.getInstance().clickCount++;
                try {
                    // The activities tracked on MyApplication are finished first. Then the
                    // preference value is compared, ignoring case, with "yes" (default "no"):
                    // "yes" opens GeneralMyCreation with the after-create extra, and anything else
                    // opens HomeActivity. In both cases the host activity is finished after the
                    // new one is started.
                    if(defaultSelected ==1){
                        if (MyApplication.homeActivity != null) {
                            MyApplication.homeActivity.finish();
                        }
                        if (MyApplication.getInstance().generalMyCreation != null) {
                            MyApplication.getInstance().generalMyCreation.finish();
                        }
                        if (SubscriptionPrefs.getInstance(context).getString("is_show_create_video_int_on_back_of_creation", "no").equalsIgnoreCase("yes")) {
                            Intent intent = new Intent(context, GeneralMyCreation.class);
                            intent.putExtra("is_from_preview", true);
                            intent.putExtra("isAfterCreateVideo", "yes");
                            intent.putExtra("isNotificationAccess", true);
                            startActivity(intent);
                            ((Activity) context).finish();
                        } else {
                            Intent intent = new Intent(context, HomeActivity.class);
                            intent.putExtra("is_from_preview", true);
                            intent.putExtra("isNotificationAccess", true);
                            startActivity(intent);
                            ((Activity) context).finish();
                        }
                    }else{
                        dismiss();
                    }
                } catch (Exception e) {
                    // Any exception, such as a ClassCastException when the context is not an
                    // Activity, is printed, and the click does nothing further.
                    e.printStackTrace();
                }
            }
        });

        rateUsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyApplication.getInstance().clickCount++;
                // Opens the store page but leaves this sheet showing.
                openPlayStore(context);
            }
        });

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyApplication.getInstance().clickCount++;
                try {
                    // Same branching as the close icon, so the two handlers must be changed
                    // together to stay consistent.
                    if(defaultSelected ==1){
                        if (MyApplication.homeActivity != null) {
                            MyApplication.homeActivity.finish();
                        }
                        if (MyApplication.getInstance().generalMyCreation != null) {
                            MyApplication.getInstance().generalMyCreation.finish();
                        }
                        if (SubscriptionPrefs.getInstance(context).getString("is_show_create_video_int_on_back_of_creation", "no").equalsIgnoreCase("yes")) {
                            Intent intent = new Intent(context, GeneralMyCreation.class);
                            intent.putExtra("is_from_preview", true);
                            intent.putExtra("isAfterCreateVideo", "yes");
                            intent.putExtra("isNotificationAccess", true);
                            startActivity(intent);
                            ((Activity) context).finish();
                        } else {
                            Intent intent = new Intent(context, HomeActivity.class);
                            intent.putExtra("is_from_preview", true);
                            intent.putExtra("isNotificationAccess", true);
                            startActivity(intent);
                            ((Activity) context).finish();
                        }

                    }else{
                        dismiss();
                    }
                } catch (Exception e) {
                    e.printStackTrace();

                }
            }
        });
    }

    @Override
    public void onClick(View view) {
        // Only the shared click counter changes here.
        MyApplication.getInstance().clickCount++;
        view.getId();
    }

    public static void openPlayStore(Context context) {
        Intent rateIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + context.getPackageName()));
        // NEW_TASK lets the intent start from a non-Activity context, and CLEAR_TASK clears any
        // existing task the store activity would join.
        rateIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        try {
            context.startActivity(rateIntent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(context, context.getString(R.string.google_play_msg), Toast.LENGTH_SHORT).show();
        }
    }
}
