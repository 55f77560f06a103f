/*
 * Never returns null. Null extras, a missing entry or a missing field each become empty strings,
 * so callers receive empty IDs rather than null.
 */
package adcore;

import android.content.Context;
import android.os.Bundle;

/**
 * Reads a placement's IDs from the bundle that the mediation extras hold under the given key
 * ("adUnitId" and "appId"); a missing entry gives empty IDs.
 */
public class AdConfigLoader {
    public static AdConfig load(Context context, Bundle mediationExtras, String key) {
        Bundle entry = mediationExtras == null ? null : mediationExtras.getBundle(key);
        if (entry == null) {
            return new AdConfig("", "");
        }
        return new AdConfig(entry.getString("adUnitId", ""), entry.getString("appId", ""));
    }
}
