/* Stand-in for PRDownloader (com.mindorks.android:prdownloader, package com.downloader), not served here. */
package com.downloader;

/**
 * Unlike the library's builder, this one has no setter for a user agent or an HTTP client.
 */
public class PRDownloaderConfig {
    final int readTimeout;
    final int connectTimeout;
    final boolean databaseEnabled;

    private PRDownloaderConfig(Builder builder) {
        readTimeout = builder.readTimeout;
        connectTimeout = builder.connectTimeout;
        databaseEnabled = builder.databaseEnabled;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public static class Builder {
        int readTimeout = 20000;
        int connectTimeout = 20000;
        boolean databaseEnabled;

        /** Kept for the record only: this stand-in does not resume across runs. */
        public Builder setDatabaseEnabled(boolean databaseEnabled) {
            this.databaseEnabled = databaseEnabled;
            return this;
        }

        public Builder setReadTimeout(int readTimeout) {
            this.readTimeout = readTimeout;
            return this;
        }

        public Builder setConnectTimeout(int connectTimeout) {
            this.connectTimeout = connectTimeout;
            return this;
        }

        public PRDownloaderConfig build() {
            return new PRDownloaderConfig(this);
        }
    }
}
