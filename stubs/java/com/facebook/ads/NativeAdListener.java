/* Stand-in for Facebook Audience Network NativeAdListener: only the members the app calls. */
package com.facebook.ads;

public interface NativeAdListener extends AdListener {
    void onMediaDownloaded(Ad ad);
}
