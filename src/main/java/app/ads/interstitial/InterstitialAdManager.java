/*
 * Builds an in-house interstitial ad from a list of ad records and shows it in a full-screen
 * dialog. loadAd picks the first record whose package name is blank or not installed, inflates one
 * ad view, and fills it either as a text layout or as a full-image layout. It reports the outcome
 * through the AdEventCallback, and the constructor runs it at once. showDialog later places that
 * same view into a new dialog on the UI thread. The fields adView, dialog and isAdReady carry
 * state between the two calls, and the click handlers use the dialog that showDialog created.
 */
package app.ads.interstitial;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.qualevia.photovideomakerwithsong.R;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;

import java.util.ArrayList;

import app.ads.AdItem;
import app.ads.AdListLoader;
import app.ads.Logger;

/**
 * Holds one selected ad at a time: each loadAd call replaces adList and adView, so showDialog
 * always presents the most recently loaded ad.
 */
public class InterstitialAdManager {

    /**
     * Used for inflating, image loading, package checks and launching links; showDialog also casts
     * it to Activity, so it must be one whenever a dialog is shown.
     */
    private Context context;
    private AdEventCallback listener;
    /**
     * Records from the most recent loadAd; only the selected entry is used after the selection
     * loop.
     */
    ArrayList<AdItem> adList;
    /**
     * Created anew by each showDialog call and dismissed by the close and failed-click handlers;
     * it stays null until showDialog's runnable has run.
     */
    Dialog dialog;
    /**
     * The inflated ad layout passed to onAdReady and later added to the dialog; replaced on every
     * loadAd.
     */
    View adView;
    /**
     * Set true only just before onAdReady fires, and set false on the no-eligible-ad,
     * image-failure and exception paths.
     */
    private boolean isAdReady = false;

    /**
     * Loading starts immediately, so on the synchronous paths (no data, no eligible ad, text ad
     * ready, thrown exception) the listener is called before the constructor returns.
     */
    public InterstitialAdManager(Context context, AdEventCallback listener) {
        this.context = context;
        this.listener = listener;

        loadAd();

    }

