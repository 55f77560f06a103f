/*
 * An activity used as an exit prompt. It may show a preloaded native ad, has a rate button that
 * opens the store page, and has an exit button that finishes this screen along with the main and
 * player activities held in MyApplication. The ad view comes from MyApplication's exit native ad
 * manager. It is placed only when nativeAdStatus is "on" and this dialog's remote config tag is
 * not "off". Leaving with back first tells the exit dialog ad manager that the dialog closed.
 */
package com.example.videostatus.dialog;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.example.videostatus.activity.UnityPlayerActivity;
import com.example.videostatus.appliaction.MyApplication;
import app.util2.DebugLog;
import com.example.mbitinternationalnew.util.RemoteConfig;
import com.fogg.photovideomaker.R;

public class ExitDialog extends AppCompatActivity {

    private Button exitButton, rateButton;
    private Context context;

    private LinearLayout rootLayout;
    public FrameLayout nativeAdContainer;


    /**
     * Opens this app's store listing through the market scheme; if no activity can handle it, the
     * ActivityNotFoundException is caught and a short toast is shown instead. NEW_TASK lets a
     * non-activity context start it.
     */
    public static void openPlayStore(Context context) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + context.getPackageName()));
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);

        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(context, "You don't have Google Play installed", Toast.LENGTH_SHORT).show();
        }
    }

    private View adView;

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        try {
            // The ad manager is notified with any exception printed and swallowed, so finish() is
            // reached whatever the manager does.
            if (MyApplication.getInstance().exitDialogAdManager != null) {
                MyApplication.getInstance().exitDialogAdManager.onDialogClosed();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        this.finish();
    }



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.dialog_exit);
        context = ExitDialog.this;

        exitButton = (Button) findViewById(R.id.btnExit);
        rateButton = (Button) findViewById(R.id.btnRate);
        rootLayout = (LinearLayout) findViewById(R.id.root_layout);


        // Two switches must allow the ad: nativeAdStatus must equal "on" ignoring case, and the
        // remote tag must be anything other than "off", which is also its default when unset.
        if (MyApplication.nativeAdStatus.equalsIgnoreCase("on")) {
            if(!RemoteConfig.getInstance(context).getString("tag_on_off_exit_dialog_tamplate_ad", "off").equalsIgnoreCase("off")
                    && MyApplication.getInstance().exitNativeAdManager != null) {
                nativeAdContainer = (FrameLayout) findViewById(R.id.nativeContainer);
                adView = MyApplication.getInstance().exitNativeAdManager.getAdView();
                if (nativeAdContainer != null && adView != null) {
                    // The manager hands out one view that may still sit in an earlier container; a
                    // view with a parent cannot be added again, so it is detached first.
                    if (adView.getParent() != null) {
                        ((ViewGroup) adView.getParent()).removeView(adView);
                    }
                    nativeAdContainer.removeAllViews();
                    nativeAdContainer.addView(adView);
                }else {
                    DebugLog.info("NativeTemplete", "ad View Not Set");
                }
            }
        }

        exitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    // The player activity may be known only through unityActivityRef; it is cast
                    // and cached in unityPlayerActivity so it can be finished too.
                    if(MyApplication.unityPlayerActivity == null && MyApplication.unityActivityRef != null){
                        MyApplication.unityPlayerActivity = (UnityPlayerActivity) MyApplication.unityActivityRef;
                    }
                    if(MyApplication.unityPlayerActivity != null) {

                        MyApplication.unityPlayerActivity.finish();

                    }
                    if(MyApplication.mainActivity != null) {

                        MyApplication.mainActivity.finish();
                    }
                    finish();
                } catch (Exception e){
                    // If finishing another activity throws, this screen and the main activity are
                    // still closed.
                    finish();
                    if(MyApplication.mainActivity != null) {

                        MyApplication.mainActivity.finish();
                    }
                    e.printStackTrace();
                }
            }
        });

        rateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openPlayStore(context);
            }
        });

    }
}
