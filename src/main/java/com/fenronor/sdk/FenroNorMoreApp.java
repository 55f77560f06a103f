/*
 * Shows a full-screen web page of more apps inside its own activity and reports each stage to one
 * static MoreAppListener. Show checks MoreAppRequestStr and errorCode, then starts the activity.
 * onCreate builds the page through createMorePage, shows a loading dialog until the page finishes,
 * and hosts the view. The page script calls back through MoreAppJavascriptInterface to open a link
 * or close the activity. The WebView, dialog, listener and current activity instance are all
 * static, so they are shared across every opening of the page.
 */
package com.fenronor.sdk;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;

import java.util.HashMap;

public class FenroNorMoreApp extends Activity {

    /**
     * Held statically so the loaded page survives between openings; createMorePage builds it only
     * while it is null, and onCreate moves it into each new activity's layout.
     */
    public static WebView FenroNorMoreAppView;
    public static ProgressDialog MoreAppDialog;
    /**
     * Show refuses to open while this still holds exactly "NoUrl".
     */
    public static String MoreAppRequestStr = "NoUrl";
    public static FenroNorMoreApp fenroNorMoreApp;

    public static MoreAppListener moreAppListener;
    /**
     * 0 marks the page as available; any other value is passed to onMoreAppAdFailedToLoad by Show
     * and loadMoreApp. It starts at 1, so both report failure until something sets it to 0.
     */
    public static int errorCode = 1;

    public static void Show() {
        // Opens only when an address is set and errorCode is 0; otherwise the listener gets
        // onMoreAppAdFailedToLoad with the current code, for example 1 before any setup.
        if (!MoreAppRequestStr.matches("NoUrl") && errorCode == 0) {
            try {
                // Launched from gameadzonesdk.Get_Current_Activity, so that field must hold a live
                // activity; an exception here is only logged and no listener callback follows.
                Intent intent = new Intent(gameadzonesdk.Get_Current_Activity, FenroNorMoreApp.class);
                gameadzonesdk.Get_Current_Activity.startActivity(intent);

            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {

            if (moreAppListener != null) {
                moreAppListener.onMoreAppAdFailedToLoad(errorCode);
            }

        }
    }

    /**
     * Reports the current state without any request: errorCode 0 gives onMoreAppAdLoaded, anything
     * else gives onMoreAppAdFailedToLoad(errorCode). Nothing happens without a listener.
     */
    public static void loadMoreApp() {
        if (moreAppListener != null) {
            if (errorCode != 0) {
                moreAppListener.onMoreAppAdFailedToLoad(errorCode);
            } else {
                moreAppListener.onMoreAppAdLoaded();
            }
        }
    }

    @SuppressLint("JavascriptInterface")
    public static void createMorePage() {
        // Builds the view only once, so later openings reuse the already loaded page and show no
        // loading dialog. onCreate calls this on the main thread, where runOnUiThread runs the
        // Runnable at once, so the view exists by the time onCreate checks it.
        if (FenroNorMoreAppView == null) {
            gameadzonesdk.Get_Current_Activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {

                    // The context is the current FenroNorMoreApp instance, so fenroNorMoreApp must
                    // be set first, as onCreate does.
                    FenroNorMoreAppView = new WebView(fenroNorMoreApp);
                    FenroNorMoreAppView.getSettings().setJavaScriptEnabled(true);
                    FenroNorMoreAppView.setBackgroundColor(Color.TRANSPARENT);

                    HashMap<String, String> extraHeaders = new HashMap<>();
                    // The page request carries DataAccess.UniqueKey and DataAccess.DeviceId as
                    // HTTP headers.
                    extraHeaders.put("Appunique-Key",DataAccess.UniqueKey);
                    extraHeaders.put("Device-Id",DataAccess.DeviceId);

                    FenroNorMoreAppView.getSettings()
                            .setJavaScriptCanOpenWindowsAutomatically(true);
                    FenroNorMoreAppView.loadUrl(MoreAppRequestStr,extraHeaders);
                    FenroNorMoreAppView.setScrollContainer(false);

                    // Page script reports clicks and close requests through "MoreApp"
                    FenroNorMoreAppView.addJavascriptInterface(
                            new MoreAppJavascriptInterface(), "MoreApp");

                    // The loading dialog is shown here and dismissed in onPageFinished below.
                    MoreAppsDialogLoadingAd();

                    FenroNorMoreAppView.setWebViewClient(new WebViewClient() {

                        @Override
                        public void onPageFinished(WebView view, final String url) {
                            super.onPageFinished(view, url);
                            // The guard covers a dialog that was never shown or is already closed.
                            if (MoreAppDialog != null && MoreAppDialog.isShowing()) {
                                MoreAppDialog.dismiss();
                            }
                        }

                        @Override
                        public void onPageStarted(WebView view,
                                                  final String url, Bitmap favicon) {
                            super.onPageStarted(view, url, favicon);
                        }

                    });

                }
            });
        }
    }

