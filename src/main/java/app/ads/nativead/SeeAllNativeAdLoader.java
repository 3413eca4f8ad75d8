/*
 * Fetches one native ad for the see-all screen from AdMob or Facebook Audience Network, builds its
 * view, and passes load, failure and click events to an AdEventListener as network-and-event tag
 * strings. Construction fires the first request immediately. The AdMob route inflates its layout
 * up front and fills it when the ad arrives, while the Facebook route inflates only on a
 * successful load. Either route's failure can start the other, and both store into inflatedView,
 * so detachInflatedView returns the last layout written.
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

public class SeeAllNativeAdLoader {

    public Context context;
    /**
     * Replaced on every loadFacebookAd call; the load callback ignores any ad that is not this
     * object.
     */
    public NativeAd nativeAd;
    /**
     * Written by inflateAdmobAd before its request and by inflateFacebookAd after a load;
     * whichever runs last wins.
     */
    public View inflatedView;
    /**
     * The unified element of the AdMob layout, cast to UnifiedNativeAdView when an ad loads.
     */
    public View adView;

    public AdEventListener listener;
    /**
     * Any value other than 0 to 3 makes no request and leaves inflatedView null.
     */
    public int mediationFlag;

    public String admobAdId;
    public String fbAdId;

    /**
     * Null until the first Facebook inflation; afterwards it holds the previous layout's
     * native_ad_layout and is used only as the parent supplying layout params.
     */
    public NativeAdLayout adLayout;


    public SeeAllNativeAdLoader(Context context, int mediationFlag, String admobAdId, String fbAdId, AdEventListener listener) {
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
     * Detaches the ad from any previous container first, because Android rejects adding a view
     * that still has a parent.
     */
    public View detachInflatedView() {
        if (inflatedView.getParent() != null) {
            ((ViewGroup) inflatedView.getParent()).removeView(inflatedView);
        }
        return inflatedView;
    }

    public final void inflateFacebookAd(final NativeAd ad) {
        // Clears the ad's previous view registration before it is bound to this new view.
        ad.unregisterView();
        inflatedView = LayoutInflater.from(context).inflate(R.layout.native_ad_view_small_small_card_second, adLayout, false);
        adLayout = inflatedView.findViewById(R.id.native_ad_layout);
        LinearLayout adChoicesContainer = inflatedView.findViewById(R.id.ad_choices_container);
        // Depends on adLayout having just been set from this inflation's layout.
        AdOptionsView adOptionsView = new AdOptionsView(context, ad, adLayout);
        // Clears any children the layout defined, leaving the AdOptionsView alone in the
        // container.
        adChoicesContainer.removeAllViews();
        adChoicesContainer.addView(adOptionsView, 0);

        // Create native UI using the ad metadata.
        MediaView nativeAdIcon = inflatedView.findViewById(R.id.native_ad_icon);
        TextView nativeAdTitle = inflatedView.findViewById(R.id.native_ad_title);
        MediaView nativeAdMedia = inflatedView.findViewById(R.id.native_ad_media);
        TextView sponsoredLabel = inflatedView.findViewById(R.id.native_ad_sponsored_label);
        Button nativeAdCallToAction = inflatedView.findViewById(R.id.native_ad_call_to_action);

        // Set the Text.
        nativeAdTitle.setText(ad.getAdvertiserName());
        // INVISIBLE rather than GONE reserves the button's space whether or not a call to action
        // exists.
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
        // Inflating before the request gives the loaded callback a target; the null parent keeps
        // it unattached for the caller.
        inflatedView = LayoutInflater.from(context).inflate(R.layout.native_ad_for_see_all, null);
        adView = inflatedView.findViewById(R.id.unified);
        loadAdmobAd();
    }

    public void loadAdmobAd() {
        // A thrown exception is printed and swallowed here, so no failure event and no fallback
        // follow.
        try {
            AdLoader.Builder builder = new AdLoader.Builder(context, admobAdId);

            builder.forUnifiedNativeAd(new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
                @Override
                public void onUnifiedNativeAdLoaded(UnifiedNativeAd unifiedNativeAd) {
                    // Looked up when the ad arrives, so it uses whichever AdMob layout was
                    // inflated last.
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
                    listener.onAdFailed("admob_failed_native_ad_for_");
                    Logger.log("NativeAds", "onAdFailedToLoad : " + loadAdError.getMessage());
                    // Only flag 2 falls back from here; the Facebook onError then falls back only
                    // for flag 3, so the chain stops after one switch.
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
        // Each call makes a new ad object, so results for an older ad fail the identity check in
        // onAdLoaded.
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
                // For flag 3 this re-inflates the AdMob layout into inflatedView; an AdMob failure
                // afterwards does not return to Facebook.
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

                // Fired after the layout is built, so the listener can take the Facebook view
                // immediately.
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
     * Here nativeAd means the AdMob parameter, hiding the Facebook field. Each asset view must be
     * registered before it is filled, since the getters return the registered views.
     */
    public final void populateAdmobView(UnifiedNativeAd nativeAd, UnifiedNativeAdView adView) {

        adView.setMediaView((com.google.android.gms.ads.formats.MediaView) adView.findViewById(R.id.ad_media));

        adView.setHeadlineView(adView.findViewById(R.id.ad_headline));
        adView.setCallToActionView(adView.findViewById(R.id.ad_call_to_action));

        adView.setIconView(adView.findViewById(R.id.ad_app_icon));


        // CENTER_CROP fills the media area and crops images whose proportions differ.
        adView.getMediaView().setImageScaleType(ImageView.ScaleType.CENTER_CROP);

        ((TextView) adView.getHeadlineView()).setText(nativeAd.getHeadline());

        adView.getMediaView().setMediaContent(nativeAd.getMediaContent());


        // Without a call to action the button stays INVISIBLE and keeps its space; a missing icon
        // below becomes GONE instead.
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


        // Runs after all asset views are registered and filled, binding the ad to the finished
        // view.
        adView.setNativeAd(nativeAd);

    }

    /**
     * Used by the loaded callback, which names its own local variable adView.
     */
    private View getAdView() {
        return adView;
    }
}
