/*
 * Loads one native ad for the home list from AdMob or Facebook Audience Network, builds the view
 * that shows it, and reports each load, failure and click to an AdEventListener as a tag string
 * naming the network and the event. The constructor starts the first request at once. The AdMob
 * path inflates its layout before requesting, while the Facebook path inflates only after its ad
 * arrives. A failure callback may start the other network, and both paths write the same
 * inflatedView field, so detachInflatedView hands the caller whichever layout was stored last.
 */
package app.ads.nativead;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.VideoOptions;
import com.google.android.gms.ads.formats.UnifiedNativeAd;

import app.ads.AdRequestBuilder;
import app.ads.Logger;

import com.qualevia.photovideomakerwithsong.R;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdOptionsView;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdBase;
import com.facebook.ads.NativeAdLayout;
import com.facebook.ads.NativeAdListener;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;

import java.util.ArrayList;
import java.util.List;

public class HomeNativeAdLoader {

    public Context context;
    /**
     * The current Facebook ad; each loadFacebookAd call replaces it, and the load callback drops
     * results that come from any other ad object.
     */
    public NativeAd nativeAd;
    /**
     * The most recently inflated ad layout: set by inflateAdmobAd before its request, or by
     * inflateFacebookAd after an ad loads; a fallback overwrites it.
     */
    public View inflatedView;
    /**
     * The element with id unified in the AdMob layout; the load callback casts it to
     * UnifiedNativeAdView.
     */
    public View adView;

    public AdEventListener listener;
    /**
     * Values outside 0 to 3 start no request, which leaves inflatedView null.
     */
    public int mediationFlag;

    public String admobAdId;
    public String fbAdId;


    /**
     * Starts null; each inflateFacebookAd passes the old value as the inflation parent for layout
     * params, then replaces it with the new layout's native_ad_layout.
     */
    public NativeAdLayout adLayout;


    public HomeNativeAdLoader(Context context, int mediationFlag, String admobAdId, String fbAdId, AdEventListener listener) {
        this.context = context;
        this.mediationFlag = mediationFlag;
        this.admobAdId = admobAdId;
        this.fbAdId = fbAdId;
        this.listener = listener;

        Logger.log("NativeAds", "mediationFlag : " + mediationFlag + " admobNativeAdId : " + admobAdId);

        // 0 and 2 start with AdMob, 1 and 3 with Facebook; 2 and 3 fall back to the other network on failure.
        if (mediationFlag == 0 || mediationFlag == 2) {
            inflateAdmobAd();
        } else if (mediationFlag == 1 || mediationFlag == 3) {
            loadFacebookAd();
        }

    }

    /**
     * Android will not add a view that already has a parent, so this detaches it first and lets
     * the caller move the ad into a new container.
     */
    public View detachInflatedView() {
        if (inflatedView.getParent() != null) {
            ((ViewGroup) inflatedView.getParent()).removeView(inflatedView);
        }
        return inflatedView;
    }

