/* Stand-in for Google Mobile Ads (play-services-ads 19.x) AdRequest: only the members the app calls. */
package com.google.android.gms.ads;

public class AdRequest {
    public static final int ERROR_CODE_NO_FILL = 3;

    AdRequest() {
    }

    public static class Builder {
        /**
         * The id is dropped in this stub; the library marks that device for test ads.
         */
        public Builder addTestDevice(String id) {
            return this;
        }

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
