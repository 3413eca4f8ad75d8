/* Stand-in for Google Mobile Ads (play-services-ads 19.x) formats.NativeAdOptions: only the members the app calls. */
package com.google.android.gms.ads.formats;

import com.google.android.gms.ads.VideoOptions;

public final class NativeAdOptions {
    NativeAdOptions() {
    }

    public static final class Builder {
        /**
         * This stub ignores the video options, while the library keeps them in the built object.
         */
        public Builder setVideoOptions(VideoOptions options) {
            return this;
        }

        public NativeAdOptions build() {
            return new NativeAdOptions();
        }
    }
}
