/*
 * Loads one large native ad with video media and exposes it as adView. The AdMob path inflates
 * native_ad_video_player into adView immediately, takes its unified child as rootView, and
 * requests an ad that populateUnifiedView binds into that child. The Facebook path leaves adView
 * unset until populateFbAdView inflates fb_native_ad_unit_big on load. A failure only crosses over
 * to the other network, at most once: flag 2 goes from AdMob to Facebook and flag 3 from Facebook
 * to AdMob, and a second failure under the same flag matches neither branch.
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

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.VideoController;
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

/**
 * Large native ad with video media. Flags 0 and 2 start with the AdLoader, 1 and 3 with
 * Facebook. Unlike the other views, there is no in-house fallback, and flag 4 or any other value
 * loads nothing and leaves adView null.
 */
public class VideoAdView {

    /**
     * Passed as the layout parent when inflating the Facebook unit, then reassigned to the
     * native_ad_layout view inside that unit. It is null before the first Facebook load.
     */
    public NativeAdLayout adLayout;
    /**
     * The current Facebook request; onAdLoaded ignores any ad that is not this object.
     */
    public NativeAd nativeAd;

    public Context context;

    public int mediationFlag;
    public String admobAdId;
    public String facebookAdId;
    /**
     * On the AdMob path, the unified child of adView; showAdmobFallback casts it to
     * UnifiedNativeAdView.
     */
    public View rootView;
    /**
     * The view to show. It is set at once on the AdMob path, only after a successful load on the
     * Facebook path, and stays null for flags outside 0 to 3.
     */
    public View adView;

    public AdEventListener eventListener;


    public VideoAdView(Context context, int mediationFlag, String admobAdId, String facebookAdId, AdEventListener eventListener) {
        this.context = context;
        this.mediationFlag = mediationFlag;
        this.admobAdId = admobAdId;
        this.facebookAdId = facebookAdId;
        this.eventListener = eventListener;

        // Logs the flag and AdMob id before branching.
        Logger.log("NativeAds", "mediationFlag : " + mediationFlag + " admobNativeAdId : " + admobAdId);
        if (mediationFlag == 0 || mediationFlag == 2) {
            loadAdmobAd();
        } else if (mediationFlag == 1 || mediationFlag == 3) {
            loadFacebookAd();
        }
    }

    /**
     * Removes adView from any parent so it can be attached elsewhere. It needs adView to be set,
     * which on the Facebook path happens only after the ad has loaded.
     */
    public View detachAdView() {
        if (adView.getParent() != null) {
            ViewGroup tempParent = (ViewGroup) adView.getParent();
            tempParent.removeView(adView);
        }
        return adView;
    }

    /**
     * Inflates the big Facebook unit into adView, fills the title, sponsored label and call to
     * action, and registers the unit with both a media view and an icon view.
     */
    public final void populateFbAdView(NativeAd p_NativeAd) {
        p_NativeAd.unregisterView();
        LayoutInflater inflater = LayoutInflater.from(context);
        // adLayout serves only as the layout parent here and is null on the first call;
        // attachToRoot is false, so nothing is attached.
        adView = inflater.inflate(R.layout.fb_native_ad_unit_big, adLayout, false);
        // From here on, adLayout is the layout inside the new unit, and the AdOptionsView below is
        // tied to it.
        adLayout = adView.findViewById(R.id.native_ad_layout);
        LinearLayout adChoicesContainer = adView.findViewById(R.id.ad_choices_container);
        AdOptionsView adOptionsView = new AdOptionsView(context, p_NativeAd, adLayout);
        adChoicesContainer.removeAllViews();
        // Emptying the container first keeps a single AdOptionsView at index 0.
        adChoicesContainer.addView(adOptionsView, 0);
        MediaView nativeAdIconView = adView.findViewById(R.id.native_ad_icon);
        TextView nativeAdTitle = adView.findViewById(R.id.native_ad_title);
        MediaView nativeAdMedia = adView.findViewById(R.id.native_ad_media);
        TextView sponsoredLabel = adView.findViewById(R.id.native_ad_sponsored_label);
        Button nativeAdCallToAction = adView.findViewById(R.id.native_ad_call_to_action);
        nativeAdTitle.setText(p_NativeAd.getAdvertiserName());
        // INVISIBLE keeps the button's space when the ad has no call to action.
        nativeAdCallToAction.setVisibility(p_NativeAd.hasCallToAction() ? View.VISIBLE : View.INVISIBLE);
        nativeAdCallToAction.setText(p_NativeAd.getAdCallToAction());
        sponsoredLabel.setText(p_NativeAd.getSponsoredTranslation());
        List<View> clickableViews = new ArrayList<>();
        clickableViews.add(nativeAdTitle);
        clickableViews.add(nativeAdCallToAction);
        // Media and icon go to separate MediaViews; only the title and the button are clickable.
        p_NativeAd.registerViewForInteraction(adView, nativeAdMedia, nativeAdIconView, clickableViews);
    }

