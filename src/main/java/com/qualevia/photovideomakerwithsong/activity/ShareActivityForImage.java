/*
 * Shows a cropped image whose path arrives in the CropImgPath intent extra, and lets the user
 * share it or rate the app. onCreate fills the native ad slot, binds views, loads the image into
 * imageUri and the preview, then wires clicks. That order matters because loadCropImage and
 * setClickListeners use fields set by bindViews. Share taps go through onClick, either to
 * shareImage, which targets one app's package, or to an open chooser, with imageUri as the stream.
 * The inline rating bar and the rate dialog share one scheme: rating 0 shows a toast, up to 4
 * opens the feedback sheet, and exactly 5 opens the store page.
 */
package com.qualevia.photovideomakerwithsong.activity;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.Toast;

import app.ads.Logger;
import app.media.util.PrefsHelper;
import com.bumptech.glide.Glide;
import com.google.android.material.bottomsheet.BottomSheetDialog;

import com.qualevia.photovideomakerwithsong.R;
import com.qualevia.photovideomakerwithsong.application.MyApplication;

public class ShareActivityForImage extends androidx.appcompat.app.AppCompatActivity implements View.OnClickListener {
    /**
     * cropImagePath is the raw string from the extra; imageUri is parsed from it and reused by
     * both share paths as EXTRA_STREAM.
     */
    public String cropImagePath;
    public Uri imageUri;
    public ImageView cropImageView;
    public ImageView backIcon, shareWhatsAppIcon, shareFbIcon, shareInstaIcon, shareYoutubeIcon, shareMoreIcon;
    public RatingBar rateBar;
    public Button submitButton;
    public FrameLayout nativeContainer;

    /**
     * Parses the path into a Uri and hands it to Glide, so bindViews must have run first to set
     * cropImageView. MyApplication's share-screen listener is notified only when it is non-null.
     */
    public final void loadCropImage() {
        cropImagePath = getIntent().getStringExtra("CropImgPath");
        imageUri = Uri.parse(cropImagePath);
        Glide.with(this).load(imageUri).into(cropImageView);
        if (MyApplication.shareScreenListener != null) MyApplication.shareScreenListener.onShareScreenShown();
    }

    /**
     * Builds a bottom sheet from custom_feedback_dialog; both of its buttons close the sheet.
     */
    public void showFeedbackDialog(final Context context) {
        // Create a dialog
        final BottomSheetDialog dialog = new BottomSheetDialog(context, R.style.AppAlertDialogExit);

        View view = getLayoutInflater().inflate(R.layout.custom_feedback_dialog, null);
        dialog.setContentView(view);

        // Initialize views
        final EditText feedbackText = view.findViewById(R.id.edtText);
        Button notNowButton = view.findViewById(R.id.btnNotNow);
        Button submitBtn = view.findViewById(R.id.btnSubmit);


        // Not Now Button - dismiss dialog
        notNowButton.setOnClickListener(v -> dialog.dismiss());

        // Submit Button - dismiss dialog
        submitBtn.setOnClickListener(v -> {
            feedbackText.getText();
            dialog.dismiss();
        });

        dialog.show();
    }

    public final void setClickListeners() {
        shareWhatsAppIcon.setOnClickListener(this);
        shareFbIcon.setOnClickListener(this);
        shareInstaIcon.setOnClickListener(this);
        shareYoutubeIcon.setOnClickListener(this);
        shareMoreIcon.setOnClickListener(this);
        backIcon.setOnClickListener(this);


        // Every branch writes pref_last_display_rate as false. For example, a rating of 3.0 passes
        // the first test, is caught by the up-to-4 test and opens the feedback sheet, while 5.0
        // goes to the Play Store.
        submitButton.setOnClickListener(view1 -> {
            if (rateBar.getRating() <= 0.0) {
                PrefsHelper.getInstance(ShareActivityForImage.this).putBoolean("pref_last_display_rate", false);
                Toast.makeText(ShareActivityForImage.this, getString(R.string.blanck_rate_msg), Toast.LENGTH_SHORT).show();

            } else if (rateBar.getRating() <= 2.0 || rateBar.getRating() <= 4.0) {
                PrefsHelper.getInstance(ShareActivityForImage.this).putBoolean("pref_last_display_rate", false);
                showFeedbackDialog(ShareActivityForImage.this);

            } else if (rateBar.getRating() == 5.0) {
                openPlayStoreRating(ShareActivityForImage.this);
                PrefsHelper.getInstance(ShareActivityForImage.this).putBoolean("pref_last_display_rate", false);
            }

        });
    }

