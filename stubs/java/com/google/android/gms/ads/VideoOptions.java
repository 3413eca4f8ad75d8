/* Stand-in for Google Mobile Ads (play-services-ads 19.x) VideoOptions: only the members the app calls. */
package com.google.android.gms.ads;

public final class VideoOptions {
    VideoOptions() {
    }

    public static final class Builder {
        /**
         * This stub drops the flag, while the library keeps it in the built options.
         */
        public Builder setStartMuted(boolean muted) {
            return this;
        }

        public VideoOptions build() {
            return new VideoOptions();
        }
    }
}
