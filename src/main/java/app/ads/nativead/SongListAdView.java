/*
 * Produces the song-list native ad view in rootView. Each load method inflates a new layout into
 * rootView right away, and then an asynchronous request either fills it or, on failure, triggers
 * the next step of the network chain. The constructor starts loading immediately, so every piece
 * of state the callbacks need lives in the public fields. As a result rootView can change after
 * construction whenever a fallback runs, and detachRootView returns whichever view is current at
 * the time of the call.
 */
package app.ads.nativead;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.formats.UnifiedNativeAd;

import app.ads.AdRequestBuilder;
import app.ads.Logger;

import app.ads.style.AdStyle;

import com.qualevia.photovideomakerwithsong.R;
import com.qualevia.photovideomakerwithsong.application.MyApplication;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdOptionsView;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAdBase;
import com.facebook.ads.NativeAdLayout;
import com.facebook.ads.NativeAdListener;
import com.facebook.ads.NativeBannerAd;
import com.mbitadsdk.nativetemplates.TemplateViewCircle;

import java.util.ArrayList;
import java.util.List;

/**
 * Builds one native ad view for the song list, choosing the network by mediationFlag. Flags 0 and
 * 2 start with the AdLoader, 1 and 3 with the Facebook banner, and 4 goes straight to the
 * in-house NativeAdView. Flags 2 and 3 fall back to the other network on failure; 0 and 1 fall
 * back to the in-house view. Any other flag leaves rootView null.
 */
public class SongListAdView {

    /**
     * Parent for the Facebook banner unit, inflated from fb_native_banner_ad_container; it is set
     * only in loadFacebookBanner, before any banner can load.
     */
    public NativeAdLayout bannerContainer;
    /**
     * The latest Facebook request; onAdLoaded displays an ad only if the ad is this exact object.
     */
    public NativeBannerAd bannerAd;
    /**
     * Holds the whole fb_native_banner_ad_unit view once populateBannerAd has run, not just the
     * choices area.
     */
    public LinearLayout adChoicesView;
    public Context context;

    public int mediationFlag;
    public String admobAdId;
    public String facebookAdId;
    /**
     * Current display view: a template, the Facebook container or the in-house container,
     * depending on how far the fallback chain has gone.
     */
    public View rootView;

    /**
     * Notified of loads and failures with event-name strings; other events are logged through
     * MyApplication.
     */
    public AdEventListener eventListener;

    /**
     * The fields are assigned first because the load methods, and the callbacks they register,
     * read them later.
     */
    public SongListAdView(Context context, int mediationFlag, String admobAdId, String facebookAdId, AdEventListener eventListener) {
        this.context = context;
        this.mediationFlag = mediationFlag;
        this.admobAdId = admobAdId;
        this.facebookAdId = facebookAdId;
        this.eventListener = eventListener;
        if (mediationFlag == 0 || mediationFlag == 2) {
            loadAdmobAd();
        } else if (mediationFlag == 1 || mediationFlag == 3) {
            loadFacebookBanner();
        } else if (mediationFlag == 4) {
            // With flag 4 no request is made; the frame inside the in-house container is given to
            // a NativeAdView that is not stored.
            rootView = LayoutInflater.from(context).inflate(R.layout.our_native_ad_inflater_container, null);
            FrameLayout frameLayout = rootView.findViewById(R.id.ad_view_container);
            new NativeAdView(context, frameLayout,eventListener);
        }
    }

    /**
     * Detaches rootView from any parent so it can be re-added elsewhere, since a view can have
     * only one parent. It needs rootView to be set, which holds only for flags 0 to 4.
     */
    public View detachRootView() {
        if (rootView.getParent() != null) {
            ViewGroup tempParent = (ViewGroup) rootView.getParent();
            tempParent.removeView(rootView);
        }
        return rootView;
    }

    /**
     * Fills the song-list banner unit from a loaded NativeBannerAd; it requires bannerContainer to
     * be set, which loadFacebookBanner guarantees before any load callback.
     */
    public final void populateBannerAd(NativeBannerAd nativeBannerAd) {
        // Drops any earlier view registration so the registration at the end binds only the new
        // unit.
        nativeBannerAd.unregisterView();
        LayoutInflater inflater = LayoutInflater.from(context);
        // bannerContainer supplies layout params only (attachToRoot is false); the unit is added
        // on the next line.
        adChoicesView = (LinearLayout) inflater.inflate(R.layout.fb_native_banner_ad_unit, bannerContainer, false);
        bannerContainer.addView(adChoicesView);
        LinearLayout adChoicesContainer = adChoicesView.findViewById(R.id.ad_choices_container);
        AdOptionsView adOptionsView = new AdOptionsView(context, nativeBannerAd, bannerContainer);
        // Clearing before adding keeps a single AdOptionsView at index 0.
        adChoicesContainer.removeAllViews();
        adChoicesContainer.addView(adOptionsView, 0);
        TextView nativeAdTitle = adChoicesView.findViewById(R.id.native_ad_title);
        TextView nativeAdSocialContext = adChoicesView.findViewById(R.id.native_ad_social_context);
        TextView sponsoredLabel = adChoicesView.findViewById(R.id.native_ad_sponsored_label);
        MediaView nativeAdIconView = adChoicesView.findViewById(R.id.native_icon_view);
        Button nativeAdCallToAction = adChoicesView.findViewById(R.id.native_ad_call_to_action);
        nativeAdCallToAction.setText(nativeBannerAd.getAdCallToAction());
        // INVISIBLE holds the button's space when there is no call to action, keeping the row
        // layout stable.
        nativeAdCallToAction.setVisibility(
                nativeBannerAd.hasCallToAction() ? View.VISIBLE : View.INVISIBLE);
        nativeAdTitle.setText(nativeBannerAd.getAdvertiserName());
        nativeAdSocialContext.setText(nativeBannerAd.getAdSocialContext());
        sponsoredLabel.setText(nativeBannerAd.getSponsoredTranslation());
        List<View> clickableViews = new ArrayList<>();
        clickableViews.add(nativeAdTitle);
        clickableViews.add(nativeAdCallToAction);
        // Title and button are the clickable views; the MediaView receives the advertiser icon.
        nativeBannerAd.registerViewForInteraction(adChoicesView, nativeAdIconView, clickableViews);
    }

