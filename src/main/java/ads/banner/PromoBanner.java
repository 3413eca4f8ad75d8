/*
 * Shows an in-house promotional banner inside a given container, using an entry from the "Banner"
 * category of the ad list. The constructor runs the whole flow at once: it picks the first listed
 * app that is not installed on the device. It then fills either a text-and-icon layout or a
 * single-image layout and loads the image with Glide. The container's contents are replaced only
 * when that image arrives, so an empty list, a fully installed list or a failed image leaves
 * whatever the container already held. Clicks open the item's link through an ACTION_VIEW intent,
 * and each step records an analytics event.
 */
package ads.banner;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import app.ads.AdItem;
import app.ads.AdListLoader;
import app.ads.Logger;
import app.media.util.PrefsHelper;

import com.qualevia.photovideomakerwithsong.R;
import com.qualevia.photovideomakerwithsong.application.MyApplication;

import java.util.ArrayList;

public class PromoBanner {


    public View promoView;
    public Context context;
    public FrameLayout container;
    /**
     * The list last read for the "Banner" category; it stays on the instance after showPromoBanner
     * returns.
     */
    public ArrayList<AdItem> apps;

    public PromoBanner(Context context_, FrameLayout adContainer) {
        context = context_;
        // Initialised before showPromoBanner reads the ad list.
        PrefsHelper.init(context);
        container = adContainer;
        showPromoBanner();
    }


