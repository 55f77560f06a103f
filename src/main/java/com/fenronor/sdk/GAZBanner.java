/*
 * Shows the network's own banner as a WebView page loaded from FenroNorBanner.BannerRequestStr
 * with two identifying headers. A request removes every network's banner and then builds a new
 * WebView on the UI thread. Only when the page finishes is the view placed into
 * FenroNorBanner.bannerview and the listener told. The page talks back through the "banner"
 * JavaScript interface, either to ask for a refresh, which restarts the network rotation, or to
 * open a clicked link.
 */
package com.fenronor.sdk;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.util.Log;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.util.HashMap;

public class GAZBanner {
    /**
     * Each request replaces this view, so GAZRemoveBanner only detaches the most recent WebView.
     */
    public static WebView GAZViewBanner;

    public static void GAZRemoveBanner() {
        gameadzonesdk.Get_Current_Activity.runOnUiThread(new Runnable() {
            @Override
            public final void run() {
                // A view can have only one parent, so the banner is detached before it is added
                // anywhere again.
                if (GAZViewBanner != null && GAZViewBanner.getParent() != null) {
                    ((ViewGroup) GAZViewBanner.getParent()).removeView(GAZViewBanner);
                }
            }
        });
    }

    public static void FenroNorBannerRequest() {
        Log.v("FenroNorBanner", "FenroNor Banner Request");
        FenroNorBanner.removeOldbanner();
        gameadzonesdk.Get_Current_Activity.runOnUiThread(new Runnable() {
            @Override
            public final void run() {
                GAZViewBanner = new WebView(gameadzonesdk.Get_Current_Activity);
                GAZViewBanner.getSettings().setJavaScriptEnabled(true);
                HashMap<String, String> extraHeaders = new HashMap<String, String>();
                extraHeaders.put("Appunique-Key", DataAccess.UniqueKey);
                extraHeaders.put("Device-Id", DataAccess.DeviceId);
                GAZViewBanner.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
                GAZViewBanner.loadUrl(FenroNorBanner.BannerRequestStr, extraHeaders);
                GAZViewBanner.setScrollContainer(false);
                GAZViewBanner.addJavascriptInterface(new BannerJavascriptInterface(),"banner");
                GAZViewBanner.setWebViewClient(new WebViewClient() {
                                                 @Override
                                                 public void onPageStarted(WebView view, String url, Bitmap favicon) {
                                                     super.onPageStarted(view, url, favicon);
                                                 }

                                                 @Override
                                                 public void onPageFinished(WebView view, String url) {
                                                     super.onPageFinished(view, url);
                                                     // onPageFinished runs on the UI thread, where
                                                     // runOnUiThread runs its task at once, so the view
                                                     // is detached before addView. Without this, a second
                                                     // finish callback for the same view would try to add
                                                     // a child that already has a parent.
                                                     GAZRemoveBanner();
                                                     FenroNorBanner.bannerview.addView(GAZViewBanner);
                                                     if (FenroNorBanner.BannerListener != null) {
                                                         FenroNorBanner.BannerListener.onBannerAdLoaded();
                                                     }
                                                     if (FenroNorBanner.BannerListener != null) {
                                                         // The height is read once the new view has been laid out.
                                                         FenroNorBanner.postBannerHeight();
                                                     }
                                                 }
                                             }

                );

            }
        });

    }

    public static class BannerJavascriptInterface {
        @JavascriptInterface
        public void onBannerRefresh(){
            FenroNorBanner.removeOldbanner();
            FenroNorBanner.loadBanner();
            Log.e("FenroNor Banner","Successfully onBannerRefresh");
        }
        @JavascriptInterface
        public void onBannerAdClicked(String url){
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.addCategory(Intent.CATEGORY_BROWSABLE);
            intent.setData(Uri.parse(url));
            // If no installed app can open the URL, the failure is logged and the success log is
            // skipped.
            try {
                gameadzonesdk.Get_Current_Activity.startActivity(intent);
            } catch (ActivityNotFoundException e) {
                Log.e("FenroNor Banner","No activity to handle onBannerAdClicked");
                return;
            }
            Log.e("FenroNor Banner","Successfully onBannerAdClicked");
        }



    }

}
