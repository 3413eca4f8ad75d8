/*
 * Supplies the ad request and a network check, both by delegation, so that loaders have a single
 * place to get them.
 */
package app.ads;

import android.content.Context;

import com.google.android.gms.ads.AdRequest;

import app.media.util.NetworkUtils;

/**
 * Builds the AdMob request every ad loader sends.
 */
public class AdRequestBuilder {

    /**
     * Each call returns a fresh request with the builder's defaults and no extras, keywords or
     * targeting.
     */
    public AdRequest build(Context context) {
        return new AdRequest.Builder().build();
    }

    /**
     * Static pass-through to NetworkUtils, kept here so ad code needs only this one class.
     */
    public static boolean isNetworkAvailable(Context context) {
        return NetworkUtils.isNetworkAvailable(context);
    }
}
