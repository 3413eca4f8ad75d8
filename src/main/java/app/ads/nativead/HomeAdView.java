/*
 * Builds one native ad view for the home screen and exposes it through rootView, choosing the
 * network from mediationFlag in the constructor. Each load method first inflates a fresh layout
 * into rootView and then starts an asynchronous request. On success the listeners fill that
 * layout. On failure they either call the other network's load method or replace rootView with the
 * in-house container, which holds a new NativeAdView. Because every fallback reassigns rootView,
 * callers should read it through detachRootView after the callbacks have run rather than keep an
 * earlier reference. Flags 2 and 3 try both networks before reaching the in-house view, while 0
 * and 1 try only one.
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

public class HomeAdView {


    /**
     * Container inflated from fb_native_banner_ad_container that the banner unit is added into;
     * only loadFacebookBanner sets it, and populateBannerAd relies on it being set.
     */
    public NativeAdLayout bannerContainer;
    /**
     * The banner of the latest Facebook request. onAdLoaded compares its argument against this
     * field, so only the most recent request gets displayed.
     */
    public NativeBannerAd bannerAd;
    /**
     * Holds the whole inflated banner unit from fb_native_banner_ad_unit_home; the choices
     * container and text views are looked up inside it.
     */
    public LinearLayout adChoicesView;
    public Context context;

    /**
     * Picks the network order in the constructor and the fallback branches in both failure
     * callbacks; values 0 to 4 are handled.
     */
    public int mediationFlag;
    public String admobAdId;
    public String facebookAdId;
    /**
     * The view to display. Each load or fallback replaces it, and it stays null when the flag is
     * outside 0 to 4.
     */
    public View rootView;

    /**
     * Receives load and failure notifications as event-name strings; clicks, opens and closes are
     * logged through MyApplication instead.
     */
    public AdEventListener eventListener;

    /**
     * All arguments are stored before branching, because the load methods and their later
     * callbacks read these fields rather than parameters.
     */
    public HomeAdView(Context context, int mediationFlag, String admobAdId, String facebookAdId, AdEventListener eventListener) {
        this.context = context;
        this.mediationFlag = mediationFlag;
        this.admobAdId = admobAdId;
        this.facebookAdId = facebookAdId;
        this.eventListener = eventListener;

        // Flags 0 and 2 start with the AdLoader, 1 and 3 with Facebook, and 4 with the in-house
        // view. Any other value leaves rootView null.
        if (mediationFlag == 0 || mediationFlag == 2) {
            loadAdmobAd();
        } else if (mediationFlag == 1 || mediationFlag == 3) {
            loadFacebookBanner();
        } else if (mediationFlag == 4) {
            // Flag 4 makes no network request: the ad_view_container frame inside this layout is
            // handed to a new NativeAdView, which is not kept in a field.
            rootView = LayoutInflater.from(context).inflate(R.layout.our_native_ad_inflater_container, null);
            FrameLayout frameLayout = rootView.findViewById(R.id.ad_view_container);
            new NativeAdView(context, frameLayout,eventListener);
        }
    }

    /**
     * Removes rootView from its current parent so it can be added to another one, since Android
     * rejects adding a view that already has a parent. It expects rootView to be non-null, which
     * holds for flags 0 to 4.
     */
    public View detachRootView() {
        if (rootView.getParent() != null) {
            ViewGroup tempParent = (ViewGroup) rootView.getParent();
            tempParent.removeView(rootView);
        }
        return rootView;
    }

    /**
     * Called from the Facebook onAdLoaded callback once bannerContainer exists; it fills the home
     * banner unit from the ad's text fields and registers it for clicks.
     */
    public final void populateBannerAd(NativeBannerAd nativeBannerAd) {
        // Clears any earlier registration so that the registration at the end does not leave the
        // ad bound to old views.
        nativeBannerAd.unregisterView();
        LayoutInflater inflater = LayoutInflater.from(context);
        // Passing bannerContainer with attachToRoot false gives the unit the container's layout
        // params; the next line performs the actual add.
        adChoicesView = (LinearLayout) inflater.inflate(R.layout.fb_native_banner_ad_unit_home, bannerContainer, false);
        bannerContainer.addView(adChoicesView);
        LinearLayout adChoicesContainer = adChoicesView.findViewById(R.id.ad_choices_container);
        AdOptionsView adOptionsView = new AdOptionsView(context, nativeBannerAd, bannerContainer);
        // Emptying the container first leaves exactly one AdOptionsView, at index 0, even if the
        // layout already had children there.
        adChoicesContainer.removeAllViews();
        adChoicesContainer.addView(adOptionsView, 0);
        TextView nativeAdTitle = adChoicesView.findViewById(R.id.native_ad_title);
        TextView nativeAdSocialContext = adChoicesView.findViewById(R.id.native_ad_social_context);
        TextView sponsoredLabel = adChoicesView.findViewById(R.id.native_ad_sponsored_label);
        MediaView nativeAdIconView = adChoicesView.findViewById(R.id.native_icon_view);
        Button nativeAdCallToAction = adChoicesView.findViewById(R.id.native_ad_call_to_action);
        nativeAdCallToAction.setText(nativeBannerAd.getAdCallToAction());
        // INVISIBLE rather than GONE keeps the button's space, so the row does not shift when the
        // ad has no call to action.
        nativeAdCallToAction.setVisibility(
                nativeBannerAd.hasCallToAction() ? View.VISIBLE : View.INVISIBLE);
        nativeAdTitle.setText(nativeBannerAd.getAdvertiserName());
        nativeAdSocialContext.setText(nativeBannerAd.getAdSocialContext());
        sponsoredLabel.setText(nativeBannerAd.getSponsoredTranslation());
        List<View> clickableViews = new ArrayList<>();
        clickableViews.add(nativeAdTitle);
        clickableViews.add(nativeAdCallToAction);
        // Only the title and the button respond to clicks; the MediaView is passed as the icon
        // view for the SDK to draw into.
        nativeBannerAd.registerViewForInteraction(adChoicesView, nativeAdIconView, clickableViews);
    }

    /**
     * The home template is inflated into rootView before the request, so it already exists when
     * onUnifiedNativeAdLoaded looks it up. Lifecycle events arrive through withAdListener and
     * content through forUnifiedNativeAd.
     */
    public void loadAdmobAd() {
        Logger.log("NativeAdTag", " Call : ");
        rootView = LayoutInflater.from(context).inflate(R.layout.native_ad_tmplate_home, null);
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
                // Only flag 2 moves on to Facebook. Example: under flag 3, a Facebook error calls
                // loadAdmobAd, and if that request also fails it ends here, where 3 is not 2, so
                // it falls back to the in-house view instead of looping.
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

                // The template is read from rootView at callback time, so it is found only if
                // rootView still holds the template inflated by this call.
                TemplateViewCircle template = rootView.findViewById(R.id.my_template);
                template.setStyles(adStyle);
                if (template != null) {
                    Logger.log("NativeAdTag", "Not Null TemplateView");
                }
                template.setNativeAd(unifiedNativeAd);
            }
        });
        AdLoader nativeAd = builder.build();
        // The request comes from AdRequestBuilder; the callbacks above fire asynchronously once it
        // completes.
        nativeAd.loadAd(new AdRequestBuilder().build(context));
    }

    public void loadFacebookBanner() {

        // A new container and a new NativeBannerAd are created on every call, so a fallback from
        // AdMob starts from a fresh request.
        rootView = LayoutInflater.from(context).inflate(R.layout.fb_native_banner_ad_container, null);
        bannerContainer = rootView.findViewById(R.id.native_banner_ad_container);
        bannerAd = new NativeBannerAd(context, facebookAdId);

        NativeAdListener nativeAdListener = new NativeAdListener() {
            public void onAdLoaded(Ad ad) {
                // The listener is notified before the identity check below, so a load event is
                // reported even for a stale ad that will not be shown.
                eventListener.onAdLoaded("FB_load_native_ad_for_song_list");
                Logger.log("NativeAdTag", "FB onAdLoaded : ");
                if (bannerAd == null || bannerAd != ad) {
                    return;
                }

                // Inflate Native Banner Ad into Container
                populateBannerAd(bannerAd);
            }

            public void onError(Ad ad, AdError adError) {
                // Example: under flag 2 this is reached only after AdMob has already failed, so
                // the else branch shows the in-house view rather than retrying AdMob.
                eventListener.onAdFailed("FB_failed_native_ad_for_song_list");
                // Only flag 3 falls back to the AdLoader; otherwise the in-house ad replaces
                // rootView.
                if (mediationFlag == 3) {
                    loadAdmobAd();
                } else {
                    LayoutInflater inflater = LayoutInflater.from(context);
                    rootView = inflater.inflate(R.layout.our_native_ad_inflater_container, null);
                    FrameLayout frameLayout = rootView.findViewById(R.id.ad_view_container);
                    new NativeAdView(context, frameLayout, eventListener);
                }

            }
            public void onAdClicked(Ad ad) {

                MyApplication.getInstance().logEvent("FB_click_native_ad_for_song_list", new Bundle());
            }
            // Impressions and media downloads are received but not acted on.
            public void onLoggingImpression(Ad ad) {

            }

            @Override
            public void onMediaDownloaded(Ad ad) {

            }
        };


        // The listener is attached through the load config rather than on the ad object itself.
        NativeAdBase.NativeLoadAdConfig loadAdConfig = bannerAd.buildLoadAdConfig().withAdListener(nativeAdListener).build();
        bannerAd.loadAd(loadAdConfig);
    }


}