    public final void inflateFacebookAd(final NativeAd ad) {
        // Drops any earlier click registration before the ad is registered with the new view
        // below.
        ad.unregisterView();
        inflatedView = LayoutInflater.from(context).inflate(R.layout.native_ad_view_small_small_card_second, adLayout, false);
        adLayout = inflatedView.findViewById(R.id.native_ad_layout);
        LinearLayout adChoicesContainer = inflatedView.findViewById(R.id.ad_choices_container);
        // Must come after the adLayout assignment above, which points adLayout at this inflation's
        // layout.
        AdOptionsView adOptionsView = new AdOptionsView(context, ad, adLayout);
        // Removes whatever the layout put in the container, so the AdOptionsView is its only
        // child.
        adChoicesContainer.removeAllViews();
        adChoicesContainer.addView(adOptionsView, 0);

        // Create native UI using the ad metadata.
        MediaView nativeAdIcon = inflatedView.findViewById(R.id.native_ad_icon);
        TextView nativeAdTitle = inflatedView.findViewById(R.id.native_ad_title);
        MediaView nativeAdMedia = inflatedView.findViewById(R.id.native_ad_media);
        TextView nativeAdSocialContext = inflatedView.findViewById(R.id.native_ad_social_context);
        TextView sponsoredLabel = inflatedView.findViewById(R.id.native_ad_sponsored_label);
        Button nativeAdCallToAction = inflatedView.findViewById(R.id.native_ad_call_to_action);

        // Set the Text.
        nativeAdTitle.setText(ad.getAdvertiserName());
        nativeAdSocialContext.setText(ad.getAdSocialContext());
        // INVISIBLE keeps the button's space, so the card does not reflow when there is no call to
        // action.
        nativeAdCallToAction.setVisibility(ad.hasCallToAction() ? View.VISIBLE : View.INVISIBLE);
        nativeAdCallToAction.setText(ad.getAdCallToAction());
        sponsoredLabel.setText(ad.getSponsoredTranslation());

        // Create a list of clickable views
        List<View> clickableViews = new ArrayList<>();
        clickableViews.add(nativeAdTitle);
        clickableViews.add(nativeAdCallToAction);

        // Register the Title and CTA button to listen for clicks.
        ad.registerViewForInteraction(
                inflatedView,
                nativeAdMedia,
                nativeAdIcon,
                clickableViews);
    }

    public void inflateAdmobAd() {
        // The layout exists before the request, so the loaded callback has a view to fill; the
        // null parent leaves it unattached until the caller adds it.
        inflatedView = LayoutInflater.from(context).inflate(R.layout.native_ad_for_home_list, null);
        adView = inflatedView.findViewById(R.id.unified);
        loadAdmobAd();
    }

