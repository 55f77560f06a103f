/*
 * All the work happens in the constructor, once per gallery tile. It checks the subscription flag,
 * picks a house ad, and then either hides the card or fills it and shows it. Nothing is kept
 * afterwards except the click listener, which holds the picked item.
 */
package ads;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import com.bumptech.glide.Glide;
import com.example.mbitinternationalnew.model.AdItem;

import houseads.NativeAdViewBinder;
import subscription.SubscriptionPrefs;

/**
 * Shows the app's own ad in a gallery's ad tile: the icon and name of an app from the cached
 * "MoreApps" list (see NativeAdViewBinder), opening its store page when tapped. The tile stays
 * hidden for subscribers and when there is no such app.
 */
public class AdViewLoader {
    public AdViewLoader(final Activity activity, ImageView adImage, CardView adCard, TextView adText) {
        // A stored flag of "1", in any case, means subscribed, so no app is picked. A missing flag
        // reads as "0", so non-subscribers get a pick.
        final AdItem item = SubscriptionPrefs.getInstance(activity).getString("tag_beely_sub_active", "0").equalsIgnoreCase("1")
                ? null : NativeAdViewBinder.pickHouseAd(activity);
        if (item == null) {
            adCard.setVisibility(View.GONE);
            return;
        }
        Glide.with(activity).load(item.getSmallThumbnail()).into(adImage);
        adText.setText(item.getName());
        adCard.setVisibility(View.VISIBLE);
        // The tap hands the item's package name to NativeAdViewBinder, which opens the store page.
        adCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NativeAdViewBinder.openStorePage(activity, item.getPackageName());
            }
        });
    }
}