    /**
     * Inflates the song-list template into rootView first, so the content callback can find
     * my_template inside it.
     */
    public void loadAdmobAd() {

        Logger.log("NativeAdTag", " Call : ");
        rootView = LayoutInflater.from(context).inflate(R.layout.native_ad_tmplate_song_list, null);
        AdLoader.Builder builder = new AdLoader.Builder(context, admobAdId);
        builder.withAdListener(new AdListener() {

            @Override
            public void onAdClosed() {
                super.onAdClosed();
                MyApplication.getInstance().logEvent("admob_close_native_ad_for_song_list", new Bundle());
            }

            @Override
            public void onAdFailedToLoad(int i) {
                Logger.log("NativeAdTag", "Failed to Load : " + i);
                eventListener.onAdFailed("admob_failed_native_ad_for_song_list");
                // Example: flag 2 goes on to Facebook. Flag 0 goes to the in-house view, and so
                // does flag 3, which arrives here only after Facebook already failed, so the chain
                // ends instead of cycling.
                if (mediationFlag == 2) {
                    loadFacebookBanner();
                } else {
                    LayoutInflater inflater = LayoutInflater.from(context);
                    rootView = inflater.inflate(R.layout.our_native_ad_inflater_container, null);
                    FrameLayout frameLayout = rootView.findViewById(R.id.ad_view_container);
                    new NativeAdView(context, frameLayout, eventListener);
                }
            }
            @Override
            public void onAdLoaded() {
                super.onAdLoaded();

                // The listener's load event comes from the lifecycle listener, separately from the
                // content callback that fills the template.
                eventListener.onAdLoaded("admob_load_native_ad_for_song_list");
                Logger.log("NativeAdTag", "Load : Native ");
            }


            @Override
            public void onAdOpened() {
                super.onAdOpened();

                MyApplication.getInstance().logEvent("admob_open_native_ad_for_song_list", new Bundle());
            }

            @Override
            public void onAdClicked() {

                MyApplication.getInstance().logEvent("admob_click_native_ad_for_song_list", new Bundle());
            }
        });
        builder.forUnifiedNativeAd(new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {

            @Override
            public void onUnifiedNativeAdLoaded(UnifiedNativeAd unifiedNativeAd) {
                AdStyle.Builder builder = new AdStyle.Builder();
                final AdStyle adStyle = builder.getStyle();
                // Looked up in rootView when the ad arrives, so it finds the template only while
                // rootView still holds the view inflated in loadAdmobAd.
                TemplateViewCircle template = rootView.findViewById(R.id.my_template);
                template.setStyles(adStyle);
                if (template != null) {
                    Logger.log("NativeAdTag", "Not Null TemplateView");
                }
                template.setNativeAd(unifiedNativeAd);
            }
        });
        AdLoader nativeAd = builder.build();
        nativeAd.loadAd(new AdRequestBuilder().build(context));
    }

    public void loadFacebookBanner() {

        // Each call replaces rootView and creates a new NativeBannerAd, so a fallback from AdMob
        // never reuses an earlier request.
        rootView = LayoutInflater.from(context).inflate(R.layout.fb_native_banner_ad_container, null);
        bannerContainer = rootView.findViewById(R.id.native_banner_ad_container);
        bannerAd = new NativeBannerAd(context, facebookAdId);
        NativeAdListener nativeAdListener = new NativeAdListener() {

            @Override
            public void onAdLoaded(Ad ad) {
                eventListener.onAdLoaded("FB_load_native_ad_for_song_list");
                Logger.log("NativeAdTag", "FB onAdLoaded : ");

                // The load event above is sent before this check; the check only keeps stale ads
                // from being populated.
                if (bannerAd == null || bannerAd != ad) {
                    return;
                }

                // Inflate Native Banner Ad into Container
                populateBannerAd(bannerAd);
            }

            @Override
            public void onError(Ad ad, AdError adError) {
                eventListener.onAdFailed("FB_failed_native_ad_for_song_list");
                // Example: flag 1 goes to the in-house view. Flag 2 reaches here only after AdMob
                // failed, so it also ends at the in-house view and does not retry AdMob.
                if (mediationFlag == 3) {
                    loadAdmobAd();
                } else {
                    LayoutInflater inflater = LayoutInflater.from(context);
                    rootView = inflater.inflate(R.layout.our_native_ad_inflater_container, null);
                    FrameLayout frameLayout = rootView.findViewById(R.id.ad_view_container);
                    new NativeAdView(context, frameLayout, eventListener);
                }
            }

            @Override
            public void onAdClicked(Ad ad) {

                MyApplication.getInstance().logEvent("FB_click_native_ad_for_song_list", new Bundle());
            }

            // Impression and media-download callbacks are left empty.
            @Override
            public void onLoggingImpression(Ad ad) {
            }

            @Override
            public void onMediaDownloaded(Ad ad) {

            }
        };
        // The listener travels in the load config built from the ad, and loadAd starts the
        // asynchronous request.
        NativeAdBase.NativeLoadAdConfig loadAdConfig = bannerAd.buildLoadAdConfig().withAdListener(nativeAdListener).build();

        bannerAd.loadAd(loadAdConfig);


    }

}