    /**
     * Selects and renders one ad; text ads report readiness synchronously, image ads report it
     * later from the Glide callback, and failures go to onAdFailed.
     */
    public void loadAd() {
        // The category key Int and the false flag are passed to AdListLoader as they are; a null
        // or empty result falls through to the Data not available branch.
        adList = new AdListLoader(context, false).getAdsForCategory("Int");

        if (adList != null && adList.size() > 0) {

            PackageManager manager = context.getPackageManager();
            // Reassigned on every iteration, so it only describes the entry being checked at that
            // moment.
            boolean isInstall = false;
            AdItem ad = null;
            // pick the first ad whose app is not installed yet
            for (int loopInt = 0; loopInt < adList.size(); loopInt++) {

                // A blank package name counts as not installed, so such an entry is eligible too.
                // Example: for entries whose packages are installed, blank and not installed, the
                // second entry is picked and the loop stops.
                if (!adList.get(loopInt).getPackageName().equalsIgnoreCase("")) {
                    Logger.log("IntMediation", "Check is Install App : " + adList.get(loopInt).getPackageName());
                    if (isAppInstalled(adList.get(loopInt).getPackageName(), manager)) {
                        isInstall = true;
                    } else {
                        isInstall = false;
                    }

                } else {
                    isInstall = false;
                }

                // The first eligible entry wins; entries after it are never inspected.
                if (!isInstall) {
                    Logger.log("IntMediation", "Not Istall App : " + adList.get(loopInt).getTitle());
                    ad = adList.get(loopInt);
                    break;
                }
            }

            // Inflated without a parent, before it is known whether an ad was found, so adView is
            // set even on the No more app path; a fresh view on each call can also be attached to
            // a new dialog.
            adView = LayoutInflater.from(context).inflate(R.layout.our_int_ad_design, null);

            if (ad != null) {
                // Any exception while filling the view, such as from an AdItem getter or a view id
                // absent from the layout, reaches the catch at the end and is reported via
                // onAdFailed.
                try {

                    // An image-ad value of no, in any letter case, selects the text layout; any
                    // other value selects the full-image layout.
                    if (ad.getImageAd().equalsIgnoreCase("no")) {

                        // Each text is set only when non-empty, so blank fields keep the text
                        // defined in the layout.
                        if (!ad.getTitle().equalsIgnoreCase("")) {
                            TextView tvPk = (TextView) adView.findViewById(R.id.tvPk);
                            tvPk.setText(ad.getTitle());
                        }

                        if (!ad.getSubText().equalsIgnoreCase("")) {
                            TextView tvSubText = (TextView) adView.findViewById(R.id.tvSubText);
                            tvSubText.setText(ad.getSubText());
                        }

                        if (!ad.getPrimaryText().equalsIgnoreCase("")) {
                            TextView primary = (TextView) adView.findViewById(R.id.primary);
                            primary.setText(ad.getPrimaryText());
                        }

                        Button imbtInstall = (Button) adView.findViewById(R.id.imbtInstall);
                        Button imbtClose = (Button) adView.findViewById(R.id.imbtClose);

                        // The link is stored as the button's tag and read back in the click
                        // handler, which parses it with Uri.parse.
                        imbtInstall.setTag(ad.getLink());
                        if (!ad.getButtonText().equalsIgnoreCase("")) {
                            imbtInstall.setText(ad.getButtonText());
                            Logger.log("IntMediation", "Link : " + ad.getLink());

                        }

                        // Logo and banner load asynchronously through Glide and do not gate
                        // readiness: onAdReady below fires before they arrive, and a failed load
                        // leaves the image view unchanged. The separate try keeps an error here
                        // from stopping the remaining steps.
                        try {
                            if (!ad.getImageUrl().equalsIgnoreCase("")) {
                                ImageView logo = (ImageView) adView.findViewById(R.id.logo);
                                final ImageView finalLogo = logo;
                                Glide.with(context)
                                        .asBitmap()
                                        .load(ad.getImageUrl())
                                        .into(new CustomTarget<Bitmap>() {
                                            @Override
                                            public void onLoadFailed(@Nullable Drawable errorDrawable) {
                                                super.onLoadFailed(errorDrawable);
                                            }

                                            @Override
                                            public void onLoadCleared(@Nullable Drawable placeholder) {
                                                Logger.log("IntMediation", "onLoadCleared");
                                            }

                                            @Override
                                            public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                                                Logger.log("IntMediation", "Int First onResourceReady");
                                                // Glide delivers this on the main thread, possibly
                                                // after onAdReady, so the bitmap lands in a view the
                                                // caller may already be showing.
                                                finalLogo.setImageBitmap(resource);
                                            }
                                        });
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        try {

                            // Same pattern as the logo but into ivImg1; its own try keeps a banner
                            // failure apart from the logo step.
                            if (!ad.getBannerUrl().equalsIgnoreCase("")) {
                                ImageView img1 = (ImageView) adView.findViewById(R.id.ivImg1);
                                final ImageView finalLogo = img1;
                                Glide.with(context)
                                        .asBitmap()
                                        .load(ad.getBannerUrl())
                                        .into(new CustomTarget<Bitmap>() {
                                            @Override
                                            public void onLoadFailed(@Nullable Drawable errorDrawable) {
                                                super.onLoadFailed(errorDrawable);
                                            }

                                            @Override
                                            public void onLoadCleared(@Nullable Drawable placeholder) {
                                                Logger.log("IntMediation", "onLoadCleared");
                                            }

                                            @Override
                                            public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                                                Logger.log("IntMediation", "Int Second onResourceReady");
                                                finalLogo.setImageBitmap(resource);
                                            }
                                        });
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }


                        // Dismiss and notify share one try; if dismiss throws, for example because
                        // no dialog has been created yet, the catch still sends onAdClosed, so the
                        // listener hears the close in either case.
                        imbtClose.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                try {
                                    dialog.dismiss();
                                    listener.onAdClosed();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    listener.onAdClosed();
                                }

                            }
                        });

                        imbtInstall.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // onAdClicked is sent before startActivity, so a click is reported
                                // even when no app can open the link; only
                                // ActivityNotFoundException is caught, and on success the dialog
                                // stays open.
                                Logger.log("IntMediation", "App Link : " + v.getTag().toString());
                                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(v.getTag().toString()));
                                // NEW_TASK allows starting from a non-Activity context; together
                                // with CLEAR_TASK, any existing task of the target activity is
                                // cleared before it starts.
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                                        Intent.FLAG_ACTIVITY_CLEAR_TASK);

                                try {
                                    listener.onAdClicked();
                                    context.startActivity(intent);

                                } catch (ActivityNotFoundException anfe) {
                                    dialog.dismiss();
                                    listener.onAdClickFailed(anfe.getMessage());
                                    Toast.makeText(context, "Something wrong", Toast.LENGTH_SHORT).show();

                                }

                            }
                        });
                        // A text ad counts as ready as soon as its views are filled, without
                        // waiting for the logo or banner.
                        isAdReady = true;
                        listener.onAdReady(adView);

                    } else {
                        Logger.log("IntMediation", "Image Int Ad Call");
                        // Hides the text block rlOne and shows the image container in its place.
                        RelativeLayout rlOne = (RelativeLayout) adView.findViewById(R.id.rlOne);
                        rlOne.setVisibility(View.GONE);
                        RelativeLayout rlImgIntContainer = (RelativeLayout) adView.findViewById(R.id.rlImgIntContainer);
                        rlImgIntContainer.setVisibility(View.VISIBLE);

                        try {
                            // In image mode the title holds a colour string for the container
                            // background, e.g. #FF0000 makes it red; an unparsable value throws
                            // IllegalArgumentException, which is caught and leaves the layout's
                            // background.
                            if (!ad.getTitle().equalsIgnoreCase("")) {
                                RelativeLayout rlImg = (RelativeLayout) adView.findViewById(R.id.rlImgIntContainer);
                                rlImg.setBackgroundColor(Color.parseColor(ad.getTitle()));
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        ImageView ivClose = (ImageView) adView.findViewById(R.id.ivClose);
                        // Same close behaviour as the text layout's close button.
                        ivClose.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                                try {
                                    dialog.dismiss();
                                    listener.onAdClosed();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    listener.onAdClosed();
                                }

                            }
                        });

                        ImageView img = (ImageView) adView.findViewById(R.id.adImg);
                        // The link travels on the image's tag, read back by the click listener
                        // below.
                        img.setTag(ad.getLink());

                        final ImageView finalImage = img;

                        // Unlike the text path, readiness waits for this main image:
                        // onResourceReady sets the flag and calls onAdReady, while onLoadFailed
                        // clears it and reports Ad Image Not Loaded. Until one of them runs,
                        // isAdReady keeps its earlier value.
                        Glide.with(context)
                                .asBitmap()
                                .load(ad.getImageUrl())
                                .into(new CustomTarget<Bitmap>() {
                                    @Override
                                    public void onLoadFailed(@Nullable Drawable errorDrawable) {
                                        super.onLoadFailed(errorDrawable);
                                        isAdReady = false;
                                        listener.onAdFailed("Ad Image Not Loaded");
                                        Logger.log("IntMediation","Image Int Not Load");
                                    }

                                    @Override
                                    public void onLoadCleared(@Nullable Drawable placeholder) {
                                        Logger.log("IntMediation", "onLoadCleared");
                                    }

                                    @Override
                                    public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                                        Logger.log("IntMediation", "Image Int onResourceReady");
                                        // Keeps an exception from setImageBitmap or from the
                                        // listener from escaping into Glide's callback.
                                        try {
                                            finalImage.setImageBitmap(resource);
                                            isAdReady = true;

                                            listener.onAdReady(adView);

                                        }catch (Exception e){
                                            e.printStackTrace();
                                        }

                                    }

                                });

                        // The whole image acts as the link, with the same reporting and failure
                        // handling as the text layout's install button.
                        img.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Logger.log("IntMediation", "App Link : " + v.getTag().toString());
                                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(v.getTag().toString()));
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                                        Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                try {
                                    listener.onAdClicked();
                                    context.startActivity(intent);

                                } catch (ActivityNotFoundException anfe) {
                                    dialog.dismiss();
                                    listener.onAdClickFailed(anfe.getMessage());
                                    Toast.makeText(context, "Something wrong", Toast.LENGTH_SHORT).show();

                                }

                            }
                        });
                    }

                } catch (Exception e) {
                    // Reports the exception message, which may be null, and clears the ready flag.
                    listener.onAdFailed(e.getMessage());
                    isAdReady = false;
                    e.printStackTrace();
                }

            } else {
                // Every entry is installed, so nothing is shown, though adView was still inflated
                // above.
                isAdReady = false;
                listener.onAdFailed("No more app for Ads");
                Logger.log("IntMediation", "No more app for Ads");
                adList.size();
            }

        } else {
            // This branch reports the failure but leaves isAdReady as it was.
            listener.onAdFailed("Data not available");
        }
    }

    /**
     * Reflects the last outcome recorded by loadAd; for image ads it holds its previous value
     * until Glide calls back.
     */
    public boolean isAdReady() {

        return isAdReady;
    }

    /**
     * getPackageInfo throws NameNotFoundException for a package absent from the device, so
     * reaching the next line means the package is installed.
     */
    private boolean isAppInstalled(String packageName, PackageManager managerPackage) {

        boolean isFound = false;

        try {
            managerPackage.getPackageInfo(packageName, 0);
            isFound = true;
        } catch (PackageManager.NameNotFoundException e) {
            isFound = false;
        }

        return isFound;
    }


    /**
     * Call after loadAd has inflated adView, with an Activity context; the cast happens outside
     * the runnable, so a non-Activity context throws ClassCastException to the caller instead of
     * reaching onDialogFailed.
     */
    public void showDialog() {

        ((Activity) context).runOnUiThread(new Runnable() {
            @Override
            public void run() {

                try {

                    // A new full-screen dialog is built on each call and replaces the dialog field
                    // that the click handlers dismiss.
                    dialog = new Dialog(context, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
                    dialog.setContentView(R.layout.display_int_ad);
                    // Touches outside do nothing, but the back key still cancels the dialog, which
                    // reaches the cancel listener below.
                    dialog.setCanceledOnTouchOutside(false);

                    FrameLayout frameLayout = (FrameLayout) dialog.findViewById(R.id.fram_main);
                    // A view can have only one parent; adding adView while it is still inside an
                    // earlier dialog throws IllegalStateException, which the catch turns into
                    // onDialogFailed, so run loadAd again before showing a second time.
                    frameLayout.addView(adView);

                    dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface dialogInterface) {
                            try {
                                // Cancelling already dismisses the dialog, so only the listener
                                // needs telling.
                                listener.onAdClosed();
                            } catch (Exception e) {
                                e.printStackTrace();
                                dialog.dismiss();
                                listener.onAdClosed();
                            }
                        }
                    });

                    // Shows it only when it is not already visible.
                    if (dialog != null && !dialog.isShowing()) {
                        dialog.show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // Any failure while building or showing the dialog is reported with its
                    // message.
                    listener.onDialogFailed(e.getMessage());
                }

            }
        });
    }
}