    /**
     * Looks views up in activity_share_for_image, so it must run after setContentView; otherwise
     * findViewById returns null and the later listener setup fails.
     */
    public final void bindViews() {
        backIcon = findViewById(R.id.icBack);
        shareWhatsAppIcon = findViewById(R.id.ivVideoShareWhatsApp);
        shareFbIcon = findViewById(R.id.ivVideoShareFb);
        shareInstaIcon = findViewById(R.id.ivVideoShareInsta);
        shareYoutubeIcon = findViewById(R.id.ivVideoShareYoutube);
        shareMoreIcon = findViewById(R.id.ivVideoShareMore);
        LinearLayout bottomView = findViewById(R.id.bottomView);
        rateBar = (RatingBar) findViewById(R.id.rateBar);

        cropImageView = (ImageView) findViewById(R.id.iv_CropImg);
        rateBar.getRating();


        LinearLayout llShareBtns = findViewById(R.id.llShareBtns);

        submitButton = findViewById(R.id.btnSubmit);
    }

    /**
     * Asks PackageManager for the package info and treats NameNotFoundException as not installed;
     * a normal return counts as installed.
     */
    public final boolean isPackageInstalled(String packageName, Context context) {
        PackageManager packageManager = context.getPackageManager();
        try {
            packageManager.getPackageInfo(packageName, 128);
            return true;
        } catch (android.content.pm.PackageManager.NameNotFoundException ex) {
            return false;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share_for_image);
        // loadNativeAd looks up its own container, so it can run before bindViews.
        loadNativeAd();
        bindViews();
        loadCropImage();

        setClickListeners();
    }

