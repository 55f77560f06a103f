/*
 * A PrefsStore bound to the private "slideshow_pref" file, plus a key constant and thin helpers.
 * Every factory builds a fresh instance over the same file, so values written through one are read
 * by another.
 */
package subscription;

import android.content.Context;

import app.util2.PrefsStore;

/**
 * The settings store under the name the screens use for the subscription state and the remote
 * ad flags ("tag_beely_sub_active", "tag_beely_story_*", ...): the app's one settings file.
 */
public class SubscriptionPrefs extends PrefsStore {

    /** Key of the number of interstitials one session may show (default "2"). */
    public static final String AD_LIMIT_KEY = "tag_int_ad_display_limit";
    /**
     * All three aliases hold the same key string as AD_LIMIT_KEY.
     */
    public static final String adLimitKey = AD_LIMIT_KEY;
    public static final String keyMaxCount = AD_LIMIT_KEY;
    public static final String indexX1Key = AD_LIMIT_KEY;

    public SubscriptionPrefs(Context context) {
        super(context, "slideshow_pref", Context.MODE_PRIVATE);
    }

    /**
     * No caching; from and of are the same call.
     */
    public static SubscriptionPrefs getInstance(Context context) {
        return new SubscriptionPrefs(context);
    }

    public static SubscriptionPrefs from(Context context) {
        return getInstance(context);
    }

    public static SubscriptionPrefs of(Context context) {
        return getInstance(context);
    }

    /**
     * Thin alias for putString.
     */
    public void put(String key, String value) {
        putString(key, value);
    }
}