    public void loadAdmobAd() {
        try {
            // Any exception while building or starting the request is only printed, so neither the
            // listener nor a fallback hears of it.
            AdLoader.Builder builder = new AdLoader.Builder(context, admobAdId);

            builder.forUnifiedNativeAd(new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
                @Override
                public void onUnifiedNativeAdLoaded(UnifiedNativeAd unifiedNativeAd) {
                    // Reads the field at callback time, so it fills the layout from the latest
                    // inflateAdmobAd.
                    UnifiedNativeAdView adView = (UnifiedNativeAdView) getAdView();
                    populateAdmobView(unifiedNativeAd, adView);
                }
            });

            VideoOptions videoOptions = new VideoOptions.Builder()
                    .build();

            com.google.android.gms.ads.formats.NativeAdOptions.Builder adOptionsBuilder = new com.google.android.gms.ads.formats.NativeAdOptions.Builder();
            adOptionsBuilder.setVideoOptions(videoOptions);

            builder.withNativeAdOptions(adOptionsBuilder.build());

            builder.withAdListener(new com.google.android.gms.ads.AdListener() {
                @Override
                public void onAdClosed() {
                    super.onAdClosed();
                }

                @Override
                public void onAdFailedToLoad(LoadAdError loadAdError) {
                    super.onAdFailedToLoad(loadAdError);
                    // The failure is reported before any fallback starts.
                    listener.onAdFailed("admob_failed_native_ad_for_");
                    Logger.log("NativeAds", "onAdFailedToLoad : " + loadAdError.getMessage());
                    // With flag 2, an AdMob failure starts Facebook; a Facebook failure then ends
                    // there, since onError retries AdMob only for flag 3, so the two networks
                    // cannot loop.
                    if (mediationFlag == 2) {
                        loadFacebookAd();
                    }
                }

                @Override
                public void onAdLoaded() {
                    super.onAdLoaded();
                    Logger.log("NativeAds", "onAdLoaded : ");
                    listener.onAdLoaded("admob_load_native_ad_for_");
                }

                @Override
                public void onAdOpened() {
                    super.onAdOpened();
                }

                @Override
                public void onAdClicked() {
                    super.onAdClicked();
                    listener.onAdClicked("admob_click_native_ad_for_");
                }
            });
            builder.build().loadAd(new AdRequestBuilder().build(context));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void loadFacebookAd() {
        // A fresh NativeAd per call, so callbacks from an earlier ad no longer match the field.
        nativeAd = new NativeAd(context, fbAdId);

        // Create a NativeAdListener
        NativeAdListener nativeAdListener = new NativeAdListener() {
            @Override
            public void onMediaDownloaded(Ad ad) {
            }

            @Override
            public void onError(Ad ad, AdError adError) {
                // Native ad failed to load
                Logger.log("NativeAds", "onError : " + adError.getErrorMessage());

                listener.onAdFailed("FB_failed_native_ad_for_");
                // Flag 3 falls back to AdMob, which replaces inflatedView; if AdMob then fails,
                // Facebook is not retried, because only flag 2 does that.
                if (mediationFlag == 3) {
                    inflateAdmobAd();
                }


            }

            @Override
            public void onAdLoaded(Ad ad) {

                // Ignore callbacks for an ad other than the current one
                if (nativeAd == null || nativeAd != ad) {
                    return;
                }
                // Inflate Native Ad into Container
                inflateFacebookAd(nativeAd);

                // The view is built first, so a listener that calls detachInflatedView here gets
                // the Facebook layout.
                listener.onAdLoaded("FB_load_native_ad_for_");

            }

            @Override
            public void onAdClicked(Ad ad) {
                // Native ad clicked
                listener.onAdClicked("FB_click_native_ad_for_");

            }

            @Override
            public void onLoggingImpression(Ad ad) {
            }
        };

        // Request an ad
        NativeAdBase.NativeLoadAdConfig loadAdConfig = nativeAd.buildLoadAdConfig()
                .withAdListener(nativeAdListener)
                .build();
        nativeAd.loadAd(loadAdConfig);
    }


    /**
     * The nativeAd parameter is the AdMob ad and hides the Facebook field of the same name here.
     * Asset views are registered before being filled because the getters below return the
     * registered views.
     */
    public final void populateAdmobView(UnifiedNativeAd nativeAd, UnifiedNativeAdView adView) {

        adView.setMediaView((com.google.android.gms.ads.formats.MediaView) adView.findViewById(R.id.ad_media));

        adView.setHeadlineView(adView.findViewById(R.id.ad_headline));
        adView.setCallToActionView(adView.findViewById(R.id.ad_call_to_action));

        adView.setIconView(adView.findViewById(R.id.ad_app_icon));


        adView.getMediaView().setImageScaleType(ImageView.ScaleType.CENTER_CROP);

        ((TextView) adView.getHeadlineView()).setText(nativeAd.getHeadline());

        adView.getMediaView().setMediaContent(nativeAd.getMediaContent());


        // A missing call to action stays INVISIBLE and keeps its space, while a missing icon below
        // is GONE and frees its space.
        if (nativeAd.getCallToAction() == null) {
            adView.getCallToActionView().setVisibility(View.INVISIBLE);
        } else {
            adView.getCallToActionView().setVisibility(View.VISIBLE);
            ((Button) adView.getCallToActionView()).setText(nativeAd.getCallToAction());
        }


        if (nativeAd.getIcon() == null) {
            adView.getIconView().setVisibility(View.GONE);
        } else {
            ((ImageView) adView.getIconView()).setImageDrawable(
                    nativeAd.getIcon().getDrawable());
            adView.getIconView().setVisibility(View.VISIBLE);
        }

        // The remaining assets are read but not displayed.
        nativeAd.getPrice();
        nativeAd.getStore();
        nativeAd.getStarRating();
        nativeAd.getAdvertiser();


        // Binds the ad only after every asset view is registered and filled.
        adView.setNativeAd(nativeAd);

    }

    /**
     * Lets the loaded callback read the field while naming its own local variable adView.
     */
    private View getAdView() {
        return adView;
    }
}
