/*
 * Builds one banner slot around an inflated container view and fills it from AdMob, Facebook
 * Audience Network or an in-house PromoBanner, chosen by a numeric type string given to the
 * constructor. The constructor inflates the layout and then starts one network. On success, that
 * network's listener swaps its view into the container. On failure, it starts the other network or
 * a PromoBanner, so one slot tries at most two networks before the promo. Callers take the
 * inflated view through detachBannerView and place it in their own layout, while the listeners
 * share the loaded flag and the view fields.
 */
package ads.banner;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import app.ads.AdRequestBuilder;
import app.ads.Logger;

import com.qualevia.photovideomakerwithsong.R;
import com.qualevia.photovideomakerwithsong.application.MyApplication;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;

public class BannerAd {


    public Context context;
    public FrameLayout adContainer;
    /**
     * Set only by loadAdaptiveBanner when MyApplication.bannerType is "0"; loadAdmobBanner reads
     * it only in that same case.
     */
    public com.google.android.gms.ads.AdSize adSize;
    public com.google.android.gms.ads.AdView admobView;
    public AdView fbAdView;
    public String placementId;
    public String adUnitId;
    /**
     * Written by the listeners: true after either network delivers an ad, false after a failure;
     * no method in this class reads it.
     */
    public boolean loaded;
    /**
     * Parsed from the constructor's id string: 0 and 2 start with AdMob, 1 and 3 with Facebook,
     * and 4 goes straight to PromoBanner. Any other number leaves the container empty.
     */
    public int adType;

    public View bannerView;

    public BannerAd(Context context_, String adUnitId_, String fbPlacementId, String id) {
        context = context_;
        placementId = fbPlacementId;
        adUnitId = adUnitId_;
        try {
            // A non-numeric id such as "x" lands in the catch and behaves like type 0, AdMob
            // first.
            adType = Integer.parseInt(id);
        } catch (NumberFormatException e) {
            adType = 0;
            e.printStackTrace();
        }
        // Inflated without a parent so the caller decides where it goes; the FrameLayout inside it
        // is what every load path fills.
        bannerView = LayoutInflater.from(context).inflate(R.layout.admob_adptvice_banner_view, null);
        adContainer = (FrameLayout) bannerView.findViewById(R.id.ad_view_container);
        if (adType == 0 || adType == 2) {
            loadAdaptiveBanner();
        } else if (adType == 1 || adType == 3) {
            loadFacebookBanner();
        } else if (adType == 4) {
            new PromoBanner(context, adContainer);
        }
    }

