/* Stand-in for Google Mobile Ads (play-services-ads 19.x) formats.UnifiedNativeAd: only the members the app calls. */
package com.google.android.gms.ads.formats;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.MediaContent;
import com.google.android.gms.ads.VideoController;

public class UnifiedNativeAd {
    final AdListener adListener;
    private final VideoController videoController = new VideoController();

    /** Made by the AdLoader stand-in; clicks on the bound views go to the loader's AdListener. */
    public UnifiedNativeAd(Context context, AdListener adListener) {
        this.adListener = adListener;
    }

    /**
     * This stub's assets are fixed: headline and body are "Ad", the call to action is "Open", and
     * price, store, rating and advertiser are null, while the library returns what the served ad
     * carries.
     */
    public String getHeadline() {
        return "Ad";
    }

    public String getBody() {
        return "Ad";
    }

    public String getCallToAction() {
        return "Open";
    }

    public NativeAd.Image getIcon() {
        return new NativeAd.Image() {
            public Drawable getDrawable() {
                return new ColorDrawable(0xFFFFE082);
            }

            public Uri getUri() {
                return Uri.EMPTY;
            }

            public double getScale() {
                return 1;
            }
        };
    }

    public String getPrice() {
        return null;
    }

    public String getStore() {
        return null;
    }

    public Double getStarRating() {
        return null;
    }

    public String getAdvertiser() {
        return null;
    }

    public MediaContent getMediaContent() {
        return new MediaContent() {
            public float getAspectRatio() {
                return 16f / 9f;
            }

            public boolean hasVideoContent() {
                return false;
            }

            public Drawable getMainImage() {
                return new ColorDrawable(0xFFFFE082);
            }
        };
    }

    public VideoController getVideoController() {
        return videoController;
    }

    public void destroy() {
    }

    public interface OnUnifiedNativeAdLoadedListener {
        void onUnifiedNativeAdLoaded(UnifiedNativeAd ad);
    }
}
