// Stand-in for PRDownloader's config: holds the settings given to PRDownloader.initialize.
package com.downloader;

/**
 * Holds only the database flag, whereas PRDownloader's builder also sets timeouts and a user
 * agent.
 */
public class PRDownloaderConfig {
    private final boolean databaseEnabled;

    private PRDownloaderConfig(Builder builder) {
        this.databaseEnabled = builder.databaseEnabled;
    }

    public boolean isDatabaseEnabled() {
        return databaseEnabled;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public static class Builder {
        private boolean databaseEnabled;

        public Builder setDatabaseEnabled(boolean databaseEnabled) {
            this.databaseEnabled = databaseEnabled;
            return this;
        }

        public PRDownloaderConfig build() {
            return new PRDownloaderConfig(this);
        }
    }
}
