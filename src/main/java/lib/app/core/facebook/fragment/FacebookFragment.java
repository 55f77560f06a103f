/*
 * The web view is the fragment's whole view, with JavaScript on and a client that intercepts
 * navigations. Any address containing ".mp4" goes to the paste-link tab's download, and other
 * addresses load normally. When that tab has no live instance, the video address just opens in the
 * web view.
 */
package lib.app.core.facebook.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.fragment.app.Fragment;

import com.fogg.photovideomaker.R;

/**
 * The Facebook downloader's second tab: Facebook in a web view. Opening a video (an .mp4 address)
 * downloads it through the paste-link tab instead.
 */
public class FacebookFragment extends Fragment {
    public WebView webView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        webView = (WebView) inflater.inflate(R.layout.fragment_facebook, container, false);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // A plain substring test, so ".mp4" anywhere in the address, query included,
                // counts as a video.
                if (url.contains(".mp4") && PasteLinkFragment.instance != null) {
                    PasteLinkFragment.instance.downloadVideo(url);
                    return true;
                }
                // Returning false lets the web view load the address itself.
                return false;
            }
        });
        webView.loadUrl("https://m.facebook.com/");
        return webView;
    }
}