    public void showPromoBanner() {
        AdListLoader appLoader = new AdListLoader(context, false);
        apps = appLoader.getAdsForCategory("Banner");
        // A null or empty list returns before any view is inflated, so the container is left as it
        // was.
        if (apps == null || apps.size() <= 0) {
            return;
        }
        AdItem mainApp = null;
        PackageManager manager = context.getPackageManager();
        // Walks the list in order and stops at the first candidate. An item with an empty package
        // name is never checked and so counts as not installed. Example: [A installed, B with
        // empty package, C not installed] picks B.
        for (int j = 0; j < apps.size(); j++) {
            boolean is_install = false;
            if (!apps.get(j).getPackageName().equalsIgnoreCase("")) {
                Logger.log("OurBanner", "Check is Install App : " + apps.get(j).getPackageName());
                is_install = isAppInstalled(apps.get(j).getPackageName(), manager);
            }
            if (!is_install) {
                Logger.log("OurBanner", "Not Istall App : " + apps.get(j).getAppName());
                mainApp = apps.get(j);
                break;
            }
        }
        // Inflated before the null check below, so the view exists even when nothing will be
        // shown.
        promoView = LayoutInflater.from(context).inflate(R.layout.banner_ads_for_us, null);
        if (mainApp == null) {
            Logger.log("OurBanner", "No more app for Ads");
            // The earlier return guarantees a non-empty list here, so this event marks a list
            // whose every package is already installed.
            if (apps.size() > 0) {
                MyApplication.getInstance().logEvent("our_banner_no_more_ads_for_place", new Bundle());
            }
            return;
        }
        try {
            // Any value other than "no", compared ignoring case, takes the single-image layout in
            // the else branch.
            if (mainApp.getSingleBanner().equalsIgnoreCase("no")) {
                // An empty name keeps whatever text the layout already shows; the same holds for
                // the button text below.
                if (!mainApp.getAppName().equalsIgnoreCase("")) {
                    TextView cta = promoView.findViewById(R.id.primary);
                    cta.setText(mainApp.getAppName());
                }

                // The subtitle wins over the description; the description is used only when the
                // subtitle is empty.
                if (!mainApp.getSubtitle().equalsIgnoreCase("")) {
                    TextView description = promoView.findViewById(R.id.secondary);
                    description.setText(mainApp.getSubtitle());
                } else if (!mainApp.getDescription().equalsIgnoreCase("")) {
                    TextView description = promoView.findViewById(R.id.secondary);
                    description.setText(mainApp.getDescription());
                }

                final Button gotoPlay = promoView.findViewById(R.id.cta);
                final ImageView icon = promoView.findViewById(R.id.icon);

                if (!mainApp.getButtonText().equalsIgnoreCase("")) {
                    gotoPlay.setText(mainApp.getButtonText());
                }

                // The link is stored as the button's tag and read back from the clicked view in
                // the listener below.
                gotoPlay.setTag(mainApp.getLink());
                Logger.log("OurBanner", "Link : " + mainApp.getLink());


                // The same image URL serves as the icon here and as the full banner in the other
                // branch. Glide delivers the bitmap later, so the container is swapped only once
                // the icon is ready.
                com.bumptech.glide.Glide.with(context)
                        .asBitmap()
                        .load(mainApp.getImageUrl())
                        .into(new com.bumptech.glide.request.target.CustomTarget<Bitmap>() {
                                // On failure nothing is added, so the container keeps its previous
                                // content.
                                @Override
                                public void onLoadFailed(Drawable errorDrawable) {
                                    super.onLoadFailed(errorDrawable);
                                }

                                @Override
                                public void onLoadCleared(Drawable placeholder) {
                                    Logger.log("OurBanner", "onLoadCleared");
                                }

                                @Override
                                public void onResourceReady(Bitmap myBitmap, com.bumptech.glide.request.transition.Transition<? super Bitmap> transition) {
                                    try {
                                        Logger.log("OurBanner", "Image Int onResourceReady");
                                        icon.setImageBitmap(myBitmap);

                                        // Replaces the container's params with full width and
                                        // wrap-content height. This undoes any fixed height set
                                        // earlier, such as BannerAd's adaptive height, and assumes
                                        // the container's parent is a LinearLayout.
                                        container.setLayoutParams(new LinearLayout.LayoutParams(
                                                LinearLayout.LayoutParams.MATCH_PARENT,
                                                LinearLayout.LayoutParams.WRAP_CONTENT
                                        ));
                                        // Clears any network ad view or earlier content first, so
                                        // the promo view is the container's only child.
                                        container.removeAllViews();
                                        container.addView(promoView);

                                        MyApplication.getInstance().logEvent("our_banner_load", new Bundle());

                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                        );

                gotoPlay.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View view) {

                        MyApplication.getInstance().logEvent("our_banner_click", new Bundle());
                        Logger.log("OurBanner", "App Link : " + view.getTag().toString());
                        Intent market = new Intent(Intent.ACTION_VIEW, Uri.parse(view.getTag().toString()));
                        // Starting an activity from a non-Activity context requires
                        // FLAG_ACTIVITY_NEW_TASK; CLEAR_TASK with it clears any existing task of
                        // the target before it starts.
                        market.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                                Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        try {
                            context.startActivity(market);
                        } catch (ActivityNotFoundException e) {
                            Bundle params = new Bundle();
                            params.putString("banner_click_error", e.getMessage());
                            MyApplication.getInstance().logEvent("our_banner_click_error", params);

                            Toast.makeText(context, "Something wrong", Toast.LENGTH_SHORT).show();
                        }
                    }
                });

            } else {

                // The single-image layout hides the text strip and shows only the image, which
                // itself carries the link tag.
                LinearLayout stripBack = (LinearLayout) promoView.findViewById(R.id.background);
                stripBack.setVisibility(View.GONE);

                final ImageView bannerImage = (ImageView) promoView.findViewById(R.id.bannerSingleImg);
                bannerImage.setTag(mainApp.getLink());
                Logger.log("OurBanner", "App Banner Url : " + mainApp.getImageUrl());

                bannerImage.setVisibility(View.VISIBLE);
                // Same deferred swap as the icon branch: the container changes only when the
                // banner bitmap is ready.
                com.bumptech.glide.Glide.with(context)
                        .asBitmap()
                        .load(mainApp.getImageUrl())
                        .into(new com.bumptech.glide.request.target.CustomTarget<Bitmap>() {
                                @Override
                                public void onLoadFailed(Drawable errorDrawable) {
                                    super.onLoadFailed(errorDrawable);
                                }

                                @Override
                                public void onLoadCleared(Drawable placeholder) {
                                    Logger.log("OurBanner", "onLoadCleared");
                                }

                                @Override
                                public void onResourceReady(Bitmap resource, com.bumptech.glide.request.transition.Transition<? super Bitmap> transition) {
                                    Logger.log("OurBanner", "Image Int onResourceReady");

                                    try {
                                        bannerImage.setImageBitmap(resource);
                                        container.setLayoutParams(new LinearLayout.LayoutParams(
                                                LinearLayout.LayoutParams.MATCH_PARENT,
                                                LinearLayout.LayoutParams.WRAP_CONTENT
                                        ));
                                        container.removeAllViews();
                                        container.addView(promoView);
                                        MyApplication.getInstance().logEvent("our_banner_load", new Bundle());
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                        );


                // Same click handling as the button in the other branch, reading the link from the
                // image's tag.
                bannerImage.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View view) {
                        MyApplication.getInstance().logEvent("our_banner_click", new Bundle());

                        Logger.log("OurBanner", "App Link : " + view.getTag().toString());
                        Intent market = new Intent(Intent.ACTION_VIEW, Uri.parse(view.getTag().toString()));
                        market.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                                Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        try {
                            context.startActivity(market);
                        } catch (ActivityNotFoundException e) {
                            Bundle params = new Bundle();
                            params.putString("banner_click_error", e.getMessage());
                            MyApplication.getInstance().logEvent("our_banner_click_error", params);

                            Toast.makeText(context, "Something wrong", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
            }
        } catch (Exception e) {
            // Any exception while filling the views stops setup and is recorded with its message,
            // and nothing is added to the container. One example is a null text field reaching
            // equalsIgnoreCase.
            e.printStackTrace();
            Bundle params = new Bundle();
            params.putString("banner_error", e.getMessage());
            MyApplication.getInstance().logEvent("our_banner_failed", params);

        }
    }

    /**
     * Reports whether the package manager knows the name. getPackageInfo returns normally for an
     * installed package and throws NameNotFoundException otherwise; flags 0 asks for no extra
     * details.
     */
    public final boolean isAppInstalled(String packageName, PackageManager packageManager) {


        try {
            packageManager.getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }


    }
}
