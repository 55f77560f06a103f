/*
 * Holds the settings for downloads: read and connect timeouts, user agent, database and an enabled
 * flag. The constructor copies them from a DownloadConfigBuilder, obtained through newBuilder. The
 * builder's defaults are 20,000 for both timeouts, a fixed agent string, a new
 * DefaultDownloadDatabase and enabled false.
 */
package app.download2;

import downloaddb.DefaultDownloadDatabase;
import downloaddb.DownloadDatabase;

public class DownloadConfig {

    public int readTimeout;
    public int connectTimeout;
    public String userAgent;
    public DownloadDatabase database;
    public boolean enabled;

    public DownloadConfig(DownloadConfigBuilder builder) {
        this.readTimeout = builder.readTimeout;
        this.connectTimeout = builder.connectTimeout;
        this.userAgent = builder.userAgent;
        this.database = builder.database;
        this.enabled = builder.enabled;
    }

    /**
     * Only the flag and the two timeouts have setters. userAgent and database change only through
     * their public fields.
     */
    public static class DownloadConfigBuilder {
        public int readTimeout = 20_000;
        public int connectTimeout = 20_000;
        public String userAgent = "PRDownloader";
        public DownloadDatabase database = new DefaultDownloadDatabase();
        public boolean enabled = false;

        public DownloadConfigBuilder setEnabled(boolean enabled) {
            this.enabled = enabled;
            return this;
        }

        public DownloadConfigBuilder setConnectTimeout(int connectTimeout) {
            this.connectTimeout = connectTimeout;
            return this;
        }

        public DownloadConfigBuilder setReadTimeout(int readTimeout) {
            this.readTimeout = readTimeout;
            return this;
        }

        /**
         * Each call makes a new config from the builder's current values, so later setter calls on
         * the builder leave configs already built unchanged.
         */
        public DownloadConfig build() {
            return new DownloadConfig(this);
        }

    }

    public static DownloadConfigBuilder newBuilder() {
        return new DownloadConfigBuilder();
    }

    public int getConnectTimeout() {
        return connectTimeout;
    }

    public DownloadDatabase getDatabase() {
        return database;
    }

    public int getReadTimeout() {
        return readTimeout;
    }

    public String getUserAgent() {
        return userAgent;
    }

    public boolean isEnabled() {
        return enabled;
    }
}