    /**
     * Requests the AdMob ad into rootView. loadAdmobAd calls it after setting rootView, which the
     * content callback casts to UnifiedNativeAdView.
     */
    public void showAdmobFallback() {
        // Catches only exceptions thrown while building or sending the request; the callbacks run
        // later, outside this block.
        try {
            AdLoader.Builder builder = new AdLoader.Builder(context, admobAdId);
            builder.forUnifiedNativeAd(new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
                @Override
                public void onUnifiedNativeAdLoaded(UnifiedNativeAd unifiedNativeAd) {
                    UnifiedNativeAdView unifiedNativeAdView = (UnifiedNativeAdView) rootView;
                    populateUnifiedView(unifiedNativeAd, unifiedNativeAdView);
                }
            });

            // Default VideoOptions are wrapped in NativeAdOptions so the request is made with
            // video options attached.
            VideoOptions videoOptions = new VideoOptions.Builder()
                    .build();
            com.google.android.gms.ads.formats.NativeAdOptions.Builder adBuilder = new com.google.android.gms.ads.formats.NativeAdOptions.Builder();
            adBuilder.setVideoOptions(videoOptions);
            builder.withNativeAdOptions(adBuilder.build());
            builder.withAdListener(new AdListener() {
                @Override
                public void onAdClosed() {
                    super.onAdClosed();
                }

                // Logs the error message. Only flag 2 moves on to Facebook; flag 3 arrives here
                // after Facebook failed and stops, leaving adView as the unfilled AdMob layout.
                public void onAdFailedToLoad(LoadAdError errorCode) {
                    super.onAdFailedToLoad(errorCode);
                    eventListener.onAdFailed("admob_failed_native_ad_for_");
                    Logger.log("NativeAds", "onAdFailedToLoad : " + errorCode.getMessage());
                    if (mediationFlag == 2) {
                        loadFacebookAd();
                    }
                }

                @Override
                public void onAdLoaded() {
                    super.onAdLoaded();
                    Logger.log("NativeAds", "onAdLoaded : ");
                    eventListener.onAdLoaded("admob_load_native_ad_for_");

                }

                @Override
                public void onAdOpened() {
                    super.onAdOpened();
                }

                @Override
                public void onAdClicked() {
                    super.onAdClicked();
                    // Clicks are forwarded to eventListener; open and close only call through to
                    // super.
                    eventListener.onAdClicked("admob_click_native_ad_for_");
                }
            });
            AdLoader adLoader = builder.build();
            adLoader.loadAd(new AdRequestBuilder().build(context));
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    // Inflates the AdMob layout before requesting the ad into it
    public void loadAdmobAd() {
        // Each call, including the flag 3 fallback from Facebook, replaces adView with a fresh
        // layout, so a view detached earlier is no longer current.
        adView = LayoutInflater.from(context).inflate(R.layout.native_ad_video_player, null);
        // rootView must be the unified child rather than adView itself, because the content
        // callback casts it to UnifiedNativeAdView.
        rootView = adView.findViewById(R.id.unified);
        showAdmobFallback();
    }


    public void loadFacebookAd() {

        // A new NativeAd is created on every call; adView is not touched until it loads.
        nativeAd = new NativeAd(context, facebookAdId);

        NativeAdListener nativeAdListener = new NativeAdListener() {
            @Override
            public void onAdLoaded(Ad ad) {
                if (nativeAd == null || nativeAd != ad) {
                    return;
                }
                // Populating before notifying means the listener sees adView already set when it
                // hears of the load.
                populateFbAdView(nativeAd);
                eventListener.onAdLoaded("FB_load_native_ad_for_");
            }

            @Override
            public void onError(Ad ad, AdError adError) {
                Logger.log("NativeAds", "onError : " + adError.getErrorMessage());
                eventListener.onAdFailed("FB_failed_native_ad_for_");
                // Only flag 3 falls back to AdMob. Flag 2 reaches here after AdMob already failed,
                // so nothing further is loaded.
                if (mediationFlag == 3) {
                    loadAdmobAd();
                }
            }

            @Override
            public void onAdClicked(Ad ad) {
                eventListener.onAdClicked("FB_click_native_ad_for_");
            }

            @Override
            public void onLoggingImpression(Ad ad) {
            }

            @Override
            public void onMediaDownloaded(Ad ad) {

            }
        };
        // The listener is attached through the load config, and loadAd starts the asynchronous
        // request.
        NativeAdBase.NativeLoadAdConfig loadAdConfig = nativeAd.buildLoadAdConfig().withAdListener(nativeAdListener).build();
        nativeAd.loadAd(loadAdConfig);
    }



    /**
     * Registers the asset views by id inside the unified view, fills each from the ad, and only
     * then calls setNativeAd, so the SDK sees the completed views.
     */
    public final void populateUnifiedView(UnifiedNativeAd unifiedNativeAd, UnifiedNativeAdView unifiedNativeAdView) {

        // The asset views must be registered before the getters below can return them.
        unifiedNativeAdView.setMediaView((com.google.android.gms.ads.formats.MediaView) unifiedNativeAdView.findViewById(R.id.ad_media));
        unifiedNativeAdView.setHeadlineView(unifiedNativeAdView.findViewById(R.id.ad_headline));
        unifiedNativeAdView.setBodyView(unifiedNativeAdView.findViewById(R.id.ad_body));
        unifiedNativeAdView.setCallToActionView(unifiedNativeAdView.findViewById(R.id.ad_call_to_action));
        unifiedNativeAdView.setIconView(unifiedNativeAdView.findViewById(R.id.ad_app_icon));

        ((TextView) unifiedNativeAdView.getHeadlineView()).setText(unifiedNativeAd.getHeadline());
        unifiedNativeAdView.getMediaView().setMediaContent(unifiedNativeAd.getMediaContent());
        unifiedNativeAdView.getMediaView().setImageScaleType(ImageView.ScaleType.CENTER_CROP);

        // A missing body or call to action leaves its view INVISIBLE so the space is kept, while a
        // missing icon uses GONE below and collapses its slot.
        if (unifiedNativeAd.getBody() == null) {
            unifiedNativeAdView.getBodyView().setVisibility(View.INVISIBLE);
        } else {
            unifiedNativeAdView.getBodyView().setVisibility(View.VISIBLE);
            ((TextView) unifiedNativeAdView.getBodyView()).setText(unifiedNativeAd.getBody());
        }

        if (unifiedNativeAd.getCallToAction() == null) {
            unifiedNativeAdView.getCallToActionView().setVisibility(View.INVISIBLE);
        } else {
            unifiedNativeAdView.getCallToActionView().setVisibility(View.VISIBLE);
            ((Button) unifiedNativeAdView.getCallToActionView()).setText(unifiedNativeAd.getCallToAction());
        }


        if (unifiedNativeAd.getIcon() == null) {
            unifiedNativeAdView.getIconView().setVisibility(View.GONE);
        } else {
            ((ImageView) unifiedNativeAdView.getIconView()).setImageDrawable(unifiedNativeAd.getIcon().getDrawable());
            unifiedNativeAdView.getIconView().setVisibility(View.VISIBLE);
        }


        // Called after every asset view is registered and filled.
        unifiedNativeAdView.setNativeAd(unifiedNativeAd);

        VideoController vc = unifiedNativeAd.getVideoController();

        // Lifecycle callbacks are attached only when the ad has video; onVideoEnd does nothing
        // beyond calling super.
        if (vc.hasVideoContent()) {
            vc.setVideoLifecycleCallbacks(new VideoController.VideoLifecycleCallbacks() {
                @Override
                public void onVideoEnd() {
                    super.onVideoEnd();
                }
            });
        }

    }


}