    /**
     * Builds the dialog once and reuses it; cancelling it, for example with the back key, finishes
     * the activity. A BadTokenException from show() is only logged, so the page keeps loading
     * without the dialog.
     */
    public static void MoreAppsDialogLoadingAd() {
        try {
            if (MoreAppDialog == null) {
                MoreAppDialog = new ProgressDialog(fenroNorMoreApp);
                MoreAppDialog.setMessage("Loading Ad....");
                MoreAppDialog.setCanceledOnTouchOutside(false);

                MoreAppDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        fenroNorMoreApp.finish();
                    }
                });
            }
            MoreAppDialog.show();

        } catch (WindowManager.BadTokenException e) {
            e.printStackTrace();
        }
    }

    public static void setMoreAppListener(MoreAppListener listener) {
        if (moreAppListener != null) {
            moreAppListener = null;
        }
        // Replaces any earlier listener; only one is held at a time.
        moreAppListener = listener;
    }

    @SuppressLint("NewApi")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            // Stored first because createMorePage and the dialog use this instance as their
            // context.
            fenroNorMoreApp = this;

            if (moreAppListener != null) {
                // Reported before the view is built, so it fires even when the activity then
                // finishes.
                moreAppListener.onMoreAppAdOpened();
            }

            createMorePage();
            RelativeLayout mainlayout = new RelativeLayout(this);
            RelativeLayout.LayoutParams mainLayout_params = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT,
                    RelativeLayout.LayoutParams.MATCH_PARENT);

            getWindow().setBackgroundDrawable(new ColorDrawable(0));

            if (FenroNorMoreAppView == null) {
                finish();
            } else {


                // The reused view may still be attached to a previous instance's layout, and a
                // View can have only one parent, so it is detached first.
                if (FenroNorMoreAppView.getParent() != null) {
                    ((ViewGroup) FenroNorMoreAppView.getParent()).removeView(FenroNorMoreAppView);
                }
                mainlayout.addView(FenroNorMoreAppView, mainLayout_params);
                this.addContentView(mainlayout, mainLayout_params);
                mainlayout.invalidate();

                Log.v("FenroNor MoreApps", "Successfully Show");

            }

        } catch (Exception e) {

            // Any failure while building the layout closes the activity, which still triggers
            // onDestroy.
            finish();
            e.printStackTrace();
        }

    }

    @Override
    public void onDestroy() {

        super.onDestroy();
        if (moreAppListener != null) {
            // Closed is reported on every destruction, whether it comes from the page, from
            // cancelling the dialog or from the system.
            moreAppListener.onMoreAppAdClosed();
        }
    }

    @Override
    public void onStart() {

        super.onStart();
    }

    @Override
    public void onStop() {

        super.onStop();
    }

    public interface MoreAppListener {
        void onMoreAppAdLoaded();

        void onMoreAppAdFailedToLoad(int errorCode);

        void onMoreAppAdOpened();

        void onMoreAppAdClosed();

        void onMoreAppAdClicked();
    }

    /**
     * Exposed to the page as "MoreApp"; WebView calls these methods on a background thread, not on
     * the main thread.
     */
    public static class MoreAppJavascriptInterface {
        @JavascriptInterface
        public void onMoreAppAdClicked(String GotoUrl) {
            // The listener hears of the click before the link opens, so it is notified even when
            // no app can handle the link.
            if (moreAppListener != null)
                moreAppListener.onMoreAppAdClicked();

            // Opens GotoUrl in an external browsing app while this page stays open.
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.addCategory(Intent.CATEGORY_BROWSABLE);
            intent.setData(Uri.parse(GotoUrl));
            try {
                fenroNorMoreApp.startActivity(intent);
            } catch (ActivityNotFoundException e) {
                e.printStackTrace();
            }

        }

        @JavascriptInterface
        public void onMoreAppAdClosed() {
            // Lets the page close itself; onDestroy then reports onMoreAppAdClosed.
            fenroNorMoreApp.finish();

            Log.v("FenroNor MoreApps", "Successfully Closed");
        }

    }

}
