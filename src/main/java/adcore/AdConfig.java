/*
 * Holds the pair of IDs that AdConfigLoader reads once; both are fixed after construction, and
 * empty strings mean the placement had no entry.
 */
package adcore;

/**
 * The Admob ad unit and app IDs of one mediated placement.
 */
public class AdConfig {
    private final String adUnitId;
    private final String appId;

    public AdConfig(String adUnitId, String appId) {
        this.adUnitId = adUnitId;
        this.appId = appId;
    }

    public String getAdUnitId() {
        return adUnitId;
    }

    public String getAppId() {
        return appId;
    }
}
