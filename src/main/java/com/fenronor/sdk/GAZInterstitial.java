/*
 * An Activity that shows the network's own interstitial as a transparent full-screen WebView
 * loading InterstitialRequestStr with identifying headers. FenroNorInterstitialShow starts it from
 * the current activity. onCreate stores the instance in a static field, builds the WebView and a
 * progress dialog, and attaches the view. The page reports clicks and closing through the
 * "Interstitial" JavaScript interface; closing resets FenroNorInterstitial, requests the next ad
 * and finishes the activity. onDestroy does the same bookkeeping for any other way the activity
 * ends.
 */
package com.fenronor.sdk;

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
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;

import java.util.HashMap;

public class GAZInterstitial extends Activity {
    /**
     * URL of the interstitial page, read by createInterstitial when the activity is built.
     */
    public static String InterstitialRequestStr = "NoUrl";
    public static WebView InterstitialAppView;
    /**
     * The running instance, used as the WebView and dialog context and by the JavaScript interface
     * to start activities and finish. It is set in onCreate before createInterstitial runs.
     */
    public static GAZInterstitial fenroNorInterstitial;
    public ProgressDialog InterstitialprogressDialog;
    /**
     * Set from the JavaScript interface thread and read in onDestroy on the UI thread, hence
     * volatile. True means the page's close has already notified the listener and started the next
     * load.
     */
    private volatile boolean closeNotified;

    public GAZInterstitial() {
    }

    public static void FenroNorInterstitialShow(String str) {
        Intent intent = new Intent(gameadzonesdk.Get_Current_Activity, com.fenronor.sdk.GAZInterstitial.class);
        gameadzonesdk.Get_Current_Activity.startActivity(intent);
    }

    public void createInterstitial() {
        try {
            // Called from onCreate on the UI thread, where runOnUiThread runs the task at once, so
            // InterstitialAppView exists when onCreate continues.
            gameadzonesdk.Get_Current_Activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    InterstitialAppView = new WebView(GAZInterstitial.fenroNorInterstitial);
                    InterstitialAppView.getSettings().setJavaScriptEnabled(true);
                    HashMap<String, String> extraHeaders = new HashMap<String, String>();
                    extraHeaders.put("Appunique-Key", DataAccess.UniqueKey);
                    extraHeaders.put("Device-Id", DataAccess.DeviceId);
                    InterstitialAppView.setBackgroundColor(Color.TRANSPARENT);
                    InterstitialAppView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
                    InterstitialAppView.loadUrl(InterstitialRequestStr, extraHeaders);
                    InterstitialAppView.setScrollContainer(false);
                    InterstitialAppView.addJavascriptInterface(new InterstitialJavascriptInterface(), "Interstitial");

                    InterstitialprogressDialog = new ProgressDialog(fenroNorInterstitial);
                    InterstitialprogressDialog.setMessage("Loading Ad....");
                    InterstitialprogressDialog.setCanceledOnTouchOutside(false);
                    InterstitialprogressDialog.show();
                    // Pressing Back while the page loads cancels the dialog and ends the whole
                    // activity, which onDestroy then reports as closed.
                    InterstitialprogressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface dialog) {
                            fenroNorInterstitial.finish();
                        }
                    });
                    InterstitialAppView.setWebViewClient(new WebViewClient() {
                        @Override
                        public void onPageStarted(WebView view, String url, Bitmap favicon) {
                            super.onPageStarted(view, url, favicon);
                        }

                        @Override
                        public void onPageFinished(WebView view, String url) {
                            super.onPageFinished(view, url);
                            // The dialog is dismissed only if it is still showing, so a finish
                            // callback after a cancel, or a repeated one, does nothing.
                            if (InterstitialprogressDialog != null) {
                                if (InterstitialprogressDialog.isShowing()) {
                                    InterstitialprogressDialog.dismiss();
                                }
                            }

                        }
                    });

                }
            });
        } catch (Exception localException) {
            localException.printStackTrace();
            return;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            // Opened is reported before the page has loaded.
            if (FenroNorInterstitial.interstitialListener != null) {
                FenroNorInterstitial.interstitialListener.onInterstitialAdOpened();
            }
            fenroNorInterstitial = GAZInterstitial.this;
            createInterstitial();
            RelativeLayout localRelativeLayout = new RelativeLayout(this);
            // -1 is MATCH_PARENT, so the WebView fills the screen.
            RelativeLayout.LayoutParams localLayoutParams = new RelativeLayout.LayoutParams(
                    -1, -1);


            getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            if (InterstitialAppView.getParent() != null) {
                ((ViewGroup) InterstitialAppView.getParent()).removeView(InterstitialAppView);
            }

            localRelativeLayout.addView(InterstitialAppView, localLayoutParams);
            addContentView(localRelativeLayout, localLayoutParams);

            localRelativeLayout.invalidate();
        } catch (Exception localException) {
            localException.printStackTrace();
            finish();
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

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Covers exits the page did not report, such as Back or a build failure, so the listener
        // hears exactly one close per display.
        if (!closeNotified) {
            if (FenroNorInterstitial.interstitialListener != null) {
                FenroNorInterstitial.interstitialListener.onInterstitialAdClosed();
            }
            FenroNorInterstitial.loadInterstitial();
        }
        Log.e("onDestroy", "onDestroy");
    }

    public static class InterstitialJavascriptInterface {

        @JavascriptInterface
        public void onInterstitialAdClicked(String url) {
            // The click is reported before the link is opened, even when no app can handle it.
            if (FenroNorInterstitial.interstitialListener != null) {
                FenroNorInterstitial.interstitialListener.onInterstitialAdClicked();
            }
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.addCategory(Intent.CATEGORY_BROWSABLE);
            intent.setData(Uri.parse(url));
            try {
                fenroNorInterstitial.startActivity(intent);
            } catch (ActivityNotFoundException e) {
                e.printStackTrace();
                return;
            }
            Log.e("FenroNorInterstitial", "Successfully onInterstitialAdClicked");
        }

        @JavascriptInterface
        public void onInterstitialAdClosed() {
            FenroNorInterstitial.AdNetWorkName = "NoUrl";
            FenroNorInterstitial.loadInterstitial();
            if (FenroNorInterstitial.interstitialListener != null) {
                FenroNorInterstitial.interstitialListener.onInterstitialAdClosed();
            }
            // Set before finish so that onDestroy does not report the close or request the next ad
            // a second time.
            fenroNorInterstitial.closeNotified = true;
            fenroNorInterstitial.finish();
            Log.e("FenroNorInterstitial", "Successfully Closed");
        }
    }
}
