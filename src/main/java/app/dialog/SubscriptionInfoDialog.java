/*
 * A bottom sheet that shows subscription text and opens the store's subscription management page.
 * newInstance packs one or two strings, and onViewCreated writes them into the layout. When the
 * dialog is shown, the sheet is sized to its content and fully expanded. Tapping the heading
 * dismisses the sheet, and the manage button opens the store page.
 */
package app.dialog;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.example.mbitinternationalnew.application.MyApplication;
import com.fogg.photovideomaker.R;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

import app.util2.Logger;
import subscription.SubscriptionPrefs;

public class SubscriptionInfoDialog extends BottomSheetDialogFragment implements View.OnClickListener {
    public TextView subInfoText, manageButton;
    public LinearLayout rootLayout;
    public Context context;

    /**
     * The keys "str" and "strsecond" must match the reads in onViewCreated. The second string is
     * optional.
     */
    public static SubscriptionInfoDialog newInstance(String title, String secondInfo) {
        SubscriptionInfoDialog frag = new SubscriptionInfoDialog();
        Bundle args = new Bundle();
        args.putString("str", title);
        args.putString("strsecond", secondInfo);
        frag.setArguments(args);
        return frag;
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NORMAL, R.style.bottomDialog);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.subscription_info, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        subInfoText = view.findViewById(R.id.tvSubInfo);
        manageButton = view.findViewById(R.id.tvManageSub);
        rootLayout = view.findViewById(R.id.root_layout);

        if (getArguments() != null) {
            subInfoText.setText(getArguments().getString("str"));
            // The second line is set only when the string is non-null and non-empty. Otherwise the
            // layout's own text stays.
            if (getArguments().getString("strsecond") != null && !getArguments().getString("strsecond").equalsIgnoreCase("")) {
                ((TextView) view.findViewById(R.id.tvSubInfoSecond)).setText(getArguments().getString("strsecond"));
            }
        }

        // Sizing waits for the show event, because rootLayout has a measured height only after
        // layout. Before that, getMeasuredHeight returns 0.
        this.getDialog().setOnShowListener(dialog -> {
            BottomSheetDialog d = (BottomSheetDialog) dialog;
            expandBottomSheet(d);
        });

        view.findViewById(R.id.tvSubHeading).setOnClickListener(view1 -> {
            MyApplication.getInstance().clickCount++;
            dismiss();
        });
        addListener();

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

        }
    }

    public final void addListener() {
        manageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyApplication.getInstance().clickCount++;
                openSubscriptionSettings();
            }
        });
    }


    /**
     * design_bottom_sheet is the frame that the material bottom-sheet dialog wraps content in. Its
     * height is set to the root layout's measured height, and the state is forced to expanded, so
     * the whole content shows at once instead of stopping at the peek height. If the frame has no
     * layout params, its height is left unchanged.
     */
    public final void expandBottomSheet(BottomSheetDialog bottomSheetDialog) {
        FrameLayout bottomSheet = bottomSheetDialog.findViewById(R.id.design_bottom_sheet);
        BottomSheetBehavior behavior = BottomSheetBehavior.from(bottomSheet);
        ViewGroup.LayoutParams layoutParams = bottomSheet.getLayoutParams();
        if (layoutParams != null) {
            int wrapContentHeight = rootLayout.getMeasuredHeight(); // Get wrap-content height
            layoutParams.height = wrapContentHeight;
        }
        bottomSheet.setLayoutParams(layoutParams);
        behavior.setState(BottomSheetBehavior.STATE_EXPANDED);
    }

    /**
     * The store URL is chosen from two stored values. Only when the subscription flag is "1" and a
     * product id is saved does the URL carry that id and the package, so the store opens that
     * subscription directly. Every other case opens the general subscriptions list.
     */
    public void openSubscriptionSettings() {
        Logger.logInfo("InAppPur", "Manage Subscription Call");
        String subActive = SubscriptionPrefs.from(context).getString("tag_beely_sub_active", "0");
        String productId = SubscriptionPrefs.from(context).getString("tag_beely_sub_active_name", "");
        if (subActive.equalsIgnoreCase("1")) {
            if (!productId.equalsIgnoreCase("")) {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/account/subscriptions?sku=" + productId + "&package=com.example.app")));
            } else {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/account/subscriptions")));
            }
        } else {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/account/subscriptions")));
        }
    }

}