    public void loadAdaptiveBanner() {
        try {
            // For bannerType "0" the adaptive height is applied to the container before the ad
            // loads, so the slot already has its final height when the ad arrives.
            if (MyApplication.bannerType.equalsIgnoreCase("0")) {
                adSize = getAdaptiveSize();
                // Assumes the container sits in a LinearLayout; any other params type makes this
                // cast throw, and the catch below drops the load entirely.
                LinearLayout.LayoutParams adParams = (LinearLayout.LayoutParams) adContainer.getLayoutParams();
                adParams.height = adSize.getHeightInPixels(context);
                adContainer.setLayoutParams(adParams);
                // The load is posted to the main thread queue, so it runs after the new layout
                // params have been applied.
                adContainer.post(new Runnable() {
                    public void run() {
                        loadAdmobBanner();
                    }
                });
            } else {
                loadAdmobBanner();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void loadFacebookBanner() {
        try {
            // The view is added to the container before loading; onAdLoaded clears the container
            // and adds it again.
            fbAdView = new AdView(context, placementId, AdSize.BANNER_HEIGHT_50);
            adContainer.addView(fbAdView);
            AdListener adListener = new AdListener() {
                @Override
                public void onError(Ad ad, AdError adError) {
                    Logger.log("Banner", "onError FB : " + adError.getErrorMessage());
                    MyApplication.getInstance().logEvent("fb_banner_failed", new Bundle());
                    loaded = false;
                    // Type 3 falls back to AdMob. Type 1, and type 2 arriving here after its own
                    // AdMob failure, end at the promo banner, so the chain never loops.
                    if (adType == 3) {
                        loadAdaptiveBanner();
                    } else {
                        new PromoBanner(context, adContainer);
                    }
                }

                @Override
                public void onAdLoaded(Ad ad) {
                    Logger.log("Banner", "onAdLoaded FB : ");
                    loaded = true;
                    MyApplication.getInstance().logEvent("fb_banner_load", new Bundle());
                    adContainer.removeAllViews();
                    adContainer.addView(fbAdView);
                }

                @Override
                public void onAdClicked(Ad ad) {
                    MyApplication.getInstance().logEvent("fb_banner_click", new Bundle());
                }

                @Override
                public void onLoggingImpression(Ad ad) {

                }
            };
            AdView.AdViewLoadConfig loadAdConfig = fbAdView.buildLoadAdConfig().withAdListener(adListener).build();
            fbAdView.loadAd(loadAdConfig);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public View detachBannerView() {
        try {
            // If banner is added to a container remove it from container to add in new container
            if (bannerView.getParent() != null) {
                ((ViewGroup) bannerView.getParent()).removeView(bannerView);
            }
            return bannerView;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bannerView;
    }

    public final void loadAdmobBanner() {
        try {
            // A Facebook view left from an earlier failed attempt is destroyed before the AdMob
            // view is created.
            if (fbAdView != null) {
                fbAdView.destroy();
            }
            admobView = new com.google.android.gms.ads.AdView(context);
            admobView.setAdListener(new com.google.android.gms.ads.AdListener() {
                @Override
                public void onAdFailedToLoad(LoadAdError error) {
                    super.onAdFailedToLoad(error);
                    Logger.log("Banner", "onAdFailedToLoadAdmob Banner " + error.getMessage());
                    loaded = false;
                    // Type 2 tries Facebook next. Types 0 and 3 end at the promo banner, type 3
                    // having already failed on Facebook.
                    if (adType == 2) {
                        loadFacebookBanner();
                    } else {
                        new PromoBanner(context, adContainer);
                    }
                    MyApplication.getInstance().logEvent("admob_banner_failed", new Bundle());
                }

                @Override
                public void onAdLoaded() {
                    Logger.log("Banner", "OnLoadAdmob Banner");
                    MyApplication.getInstance().logEvent("admob_banner_load", new Bundle());
                    loaded = true;
                    adContainer.removeAllViews();
                    adContainer.addView(admobView);

                }

                @Override
                public void onAdClicked() {
                    super.onAdClicked();
                    MyApplication.getInstance().logEvent("admob_banner_click", new Bundle());
                }

            });
            admobView.setAdUnitId(adUnitId);
            if (MyApplication.bannerType.equalsIgnoreCase("0")) {
                admobView.setAdSize(adSize);
            } else if (MyApplication.bannerType.equalsIgnoreCase("1")) {
                admobView.setAdSize(com.google.android.gms.ads.AdSize.BANNER);
            } else if (MyApplication.bannerType.equalsIgnoreCase("2")) {
                admobView.setAdSize(com.google.android.gms.ads.AdSize.LARGE_BANNER);
            }
            AdRequest adRequest = new AdRequestBuilder().build(context);
            admobView.loadAd(adRequest);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final com.google.android.gms.ads.AdSize getAdaptiveSize() {
        // Requires the context to be an Activity; a plain Context makes this cast throw, which
        // loadAdaptiveBanner catches.
        Display display = ((Activity) context).getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);
        float density = outMetrics.density;
        float adWidthPixels = adContainer.getWidth();
        // If the ad hasn't been laid out, default to the full screen width
        if (adWidthPixels == 0) {
            adWidthPixels = outMetrics.widthPixels;
        }
        // Converts pixels to density-independent width, truncated. For example, an unlaid
        // container on a 1080-pixel-wide screen at density 2.75 gives 1080 / 2.75 = 392.7, so 392
        // dp.
        int adWidth = (int) (adWidthPixels / density);

        // The height returned for this width depends on the current orientation, so the size is
        // fixed when the banner loads.
        return com.google.android.gms.ads.AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(context, adWidth);
    }
}
