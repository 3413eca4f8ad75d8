/*
 * Picks one in-house ad from the "Native" category list, fills a freshly inflated card layout with
 * it, and shows it in a caller-supplied container once its image has downloaded. Construction
 * starts the whole load: the constructor stores the context, container and listener, then calls
 * loadNativeAd. loadNativeAd skips ads for apps already on the device, asking PackageManager
 * through isPackageInstalled. Two layouts are supported: a text card with a round icon and a
 * call-to-action button, or a single banner image. Results reach the caller through
 * AdEventListener: onAdLoaded after the view is placed, onAdClicked on taps, and onAdFailed with a
 * short reason string.
 */
package app.ads.nativead;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import app.ads.AdItem;
import app.ads.AdListLoader;
import app.media.util.PrefsHelper;

import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;

import com.qualevia.photovideomakerwithsong.R;
import com.mbitadsdk.view.CircleImageview;

import java.util.ArrayList;

public class NativeAdView {

    public FrameLayout container;
    public Context context;
    /**
     * Inflated anew on each loadNativeAd call, and added to container only from a Glide success
     * callback.
     */
    public View adView;
    /**
     * The whole list returned for the "Native" category, kept after selection; only one entry is
     * shown.
     */
    public ArrayList<AdItem> nativeAds;
    public AdEventListener listener;

    /**
     * The ad is loaded at once, so listener callbacks can fire before the constructor returns.
     */
    public NativeAdView(Context context, FrameLayout container, AdEventListener listener){
        this.context = context;
        PrefsHelper.init(context);
        this.container = container;
        // The listener must be assigned before loadNativeAd runs, because the no-eligible-ad and
        // binding-error paths call it synchronously, inside this constructor.
        this.listener = listener;
        loadNativeAd();
    }

