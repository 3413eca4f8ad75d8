/*
 * A banner slot for the splash screen: it inflates the same container layout as BannerAd and fills
 * it from AdMob, Facebook Audience Network or a PromoBanner according to a numeric type string. It
 * differs from BannerAd in two ways. The Facebook placement always comes from the application's
 * fbBannerId, and AdMob always uses the fixed standard banner size with no adaptive sizing. The
 * listeners swap the loaded view into the container or fall back to the other network and then the
 * promo banner, and callers take the view through detachBannerView.
 */
package ads.banner;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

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

public class SplashBanner {


    public Context context;
    public FrameLayout adContainer;
    public com.google.android.gms.ads.AdView admobView;
    public AdView fbAdView;
    public String placementId;
    public String adUnitId;
    public boolean loaded;
    /**
     * 0 and 2 start with AdMob, 1 and 3 with Facebook, and 4 shows only the promo banner; any
     * other number leaves the container empty.
     */
    public int adType;

    public View bannerView;

    public SplashBanner(Context context_, String adUnitId_, String placementId_, String type_) {
        context = context_;
        // The placementId_ argument is not read; the placement comes from the application instance
        // instead.
        placementId = MyApplication.getInstance().fbBannerId;
        adUnitId = adUnitId_;
        try {
            // Non-numeric text falls back to type 0, AdMob first.
            adType = Integer.parseInt(type_);
        } catch (NumberFormatException e) {
            adType = 0;
            e.printStackTrace();
        }
        bannerView = LayoutInflater.from(context).inflate(R.layout.admob_adptvice_banner_view, null);
        adContainer = (FrameLayout) bannerView.findViewById(R.id.ad_view_container);
        if (adType == 0 || adType == 2) {
            Logger.log("BannerAd", "Splash LoadAdmobBanner : " + adType);
            loadAdmob();
        } else if (adType == 1 || adType == 3) {
            Logger.log("BannerAd", "Splash  LoadFBBanner : " + adType);
            loadFacebookBanner();
        } else if (adType == 4) {
            new PromoBanner(context, adContainer);
        }
    }

    /**
     * Entry point for both the constructor and the Facebook fallback; all the loading work happens
     * in loadAdmobBanner.
     */
    public void loadAdmob() {
        try {
                loadAdmobBanner();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void loadFacebookBanner() {
        try {
            fbAdView = new AdView(context, placementId, AdSize.BANNER_HEIGHT_50);
            // Added before loading so the container holds the view at once; onAdLoaded clears the
            // container and re-adds it.
            adContainer.addView(fbAdView);
            AdListener adListener = new AdListener() {
                @Override
                public void onError(Ad ad, AdError adError) {
                    MyApplication.getInstance().logEvent("fb_banner_failed", new Bundle());
                    Logger.log("BannerAd", " Splash  FB Banner onError : " + adError.getErrorMessage());
                    loaded = false;
                    // Type 3 moves on to AdMob. Types 1 and 2 end at the promo banner, which stops
                    // the chain after at most two networks.
                    if (adType == 3) {
                        loadAdmob();
                    } else {
                        new PromoBanner(context, adContainer);
                    }
                }

                @Override
                public void onAdLoaded(Ad ad) {
                    loaded = true;
                    MyApplication.getInstance().logEvent("fb_banner_load", new Bundle());
                    adContainer.removeAllViews();
                    adContainer.addView(fbAdView);
                    Logger.log("BannerAd", " Splash  FB Banner onAdLoaded");
                }

                @Override
                public void onAdClicked(Ad ad) {
                    MyApplication.getInstance().logEvent("fb_banner_click", new Bundle());
                    Logger.log("BannerAd", "Splash FB Banner onAdClicked");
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
            // A Facebook view left from an earlier failure is destroyed before the AdMob view is
            // created.
            if (fbAdView != null) {
                fbAdView.destroy();
            }
            admobView = new com.google.android.gms.ads.AdView(context);
            admobView.setAdListener(new com.google.android.gms.ads.AdListener() {
                @Override
                public void onAdFailedToLoad(LoadAdError error) {
                    super.onAdFailedToLoad(error);
                    Logger.log("Banner", "Splash onAdFailedToLoad Admob Load : " + error.getMessage());
                    loaded = false;
                    // Type 2 tries Facebook next; types 0 and 3 finish with the promo banner.
                    if (adType == 2) {
                        loadFacebookBanner();
                    } else {
                        new PromoBanner(context, adContainer);
                    }
                    MyApplication.getInstance().logEvent("admob_banner_failed", new Bundle());
                    Logger.log("BannerAd", "Splash  admob_banner_failed : ");
                }

                @Override
                public void onAdLoaded() {
                    Logger.log("Banner", "Splash banner Admob Load : ");
                    MyApplication.getInstance().logEvent("admob_banner_load", new Bundle());
                    loaded = true;
                    adContainer.removeAllViews();
                    adContainer.addView(admobView);
                    Logger.log("BannerAd", "Splash  admob_banner_load");

                }

                @Override
                public void onAdClicked() {
                    super.onAdClicked();
                    MyApplication.getInstance().logEvent("admob_banner_click", new Bundle());
                }

            });
            admobView.setAdUnitId(adUnitId);

                // Fixed size: MyApplication.bannerType is not consulted on this path, so no
                // container height is set before loading.
                admobView.setAdSize(com.google.android.gms.ads.AdSize.BANNER);

            AdRequest adRequest = new AdRequestBuilder().build(context);
            admobView.loadAd(adRequest);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
