/*
 * All the work happens in the constructor. pickHouseAd reads the cache and scans it; when it
 * returns an app, the views are filled and the listener hears a load. When it returns null, the
 * constructor returns early, so the views are untouched and the listener hears nothing. A click
 * reports to the listener before leaving for the store.
 */
package houseads;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.example.mbitinternationalnew.model.AdItem;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.nativeads.NativeAdListener2;
import app.util2.OfflineJsonCache;

/**
 * Fills the app's own ad ("house ad") into the given views when no network ad came: the first app
 * of the cached "MoreApps" list that is not installed, with its icon, name and an Install button
 * that opens its store page. Nothing is bound when the list is missing or every app is installed.
 */
public class NativeAdViewBinder {
    public final Context context;

    public NativeAdViewBinder(Context context, ImageView icon, TextView primary, TextView secondary, Button cta,
                              final NativeAdListener2 listener) {
        this.context = context;
        final AdItem item = pickHouseAd(context);
        // With no house ad, the caller gets no callback at all, so it should not wait for one.
        if (item == null) {
            return;
        }
        Glide.with(context).load(item.getSmallThumbnail()).into(icon);
        primary.setText(item.getName());
        cta.setText("Install");
        cta.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) listener.onAdClicked("our_native_ad_click_");
                openStorePage(v.getContext(), item.getPackageName());
            }
        });
        // Reported only after the views are filled, and with an event prefix that differs from the
        // click's.
        if (listener != null) listener.onAdLoaded("our_native_ad_load_");
    }

    /** The first app of the cached "MoreApps" list that is not installed, or null. */
    public static AdItem pickHouseAd(Context context) {
        String json = OfflineJsonCache.readSlideshowJson("MoreApps");
        if (json == null) return null;
        try {
            JSONArray apps = new JSONArray(json);
            for (int i = 0; i < apps.length(); i++) {
                JSONObject app = apps.getJSONObject(i);
                String packageName = app.getString("Theme_Info");
                // A launch intent exists only for installed apps that have a launcher entry, so
                // those apps are skipped.
                if (context.getPackageManager().getLaunchIntentForPackage(packageName) != null) continue;
                AdItem item = new AdItem();
                item.setPackageName(packageName);
                item.setName(app.getString("Theme_Name"));
                item.setSmallThumbnail(app.getString("Thumnail_Small"));
                // Returns on the first match, so order in the cached array sets priority.
                return item;
            }
        } catch (JSONException e) {
            // A malformed entry, such as one missing a key, ends the scan with null even if later
            // entries are fine.
            e.printStackTrace();
        }
        return null;
    }

    public static void openStorePage(Context context, String packageName) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + packageName));
        // NEW_TASK lets the store page start from a context that is not an activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // With no app to handle the link, the error is only printed and the tap does nothing.
            e.printStackTrace();
        }
    }
}