    /**
     * Moves an ad view prepared by homeNativeLoader into this screen's container. The container is
     * hidden when there is no loader or when detachInflatedView gives no view. A view still
     * attached to another parent is removed from it first, because a View can have only one parent
     * and addView would otherwise throw. Exceptions are printed so that ad problems do not abort
     * onCreate.
     */
    public void loadNativeAd() {
        nativeContainer = findViewById(R.id.nativeContainer);
        try {
            if (MyApplication.getInstance().homeNativeLoader != null) {
                View adView = MyApplication.getInstance().homeNativeLoader.detachInflatedView();
                if (nativeContainer != null && adView != null) {
                    nativeContainer.setVisibility(View.VISIBLE);
                    if (adView.getParent() != null) {
                        Logger.logDebug("HomeNativeAds", "ad View Set");
                        ((ViewGroup) adView.getParent()).removeView(adView);
                    }
                    Logger.logDebug("HomeNativeAds", "ad View Set one");
                    nativeContainer.removeAllViews();
                    nativeContainer.addView(adView);
                    return;
                }
                Logger.logDebug("HomeNativeAds", "ad View Not Set");
                nativeContainer.setVisibility(View.GONE);
                return;
            }
            Logger.logDebug("HomeNativeAds", "ad View Not Set 1");
            nativeContainer.setVisibility(View.GONE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Records pref_click_on_rate before launching the market: URI, so onBackPressed skips the rate
     * dialog from then on even if no store app answers. In that case the ActivityNotFoundException
     * branch shows a toast instead.
     */
    @SuppressLint("WrongConstant")
    public void openPlayStoreRating(Context context) {
        PrefsHelper.getInstance(this).putBoolean("pref_click_on_rate", true);
        Intent intent = new Intent("android.intent.action.VIEW", Uri.parse("market://details?id=" + context.getPackageName()));
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(context, context.getString(R.string.google_play_msg), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Sets MyApplication.rateDialogShown as soon as the sheet is built, and onBackPressed stops
     * offering the dialog while that flag stays set. Not Now stores pref_last_display_rate as true
     * and moves to NewCreationActivity. Rate Now uses the same thresholds as the inline bar and
     * dismisses the sheet after every branch, including the zero-rating toast.
     */
    public void showRateDialog() {
        // Create a dialog
        final BottomSheetDialog dialog = new BottomSheetDialog(this, R.style.AppAlertDialogExit);
        View view = getLayoutInflater().inflate(R.layout.custom_rate_dialog, null);
        dialog.setContentView(view);

        // Initialize views
        final RatingBar rateBar = view.findViewById(R.id.rateBar);
        Button notNowButton = view.findViewById(R.id.btnNotNow);
        Button rateNowButton = view.findViewById(R.id.btnRateNow);
        MyApplication.rateDialogShown = true;

        // Not Now Button - go to creations screen
        notNowButton.setOnClickListener(v -> {
            PrefsHelper.getInstance(ShareActivityForImage.this).putBoolean("pref_last_display_rate", true);
            startActivity(new Intent(ShareActivityForImage.this, NewCreationActivity.class));
            finish();
            dialog.dismiss();
        });

        // Rate Now Button logic
        rateNowButton.setOnClickListener(v -> {
            if (rateBar.getRating() <= 0.0) {
                PrefsHelper.getInstance(ShareActivityForImage.this).putBoolean("pref_last_display_rate", false);
                Toast.makeText(ShareActivityForImage.this, getString(R.string.blanck_rate_msg), Toast.LENGTH_SHORT).show();

            } else if (rateBar.getRating() <= 2.0 || rateBar.getRating() <= 4.0) {
                PrefsHelper.getInstance(ShareActivityForImage.this).putBoolean("pref_last_display_rate", false);
                dialog.dismiss();
                showFeedbackDialog(ShareActivityForImage.this);

            } else if (rateBar.getRating() == 5.0) {
                openPlayStoreRating(ShareActivityForImage.this);
                PrefsHelper.getInstance(ShareActivityForImage.this).putBoolean("pref_last_display_rate", false);

            }
            dialog.dismiss();
        });

        dialog.show();
    }

    /**
     * A null package opens a chooser over every app that accepts the share. A non-null package
     * restricts the intent to that app, and if it is missing the method aborts with a toast that
     * uses appName as the display name.
     */
    public void shareImage(String packageName, String appName) {
        Log.d("SHAREP", "path : " + this.imageUri + " p : " + packageName + " a : " + appName);
        Intent intent = new Intent("android.intent.action.SEND");
        intent.setType("image/*");
        intent.putExtra("android.intent.extra.SUBJECT", getString(R.string.app_name));
        intent.putExtra("android.intent.extra.TEXT", getString(R.string.share_text) + " https://play.google.com/store/apps/details?id=" + getPackageName());
        intent.putExtra("android.intent.extra.STREAM", this.imageUri);
        // Lets the receiving app read the content behind imageUri for this share.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        if (packageName != null) {
            if (!isPackageInstalled(packageName, this)) {
                Toast.makeText(getApplicationContext(), getString(R.string.please_install) + " " + appName, Toast.LENGTH_LONG).show();
                return;
            }
            intent.setPackage(packageName);
        }
        // The chooser is used even when a package is set; with setPackage it offers only that app.
        startActivity(Intent.createChooser(intent, getString(R.string.share_vdo)));
    }

    @Override
    public void onBackPressed() {
        // If either condition holds, the user goes straight to NewCreationActivity and this
        // activity finishes. Otherwise the rate dialog is shown and this activity stays open under
        // it.
        if (PrefsHelper.getInstance(this).getBoolean("pref_click_on_rate", false) || MyApplication.rateDialogShown) {
            Log.d("TagViewPager", "Selected->" + MyApplication.selectedPage);
            startActivity(new Intent(this, NewCreationActivity.class));
            finish();
            return;
        }
        showRateDialog();
    }

    @Override
    public void onClick(View view) {
        // Facebook, Instagram, WhatsApp and YouTube go through shareImage with their package and
        // display names from resources. The More icon builds its own SEND intent with share_app
        // text and no package restriction, so the chooser lists every app that accepts it.
        int id = view.getId();
        if (id == R.id.icBack) {
            onBackPressed();
        } else if (id == R.id.ivVideoShareFb) {
            shareImage(getResources().getString(R.string.facebook_package), getResources().getString(R.string.facebook));
        } else if (id != R.id.ivVideoShareInsta) {
            if (id != R.id.ivVideoShareMore) {
                if (id == R.id.ivVideoShareWhatsApp) {
                    shareImage(getResources().getString(R.string.whatsapp_package), getResources().getString(R.string.whatsapp));
                } else if (id == R.id.ivVideoShareYoutube) {
                    shareImage(getResources().getString(R.string.youtube_package), getResources().getString(R.string.youtube));
                }
            } else {
                Intent intent = new Intent("android.intent.action.SEND");
                intent.setType("image/*");
                intent.putExtra("android.intent.extra.TEXT", getString(R.string.share_app) + " https://play.google.com/store/apps/details?id=" + getPackageName());
                intent.putExtra("android.intent.extra.STREAM", this.imageUri);
                startActivity(Intent.createChooser(intent, getString(R.string.share_vdo)));
            }
        } else {
            shareImage(getResources().getString(R.string.instagram_package), getResources().getString(R.string.instagram));
        }
    }



}