    /**
     * Runs on the calling thread up to the Glide request; Glide delivers the bitmap callbacks
     * later on the main thread. A null or empty list ends the method with no listener call and
     * leaves the container untouched.
     */
    public void loadNativeAd(){


        // Declared final because the anonymous Glide target below captures it.
        final CircleImageview iconView;
        Button cta;


        AdListLoader adListLoader = new AdListLoader(context,false);
        nativeAds =adListLoader.getAdsForCategory("Native");

        if(nativeAds != null) {
            if (nativeAds.size() > 0) {
                AdItem adItem = null;
                PackageManager packageManager = context.getPackageManager();


                // pick the first ad without a package name or whose app is not installed yet
                for (int i = 0; i < nativeAds.size(); i++) {
                    // An empty package name marks an ad not tied to an app, so it is taken with no
                    // install check. Example: for [A installed, B with "", C not installed] the
                    // loop stops at B.
                    if (nativeAds.get(i).getPackageName().equalsIgnoreCase("")) {
                        adItem = nativeAds.get(i);
                        break;
                    } else {
                        // One PackageManager lookup is made per ad until an ad passes, so the cost
                        // grows with the installed apps listed ahead of it.
                        boolean isInstalledApp = isPackageInstalled(nativeAds.get(i).getPackageName(), packageManager);

                        if (!isInstalledApp) {
                            adItem = nativeAds.get(i);
                            break;
                        }
                    }
                }


                // Inflated without a parent, so the root's layout_ attributes are not applied; the
                // container gets explicit params when the image arrives. This also happens when no
                // ad qualifies.
                adView = LayoutInflater.from(context)
                        .inflate(R.layout.our_native_ad_desing,
                                null);
                if (adItem != null) {
                    try {
                        // "no" in any letter case selects the text card with icon and button; any
                        // other value shows the banner image instead.
                        if (adItem.getLayoutType().equalsIgnoreCase("no")) {

                            // An empty title or body leaves the layout's own text in place; an
                            // empty body falls back to alternateBody.
                            if (!adItem.getTitle().equalsIgnoreCase("")) {
                                ((TextView) adView.findViewById(R.id.primary)).setText(adItem.getTitle());
                            }

                            if (!adItem.getBody().equalsIgnoreCase("")) {
                                ((TextView) adView.findViewById(R.id.secondary)).setText(adItem.getBody());
                            } else if (!adItem.getAlternateBody().equalsIgnoreCase("")) {
                                ((TextView) adView.findViewById(R.id.secondary)).setText(adItem.getAlternateBody());
                            }


                            cta = (Button) adView.findViewById(R.id.cta);
                            iconView = (CircleImageview) adView.findViewById(R.id.icon);

                            if (!adItem.getCtaText().equalsIgnoreCase(""))
                                cta.setText(adItem.getCtaText());

                            // The URL travels on the button's tag and is read back in onClick, so
                            // the click handler needs no reference to adItem.
                            cta.setTag(adItem.getUrl());

                            // Only the bitmap load decides the outcome: the view is placed and
                            // onAdLoaded sent in onResourceReady, while a failed download sends
                            // onAdFailed and leaves the container as it was.
                            com.bumptech.glide.Glide.with(context)
                                    .asBitmap()
                                    .load(adItem.getImageUrl()
                                    )
                                    .into(new CustomTarget<Bitmap>() {
                                        @Override
                                        public void onLoadFailed(Drawable
                                                              errorDrawable) {
                                            super.onLoadFailed(errorDrawable);
                                            listener.onAdFailed(
                                                    "our_native_ad_failed_to_load_for_song_list");
                                        }

                                        @Override
                                        public void onLoadCleared(Drawable
                                                              placeholder) {

                                        }

                                        @Override
                                        public void onResourceReady(Bitmap
                                                                       resource, Transition<? super Bitmap> transition) {
                                            try {
                                                iconView.setImageBitmap((resource));

                                                // Full width with wrap-content height, so the card's
                                                // own height sizes the container.
                                                container.setLayoutParams(
                                                        new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                                                );

                                                // Clearing first makes the container hold only this
                                                // ad, whatever it showed before.
                                                container.removeAllViews();
                                                container.addView(adView);
                                                listener.onAdLoaded(
                                                        "our_native_ad_load_for_song_list" );

                                            } catch (Exception e) {
                                                // Errors while placing the view are only printed:
                                                // onAdLoaded is then not sent and no failure is
                                                // reported.
                                                e.printStackTrace();
                                            }

                                        }
                                    });

                            cta.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    // The click is reported before the launch, so it counts even
                                    // when no app can open the URL.
                                    listener.onAdClicked("our_native_ad_click_for_song_list");
                                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(view.getTag().toString()));
                                    // NEW_TASK lets startActivity work from a non-Activity
                                    // context; CLEAR_TASK clears any existing task of the opened
                                    // activity first.
                                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                    try {
                                        context.startActivity(intent);
                                    } catch (ActivityNotFoundException ex) {
                                        // No installed app handles the URL: the user sees a toast
                                        // and the listener gets the exception message.
                                        Toast.makeText(context, "Something wrong", Toast.LENGTH_SHORT).show();
                                        listener.onAdFailed("our_native_ad_open_failed_" + ex.getMessage());
                                    }
                                }
                            });
                        } else {
                            ((LinearLayout) adView.findViewById(R.id.background)).setVisibility(View.GONE);
                            // Banner mode hides the text card's background block and shows one
                            // image; the URL again rides on the view's tag.
                            ImageView bannerImg = (ImageView) adView.findViewById(R.id.bannerSingleImg);
                            bannerImg.setTag(adItem.getUrl());
                            bannerImg.setVisibility(View.VISIBLE);

                            // The same success and failure flow as the card branch, with the
                            // bitmap going to bannerImg.
                            com.bumptech.glide.Glide.with(context)
                                    .asBitmap()
                                    .load(adItem.getImageUrl())
                                    .into(new CustomTarget<Bitmap>() {
                                        @Override
                                        public void onLoadFailed(Drawable
                                                              errorDrawable) {
                                            super.onLoadFailed(errorDrawable);
                                            listener.onAdFailed(
                                                    "our_native_ad_failed_to_load_for_song_list");
                                        }

                                        @Override
                                        public void onLoadCleared(Drawable
                                                              placeholder) {

                                        }

                                        @Override
                                        public void onResourceReady(Bitmap
                                                                       resource, Transition<? super Bitmap> transition) {
                                            try {
                                                bannerImg.setImageBitmap(
                                                        (resource));

                                                container.setLayoutParams(
                                                        new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                                                );
                                                container.removeAllViews();
                                                container.addView(adView);
                                                listener
                                                        .onAdLoaded(
                                                                "our_native_ad_load_for_song_list" );

                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }

                                        }
                                    });

                            // The whole banner image is the tap target.
                            bannerImg.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    listener.onAdClicked("our_native_ad_click_for_song_list");
                                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(view.getTag().toString()));
                                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                    try {
                                        context.startActivity(intent);
                                    } catch (ActivityNotFoundException ex) {
                                        Toast.makeText(context, "Something wrong", Toast.LENGTH_SHORT).show();
                                        listener.onAdFailed("our_native_ad_open_failed_" + ex.getMessage());
                                    }
                                }
                            });
                        }
                    } catch (Exception e) {
                        // Any exception while binding, such as a null text field or a view of
                        // another type, is reported with its message appended.
                        listener.onAdFailed(
                                "our_native_error_"+e.getMessage());
                        e.printStackTrace();
                    }


                } else {
                    // Reached when every ad names a package that is installed; the list is known
                    // to be non-empty here.
                    if (nativeAds.size() > 0) {
                        listener.onAdFailed(
                                "our_native_error_No more app for Ads");
                    } else {
                        listener.onAdFailed(
                                "our_native_error_App Avaiabe, but not display");
                    }
                }
            }
        }
    }

    /**
     * getPackageInfo throws NameNotFoundException when PackageManager cannot find the package;
     * flags 0 ask for no extra info.
     */
    public final boolean isPackageInstalled(String packagename, PackageManager packageManager) {
        try {
            packageManager.getPackageInfo(packagename, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }


}
